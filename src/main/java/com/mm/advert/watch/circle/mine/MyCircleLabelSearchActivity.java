/*
 * Lets the user look up circle labels by typing into a search box, switching main_content between
 * a history/hot-label fragment and a result-list fragment. Text edits pass through a 5-character
 * cap and then a Handler-based debounce. The lookup then runs in two phases: labels stored by
 * LabelRecordManager are shown first, and a remote keyword search follows whose results are merged
 * with them. fragmentMap caches one fragment per tag and currentFragment tracks which one is
 * visible; every switch goes through onSwitch and then switchFragment. Pressing the IME search key
 * saves the keyword as a record and opens MyCircleLabelSearchResultActivity.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCircleLabelSearchActivity extends BaseActivity implements CircleEventNotifier.LabelCachedListener, SwitchListener{

	private FragmentManager fragmentManager;
	/**
	 * Holds at most one fragment per tag (tagCategory or tagResult), so switching back and forth
	 * reuses the same instances and their state.
	 */
	private Map<String, Fragment> fragmentMap;
	private Fragment currentFragment;
	@ViewInject(R.id.main_content)
	private FrameLayout mContentView;

	@ViewInject(R.id.search)
	private EditText mSearchView;
	
	private final String tagCategory = "tag_category";
	private final String tagResult = "tag_result";
	
	/**
	 * onLabelCached sets this just before it writes text into the box, so the text watcher skips
	 * the search for that one programmatic change and then clears the flag.
	 */
	private boolean ignoreNextChange = false;
	
	/**
	 * Labels last returned by LabelRecordManager.loadLabels; searchRemote falls back to them on
	 * error and puts them ahead of remote results on success.
	 */
	private List<LabelInfoBean> followedLabels;
	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_circle_label_search_main);
		setTitle(R.string.circle_follow_label_find);
		
		initData();
	}

	public void initData() {
		// Wires the search box listeners before the first fragment is added.
		registerNetworkReceiver();

		fragmentManager = getSupportFragmentManager();
		fragmentMap = new HashMap<String, Fragment>();
		Fragment fragment = new MyCircleLabelSearchFragment();
		// The category fragment is added first and made current, because switchFragment hides
		// currentFragment and needs it to be non-null.
		fragmentManager.beginTransaction().add(R.id.main_content, fragment).commit();
		fragmentMap.put(tagCategory, fragment);
		currentFragment = fragment;
		
		CircleEventNotifier.getInstance().addLabelListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending debounced search so it cannot run after the activity is gone, then
		// unregisters from the notifier.
		searchHandler.removeMessages(0);
		CircleEventNotifier.getInstance().removeLabelListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = false;
		// Back on the result list returns to the category fragment instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& currentFragment instanceof MyCircleLabelSearchListFragment) {
			onSwitch(MyCircleLabelSearchFragment.class, 0);
			handler = true;
		}
		else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	private void registerNetworkReceiver() {
		mSearchView.setHint(R.string.circle_follow_label_find_hint);

		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The trimmed keyword is what gets saved as a record, while the untrimmed text
					// is what goes into the extra.
					String keyWord = v.getEditableText().toString().trim();
					if (!TextUtils.isEmpty(keyWord)) {
						// save record
						LabelInfoBean label = new LabelInfoBean();
                        label.LabelName =  keyWord;
						LabelRecordManager.getInstance().saveLabel(label);

						Intent intent = new Intent();
						intent.setClass(MyCircleLabelSearchActivity.this, MyCircleLabelSearchResultActivity.class);
						intent.putExtra("key_follow_search", v.getEditableText().toString());
						startActivity(intent);
					}
				}
				return false;
			}
		});
		mSearchView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String keyWord = s.toString().trim();
				// Caps the query at five characters: "abcdefg" becomes "abcde" with the cursor at
				// 5. That setText fires this watcher again with the shortened text, and that
				// second pass reaches scheduleSearch.
				if (keyWord.length() > 5) {
					mSearchView.setText(keyWord.subSequence(0, 5));
					mSearchView.setSelection(5);
				}
				else {
					if(!ignoreNextChange){
						scheduleSearch(keyWord);
					}
					// Cleared on every call at or under the limit, so only the single change right
					// after onLabelCached is skipped.
					ignoreNextChange = false;
				}
			}
		});
	}
	
	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// The title-bar back button mirrors the hardware back key: from the list it returns to
			// categories, otherwise the activity finishes.
			if(currentFragment instanceof MyCircleLabelSearchListFragment){
				onSwitch(MyCircleLabelSearchFragment.class, 0);
			}
			else{
				finish();
			}
			break;
		}
	}

	/**
	 * Last keyword the handler acted on; scheduleSearch uses it to choose the delay, and
	 * searchRemote uses it to discard stale responses.
	 */
	private String currentKeyword;
	private Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 carries the keyword already trimmed by the watcher; an empty keyword
			// returns to the category fragment.
			if (msg != null && msg.what == 0) {
				final String keyWord = (String) msg.obj;
				currentKeyword = keyWord;
				if (!TextUtils.isEmpty(keyWord)) {
					final String searchWord = keyWord.trim();
					if (TextUtils.isEmpty(searchWord)) {// search blank
						onSwitch(MyCircleLabelSearchFragment.class, 0);
					}
					else {// after followed labels
						fetchLabelsAndSearch(searchWord);
					}
				}
				else {
					onSwitch(MyCircleLabelSearchFragment.class, 0);
				}
			}
		};
	};

	private void scheduleSearch(String keyWord) {
		// Only the newest keyword stays queued, which gives the debounce.
		searchHandler.removeMessages(0);
		Message msg = searchHandler.obtainMessage();
		msg.what = 0;
		msg.obj = keyWord;
		
		long delayMillis = 0;
		// The first keystroke after an empty box, or clearing the box, runs at once; further edits
		// while a keyword is active wait 500 ms. Typing "a" then "ab" runs "a" immediately and
		// "ab" half a second after the last edit.
		if( !TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(currentKeyword) ){
			delayMillis = 500;
		}
		searchHandler.sendMessageDelayed(msg, delayMillis);
	}
	
	private void showResults(List<LabelInfoBean> labels, boolean local){
		// Local (stored) results are shown only when non-empty, so an empty store never changes
		// the view. Remote results act both ways: an empty list while the list fragment is shown
		// goes back to categories.
		if(!local || (labels != null && !labels.isEmpty())){
			if(currentFragment instanceof MyCircleLabelSearchListFragment){
				if(labels != null && !labels.isEmpty()){
					((MyCircleLabelSearchListFragment)currentFragment).updateDatas(labels);
				}
				else{
					onSwitch(MyCircleLabelSearchFragment.class, 0);
				}
			}
			else{
				if(labels != null && !labels.isEmpty()){
					// searchResults must be set before onSwitch, because onSwitch hands it to the
					// list fragment.
					searchResults = labels;
					onSwitch(MyCircleLabelSearchListFragment.class, 0);
				}
			}
		}
	}
	
	private List<LabelInfoBean> searchResults;
	private void fetchLabelsAndSearch(final String keyword){
		// Stored labels are loaded and shown first, and the remote search starts from inside this
		// callback, so followedLabels is already set when searchRemote's handlers read it.
		LabelRecordManager.getInstance().loadLabels(-1, new LabelRecordManager.LabelsCallback() {
			@Override
			public void onLabelsLoaded(List<LabelInfoBean> labels) {
				followedLabels = labels;
				showResults(labels, true);
				searchRemote(keyword);
			}
		});
	}

	private void searchRemote(final String keyword) {
		CircleApi.searchKeyword(this, keyword, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int errorNo, String errorMsg) {
				// A response for a keyword that is no longer current is ignored, so replies that
				// arrive out of order cannot overwrite newer results.
				if (currentKeyword == null || !keyword.equals(currentKeyword.trim())) {
					return;
				}
				showResults(followedLabels, false);
			}

			@Override
			public void onSuccess(JSONObject response) {
				if (currentKeyword == null || !keyword.equals(currentKeyword.trim())) {
					return;
				}
				try {
					// "Data" is parsed with Gson into a LabelInfoBean list; any failure is caught,
					// printed and leaves the view unchanged.
					Object data = response.opt("Data");
					List<LabelInfoBean> results = new Gson().fromJson(data.toString(), 
							new TypeToken<List<LabelInfoBean>>() {}.getType());
					if(results != null){
						// filter followed.
						if(followedLabels != null && !followedLabels.isEmpty()){
							// Removes remote labels whose LabelCode matches a stored one, then
							// puts the stored labels in front. Stored [A(1)] and remote [B(2),
							// A(1)] give [A, B].
							for(Iterator<LabelInfoBean> ir = results.iterator(); ir.hasNext();){
								LabelInfoBean result = ir.next();
								for(Iterator<LabelInfoBean> sub = followedLabels.iterator(); sub.hasNext();){
									LabelInfoBean followedLabel = sub.next();
									if(followedLabel.LabelCode == result.LabelCode){
										// remove from remote data.
										ir.remove();
									}
								}
							}
							results.addAll(0, followedLabels);
						}
						showResults(results, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// label callback

	@Override
	public void onLabelCached(boolean action, String object) {
		// With action true, the history fragment reloads its records. When object is non-empty it
		// is also placed in the box without triggering a search.
		if (action) {
			// notify search history fragment
			Fragment fragment = fragmentMap.get(tagCategory);
			if (fragment instanceof MyCircleLabelSearchFragment) {
				((MyCircleLabelSearchFragment) fragment).onLabelCached(action, object);
			}
			if(!TextUtils.isEmpty(object)){
				ignoreNextChange = true;
				mSearchView.setText(object);
			}
		}
	}

	@Override
	public void onSwitch(Class<?> clz, int position) {
		Fragment fragment = null;
		// Fragments are created lazily and cached by tag; an unrecognised class leaves fragment
		// null, which switchFragment ignores.
		if (clz == MyCircleLabelSearchFragment.class) {
			fragment = fragmentMap.get(tagCategory);
			if (fragment == null) {
				fragment = new MyCircleLabelSearchFragment();
				fragmentMap.put(tagCategory, fragment);
			}
		}
		else if (clz == MyCircleLabelSearchListFragment.class) {
			fragment = fragmentMap.get(tagResult);
			if (fragment == null) {
				fragment = new MyCircleLabelSearchListFragment();
				fragmentMap.put(tagResult, fragment);
			}
			((MyCircleLabelSearchListFragment) fragment).setDatas(searchResults);
		}
		switchFragment(fragment);
	}
	
	private void switchFragment(Fragment target) {
		if (target != null){
			if (currentFragment != target) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// A new fragment is added to main_content while the old one is only hidden, so its
				// views and data survive for the next switch.
				if (!target.isAdded()) {// hide current fragment, add next fragment to activity!
					// commitAllowingStateLoss lets a switch happen from an async callback even
					// after the activity's state has been saved.
					ft.hide(currentFragment).add(R.id.main_content, target).commitAllowingStateLoss();
				}
				else {// hidden current fragment, show next fragment
					ft.hide(currentFragment).show(target).commitAllowingStateLoss();
					// Hide/show does not run the lifecycle onResume, so it is called directly to
					// let the target refresh its data.
					target.onResume();
				}
				currentFragment = target;
			}
		}
	}
}
