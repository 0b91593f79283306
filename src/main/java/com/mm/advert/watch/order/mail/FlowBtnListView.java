/*
 * Shows a wrapping set of text chips from either a logistics-company list or a spec list, one chip
 * for each item with a non-empty name, and reports taps to a single listener by list index. Each
 * show method clears the existing children and rebuilds them all: checked items get white text on
 * a red background, unchecked items black text in a grey frame. setCompanyChecked and
 * setSpecChecked write IsChecked into the stored list so that at most one item is checked, then
 * rebuild. Spec items with StoreQty below 1 are greyed out and get no click listener. The most
 * recent show call decides which list is on screen, while the other list's reference stays stored.
 */
package com.mm.advert.watch.order.mail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.product.SpecsBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.label.FlowBaseLayout;

import java.util.List;

/**
 * Description: 流式布局
 */
public class FlowBtnListView extends FlowBaseLayout {

    /**
     * The item click listener.
     */
    private OnFlowItemClickListener mItemClickListener;

    /**
     * The interface On flow item click listener.
     */
    public interface OnFlowItemClickListener {

        /**
         * On item click.
         *
         * @param position the position
         */
        void onItemClick(int position);
    }

    /**
     * The caller's list itself is kept, so setCompanyChecked writes IsChecked into the caller's
     * beans.
     */
    private List<LogisticsCompanyBean> mCompanyList;

    /**
     * Never changed in this class, so every chip is limited to one line with an end ellipsis.
     */
    private boolean mSingleLine = true;

    private List<SpecsBean> mSpecList;

    /**
     * Holds only the current item's flag while a show loop runs; it carries no state between
     * calls.
     */
    private boolean mChecked = false;

    private Context mContext;

    /**
     * Instantiates a new Flow layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FlowBtnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Create item view text view.
     *
     * @param singleLine the single line
     * @return the text view
     */
    private TextView createItemView(boolean singleLine) {
        // Inflating with a null parent drops any layout params on the layout root, which is why
        // both show methods pass their own MarginLayoutParams to addView. setMinEms(4) keeps short
        // names at a minimum chip width.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.logistics_company_item, null);
        if (singleLine) {
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        view.setMinEms(4);
        return view;
    }

    /**
     * Show list.
     * 快递公司的数据
     *
     * @param companyList the company list
     */
    private void showCompanies(List<LogisticsCompanyBean> companyList) {
        // Children are removed before the null check, so a null list clears the view while
        // mCompanyList keeps its previous value.
        removeAllViews();
        if (companyList != null) {
            mCompanyList = companyList;
            for (int i = 0; i < companyList.size(); i++) {

                String str = companyList.get(i).Name;
                // Items with empty names are skipped, but i still advances, so the reported
                // position is always the index in the full list. For example, with [A, "", C] the
                // chip for C reports 2.
                if (!TextUtils.isEmpty(str)) {
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Right and bottom margins of px20 space the chips apart both within a row and
                    // between rows.
                    params.setMargins(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.px20), ResourceUtils.getDimensionPixelSize(R.dimen.px20));
                    mChecked = companyList.get(i).IsChecked;
                    TextView view = null;
                    if (mChecked) {
                        view = createItemView(mSingleLine);
                    } else {
                        view = createItemView(mSingleLine);
                    }
                    view.setText(str);
                    if (mChecked) {
                        view.setTextColor(ResourceUtils.getColor(R.color.white_font));
                        view.setBackgroundResource(R.drawable.btn_red_bg_selector);
                    } else {
                        view.setTextColor(ResourceUtils.getColor(R.color.common_black));
                        view.setBackgroundResource(R.drawable.btn_gray_frame_white_bg_corner_selector);
                    }
                    // A final copy of the index is needed for the anonymous listener to capture
                    // it.
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored until setFlowOnItemClickListener has been called.
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(position);
                        }
                    });
                    addView(view, params);
                }
            }
        }

    }

    /**
     * Show list.
     * 显示内容
     *
     * @param specs the specs
     */
    private void showSpecs(List<SpecsBean> specs) {
        removeAllViews();
        if (specs != null) {
            mSpecList = specs;
            for (int i = 0; i < mSpecList.size(); i++) {

                String str = mSpecList.get(i).SpecName;
                if (!TextUtils.isEmpty(str)) {
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.px20), ResourceUtils.getDimensionPixelSize(R.dimen.px20));
                    mChecked = mSpecList.get(i).IsChecked;
                    TextView view = null;
                    if (mChecked) {
                        view = createItemView(mSingleLine);
                    } else {
                        view = createItemView(mSingleLine);
                    }
                    view.setText(str);
                    if (mChecked) {
                        view.setTextColor(ResourceUtils.getColor(R.color.white_font));
                        view.setBackgroundResource(R.drawable.btn_red_bg_selector);
                    } else {
                        view.setTextColor(ResourceUtils.getColor(R.color.common_black));
                        view.setBackgroundResource(R.drawable.btn_gray_frame_white_bg_corner_selector);
                    }

                    // 无库存的规格不可选
                    if (mSpecList.get(i).StoreQty < 1) {
                        // Out-of-stock styling overrides the checked styling set just above. With
                        // setClickable(false) and no listener, taps on such a chip are never
                        // reported.
                        view.setTextColor(ResourceUtils.getColor(R.color.specs_txt_color));
                        view.setBackgroundResource(R.drawable.common_efeff4_bg_corner);
                        view.setClickable(false);
                    } else {
                        view.setClickable(true);
                        final int position = i;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null)
                                    mItemClickListener.onItemClick(position);

                            }
                        });
                    }
                    addView(view, params);
                }
            }

        }
    }

    /**
     * Set company checked.
     *
     * @param position the position
     * @param checked  the checked
     */
    public void setCompanyChecked(int position, boolean checked) {
        // Checks only the item at position and clears every other item. For example, position 1
        // with checked true in a list of 3 leaves only item 1 checked; a position outside the list
        // clears them all. The chips are then redrawn.
        if (mCompanyList != null && mCompanyList.size() > 0) {
            for (int i = 0; i < mCompanyList.size(); i++) {
                if (i == position) {
                    mCompanyList.get(i).IsChecked = checked;
                } else {
                    mCompanyList.get(i).IsChecked = false;
                }
            }
            showCompanies(mCompanyList);
        }
    }

    /**
     * Set spec checked.
     *
     * @param position the position
     * @param checked  the checked
     */
    public void setSpecChecked(int position, boolean checked) {
        // Same rule as setCompanyChecked. Stock is not checked, so an out-of-stock spec can be
        // marked checked but is still drawn greyed out.
        if (mSpecList != null && mSpecList.size() > 0) {
            for (int i = 0; i < mSpecList.size(); i++) {
                if (i == position) {
                    mSpecList.get(i).IsChecked = checked;
                } else {
                    mSpecList.get(i).IsChecked = false;
                }
            }
            showSpecs(mSpecList);
        }
    }

    /**
     * Sets flow on item click listener.
     *
     * @param itemClickListener the item click listener
     */
    public void setFlowOnItemClickListener(OnFlowItemClickListener itemClickListener) {
        // Only one listener is held, and a later call replaces the earlier one.
        mItemClickListener = itemClickListener;
    }

    /**
     * Sets logistics company data.
     *
     * @param logisticsCompanies the logistics companies
     */
    public void setLogisticsCompanyData(List<LogisticsCompanyBean> logisticsCompanies) {
        // Replaces whatever chips are shown with one chip for each company.
        showCompanies(logisticsCompanies);
    }

    /**
     * Sets specs data.
     *
     * @param specs the specs
     */
    public void setSpecData(List<SpecsBean> specs) {
        // Replaces whatever chips are shown with one chip for each spec, applying the out-of-stock
        // rule.
        showSpecs(specs);
    }
}
