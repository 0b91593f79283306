/*
 * Shows the device's phone and SIM contacts in a pinyin-sorted list with a letter side bar, a
 * floating letter overlay and prefix search, and asks the server for each contact's follow status.
 * Setup binds the views, installs listeners and starts LoadContactsTask. That task merges the two
 * contact sources in the background, applies stored statuses, computes pinyin keys, sorts, builds
 * the letter index and sizes the block flags; its post step then fills the adapter or shows an
 * empty state. Statuses are requested in 200-row blocks as the list scrolls, and again for each
 * set of search results; responses write into the shared bean objects and then refresh the
 * matching adapter. The overlay window is added in onResume and removed in onPause.
 */
package com.mm.advert.watch.circle.mine;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.activity.QuickLocationRightTool;
import com.mz.platform.util.CommonUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.PinyinConverter;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One onItemClick serves both the main list and the search result list, because the activity
 * registers itself as the click listener on each.
 */
public class MyCircleContactSearchActivity
		extends BaseActivity
		implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * mSearchFromApp is injected here but reassigned in initViews from inside mSearchEmpty.
	 */
	@ViewInject(R.id.no_permission) private View mContactNoPermissionView;
	@ViewInject(R.id.tips) private TextView mContactEmpty;
	@ViewInject(R.id.search) private EditText mSearchView;
	@ViewInject(R.id.rightCharacterListView) private QuickLocationRightTool mLetterListView;
	@ViewInject(R.id.contact_list) private StickyListHeadersListView mStickyListView;
	@ViewInject(R.id.search_content_list) private ListView mSearchContentListView;
	@ViewInject(R.id.search_layout) private View mSearchLayout;
	@ViewInject(R.id.sarch_empty) private View mSearchEmpty;
	@ViewInject(R.id.search_from_app) private TextView mSearchFromApp;
	/**
	 * Footer under the main list that shows the contact count; it is hidden when there are no
	 * contacts.
	 */
	private TextView footerView;
	/**
	 * Last typed search text, kept so the "search from app" link can open the find page with it.
	 */
	private String searchText;
	/**
	 * Set by the load task and read when the list is empty, to choose between the "not exist" and
	 * "no permission" messages.
	 */
	private boolean loadSucceeded = false;

	/**
	 * Large letter shown in its own window above the activity while the list scrolls or the side
	 * bar is touched.
	 */
	private TextView overlayView;
	private WindowManager windowManager;
	/**
	 * contactLock guards status updates to the main list, and searchLock guards those to the
	 * search list, inside the response handler.
	 */
	private final Object contactLock = new Object();
	private final Object searchLock = new Object();
	/**
	 * Side bar letters: "#" first, then each distinct non-empty FirstChar in list order.
	 */
	private ArrayList<String> indexLetters = new ArrayList<String>();

	/**
	 * Merged and sorted contacts, written by the load task off the UI thread and read by
	 * scrolling, search and the side bar.
	 */
	private List<CircleContactFollowBean> contacts;
	private CircleContactAdapter contactAdapter;
	private CircleContactAdapter searchAdapter;
	/**
	 * One flag per 200-row block, set to true before that block's statuses are requested, so each
	 * block is sent at most once even if the request fails.
	 */
	private boolean[] loadedBlocks;

	/**
	 * Returns every contact whose ShortName, PinyinName, DisplayName or PhoneNumber starts with
	 * the keyword; matching is case-sensitive, and the pinyin keys are lowercase. Returns null
	 * before any contacts are loaded. The contains check stops a bean from being added twice when
	 * equals treats two contacts as the same.
	 */
	private ArrayList<CircleContactFollowBean> searchContacts(String keyword) {
		if (contacts == null) return null;
		ArrayList<CircleContactFollowBean> list = new ArrayList<CircleContactFollowBean>();
		for (CircleContactFollowBean bean : contacts) {
			boolean isContains = bean.ShortName == null ? false : bean.ShortName.startsWith(keyword);
			if (!isContains && bean.PinyinName != null && bean.PinyinName.startsWith(keyword)) isContains = true;
			if (!isContains && bean.ShortName != null && bean.ShortName.startsWith(keyword)) isContains = true;
			if (!isContains && bean.DisplayName != null && bean.DisplayName.startsWith(keyword)) isContains = true;
			if (!isContains && bean.PhoneNumber != null && bean.PhoneNumber.startsWith(keyword)) isContains = true;
			if (isContains && !list.contains(bean)) list.add(bean);
		}
		return list;
	}

	private void loadBlock(int position) {
		// Does nothing until the load task has sized loadedBlocks.
		if (loadedBlocks == null || loadedBlocks.length == 0) return;
		// The block holding the row and the block 50 rows ahead are both fetched, so statuses
		// arrive before rows scroll into view. For example, position 149 gives block 0, and
		// position 150 gives blocks 0 and 1, where block 1 covers rows 200 to 399.
		for (int block = position / 200; block <= (position + 50) / 200; block++) {
			// Blocks past the end are skipped: with 200 contacts there is one block, so position
			// 160 asks for blocks 0 and 1, and only block 0 is used.
			if (block < loadedBlocks.length) {
				if (!loadedBlocks[block]) {
					loadedBlocks[block] = true;
					int min = block * 200;
					int max = min + 200;
					// The last block may be short: with 250 contacts, block 1 covers rows 200 to
					// 249.
					max = Math.min(max, contacts.size());
					// subList is a view of contacts, so status updates land on the same beans the
					// main adapter shows.
					List<CircleContactFollowBean> subList = contacts.subList(min, max);
					loadStatuses(0, subList);
				}
			}
		}
	}

	/**
	 * Type 0 updates the main list; any other type updates the search adapter's list. Only
	 * contacts with a negative Status are sent, as a PhoneList string built by
	 * CommonUtils.listToString.
	 */
	private void loadStatuses(final int type, List<CircleContactFollowBean> list) {
		if (list == null) return;
		RequestParams params = new RequestParams();
		final List<CircleContactFollowBean> request = new ArrayList<CircleContactFollowBean>();
		ArrayList<String> phones = new ArrayList<String>();
		for (CircleContactFollowBean contact : list) {
			if (contact.Status < 0) {
				request.add(contact);
				phones.add(contact.PhoneNumber);
			}
		}
		// No request is made when every contact in the list already has a status.
		if (phones.isEmpty()) return;
		params.put("PhoneList", CommonUtils.listToString(phones));
		RequestManager.getInstance(this).post(ApiUrls.QUERY_CONTACT_STATUS, params, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					Object data = response.opt("Data");
					List<CircleContactStatusBean> list = new Gson().fromJson(data.toString(), new TypeToken<List<CircleContactStatusBean>>() {}.getType());
					// Every requested contact is first set to 4, so contacts the server does not
					// return stop being re-sent, and openContactDetail will not open them.
					for (CircleContactFollowBean bean : request) {
						bean.Status = 4;
					}
					// A null Data list leaves every requested contact at 4 without refreshing the
					// adapter.
					if (list == null) return;
					Iterator<CircleContactStatusBean> iterator = list.iterator();
					// The main branch matches only the beans that were requested. The search
					// branch matches against whatever list the search adapter holds now, which a
					// later keystroke may already have replaced.
					if (type == 0) {
						synchronized (contactLock) {
							while (iterator.hasNext()) {
								CircleContactStatusBean status = iterator.next();
								for (CircleContactFollowBean bean : request) {
									// Matching is by UserAccount equal to PhoneNumber, so several
									// beans with the same number all receive that status.
									if (status.UserAccount != null && status.UserAccount.equals(bean.PhoneNumber)) {
										bean.UserAccount = status.UserAccount;
										bean.UserCode = status.UserCode;
										bean.UserName = status.UserName;
										bean.LogoUrl = status.LogoUrl;
										bean.Status = status.Status;
									}
								}
							}
							contactAdapter.notifyDataSetChanged();
						}
					} else {
						synchronized (searchLock) {
							List<CircleContactFollowBean> searchContacts = searchAdapter.getContacts();
							while (iterator.hasNext()) {
								CircleContactStatusBean status = iterator.next();
								for (CircleContactFollowBean bean : searchContacts) {
									if (status.UserAccount != null && status.UserAccount.equals(bean.PhoneNumber)) {
										bean.UserAccount = status.UserAccount;
										bean.UserCode = status.UserCode;
										bean.UserName = status.UserName;
										bean.LogoUrl = status.LogoUrl;
										bean.Status = status.Status;
									}
								}
							}
							searchAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// A parse or update failure is only printed; beans already set to 4 keep that
					// value.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {

			}
		});
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_circle_follow_contact_find);
		setTitle(R.string.circle_follow_contact_find);
		initViews();
		initData();
	}

	private void openContactDetail(CircleContactFollowBean follow) {
		// Opens details only when UserCode is positive and Status is neither 4 nor 5, passing
		// user_code and follow_type 1.
		if (follow == null) return;
		if (follow.Status != 4 && follow.Status != 5 && follow.UserCode > 0) {
			Intent intent = new Intent(this, CircleDetailsActivity.class);
			intent.putExtra("user_code", follow.UserCode);
			intent.putExtra("follow_type", 1);
			startActivity(intent);
		}
	}

	private void saveContacts(List<CircleContactFollowBean> list) {
		Application application = getApplication();
		// Stored records are replaced, clear first and then save, only when the manager reports
		// that a refresh is needed.
		if (CircleContactManager.getInstance().needsRefresh(application)) {
			CircleContactManager.getInstance().clear(application);
			CircleContactManager.getInstance().save(application, list);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit searches the whole contact list again. Non-empty text either shows the "search
		// from app" prompt or fills the search list and requests its statuses; empty text hides
		// both and restores the white styling.
		searchText = s.toString();
		if (!TextUtils.isEmpty(searchText)) {
			mSearchLayout.setBackgroundColor(getResources().getColor(R.color.common_grey_bg_color));
			mSearchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background_cornor_nobord));
			ArrayList<CircleContactFollowBean> list = searchContacts(searchText);
			if (list == null || list.isEmpty()) {
				mSearchEmpty.setVisibility(View.VISIBLE);
				mSearchContentListView.setVisibility(View.GONE);
				// htmlEncode keeps typed characters such as < from being read as markup by
				// Html.fromHtml.
				String source = String.format(getString(R.string.circle_follow_search_from_app), TextUtils.htmlEncode(searchText));
				mSearchFromApp.setText(Html.fromHtml(source));
			} else {
				mSearchEmpty.setVisibility(View.GONE);
				mSearchContentListView.setVisibility(View.VISIBLE);
				searchAdapter.setKeyword(searchText);
				searchAdapter.setContacts(list);
				// Type 1 makes the response update the search adapter's list rather than the main
				// one.
				loadStatuses(1, list);
			}
		} else {
			mSearchLayout.setBackgroundColor(getResources().getColor(R.color.layout_white));
			mSearchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background_cornor));
			mSearchEmpty.setVisibility(View.GONE);
			mSearchContentListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Orders contacts by their lowercase full pinyin using String.compareTo.
	 */
	public class PinyinComparator implements Comparator<CircleContactFollowBean> {
		@Override
		public int compare(CircleContactFollowBean o1, CircleContactFollowBean o2) {
			return comparePinyin(o1, o2);
		}

		public int comparePinyin(CircleContactFollowBean o1, CircleContactFollowBean o2) {
			// A contact with empty pinyin sorts before every contact with pinyin.
			if (TextUtils.isEmpty(o1.PinyinName) || TextUtils.isEmpty(o2.PinyinName)) {
				// For example, an empty o1 against "li" gives 0 - 1 = -1, so o1 comes first; two
				// empty names give 0.
				return (TextUtils.isEmpty(o1.PinyinName) ? 0 : 1) - (TextUtils.isEmpty(o2.PinyinName) ? 0 : 1);
			}
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			return o1.PinyinName.compareTo(o2.PinyinName);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	@OnClick({ R.id.left_view })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_view:
				// The keyboard is hidden before finishing, and the result is RESULT_CANCELED.
				View focus = getCurrentFocus();
				if (focus != null) {
					ViewUtils2.hideSoftInputFromWindow(this, focus.getWindowToken());
				}
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative id is ignored, as a list reports for header or footer rows such as the count
		// footer.
		if (id < 0) return;
		Object object = parent.getAdapter().getItem(position);
		if (object instanceof CircleContactFollowBean) openContactDetail((CircleContactFollowBean) object);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the overlay added in onResume; windowManager is null until the first onResume.
		if (windowManager != null && overlayView != null) windowManager.removeView(overlayView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The overlay is neither focusable nor touchable, so touches pass through to the list
		// underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// overlayView must already exist here; textOverlayout inflates it from initViews.
		windowManager.addView(overlayView, params);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Shows the top row's FirstChar in the overlay, keeping the previous letter when it is
		// empty, and requests statuses around that row.
		if (contacts == null || contacts.isEmpty()) return;
		String key = contacts.get(firstVisibleItem).FirstChar;
		if (!TextUtils.isEmpty(key)) overlayView.setText(key);
		loadBlock(firstVisibleItem);
	}

	private int scrollState;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;

	/**
	 * Hides the overlay only if the list is idle when the task runs, so scrolling that restarts
	 * within the delay keeps the letter visible.
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				overlayView.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle state replaces any pending hide with one that runs 1000 ms later; any other
		// state shows the overlay at once.
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 1000);
		} else {
			overlayView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	public void textOverlayout() {
		// new Handler() binds to the calling thread's looper, here the UI thread through
		// initViews, so the hide task runs where views may be changed.
		handler = new Handler();
		overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.popup_char, null);
		overlayView.setVisibility(View.INVISIBLE);
	}

	/**
	 * doInBackground and onPostExecute delegate to loadContacts and showContacts. A progress
	 * indicator opens with a random request id and closes on completion or cancel.
	 */
	private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			String requestId = UUID.randomUUID().toString();
			showProgress(requestId, false);
		}

		protected Void loadContacts(Void... arg0) {
			try {
				// Phone contacts come first, and SIM contacts equal to none of them are appended;
				// if there are no phone contacts, the SIM list is used alone.
				contacts = CircleApi.readPhoneContacts(MyCircleContactSearchActivity.this);
				List<CircleContactFollowBean> list = CircleApi.readSimContacts(MyCircleContactSearchActivity.this);
				if (list != null) {
					if (contacts != null) {
						Iterator<CircleContactFollowBean> iterator = list.iterator();
						while (iterator.hasNext()) {
							CircleContactFollowBean follow = iterator.next();
							if (contacts.contains(follow)) iterator.remove();
						}
						if (list.size() > 0) contacts.addAll(list);
					} else {
						contacts = list;
					}
				}
				// Success means neither read threw, even if both returned null.
				loadSucceeded = true;
			} catch (Exception e) {
				loadSucceeded = false;
			}
			// For each contact, the first stored record with the same phone number gives its
			// Status and is removed, so each record applies to one contact.
			List<CircleContactFollowBean> search = CircleContactManager.getInstance().getRecords(MyCircleContactSearchActivity.this, 5);
			if (contacts != null && !contacts.isEmpty() && search != null && !search.isEmpty()) {
				for (CircleContactFollowBean item : contacts) {
					Iterator<CircleContactFollowBean> iterator = search.iterator();
					while (iterator.hasNext()) {
						CircleContactFollowBean bean = iterator.next();
						// records older than 30 days are dropped
						if (System.currentTimeMillis() - bean.Time > 2592000000L) {
							iterator.remove();
							continue;
						}
						if (item.PhoneNumber.equals(bean.PhoneNumber)) {
							item.Status = bean.Status;
							iterator.remove();
							break;
						}
					}
				}
			}
			if (contacts == null) return null;
			// Pinyin keys must exist before sorting, because the comparator reads PinyinName.
			for (CircleContactFollowBean item : contacts) {
				setNameKeys(item);
			}
			Collections.sort(contacts, new PinyinComparator());
			// Each "#" row found after the sort goes to CommonUtils.moveItem with the next front
			// slot, pos, counting up from 0, so those rows gather at the head.
			int pos = 0;
			for (int i = 0; i < contacts.size(); i++) {
				if ("#".equals(contacts.get(i).FirstChar)) {
					CommonUtils.moveItem(contacts, pos, i);
					pos++;
				}
			}
			buildLetterIndex(contacts);
			// The block count is the size divided by 200, rounded up: 450 contacts give 2 full
			// blocks plus 1, which makes 3; 400 give 2.
			int last = contacts.size() % 200;
			int remain = contacts.size() / 200;
			if (last != 0) remain += 1;
			loadedBlocks = new boolean[remain];
			// Statuses for the first rows are requested before the list is shown.
			loadBlock(0);
			return null;
		}

		protected void showContacts(Void result) {
			closeProgress();
			// The adapter always receives the list, even when it is null or empty.
			contactAdapter.setContacts(contacts);
			if (contacts == null || contacts.isEmpty()) {
				footerView.setVisibility(View.GONE);
				mStickyListView.setVisibility(View.GONE);
				mSearchView.setVisibility(View.GONE);
				mContactNoPermissionView.setVisibility(View.VISIBLE);
				// An empty list after a successful load means the device has no contacts; after a
				// failed load it is shown as missing permission.
				mContactEmpty.setText(loadSucceeded ? R.string.circle_follow_contact_not_exist : R.string.circle_follow_contact_no_permission);
			} else {
				mLetterListView.setChars(indexLetters);
				mLetterListView.setVisibility(View.VISIBLE);
				mSearchView.setVisibility(View.VISIBLE);
				mContactNoPermissionView.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				mStickyListView.setVisibility(View.VISIBLE);
				String footerStr = getString(R.string.circle_follow_contact_find_count);
				footerView.setText(String.format(footerStr, contacts.size()));
				// Contacts are saved only when there is at least one.
				saveContacts(contacts);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return loadContacts(arg0);
		}

		@Override
		protected void onPostExecute(Void result) {
			showContacts(result);
		}

		@Override
		protected void onCancelled() {
			closeProgress();
		}
	}

	/**
	 * Fills PinyinName, ShortName and FirstChar. A null DisplayName gets empty pinyin and "#"
	 * keys, so it sorts first and is grouped under "#".
	 */
	private void setNameKeys(CircleContactFollowBean bean) {
		String strName = bean.DisplayName;
		if (null == strName) {
			bean.PinyinName = "";
			bean.ShortName = "#";
			bean.FirstChar = "#";
			bean.NameCharArr = new String[] { "#" };
			return;
		}
		strName = strName.trim();
		StringBuilder pinYinBuilder = new StringBuilder("");
		StringBuilder jianPinBuilder = new StringBuilder("");

		char[] strNameChars = strName.toCharArray();
		String[] nameChars = new String[strNameChars.length];

		for (int i = 0; i < strNameChars.length; i++) {
			// Characters whose token has empty pinyin are skipped. For tokens "zhang" and "san",
			// PinyinName becomes "zhangsan", ShortName "zs" and FirstChar "Z".
			PinyinConverter.Token item = PinyinConverter.getInstance().getToken(strNameChars[i]);

			if (TextUtils.isEmpty(item.pinyin)) continue;

			jianPinBuilder.append(item.pinyin.charAt(0));
			pinYinBuilder.append(item.pinyin);
		}

		bean.PinyinName = pinYinBuilder.toString().toLowerCase();
		bean.ShortName = jianPinBuilder.toString().toLowerCase();
		// No letter at all leaves FirstChar empty, so the contact gets no side bar entry and keeps
		// the previous overlay letter.
		if (jianPinBuilder.length() == 0) {
			bean.FirstChar = "";
		} else {
			bean.FirstChar = String.valueOf(jianPinBuilder.charAt(0)).toUpperCase();
			if (!CommonUtils.isLetter(bean.FirstChar)) { // 非字母的归为#
				bean.FirstChar = "#";
			}
		}
		bean.NameCharArr = nameChars;
	}

	private void buildLetterIndex(List<CircleContactFollowBean> contacts) {
		// "#" is always the first side bar entry, even when no contact uses it.
		indexLetters.add("#");
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				String letter = contacts.get(i).FirstChar;
				if (!TextUtils.isEmpty(letter) && !indexLetters.contains(letter)) {
					indexLetters.add(letter);
				}
			}
		}
	}

	private void openFindPage(String keywords) {
		// Empty text opens nothing; otherwise the text is passed under key_follow_search.
		if (TextUtils.isEmpty(keywords)) return;
		Intent intent = new Intent();
		intent.setClass(MyCircleContactSearchActivity.this, MyCircleFindActivity.class);
		intent.putExtra("key_follow_search", keywords);
		startActivity(intent);
	}

	private void initViews() {
		textOverlayout();
		hideOverlayTask = new HideOverlayTask();
		mSearchLayout.setBackgroundColor(getResources().getColor(R.color.layout_white));
		// The search box and the main list stay hidden until the load task shows them.
		mSearchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_search_background_cornor));
		mSearchView.setHint(R.string.circle_follow_contact_find_hint);
		mSearchView.setVisibility(View.GONE);
		mSearchView.addTextChangedListener(this);
		mStickyListView.setOnScrollListener(this);
		mStickyListView.setOnItemClickListener(this);
		footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.circle_follow_search_footer, null);
		// The footer is added here, before initData sets the adapter.
		mStickyListView.addFooterView(footerView);
		mStickyListView.setVisibility(View.GONE);
		mSearchContentListView.setOnItemClickListener(this);
		mSearchFromApp = (TextView) mSearchEmpty.findViewById(R.id.search_from_app);
		mSearchFromApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFindPage(searchText);
			}
		});
		mLetterListView.setType(0);
		mLetterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
	}

	/**
	 * Shows the touched letter and schedules its hide, then jumps. "*" goes to the last row, and
	 * any other letter goes to the first contact whose FirstChar matches it ignoring case, or to
	 * row 0 if none matches. For example, if the first "L" contact is at row 37, touching "L"
	 * selects row 37.
	 */
	public class LetterTouchListener implements QuickLocationRightTool.OnTouchingLetterChangedListener {
		@Override
		@SuppressLint("DefaultLocale")
		public void onTouchingLetterChanged(String s) {
			// "#" contacts sit at the head of the list, so "#" jumps to row 0.
			if ("#".equals(s)) {
				overlayView.setText("#");
			} else {
				overlayView.setText(s.toUpperCase());
			}
			overlayView.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 1000);

			if (null == contacts) {
				// 没有联系人的情况
				mStickyListView.setSelectionFromTop(0, 0);
				return;
			}

			int selection = 0;
			if ("#".equals(s)) {
				selection = 0;
			} else if ("*".equals(s)) {// 表示最后
				selection = contacts.size() - 1;
			} else {
				for (int i = 0; i < contacts.size(); i++) {
					CircleContactFollowBean model = contacts.get(i);
					if (null != model.FirstChar) {
						if (model.FirstChar.equalsIgnoreCase(s)) {
							selection = i;
							break;
						}
					}
				}
			}

			mStickyListView.setSelectionFromTop(selection, 0);
		}
	}

	private void initData() {
		// Both lists use the same adapter class. Both adapters are set before the load starts,
		// because its callbacks and status responses use them.
		contactAdapter = new CircleContactAdapter(this);
		searchAdapter = new CircleContactAdapter(this);

		mStickyListView.setAdapter(contactAdapter);
		mSearchContentListView.setAdapter(searchAdapter);
		new LoadContactsTask().execute();
	}
}
