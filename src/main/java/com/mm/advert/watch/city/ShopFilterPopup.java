/*
 * Runs a full-screen drop-down filter tied to a row of title views. showAt highlights the tapped
 * title, rebuilds one or two lists for that column and anchors the popup. With two titles, column
 * 0 shows an area list beside a sub-item list and any other column shows a single option list.
 * With more titles, column 0 lists categories, column 1 areas plus sub-items, column 2 one option
 * set and any higher column another. Selections are remembered per column in int fields so
 * reopening re-checks the last choice. Picks are reported through OnFilterSelectListener and
 * written into the matching title before the popup dismisses.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.dialog.FullScreenPopup;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopFilterPopup extends FullScreenPopup {

    private ListView leftList;
    private ListView rightList;
    private PullDownListAdapter leftAdapter;
    private PullDownListAdapter  rightAdapter;

    private TextView[] titleViews;

    private OnFilterSelectListener listener;

    private List<CategoryItemBean> categories;

    private List<BaiduAreaBean> areas;

    public interface OnFilterSelectListener {
        void onFilterSelected(PullDownItemBean item, int position);
        void onSubItemSelected(PullDownItemBean item, int position);
    }

    /**
     * secondLevelItems holds the sub-items shown when the first area is browsed. rightItems is the
     * very list the right adapter holds, so fillRightItems must refill it in place rather than
     * replace it.
     */
    private List<PullDownItemBean> secondLevelItems = new ArrayList<PullDownItemBean>();
    private List<PullDownItemBean> rightItems = new ArrayList<PullDownItemBean>();

    /**
     * These store remembered positions: leftSelection for the category column, middleSelection for
     * the area being browsed, and rightSelection and lastSelection for the single-list columns.
     */
    private int leftSelection = 0;
    private int middleSelection = 0;
    private int rightSelection = 0;
    private int lastSelection = 0;

    /**
     * Together these are the committed state of the area column. sortOrder is the chosen sub-item
     * position and pendingSelection is the area it was chosen under; both change only when a
     * sub-item is picked.
     */
    private int sortOrder = 1;
    private int pendingSelection = 0;

    public ShopFilterPopup(Context context, int height, TextView[] titleViews) {
        super(context, height);
        this.titleViews = titleViews;
    }

    /**
     * Wraps each string as a bean whose id is its index and whose pId is 0; a null array gives
     * null.
     */
    public static List<PullDownItemBean> toPullDownItems(String[] items) {
        if (items == null) {
            return null;
        }
        List<PullDownItemBean> listItems = new ArrayList<PullDownItemBean>();
        for (int i = 0; i < items.length; i++) {
            PullDownItemBean item = new PullDownItemBean();
            item.id = i;
            item.pId = 0;
            item.name = items[i];
            listItems.add(item);
        }
        return listItems;
    }

    private void setupTwoColumns(final int column) {

        if (column == 0) {
            setupCategoryColumns(column);
        } else {
            setupSortColumn();
        }

        // In two-column mode, column 0's left list holds areas, so a pick there swaps the
        // sub-items instead of closing. Column 1 is a plain list that sets its title and closes.
        leftAdapter.setOnItemSelectListener(new PullDownListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(PullDownItemBean item, int position) {

                if (listener != null) {
                    listener.onFilterSelected(item, position);
                }

                if (column != 1) {
                    fillRightItems(position == 0);
                    if (rightAdapter != null) {
                        // The committed sub-item is re-checked only when the browsed area is the
                        // committed one. Any other area shows nothing checked until a sub-item is
                        // picked.
                        if (position == pendingSelection) {
                            rightAdapter.selectItem(sortOrder);
                        } else {
                            rightAdapter.selectItem(-1);
                        }
                    }
                } else {
                    titleViews[column].setText(item.name);
                    dismiss();
                }

                if (column == 0) {
                    middleSelection = position;
                } else if (column == 1) {
                    rightSelection = position;
                }
            }
        });
    }

    /**
     * Refills the shared rightItems in place. Browsing the first area copies in the sub-items, and
     * any other area gets a single fixed entry. The right adapter is refreshed by the selectItem
     * call that follows.
     */
    private void fillRightItems(boolean firstSelected) {

        rightItems.clear();

        if (firstSelected) {
            for (int j = 0; j < secondLevelItems.size(); ++j) {
                rightItems.add(secondLevelItems.get(j));
            }
        } else {
            PullDownItemBean item = new PullDownItemBean();
            item.id = 100;
            item.name = "\u5168\u90e8";
            item.pId = 100;
            rightItems.add(item);
        }
    }

    private void setupSortColumn() {
        // Hides the right list and restores rightSelection as the checked row.
        rightList.setVisibility(View.GONE);
        String[] sortItems = ResourceUtils.getStringArray(R.array.city_shop_sort_three);
        List<PullDownItemBean> items = toPullDownItems(sortItems);
        leftAdapter = new PullDownListAdapter(context, items);
        leftAdapter.selectItem(rightSelection);
        leftList.setAdapter(leftAdapter);
    }

    private void setupMultiColumns(final int column) {

        if (column == 0) {
            // Category names are prefixed by a fixed entry, so category i sits at position i+1.
            // The list also scrolls to the remembered row.
            rightList.setVisibility(View.GONE);
            String[] categoryItems = getCategoryNames();
            List<PullDownItemBean> items = toPullDownItems(categoryItems);
            leftAdapter = new PullDownListAdapter(context, items);
            leftAdapter.selectItem(leftSelection);
            leftList.setAdapter(leftAdapter);
            leftList.setSelection(leftSelection);
        } else if (column == 1) {
            setupCategoryColumns(column);
        } else if (column == 2) {
            setupSortColumn();
        } else {
            rightList.setVisibility(View.GONE);
            String[] filterItems = ResourceUtils.getStringArray(R.array.city_shop_sort_four);
            List<PullDownItemBean> items = toPullDownItems(filterItems);
            leftAdapter = new PullDownListAdapter(context, items);
            leftAdapter.selectItem(lastSelection);
            leftList.setAdapter(leftAdapter);
        }

        leftAdapter.setOnItemSelectListener(new PullDownListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(PullDownItemBean item, int position) {

                if (listener != null) {
                    listener.onFilterSelected(item, position);
                }

                // Here column 1 is the area column, so it keeps the popup open; every other column
                // sets its title and closes.
                if (column != 1) {
                    titleViews[column].setText(item.name);
                    dismiss();
                } else {
                    fillRightItems(position == 0);
                    if (rightAdapter != null) {
                        if (position == pendingSelection) {
                            rightAdapter.selectItem(sortOrder);
                        } else {
                            rightAdapter.selectItem(-1);
                        }
                    }
                }

                if (column == 0) {
                    leftSelection = position;
                } else if (column == 1) {
                    middleSelection = position;
                } else if (column == 2) {
                    rightSelection = position;
                } else {
                    lastSelection = position;
                }
            }
        });
    }

    private void setupCategoryColumns(final int column) {
        // Rebuilds both lists from the committed state: the sub-item list for pendingSelection's
        // area with sortOrder checked, and the area list with pendingSelection checked.
        // middleSelection is reset to that value, so an area browsed but not committed before the
        // last close is forgotten.
        rightList.setVisibility(View.VISIBLE);
        String[] secondLevelItems = ResourceUtils.getStringArray(R.array.city_shop_sort_two);
        this.secondLevelItems = toPullDownItems(secondLevelItems);
        fillRightItems(pendingSelection == 0);
        rightAdapter = new PullDownListAdapter(context, rightItems);
        // Sub-items are shown left-aligned on grey with the check image. The area list is
        // left-aligned, hides the image and greys its checked row.
        rightAdapter.setAlternateBackground(true);
        rightAdapter.selectItem(sortOrder);
        rightList.setAdapter(rightAdapter);

        final List<PullDownItemBean> items = toPullDownItems(getAreaNames());
        leftAdapter = new PullDownListAdapter(context, items);
        leftAdapter.setCenterText(false);
        leftAdapter.selectItem(pendingSelection);
        middleSelection = pendingSelection;
        leftList.setAdapter(leftAdapter);
        leftList.setSelection(pendingSelection);

        rightAdapter.setOnItemSelectListener(new PullDownListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(PullDownItemBean item, int position) {

                // Picking a sub-item commits it together with the area currently being browsed.
                sortOrder = position;
                pendingSelection = middleSelection;

                // The host took the area last browsed, which reopening may have reset: it gets the
                // shown area again before the sub-item.
                if (listener != null && items != null) {
                    listener.onFilterSelected(items.get(middleSelection), middleSelection);
                }
                if (listener != null) {
                    listener.onSubItemSelected(item, position);
                }

                rightAdapter.selectItem(position);

                // The title shows the chosen area, or the sub item when "nearby" is chosen
                if (middleSelection == 0) {
                    titleViews[column].setText(item.name);
                } else {
                    PullDownItemBean leftItem = items.get(middleSelection);
                    titleViews[column].setText(leftItem.name);
                }

                dismiss();
            }
        });
    }


    public void setAreas(List<BaiduAreaBean> areas) {
        this.areas = areas;
    }

    /**
     * Puts the fixed near entry at position 0, so area i appears at position i+1. Returns null
     * when setAreas has not been called.
     */
    private String[] getAreaNames() {
        String[] areaNames = null;
        if (this.areas != null) {
            areaNames = new String[this.areas.size() + 1];
            areaNames[0] = ResourceUtils.getStringById(R.string.shop_search_sort_near);
            for (int i = 0; i < this.areas.size(); i++) {
                areaNames[i + 1] = this.areas.get(i).Name;
            }
        }
        return areaNames;
    }

    public void setCategories(List<CategoryItemBean> categories) {
        this.categories = categories;
    }

    /**
     * Follows the same layout as getAreaNames, with a fixed all entry at position 0 ahead of the
     * category names.
     */
    private String[] getCategoryNames() {
        String[] categoryNames = null;
        if (this.categories != null) {
            categoryNames = new String[this.categories.size() + 1];
            categoryNames[0] = ResourceUtils.getStringById(R.string.shop_search_sort_all);
            for (int i = 0; i < this.categories.size(); i++) {
                categoryNames[i + 1] = this.categories.get(i).CateName;
            }
        }
        return categoryNames;
    }

    @Override
    protected View createContentView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_filter, null);
        leftList = (ListView) view.findViewById(R.id.pop_window_condition_top_left_list);
        rightList = (ListView) view.findViewById(R.id.pop_window_condition_top_right_list);

        // A tap on the root view dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Resets every title to the default colour and down arrow, then marks the given one red with
     * an up arrow. An out-of-range position such as -1 only resets.
     */
    private void highlightTitle(int position) {
        for (TextView titleView : titleViews) {
            titleView.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_city_shop_sort_down, 0);
        }
        if (position >= 0 && position < titleViews.length) {
            titleViews[position].setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
            titleViews[position].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_city_shop_sort_up, 0);
        }
    }

    public void showAt(int position, View anchor) {

        highlightTitle(position);

        ViewGroup.MarginLayoutParams leftListParams = (ViewGroup.MarginLayoutParams)leftList.getLayoutParams();
        // Both lists end a third of the popup height above its bottom; with a height of 900, the
        // margin is 300 pixels.
        leftListParams.bottomMargin = height / 3;

        ViewGroup.MarginLayoutParams rightListParams = (ViewGroup.MarginLayoutParams)rightList.getLayoutParams();
        rightListParams.bottomMargin = height / 3;

        // Exactly two titles selects the two-column scheme; any other count uses the multi-column
        // one.
        if (titleViews.length == 2) {
            setupTwoColumns(position);
        } else {
            setupMultiColumns(position);
        }

        // Titles return to their default look whenever the popup closes, however it was closed.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                highlightTitle(-1);
            }
        });

        showAsDropDown(anchor);
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
}
