/*
 * Runs the store's search entry screen: a keyword box, a category popup that switches between
 * product search (type 9) and merchant search (type 10), and a list of past searches kept per type
 * in SearchRecordStore. A submitted keyword is trimmed and, when it was typed rather than picked
 * from history, saved. It then opens SearchProductResultActivity or SearchMerchantResultActivity
 * for a result, and when that result returns the history is reloaded. selectCategory is the one
 * place that changes searchType, and once the views are injected it rebuilds the history list.
 * getContainerView injects the views, and initData then applies the pending type.
 */
package com.mm.advert.watch.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.searchmerchant.SearchHistoryAdapter;
import com.mm.advert.watch.searchmerchant.SearchItemBean;
import com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity;
import com.mm.advert.watch.searchmerchant.SearchRecordStore;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

public class StoreSearchFragment extends BaseFragment{
    /**
     * Request code for the result screens; onActivityResult reloads the history only for this
     * code.
     */
    public final int STORE_SEARCH_KEY = 101;

    @ViewInject(R.id.search_titile_edit_text)
    private EditText mSearchEditText;

    @ViewInject(R.id.search_record_list)
    private AdapterListView mSearchRecordList;

    @ViewInject(R.id.search_line)
    private LinearLayout mSearchLine;

    @ViewInject(R.id.retrun_icon)
    private ImageView mRetrunIcon;

    @ViewInject(R.id.search_title_category)
    private TextView mSearchCategory;

    @ViewInject(R.id.search_record_ry)
    private RelativeLayout mSearchRecordRy;

    @ViewInject(R.id.search_record_list_title_line)
    private View mRecordTitleLine;

    @ViewInject(R.id.search_record_list_title)
    private TextView mTvSeachRecordTitle;

    /**
     * Popup index that initData applies. setSearchType stores it here, so a type set before the
     * views exist is applied once they are injected.
     */
    private int pendingSearchType = 0;

    // 9: 实业商品, 10: 实业商家
    private int searchType = 9;

    /**
     * The records on screen; item clicks and clearSearchRecords index into this list.
     */
    private List<SearchItemBean> searchRecords;

    private SearchHistoryAdapter searchRecordAdapter;

    private View createContentView(){
        return View.inflate(getActivity(), R.layout.layout_fragment_store_search, null);
    }

    /**
     * 显示分类弹窗
     */
    private void showCategoryPopup() {
        // The string array's order must match the icon order and the indexes selectCategory
        // handles: 0 for products, 1 for merchants.
        PopupMenu popupMenu = new PopupMenu(context);

        String[] items = ResourceUtils.getStringArray(R.array.store_search_pop_item);
        popupMenu.addItems(items);
        Integer[] icons = new Integer[]{R.drawable.store_direct_search_selector, R.drawable.store_merchant_selector};
        popupMenu.addIcons(icons);

        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCategory(i);
            }
        });

        popupMenu.setContentBackground(R.drawable.middle_popup_menu_bg);
        // Drops down below the search line, shifted right by the px26 dimension.
        popupMenu.showAsDropDown(mSearchLine, ResourceUtils.getDimensionPixelOffset(R.dimen.px26), 0);
    }

    /**
     * 执行搜索
     */
    private void startSearch(String keyword, boolean record) {
        // An empty keyword only shows a tip toast; nothing is saved or launched.
        if (!TextUtils.isEmpty(keyword)) {
            //搜索记录
            if (record) {
                // History taps pass false, so running a saved keyword again does not store it a
                // second time.
                SearchRecordStore.saveRecord(context, keyword, searchType);
            }

            Intent intent;
            //搜索实业商品
            if (searchType == 9) {
                intent = new Intent(context, SearchProductResultActivity.class);
                intent.putExtra(SearchProductResultActivity.KEY_SEARCH_WORD, keyword);
            } else { //搜索实业商家
                intent = new Intent(context, SearchMerchantResultActivity.class);
                // The literal key matches the value of KEY_SEARCH_WORD, so both result screens
                // read the keyword under the same name.
                intent.putExtra("keySearchWord", keyword);
            }
            // Started for a result, so onActivityResult can refresh the history when the user
            // comes back.
            startActivityForResult(intent, STORE_SEARCH_KEY);

        } else {
            ToastUtils.show(context, R.string.search_input_tip);
        }
    }

    private void refreshSearchRecords(){
        // History is loaded only for the current searchType, so switching type shows a different
        // list.
        searchRecords = SearchRecordStore.loadRecords(context, searchType);
        mSearchRecordRy.setVisibility((searchRecords.size() > 0) ? View.VISIBLE : View.GONE);
        mRecordTitleLine.setVisibility(searchRecords.size() > 0 ? View.VISIBLE : View.GONE);
        // A new adapter and new listeners are created on every refresh.
        searchRecordAdapter = new SearchHistoryAdapter(context, searchRecords, true);
        searchRecordAdapter.setOnDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(SearchItemBean item, boolean all) {
                // Deletes the one record from the store, then reads the store again only to decide
                // whether the history header stays visible.
                SearchRecordStore.deleteRecords(new String[]{item.Name}, context, searchType);
                List<SearchItemBean> infos =SearchRecordStore.loadRecords(context, searchType);
                mSearchRecordRy.setVisibility((infos.size() > 0) ? View.VISIBLE : View.GONE);
                mRecordTitleLine.setVisibility(infos.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mSearchRecordList.setAdapter(searchRecordAdapter);
        mSearchRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from searchRecords, the list loaded when this refresh ran.
                String keyword = searchRecords.get(i).Name;
                startSearch(keyword, false);
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Handles only the IME search action. It returns true when a search starts so the
                // event is consumed, and false otherwise, including after the empty-input toast.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = textView.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Trimmed after the first check, so input that is only spaces, such as "
                        // ", falls through to the tip.
                        keyword = keyword.trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            startSearch(keyword, true);
                            return true;
                        }
                    }
                    ToastUtils.show(context, R.string.search_input_tip);
                }
                return false;
            }
        });
    }

    private void selectCategory(int index) {
        switch (index) {
            // Any index other than 0 or 1 leaves searchType unchanged.
            case 0: // 实业商品
                searchType = 9;
                break;

            case 1: // 实业商家
                searchType = 10;
                break;

            default:
                break;
        }
        // Before injection the views are null; then only searchType is set, and the label and
        // history wait for initData.
        if ( mSearchCategory != null ){
            String[] items = ResourceUtils.getStringArray(R.array.store_search_pop_item);
            mSearchCategory.setText(items[index]);
            refreshSearchRecords();
        }
    }


    @OnClick({R.id.retrun_icon, R.id.search_title_category, R.id.search, R.id.delete_record})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrun_icon:
                // Hides the soft keyboard before finishing the activity.
                hideKeyboard();
                getActivity().finish();
                break;

            case R.id.search_title_category:
                showCategoryPopup();
                break;

            case R.id.search:{
                // Same trim-and-check as the keyboard search action; a valid keyword breaks out
                // before the toast.
                String keyword = mSearchEditText.getEditableText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = keyword.trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        startSearch(keyword, true);
                        break;
                    }
                }
                ToastUtils.show(context, R.string.search_input_tip);
                break;
            }

            case R.id.delete_record:
                showClearRecordsDialog();
                break;

            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Uses the window token of the activity's decor view to dismiss the input method.
        View view = context.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    private void clearSearchRecords() {
        // Deletes each shown record from the store one at a time under the current type, then
        // empties the adapter and redraws it.
        mSearchRecordRy.setVisibility(View.GONE);
        int length = searchRecords.size();
        for (int i = 0; i < length; i++) {
            SearchRecordStore.deleteRecords(new String[]{searchRecords.get(i).Name}, context, searchType);
        }
        searchRecordAdapter.clearItems();
        searchRecordAdapter.notifyDataSetChanged();
    }

    /**
     * 显示清空搜索记录的对话框
     */
    private void showClearRecordsDialog() {
        // Records are cleared only from the positive button; the negative button just dismisses
        // the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(context, R.string.confirm_delete_all_record,R.string.tip);
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                clearSearchRecords();
            }
        });
        dialog.show();
    }

    @Override
    public View getContainerView() {
        // Injects the annotated views and click bindings into the new layout; selectCategory skips
        // its UI work until this has happened.
        View contentView = createContentView();
        if (contentView != null){
            ViewUtils.inject(this, contentView);
        }
        return contentView;
    }

    @Override
    public void initData() {
        // Applies the stored type now that the views exist, which also loads the first history
        // list.
        selectCategory(pendingSearchType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code triggers the reload, since the search that was just run may have added a
        // record.
        if (requestCode == STORE_SEARCH_KEY ) {
            refreshSearchRecords();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setSearchType(int type){
        // Stored so initData can apply it again; if the views are not ready yet, the immediate
        // call only updates searchType.
        pendingSearchType = type;
        selectCategory(type);
    }
}
