/*
 * Searches circles as the user types and shows either a paged result list or, when nothing
 * matches, a grid of recommended users. Text changes and the keyboard search action go through
 * scheduleSearch, which debounces them on a Handler that runs the adapter's search. The adapter
 * reports back through onSearchDone, which switches between the list, the count message and the
 * recommendations. Following recommended users posts their codes, retries with a captcha when the
 * server answers 4004, and on success signals status 14 and searches again.
 * onPrepareSwitchFragment stores the keyword, which onResume writes into the box with focus and
 * the soft keyboard.
 */
package com.mm.advert.watch.circle.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.trends.RecommendTrendsBean;
import com.mm.advert.watch.circle.view.FocusMatrixView;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCircleFindResultFragment extends BaseFragment implements SearchResultListener {
	private String searchText;

	@ViewInject(R.id.search)
	private EditText mSearchEditText;
	
	@ViewInject(R.id.result_msg)
	private TextView mSearchResultMsg;
	
	@ViewInject(R.id.result_list)
	private PullToRefreshSwipeListView mSearchFollowList;

	@ViewInject(R.id.recommend_layout)
	private View mRecommendLayout;
	
	@ViewInject(R.id.recommend_user)
	private FocusMatrixView mRecommmendUserView;
	
	/**
	 * Recommendations from the last empty search; the grid reports taps as indexes into this list.
	 */
	private List<RecommendTrendsBean> recommendUsers;
	
	/**
	 * The keyword of the last search actually sent; an empty value here makes the next search run
	 * without delay.
	 */
	private String lastKeyword;
	private String keyword;
	/**
	 * Set by onPrepareSwitchFragment and cleared by focusSearchInput, so the keyword is written
	 * into the box and the keyboard shown once per switch.
	 */
	private boolean needsFocus;
	private CircleFollowSearchAdapter adapter;
	
	/**
	 * Message 0 carries the keyword; handling it records lastKeyword and runs the adapter search
	 * against the follow-search URL with that keyword.
	 */
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.what == 0){
				String searchKey = (String)msg.obj;
				lastKeyword = searchKey;
				RequestParams params = new RequestParams();
				params.put("KeyWord", searchKey);
				
				adapter.search(null, searchKey, ApiUrls.URL_FOLLOW_SEARCH, params, 2002);
			}
		}
	};

	private FocusMatrixView.OnFocusButtonClickListener focusButtonListener = new FocusMatrixView.OnFocusButtonClickListener() {
		
		@Override
		public void onClick(List<Integer> followedList) {
			// followedList holds positions in recommendUsers; each is turned into a follow item
			// with that user's code and type.
			if (followedList == null || followedList.isEmpty()) {
				return;
			}
			
			if (recommendUsers == null) {
				return;
			}
			
			List<SecFollowItemBean> followList = new ArrayList<SecFollowItemBean>();
			// If an entry fails, for example a position past the end of the list, the loop stops,
			// but items already built are still followed.
			try{
				SecFollowItemBean itemBean;
				RecommendTrendsBean recommendBean;
				int position;
				for (Integer item : followedList) {
					position = item.intValue();
					recommendBean = recommendUsers.get(position);
					itemBean = new SecFollowItemBean();
					itemBean.UserCode = recommendBean.UserCode;
					itemBean.FollowingType = recommendBean.UserType;
					followList.add(itemBean);
				}
			}catch(Exception e){
				
			}
			
			if (!followList.isEmpty()) {
				followRecommendedUsers(followList, null);
			}
		}
	};
	
	private FocusMatrixView.OnImageItemClickListener imageItemClickListener = new FocusMatrixView.OnImageItemClickListener() {
		
		@Override
		public void onClick(int position) {
			if (recommendUsers == null) {
				return;
			}
			
			// Positions past the end of the recommendation list are ignored.
			if (position >= recommendUsers.size()) {
				return;
			}
			
			RecommendTrendsBean bean = recommendUsers.get(position);
			Intent intent = new Intent(context, CircleDetailsActivity.class);
			intent.putExtra("user_code", bean.UserCode);
			intent.putExtra("follow_type", bean.UserType);
			context.startActivity(intent);
		}
	};
	
	/**
	 * Old pending searches are removed, so only the last keyword within the delay is sent.
	 * Example: lastKeyword "ab", typing "abc" then "abcd" 200 ms apart sends only "abcd", 500 ms
	 * after the last key. The search runs at once when the keyword is empty or no search has been
	 * sent yet. With no adapter yet, nothing is scheduled.
	 */
	private void scheduleSearch(String keyword, boolean immediate) {
		if(adapter != null){
			// 延时搜索，只保留最后一次输入的搜索请求
			searchHandler.removeMessages(0);
			Message msg = searchHandler.obtainMessage();
			msg.what = 0;
			msg.obj = keyword;
			long delay = 500L;
			if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(lastKeyword)) {
				delay = 0;
			}
			searchHandler.sendMessageDelayed(msg, delay);
		}
	}

	private void followRecommendedUsers(final List<SecFollowItemBean> items, String captha) {
		ApiRequestHandler<JSONObject> apiHandler = new ApiRequestHandler<JSONObject>(context) {

			@Override
			public void onError(int errorCode, String errorInfo) {
				MyCircleFindResultFragment.this.closeProgress();
				// Error 4004 asks for a captcha: the dialog shows the server's message, and
				// confirming with a non-empty answer retries the same items with that answer.
				// Cancelling drops the follow. Any other error is shown as a toast.
				if (ApiHelper.parseErrorCode(errorInfo) == 4004) {
					String msg = ApiHelper.parseErrorDesc(errorInfo);
					CaptchaDialog.CaptchaCallback callbackListener = new CaptchaDialog.CaptchaCallback() {

						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm(String answer) {
							if (!TextUtils.isEmpty(answer)) {
								followRecommendedUsers(items, answer);
							}
						}
					};
					CaptchaDialog dialog = new CaptchaDialog(context, callbackListener, R.string.trends_focus_dialog_title, msg, R.string.cancel, R.string.sure);
					dialog.show();
				} else {
					ToastUtils.show(context, ApiHelper.parseErrorDesc(errorInfo));
				}
			}

			@Override
			public void onSuccess(JSONObject data) {
				MyCircleFindResultFragment.this.closeProgress();
				// Status 14 tells registered listeners, such as the follow list, that a follow was
				// added.
				CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
				ToastUtils.show(context, R.string.circle_follow_find_recommend_succ_msg);
				// 关注成功后重新搜索以刷新推荐列表
				if (items.size() <= recommendUsers.size()) {
					scheduleSearch(lastKeyword, true);
				}
			}
		};

		// The progress indicator is closed in both callbacks above.
		showProgress(CircleApi.followItems(context, items, captha, apiHandler), false);
	}

	private void focusSearchInput() {
		if(mSearchEditText != null && needsFocus){
			needsFocus = false;
			// Setting the text also fires the text watcher, which schedules a search for the
			// keyword, including when none could be scheduled before the adapter existed.
			mSearchEditText.setText(keyword);
			mSearchEditText.requestFocus();
			ViewUtils2.showSoftInput(context, mSearchEditText);
		}
	}

	private void initAdapter() {
		// The adapter is kept across view rebuilds, but it is re-bound to the list each time,
		// because the list view is new.
		if (adapter == null) {
			adapter = new CircleFollowSearchAdapter(context, mSearchFollowList, null, 2, 2);
			adapter.setAutoNoMore(false);
		}
		adapter.setSearchListener(this);
		mSearchFollowList.setAdapter(adapter);
	}

	private void initSearchInput() {
		mSearchEditText.setHint(R.string.circle_follow_find_hint);
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
	            case EditorInfo.IME_ACTION_SEARCH:
	            	scheduleSearch(v.getEditableText().toString(), true);
	                break;
	            }
				return false;
			}
		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 超过最大长度时截断，否则发起搜索
				String newText = s.toString().trim();
				// More than 50 characters after trimming is cut to the first 50 of the untrimmed
				// text. setText fires this watcher again, and the shorter text then schedules the
				// search. The cursor is put at the end.
				if (newText.length() > 50) {
					mSearchEditText.setText(s.subSequence(0, 50));
					mSearchEditText.setSelection(50);
				} else {
					scheduleSearch(newText, true);
				}
			}
		});
	}

	@Override
	protected void refreshData() {
		if (adapter != null) {
			adapter.reload();
		}
	}

	@Override
	protected boolean shouldRefreshData() {
		return true;
	}
	
	@Override
	public View getContainerView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_circle_follow_find_result, null);
		ViewUtils.inject(this, view);
		// Tapping the page background closes the keyboard.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils2.hideSoftInput(context);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		initSearchInput();
		initAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 666:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (adapter != null) {
					// The returned "follow_status" count, 0 if the extra is missing, is passed to
					// the adapter to update follow states.
					int addCount = data.getIntExtra("follow_status", 0);
					adapter.updateFollowStatus(addCount);
				}
			}
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is closed whenever the page stops being active, including when the activity
		// hides this fragment.
		ViewUtils2.hideSoftInput(context);
	}

	public void onPrepareSwitchFragment(String keyword) {
		this.keyword = keyword;
		this.needsFocus = true;
		// If the adapter does not exist yet, nothing is scheduled here, and the search instead
		// runs when onResume writes the keyword into the box.
		scheduleSearch(keyword, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		focusSearchInput();
	}

	@Override
	public void onSearchDone(List<RecommendTrendsBean> result, boolean hasResult, int totalCount) {
		// No match: the list is hidden, the no-result message is shown, and the recommendations
		// are kept for the grid listeners; an empty or null list hides the grid.
		if(!hasResult){
			mSearchFollowList.setVisibility(View.GONE);
			mSearchResultMsg.setVisibility(View.VISIBLE);
			String record = context.getString(R.string.circle_follow_find_not_result);
			mSearchResultMsg.setText(record);
			// 显示推荐列表
			recommendUsers = result;
			if (result == null || result.isEmpty()) {
				mRecommendLayout.setVisibility(View.GONE);
			} else {
				mRecommendLayout.setVisibility(View.VISIBLE);
				mRecommmendUserView.setImageByBeans(result);
				mRecommmendUserView.setOnFocusButtonListener(focusButtonListener);
				mRecommmendUserView.setOnImageItemClickListener(imageItemClickListener);
			}
		}else{
			mSearchFollowList.setVisibility(View.VISIBLE);
			// 不显示推荐列表
			mRecommendLayout.setVisibility(View.GONE);
			// The count is formatted into a resource string that may contain HTML; a zero count
			// hides both the message and the list.
			if (totalCount > 0) {
				mSearchResultMsg.setVisibility(View.VISIBLE);
				String record = context.getString(R.string.circle_follow_find_result_msg);
				mSearchResultMsg.setText(Html.fromHtml(java.lang.String.format(record, totalCount)));
			} else {
				mSearchResultMsg.setVisibility(View.GONE);
				mSearchFollowList.setVisibility(View.GONE);
			}
		}
	}
}
