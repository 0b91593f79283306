/*
 * Shows the locally stored shop search history and starts searches from it. A keyword comes either
 * from the typed input or from a tapped history row. startSearch saves the keyword, opens
 * ShopSearchResultActivity with the keyword and city code, and then reloads the history.
 * registerNetworkReceiver owns the list display: it builds the adapter once and afterwards only
 * hands it a freshly loaded list. The store calls for save, load and delete all pass the same 11,
 * so they work on the same record set.
 */
package com.mm.advert.watch.city;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.mm.advert.R;
import com.mm.advert.watch.searchmerchant.SearchHistoryAdapter;
import com.mm.advert.watch.searchmerchant.SearchItemBean;
import com.mm.advert.watch.searchmerchant.SearchRecordStore;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

/**
 * 
 * 商家搜索记录
 * 
 */
public class ShopSearchRecordActivity extends BaseActivity {

	@ViewInject(R.id.search_shop_titile_edit_text)
	private EditText mInput;
	@ViewInject(R.id.search_shop_search_record_list_layout)
	private ScrollView mScroller;
	@ViewInject(R.id.search_shop_search_record_list)
	private AdapterListView mRecordList;

	private SearchHistoryAdapter recordAdapter;
	private List<SearchItemBean> records;

	/**
	 * City code received from the caller, 0 when absent, and passed on unchanged to the result
	 * page this screen opens.
	 */
	private int cityCode;

	/**
	 * Saving happens before the result page starts, and the history reload is posted 500 ms later
	 * on the scroll view, so the list shown when the user returns already includes this keyword.
	 */
	private void startSearch(String keyword)
	{
		SearchRecordStore.saveRecord(this, keyword, 11);
		Intent intent = new Intent(ShopSearchRecordActivity.this,ShopSearchResultActivity.class);
		intent.putExtra("key_search_word", keyword);
		intent.putExtra("key_city_code", cityCode);
		startActivity(intent);
		mScroller.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				registerNetworkReceiver();
			}
		}, 500);
		
		

	}
	
	/**
	 * Reloads the history on every call. The adapter and its listeners are created only on the
	 * first non-empty load, and later loads go through setItems. A null or empty result hides the
	 * scroll view instead.
	 */
	private void registerNetworkReceiver()
	{
		// 每次显示历史记录
        records = SearchRecordStore.loadRecords(this,11);
        if (records != null && records.size() > 0) {
            mScroller.setVisibility(View.VISIBLE);
            if (recordAdapter == null) {
                recordAdapter = new SearchHistoryAdapter(this, records,true);
                // 响应删除
                recordAdapter.setOnDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(SearchItemBean itemBean, boolean isClearLocal) {
                    	SearchRecordStore.deleteRecords(new String[] { itemBean.Name }, ShopSearchRecordActivity.this,11);
                        if (records==null || records.size()==0) {
                            mScroller.setVisibility(View.GONE);
                        }
                    }
                });
                mRecordList.setAdapter(recordAdapter);
                // 响应搜索记录条目
                mRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	// Reads the records field at click time, so the position indexes the list
                    	// from the latest load.
                    	startSearch(records.get(position).Name);
                    }
                });
            } else {
                recordAdapter.setItems(records);
            }
        } else {
            mScroller.setVisibility(View.GONE);
        }
    }

	@OnClick({ R.id.search_shop_title_back, R.id.search_shop_title_cancel, R.id.search_shop_search_clear_record })
	private void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.search_shop_title_back:
			finish();
			break;
		case R.id.search_shop_title_cancel:
			// Only an empty string is rejected here; text made only of spaces still starts a
			// search.
			String word = mInput.getText().toString();
	    	if (!TextUtils.isEmpty(word)) {
	    		startSearch(word);
	    	} else {
	    		ToastUtils.show(this, R.string.search_input_tip);
	    	}
			break;
		case R.id.search_shop_search_clear_record:
			final ConfirmDialog dialog = new ConfirmDialog(this, ResourceUtils.getStringById(R.string.search_shop_search_clear_record_tip),"");
			dialog.setPositiveButton(R.string.ok,new ConfirmDialog.ButtonListener() {
				
				@Override
				public void onClick()
				{
					// Every stored name is collected so that one store call removes them all; the
					// scroll view is hidden afterwards even when nothing was stored.
					if(records!=null && records.size()>0){
						String [] words = new String[records.size()];
						for(int i=0;i<records.size();i++){
							words[i] = records.get(i).Name;
						}
						SearchRecordStore.deleteRecords(words,
				    			ShopSearchRecordActivity.this,11);
						recordAdapter.clearItems();
						recordAdapter.notifyDataSetChanged();
					}
					mScroller.setVisibility(View.GONE);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(R.string.cancel,new ConfirmDialog.ButtonListener() {
				
				@Override
				public void onClick()
				{
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_shop_search_record);
		setHeadVisible(false);
		cityCode = getIntent().getIntExtra("key_city_code", 0);
		registerNetworkReceiver();
	}

}
