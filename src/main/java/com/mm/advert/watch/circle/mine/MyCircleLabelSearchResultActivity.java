/*
 * Shows trends for a label or keyword through CircleFollowSearchAdapter and reports the count in
 * result_msg. The first search comes from the intent (key_follow_search text or key_label_bean)
 * and runs at once. Later edits pass through a 5-character cap and a Handler debounce, and the IME
 * search key forces an immediate search. sendSearch packs label code, name and keyword into
 * RequestParams, the handler unpacks them into a label and keyword, and the adapter reports back
 * through onSearchDone.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.circle.trends.RecommendTrendsBean;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.label.LabelInfoBean;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class MyCircleLabelSearchResultActivity extends BaseActivity implements SearchResultListener
{

    @ViewInject(R.id.search_follow_list)
    private PullToRefreshSwipeListView mSearchFollowList;

    @ViewInject(R.id.search)
    private EditText mSearchView;

    @ViewInject(R.id.result_msg)
    private TextView mSearchResultMsg;

    private CircleFollowSearchAdapter adapter;

    private Context context;
    /**
     * Keyword of the last search the handler ran; sendSearch checks it to choose the debounce
     * delay.
     */
    private String keyword;

    @OnClick({R.id.left_view })
    private void onClick(View v) {
        switch (v.getId()) 
        {
	        case R.id.left_view:
	            finish();
	            break;
        }
    }
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.layout_circle_follow_search_result);
        setTitle(R.string.circle_follow_label_find);

        // The text watcher is attached after the intent text is placed in the box, so that prefill
        // does not queue a second search.
        registerNetworkReceiver();
        
        applyStatusBarStyle();
    }

    @Override
	protected boolean supportsResumeCallback() {
		return true;
	}
    
	@Override
	protected void onResumeRefresh() {
		if (adapter != null) {
			// Reloads the current results each time the activity resumes.
			adapter.reload();
		}
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
		
		// For request 666 with RESULT_OK, the follow_status extra (default 0) is handed to the
		// adapter.
		case 666:
			switch (resultCode) {
			case RESULT_OK:
				if(adapter != null){
					adapter.updateFollowStatus(data.getIntExtra("follow_status",0));
				}
				break;
			} 
	
			break;
		}
	}
	private void sendSearch(LabelInfoBean label, String keyWord, boolean forceNow) {
		searchHandler.removeMessages(0);
		Message msg = searchHandler.obtainMessage();
		msg.what = 0;
		RequestParams obj = new RequestParams();
		// A null label sends code 0 and an empty name; the handler builds a label only for codes
		// above zero.
		obj.put("LabelCode", (label == null ? 0 : label.LabelCode));
		obj.put("LabelName", (label == null ? "" : label.LabelName));
		obj.put("KeyWord", (keyWord == null ? "" : keyWord));
		msg.obj = obj;
		
		long delayMillis = 0;
		// forceNow always sends at once. Otherwise the 500 ms wait applies only while both the new
		// and the previous keyword are non-empty: typing "ab" after "a" waits, but the first
		// letter after an empty box does not.
		if(!forceNow){
			if( !TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(this.keyword)){
				delayMillis = 500;
			}
		}
		searchHandler.sendMessageDelayed(msg, delayMillis);
	}
	
	private Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 0) {
				RequestParams params = (RequestParams) msg.obj;
				String keyword = (String) params.get("KeyWord");
				MyCircleLabelSearchResultActivity.this.keyword = keyword;
				LabelInfoBean label = null;
				try{
				long labelCode = (Long) params.get("LabelCode");
					// An empty keyword falls back to the label name, so a label opened by a tap is
					// searched by its name.
					if (TextUtils.isEmpty(keyword)) {
						keyword = (String) params.get("LabelName");
					}
					// Only a positive code builds a label, and its name becomes the recorded
					// keyword. If reading the params throws, the exception is swallowed and the
					// search runs with whatever label and keyword were set by then.
					if(labelCode > 0){
						label = new LabelInfoBean();
						label.LabelCode = labelCode;
						label.LabelName = keyword;
						
						MyCircleLabelSearchResultActivity.this.keyword = label.LabelName;
					}
					else{
						label = null;
					}
				}catch(Exception e){
					
				}
				// search it
				
				String url = ApiUrls.LABEL_SEARCH_URL;
				// The full params travel with the call alongside the rebuilt label and keyword.
				adapter.search(label, keyword, url, params, 2001);
			};
		};
	};
	
	private void registerNetworkReceiver() {

		context = this;
		adapter = new CircleFollowSearchAdapter(this,mSearchFollowList, null, 2, 2);
		adapter.setAutoNoMore(false);
		adapter.setSearchListener(this);
		mSearchFollowList.setAdapter(adapter);
		
		String keyword = getIntent().getStringExtra("key_follow_search");
		LabelInfoBean labelInfo = (LabelInfoBean)getIntent().getSerializableExtra("key_label_bean");
		// The display text prefers the passed keyword and falls back to the label's name; nothing
		// is searched when both are empty. sendSearch still receives the raw keyword, which is
		// null or empty when only a label was passed.
		String text = TextUtils.isEmpty(keyword) ? (labelInfo != null ? labelInfo.LabelName : "") : keyword;
		if(!TextUtils.isEmpty(text)){
			mSearchView.setText(text);
			sendSearch(labelInfo, keyword, true);
		}
	}

    private void applyStatusBarStyle() {
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String keyWord = v.getEditableText().toString();
                    // The untrimmed text is searched, so whitespace-only input passes this check;
                    // empty input shows a toast instead.
                    if (!TextUtils.isEmpty(keyWord) && keyWord.length() >= 1)
                    {
                        sendSearch(null, keyWord, true);
                    }
                    else
                    {
                        ToastUtils.show(context, R.string.circle_follow_less_search_keyword);
                    }
                }
                return false;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString().trim();
                // Caps the text at five characters by cutting the raw text: "abcdefg" becomes
                // "abcde". The setText re-enters this watcher, which then queues the search for
                // the shortened text.
                if (keyWord.length() > 5)
                {
                    mSearchView.setText(s.subSequence(0, 5));
                    mSearchView.setSelection(5);
                }
                else
                {
                    sendSearch(null, keyWord, false);
                }
            }
        });
    }


	@Override
	public void onSearchDone(List<RecommendTrendsBean> datas, boolean valid, int total) {
		mSearchResultMsg.setVisibility(View.VISIBLE);
		// Invalid results show the no-result message. Valid ones show the formatted total when it
		// is above zero and hide the message at zero.
		if( !valid ){
			String msgFormat = context.getString(R.string.circle_follow_label_find_not_result);
			mSearchResultMsg.setText(msgFormat);
		}
		else{
			if( total > 0){
				String msgFormat = context.getString(R.string.circle_follow_label_find_result_msg);
				mSearchResultMsg.setText(Html.fromHtml(String.format(msgFormat, total)));
			}
			else{
				mSearchResultMsg.setVisibility(View.GONE);
			}
			
		}
	}

}
