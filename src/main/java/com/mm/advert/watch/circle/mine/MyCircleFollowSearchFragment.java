/*
 * Searches the user's following or followers list as the user types, then lets them open a matched
 * entry or jump to a wider search. Text changes pass through scheduleSearch, which posts a message
 * to searchHandler; the handler records the keyword and hands the adapter a URL chosen by
 * followListType. followListType is shared state: updateSearchView sets it, and it is read when
 * each search fires and when switching back to the tab fragment. initData relies on
 * getContainerView having injected the views first, because both init methods dereference them.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MyCircleFollowSearchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.search)
	private EditText mSearchEditText;
	@ViewInject(R.id.search_follow_list)
	private PullToRefreshSwipeListView mSearchFollowList;

	private CircleFollowListAdapter searchAdapter;

	private String keyword;

	// 1 = following, 2 = followers
	private int followListType = 1;

	SwitchListener switcher;

	private TextView searchFromAppView;

	/**
	 * Only messages with what 0 start a search. Storing the keyword in the field here is what lets
	 * scheduleSearch decide whether to debounce later keystrokes.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 0) {
				String keyword = (String) msg.obj;
				MyCircleFollowSearchFragment.this.keyword = keyword;

				RequestParams params = new RequestParams();
				params.put("KeyWord", keyword);

				String url = followListType == 1 ? ApiUrls.SEARCH_FOLLOWING_URL
						: ApiUrls.SEARCH_FOLLOWERS_URL;
				searchAdapter.search(keyword, url, params);
			}
		}
	};

	/**
	 * Replaces any pending search with one for the given keyword, trimmed when non-empty. The
	 * keyword field changes only when a search actually fires. So the first keystroke after an
	 * empty or never-run search goes out at once, and later ones wait 500 ms. For example, with no
	 * prior search, typing a fires immediately; ab is then delayed, and it is superseded if abc
	 * follows within 500 ms.
	 */
	private void scheduleSearch(String keyword, boolean force) {
		if (!TextUtils.isEmpty(keyword)) {
			keyword = keyword.trim();
		}

		// Dropping the queued message keeps only the newest keyword, so rapid typing sends one
		// request.
		this.searchHandler.removeMessages(0);
		Message msg = searchHandler.obtainMessage();
		msg.what = 0;
		msg.obj = keyword;

		// debounce only while typing on top of a previous search
		long delay = (TextUtils.isEmpty(keyword) || TextUtils
				.isEmpty(this.keyword)) ? 0 : 500;

		searchHandler.sendMessageDelayed(msg, delay);
	}

	private void openFindActivity(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			Intent intent = new Intent();
			intent.setClass(context, MyCircleFindActivity.class);
			intent.putExtra("key_follow_search", keyword);
			context.startActivity(intent);
		}
	}

	/**
	 * The first call builds the adapter with the current list type. A later call instead reloads
	 * it with the circle search URL, page size 10 and search type 1. The list stays hidden until
	 * the text watcher sees a non-blank keyword.
	 */
	private void initSearchList() {
		RequestParams params = new RequestParams();
		params.put("pageSize", 10);
		params.put("SearchType", 1);
		String url = ApiUrls.CIRCLE_SEARCH_URL;

		if (searchAdapter == null) {
			searchAdapter = new CircleFollowListAdapter(context,
					mSearchFollowList, followListType, 2);
			searchAdapter.setAutoNoMore(false);
		} else {
			searchAdapter.reloadWithParams(url, params);
		}

		ListView listView = mSearchFollowList
				.getRefreshableView().getWrappedList();
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.clicked_white)));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.px1));
		mSearchFollowList.setVisibility(View.GONE);
		mSearchFollowList.setAdapter(searchAdapter);
		mSearchFollowList.setOnItemClickListener(this);

		// The empty view is created before the listener is set because onEmpty writes into
		// searchFromAppView, which createEmptyView assigns.
		searchAdapter.setEmptyView(createEmptyView());
		searchAdapter.setEmptyListener(new EmptyListener() {
			@Override
			public void onEmpty() {
				String keyword = mSearchEditText.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(keyword)) {
					// The keyword is HTML-escaped before being formatted into markup, so
					// characters such as < typed by the user render as text rather than as tags.
					String html = String.format(
							context.getString(R.string.circle_follow_search_from_app),
							TextUtils.htmlEncode(keyword));
					searchFromAppView.setText(Html.fromHtml(html));
				}
			}
		});
	}

	private View createEmptyView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_circle_follow_search_empty, null);
		searchFromAppView = (TextView) view.findViewById(R.id.search_from_app);
		searchFromAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the raw, untrimmed text; openFindActivity does nothing when it is empty.
				openFindActivity(mSearchEditText.getText().toString());
			}
		});
		return view;
	}

	private void initSearchInput() {
		// Called before the text watcher is attached, so clearing the text here does not schedule
		// a search.
		updateSearchView(followListType);
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int action, KeyEvent arg2) {
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					String s = tv.getEditableText().toString();
					if (!TextUtils.isEmpty(s) && s.length() >= 1) {
						scheduleSearch(s, true);

					} else {
						ToastUtils.show(context,
								R.string.circle_follow_less_search_keyword);
					}
				}
				// Returning false leaves the editor action unconsumed.
				return false;
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Over-long input is cut to its first 50 characters. setText fires this watcher
				// again, and that second pass schedules the search. For example, 51 characters
				// become 50, with the cursor placed at the end.
				if (keyword.length() > 50) {
					mSearchEditText.setText(s.subSequence(0, 50));
					mSearchEditText.setSelection(50);
				} else {
					scheduleSearch(keyword, true);
				}

				// Visibility follows the trimmed text, so whitespace-only input hides the list.
				if (TextUtils.isEmpty(keyword)) {
					mSearchFollowList.setVisibility(View.GONE);
				} else {
					mSearchFollowList.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@OnClick(R.id.left_view)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Returns to the tab fragment, passing the current list type along.
			if (switcher != null) {
				switcher.onSwitch(MyCircleFollowTabFragment.class,
						followListType);
			}
			break;
		}
	}

	@Override
	public View getContainerView() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_circle_follow_search_list, null);
		ViewUtils.inject(this, rootView);
		// Tapping anywhere on the background dismisses the soft keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils2.hideSoftInput(context);
			}
		});
		return rootView;
	}

	public int getFollowListType() {
		return followListType;
	}

	@Override
	public void initData() {
		initSearchList();
		initSearchInput();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchAdapter != null) {
			Object object = searchAdapter.getItem(position);
			if (object != null) {
				MyCircleFollowBean follow = (MyCircleFollowBean) object;
				Intent i = new Intent(context, CircleDetailsActivity.class);
				i.putExtra("user_code", follow.PersonInfo.UserCode);
				// Entries without organisation info are opened as type 1, and those with it as
				// type 2.
				int type = follow.OrgInfo == null ? 1 : 2;
				i.putExtra("follow_type", type);
				context.startActivity(i);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSearchEditText != null) {
			ViewUtils2.hideSoftInput(context);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSearchEditText != null && searchAdapter != null) {
			String temp = mSearchEditText.getText().toString();
			// When there is no text, the adapter's list is reset as the page returns. Focus and
			// the keyboard are restored so the user can type at once.
			if (TextUtils.isEmpty(temp)) {
				searchAdapter.resetList();
			}
			mSearchEditText.requestFocus();
			ViewUtils2.showSoftInput(context, mSearchEditText);
		}
	}

	public void setFragmentSwitchListener(SwitchListener listener) {
		this.switcher = listener;
	}

	/**
	 * Once the watcher is attached, clearing the text schedules an empty search. When called on
	 * the handler's thread, that posted message runs after followListType is updated below, so it
	 * uses the new type's URL.
	 */
	public void updateSearchView(int listType) {
		int hintRes = listType == 1 ? R.string.circle_following_search
				: R.string.circle_followers_search;
		if (mSearchEditText != null) {
			mSearchEditText.setHint(hintRes);
			mSearchEditText.setText("");
		}
		followListType = listType;
	}
}
