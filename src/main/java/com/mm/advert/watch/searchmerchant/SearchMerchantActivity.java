/*
 * Lets the user type or pick a merchant search term and opens SearchMerchantResultActivity with it
 * in the "keySearchWord" extra. On setup, the recent-search list is loaded from SearchRecordStore
 * with a limit of 10 and wired up together with the edit box, and a hot-search list is requested
 * from the server and shown when it arrives. Typed terms are saved to SearchRecordStore before
 * launching, while tapping a list item launches without saving. Every launch uses
 * SEARCH_MERCHANT_KEY, so returning from the results screen rebuilds the recent list.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

import org.json.JSONObject;

/**
 * Name:搜索商户类型页面
 */
public class SearchMerchantActivity extends BaseActivity {

	/**
	 * 搜索商户的KEY
	 */
	public final int SEARCH_MERCHANT_KEY = 101;

	/**
	 * 搜索EditText
	 */
	@ViewInject(R.id.search_merchant_titile_edit_text)
	private EditText mSearchEditText;

	/**
	 * 热门搜索
	 */
	@ViewInject(R.id.search_merchant_hot_search_list)
	private AdapterListView mHotSearchList;

	/**
	 * 最近搜索
	 */
	@ViewInject(R.id.search_merchant_search_record_list)
	private AdapterListView mSearchRecordList;

	/**
	 * 热门搜索文本
	 */
	@ViewInject(R.id.search_merchant_hot_search_list_title)
	private TextView mTvHotSeachtTitle;

	/**
	 * 最近搜索文本
	 */
	@ViewInject(R.id.search_merchant_search_record_list_title)
	private TextView mTvSeachRecordTitle;

	@Override
	public void addViewIntoContent() {
		// Runs the local recent-search setup first, then the asynchronous hot-search request; both
		// use views from this layout.
		addView(R.layout.activity_search_merchant);
		setHeadVisible(false);
		applyStatusBarStyle();
		registerNetworkReceiver();
	}

	private void startSearch(String searhKey) {
		// Saves the key as given, using the same 10 passed to loadRecords and deleteRecords, while
		// the extra gets the trimmed key. A term typed with surrounding spaces is therefore stored
		// with them.
		SearchRecordStore.saveRecord(this, searhKey, 10);
		Intent intent = new Intent(this, SearchMerchantResultActivity.class);
		intent.putExtra("keySearchWord", searhKey.trim());
		startActivityForResult(intent, SEARCH_MERCHANT_KEY);
	}

	private void showHotSearch(final List<SearchItemBean> searchItems) {
		// This only ever shows the title; when the list is empty the title keeps the visibility it
		// already had.
		if (searchItems.size() > 0) {
			mTvHotSeachtTitle.setVisibility(View.VISIBLE);
		}
		mHotSearchList
				.setAdapter(new SearchHistoryAdapter(this, searchItems, false));
		mHotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchMerchantActivity.this,
						SearchMerchantResultActivity.class);
				// arg2 is the tapped position, used directly as an index into searchItems; this
				// path does not record the term.
				intent.putExtra("keySearchWord", searchItems.get(arg2).Name);
				startActivityForResult(intent, SEARCH_MERCHANT_KEY);
			}
		});
	}

	private void registerNetworkReceiver() {
		// Requests the hot-search list with the argument 2 and passes the returned key to
		// addRequestKey.
		addRequestKey(SearchRecordStore.requestSearchList(this, 2,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errCode, String errMsg) {
						// A failure only shows a toast, and no adapter is set on the hot list.
						ToastUtils.show(SearchMerchantActivity.this,
								ApiHelper.parseErrorDesc(errMsg));
					}

					@Override
					public void onSuccess(final JSONObject obj) {
						// The response is parsed by SearchRecordStore.parseRecords into
						// SearchItemBean items, whose Name is later used as the search term.
						List<SearchItemBean> records = SearchRecordStore
								.parseRecords(obj.toString());
						showHotSearch(records);
					}
				}));
	}

	private void applyStatusBarStyle() {

		// Reloads stored records on each call; onActivityResult calls this again, so terms saved
		// before a launch appear on return.
		final List<SearchItemBean> records = SearchRecordStore.loadRecords(
				this, 10);
		if (records.size() > 0) {
			mTvSeachRecordTitle.setVisibility(View.VISIBLE);
		}
		final SearchHistoryAdapter adapter = new SearchHistoryAdapter(this,
				records, true);
		adapter.setOnDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {

			@Override
			public void onDelete(SearchItemBean info, boolean empty) {
				// Deletes the stored record matching the item's name, using the same limit of 10.
				SearchRecordStore.deleteRecords(new String[] { info.Name },
						SearchMerchantActivity.this, 10);
				// The title is hidden only when the adapter reports empty as false.
				if (!empty) {
					mTvSeachRecordTitle.setVisibility(View.GONE);
				}
			}
		});
		mSearchRecordList.setAdapter(adapter);
		mSearchRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchMerchantActivity.this,
						SearchMerchantResultActivity.class);
				// records is the list loaded in this call and captured by the listener.
				intent.putExtra("keySearchWord", records.get(arg2).Name);
				startActivityForResult(intent, SEARCH_MERCHANT_KEY);
			}
		});

		// Set again on every rebuild, which replaces the previous listener.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String key = v.getText().toString();
							if (!TextUtils.isEmpty(key.trim())) {
								startSearch(key);
								// Returning false after a search starts leaves the event to
								// default handling.
								return false;
							} else {
								ToastUtils
										.show(SearchMerchantActivity.this,
												R.string.search_input_tip);
							}
						}
						// Returning true consumes the action, which happens for blank input and
						// for every action other than search.
						return true;
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from a launch made here rebuilds the recent list, whatever the resultCode is.
		if (requestCode == SEARCH_MERCHANT_KEY) {
			applyStatusBarStyle();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({ R.id.search_merchant_title_back, R.id.search_merchant_title_cancel })
	private void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.search_merchant_title_back:
			finish();
			break;
		// 取消
		case R.id.search_merchant_title_cancel:
			// The cancel button starts a search with the trimmed text; blank text shows the same
			// tip as the keyboard path.
			String key = mSearchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				ToastUtils.show(this, R.string.search_input_tip);
				return;
			}
			startSearch(key);
			break;
		}

	}

}
