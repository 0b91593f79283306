/*
 * Shows a city picker built from a locally cached city list. The list is sorted by pinyin spell
 * and gets one or two header rows before the views are wired, so the letter bar receives letters
 * already collected. Typing filters the cities into a separate search list, and dragging the
 * letter bar jumps the sticky-header list. A floating letter overlay is added to the window on
 * resume and removed on pause, and it shows the current initial. Picking a row from either list
 * finishes with the city name and region id as result extras, and the back button finishes with
 * RESULT_CANCELED.
 */
package com.mz.platform.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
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

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.widget.stickylistheaders.CityListAdapter;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市选择列表
 * 
 */
public class CityChooseActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private StickyListHeadersListView cityListView;

	private String currentCityName;
	/**
	 * Sorted cities with the header rows at the front; stays empty when the repository returns no
	 * cities, which leaves the main list without an adapter.
	 */
	private List<BaiduAreaBean> cities = new ArrayList<BaiduAreaBean>();// 所有数城市集合
	/**
	 * Index bar letters: "#", then each distinct uppercase first letter of a Spell in sorted
	 * order, then "*".
	 */
	private ArrayList<String> letters = new ArrayList<String>();
	private CitySearchAdapter searchAdapter;
	/** listView的滑动状态 */
	private int scrollState;
	private Handler handler;
	private WindowManager windowManager;
	/** 屏幕中心提示布局 */
	private TextView overlayText;
	/** 屏幕中心提示隐藏线程 */
	private OverlayHideTask hideTask;

	/**
	 * Read from the ALL_CITY extra; true adds an "all" row and shows the province instead of the
	 * city in the location row, giving two header rows instead of one.
	 */
	private boolean allCity = true;

	/** 快速查找工具条组件 */
	private QuickLocationRightTool letterIndexTool;

	public static final String ALL_CITY = "all_city";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";

	@ViewInject(R.id.title_edit_text)
	private EditText mSearchView;
	@ViewInject(R.id.search_content_list_sll)
	private ListView mSearchContentListView;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_city_choose);
		setTitle(R.string.city_choose);
		Intent intent = getIntent();
		if (intent != null) {
			allCity = intent.getBooleanExtra(ALL_CITY, true);
			currentCityName = intent.getStringExtra(CITY_NAME);
			if (!TextUtils.isEmpty(currentCityName)) {
				setTitle(ResourceUtils.getStringById(R.string.city_current)
						+ currentCityName);
			}
		}
		// Must run before initView, because initView hands the letters list to the index bar and
		// loadData is what fills it.
		loadData();
		initView();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty query hides the search list, leaving the full list visible behind it.
		if (!TextUtils.isEmpty(s.toString())) {
			ArrayList<BaiduAreaBean> result = searchCities(s.toString());
			searchAdapter.setCities(result);
			searchAdapter.notifyDataSetChanged();
			if (mSearchContentListView.getVisibility() == View.GONE) {
				mSearchContentListView.setVisibility(View.VISIBLE);
			}
		} else {
			mSearchContentListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Joins the decimal char codes of every character and parses the result, so "a" gives 97 and
	 * "ab" gives 9798; callers pass a single letter, and a long string can exceed int range and
	 * throw NumberFormatException.
	 */
	public static int character2ASCII(String character) {
		char[] chars = character.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char ch : chars) {
			sb.append((int) ch);
		}
		return Integer.parseInt(sb.toString());
	}

	/**
	 * 初始化叠加层和查询
	 */
	public void initView() {
		textOverlayout();
		hideTask = new OverlayHideTask();
		mSearchView.addTextChangedListener(this);
		searchAdapter = new CitySearchAdapter(this);
		cityListView = (StickyListHeadersListView) findViewById(R.id.list);
		cityListView.setOnScrollListener(this);
		mSearchContentListView.setAdapter(searchAdapter);
		mSearchContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaiduAreaBean city = (BaiduAreaBean) parent.getAdapter()
						.getItem(position);
				finishWithCity(city);
			}
		});
		letterIndexTool = (QuickLocationRightTool) findViewById(R.id.rightCharacterListView);
		letterIndexTool.setChars(letters);
		letterIndexTool.setOnTouchingLetterChangedListener(new LetterListener());
		letterIndexTool.setVisibility(View.VISIBLE);
	}

	public boolean isAllWord(String str) {
		String regExp = "^[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public boolean isNumeric(String str) {
		// The * quantifier also lets an empty string match.
		String regExp = "^[0-9]*$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public boolean isWord(String str) {
		String regExp = "^[A-Za-z]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public void loadData() {
		registerNetworkReceiver();
	}

	@Override
	@OnClick(R.id.left_view)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus()
					.getWindowToken());
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaiduAreaBean city = (BaiduAreaBean) parent.getAdapter().getItem(
				position);
		finishWithCity(city);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume, which adds the overlay to the window each time the activity resumes.
		if (windowManager != null && overlayText != null) {
			windowManager.removeView(overlayText);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Not focusable and not touchable, so the overlay floats over the list without taking
		// input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Indexes the full city list by the first visible row to pick the overlay letter.
		String spellName = cities.get(firstVisibleItem).Spell;
		if (!TextUtils.isEmpty(spellName)) {
			String spellFirst = spellName.charAt(0) + "";
			overlayText.setText(String.valueOf(spellFirst).toUpperCase());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 0 is the idle state; the hide task is rescheduled so it fires 1000 ms after the last
		// stop, and it checks the state again, so a new scroll keeps the overlay visible.
		if (scrollState == 0) {// 滚动停止
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, 1000); // 给1000ms延迟.
		} else {
			// 滚动过程中
			overlayText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void textOverlayout() {
		handler = new Handler();
		LayoutInflater inflate = LayoutInflater.from(this);
		// Inflated without a parent so it can be added directly to the WindowManager in onResume.
		overlayText = (TextView) inflate.inflate(R.layout.popup_char, null);
		overlayText.setVisibility(View.INVISIBLE);
	}

	private ArrayList<BaiduAreaBean> searchCities(String keyword) {
		if (cities == null) {
			return null;
		}
		ArrayList<BaiduAreaBean> results = new ArrayList<BaiduAreaBean>();
		// Letters-only queries match the start of Spell against the lowercased query, so "bj" or
		// "BJ" matches a Spell starting with "bj", and the check is case-sensitive on Spell. Any
		// other query, including Chinese text or digits, is a substring match on Name, and this
		// also runs over the header rows.
		if (isWord(keyword)) {
			for (BaiduAreaBean city : cities) {
				if (TextUtils.isEmpty(city.Spell)) {
					continue;
				}
				if (city.Spell.length() >= keyword.length()
						&& city.Spell.substring(0, keyword.length()).equals(
								keyword.toLowerCase())) {
					results.add(city);
				}
			}
		} else {
			for (BaiduAreaBean city : cities) {
				if (city.Name.contains(keyword)) {
					results.add(city);
				}
			}
		}
		return results;
	}

	private void finishWithCity(BaiduAreaBean city) {
		// A null row is ignored and the activity stays open.
		if (city != null) {
			String cityName = city.Name;
			int cityId = city.RegionId;
			Intent intent = new Intent();
			intent.putExtra(CITY_NAME, cityName);
			intent.putExtra(CITY_ID, cityId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void processCities(List<BaiduAreaBean> allCities) {
		// The sort reorders the caller's list, and cities with an empty Spell come before the rest
		// (see SpellComparator).
		Collections.sort(allCities, new SpellComparator());
		cities = addSpecialEntries(allCities);
		// Starts with "#" and ends with "*", which match the jump-to-top and jump-to-bottom cases
		// in LetterListener.
		letters.add("#");
		for (int i = 0; i < cities.size(); i++) {
			String spell = cities.get(i).Spell;
			if (!TextUtils.isEmpty(spell)) {
				String first_spell = spell.substring(0, 1).toUpperCase();
				if (!letters.contains(first_spell)) {
					letters.add(spell.substring(0, 1).toUpperCase());
				}
			}
		}
		letters.add("*");
		// Builds the list adapter only now that cities holds its final content.
		applyStatusBarStyle();
	}

	private List<BaiduAreaBean> addSpecialEntries(List<BaiduAreaBean> allCities) {
		List<BaiduAreaBean> result = new ArrayList<BaiduAreaBean>();
		if (allCity) {
			// This local shadows the allCity field only inside this block; the next if tests the
			// field again.
			BaiduAreaBean allCity = new BaiduAreaBean();
			allCity.Name = getString(R.string.search_merchant_title_two);
			allCity.Level = -1;
			allCity.RegionId = -1;
			allCity.isCheck = true;
			result.add(allCity);
		}

		ConfigStore sp = ConfigStore.getInstance(this);
		BaiduAreaBean location = new BaiduAreaBean();
		// The location row's text comes from ConfigStore, with location_fail as the default. With
		// allCity it shows the province and region id -1; otherwise it shows the city and its
		// stored city_code.
		if (allCity) {
			location.Name = sp.getString("province", getString(R.string.location_fail));
			location.RegionId = -1;
		} else {
			location.Name = sp.getString("city", getString(R.string.location_fail));
			location.RegionId = sp.getInt("city_code", -1);
		}
		result.add(location);

		for (int i = 0; i < allCities.size(); i++) {
			result.add(allCities.get(i));
		}
		return result;
	}

	public class SpellComparator implements Comparator<BaiduAreaBean> {
		/**
		 * Entries without a Spell sort first: two empty Spells compare equal, empty against
		 * non-empty gives -1, and non-empty against empty gives 1. Two non-empty Spells are
		 * ordered by an English Collator, with the result clamped to -1, 0 or 1.
		 */
		public int compareSpell(BaiduAreaBean spell, BaiduAreaBean another) {
			int lhs = TextUtils.isEmpty(another.Spell) ? 0 : -1;
			if (!TextUtils.isEmpty(spell.Spell)) {
				if (!TextUtils.isEmpty(another.Spell)) {
					Collator root = Collator.getInstance(Locale.ENGLISH);
					int sign = root.compare(spell.Spell, another.Spell);
					lhs = sign < 0 ? -1 : (sign > 0 ? 1 : 0);
				} else {
					lhs = 1;
				}
			}
			return lhs;
		}

		@Override
		public int compare(BaiduAreaBean lhs, BaiduAreaBean rhs) {
			return compareSpell(lhs, rhs);
		}
	}

	private void registerNetworkReceiver() {
		List<BaiduAreaBean> cache = BaiduAreaRepository.getCityList(this);
		// With a null or empty cache nothing is processed, so no list adapter is set and the
		// letter bar gets an empty letters list.
		if (cache != null && cache.size() > 0) {
			processCities(cache);
		}
	}

	private void applyStatusBarStyle() {
		cityListView = (StickyListHeadersListView) findViewById(R.id.list);
		// Row taps reach finishWithCity both through this listener and through the adapter's
		// CityClickListener.
		cityListView.setOnItemClickListener(this);
		CityListAdapter adapter = new CityListAdapter(this, cities, allCity);
		adapter.setOnCityClickListener(new CityListAdapter.CityClickListener() {

			@Override
			public void onCityClick(BaiduAreaBean city) {
				finishWithCity(city);
			}
		});
		cityListView.setAdapter(adapter);
	}

	private class OverlayHideTask implements Runnable {
		@Override
		public void run() {
			// Hides the overlay only if the list is still idle when the delayed run fires.
			if (scrollState == SCROLL_STATE_IDLE) {
				overlayText.setVisibility(View.INVISIBLE);
			}
		}
	}

	public class LetterListener implements QuickLocationRightTool.OnTouchingLetterChangedListener {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTouchingLetterChanged(String s) {
			// "#" shows "A" because it jumps to the top, just as "A" does.
			if ("#".equals(s)) {
				overlayText.setText("A");
			} else {
				overlayText.setText(s.toUpperCase());
			}
			overlayText.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, 1000);
			// Starts past the header rows and adds one for every city whose first letter comes
			// before the touched letter.
			int position = allCity ? 2 : 1;

			for (int i = 0; i < cities.size(); i++) {
				String spell = cities.get(i).Spell;
				if ("A".equals(s) || "a".equals(s) || "#".equals(s)) {// 如果触碰到"A"这个字母,直接跳转到最顶部(在城市列表第一个"当前定位的城市"马上会被加入进去)
					position = 0;
					break;
				}
				// "*" jumps to the last row. These branches break on the first pass; with an empty
				// list the loop never runs and position stays past the header rows.
				if ("*".equals(s)) {
					position = cities.size() - 1;
					break;
				}
				if (!TextUtils.isEmpty(spell)) {
					if (isWord(spell.substring(0, 1))) {
						// Example: Spell "beijing" gives 98, and touching "C" gives 67; since 98 <
						// 67 + 32 the city is counted. Adding 32 turns an uppercase letter's code
						// into its lowercase code, so the count holds for uppercase single letters
						// as stored in letters.
						int leftSpell = character2ASCII(spell.substring(0, 1).toLowerCase());
						int rightSpell = character2ASCII(s);
						if (leftSpell < rightSpell + 32) {
							position++;
						}
					}
				}
			}
			// Scrolls so the computed row sits at the top of the list.
			cityListView.setSelectionFromTop(position, 0);
		}
	}

}
