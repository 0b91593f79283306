/*
 * Shows merchant search results for a keyword passed in the KEY_SEARCH_WORD extra. With a
 * non-empty keyword it inflates a result header, adds it to the sticky list, and attaches a
 * MerchantListAdapter that sends the keyword as "Keyword" to ApiUrls.SEARCH_MERCHANT and updates
 * that same header. With an empty or missing keyword the list gets no header and no adapter.
 * Leaving through the left title view or the back key sets RESULT_OK.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

/**
 * 搜索商家列表
 */
public class SearchMerchantResultActivity extends BaseActivity {

	public static final String KEY_SEARCH_WORD = "keySearchWord";
	
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;
	
	/**
	 * Replaced by the intent extra, which is null when absent; TextUtils.isEmpty covers both null
	 * and empty.
	 */
	private String searchWord = "";

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_list);
		setTitle(R.string.search_shop_result_title);
		
		// Read before initListView, which needs the keyword for the header, request and
		// highlighting.
		searchWord = getIntent().getStringExtra(KEY_SEARCH_WORD);
		initListView();
	}

	private void initListView() {
		LayoutInflater inflater = (LayoutInflater) (SearchMerchantResultActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if(!TextUtils.isEmpty(searchWord)) {
			View headerView = inflater.inflate(R.layout.layout_search_merchant_result_head, null);
			StickyListHeadersListView headerListView = mListView.getRefreshableView();
			// The header is added before the adapter is set, and the same view goes to the adapter
			// so it can switch its sections.
			headerListView.addHeaderView(headerView);
			
			RequestParams params = new RequestParams();
			params.put("Keyword", searchWord);
			
			MerchantListAdapter adapter = new MerchantListAdapter(this,
					mListView, ApiUrls.SEARCH_MERCHANT, params, headerView, searchWord);
			mListView.setAdapter(adapter);
		}
	}
	
    @OnClick({ R.id.left_view })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
            	setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the result is set here; the default handling still runs so the key behaves as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
}
