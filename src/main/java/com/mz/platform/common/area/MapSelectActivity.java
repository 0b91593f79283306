/*
 * Lets the user pick a location on a Baidu map and returns it to the caller as an AreaBean holding
 * coordinates, province, city, district, address and radius. Intent extras choose a single result,
 * a list of areas, or a single result with extra address text. They also set view-only mode and
 * whether a radius circle with a seek bar is drawn. Map taps, marker drags, device location fixes
 * and POI searches all move the point through showLocation and start a reverse geocode, whose
 * result fills the address and enables the confirm button. currentArea is the shared state that
 * every callback writes into, and initView must run before initData because initData uses the map
 * and seek bar.
 */
package com.mz.platform.common.area;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.MzSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapSelectActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	/**
	 * Intent extra keys read in initData; MAP_DATA_KEY also carries the result back in
	 * finishWithResult.
	 */
	public static final String MAP_DATA_KEY = "mapDataKey";
	public static final String MAP_TYPE_MAP = "mapTypeKey";
	public static final String MAP_TITLE = "mapTitleKey";
	public static final String MAP_TIP_TEXT = "mapTipKey";
	public static final String MAP_JUST_VIEW = "mapViewPosition";

	public static final String TITLE_ID = "title_id";

	/**
	 * Values of the MAP_TYPE_MAP extra, used by the confirm button: MULTI collects areas into a
	 * list, ONLY returns one area, and ONLY_INPUT first asks for text to append to the address.
	 */
	public static final int TYPE_LOCATION_MULTI = 300;
	public static final int TYPE_LOCATION_ONLY = 301;
	public static final int TYPE_LOCATION_ONLY_INPUT = 302;

	public static final String TAG_MAP_SHOW_TYPE = "tag_map_show_type";

	/**
	 * Values of the TAG_MAP_SHOW_TYPE extra: NORMAL draws only a draggable marker at zoom 17,
	 * while CIRCLE_OVERLAY also draws a radius circle, shows the seek bar and uses zoom 13.
	 */
	public static final int TYPE_SHOW_NORMAL = 200;
	public static final int TYPE_SHOW_CIRCLE_OVERLAY = 201;

	@ViewInject(R.id.map_select_map_view)
	private MapView mMapView;
	@ViewInject(R.id.search_keywords)
	private AutoCompleteTextView mSearchInput;
	@ViewInject(R.id.map_seek_bar)
	private MzSeekBar mSeekBar;
	@ViewInject(R.id.map_buttom_addr)
	private TextView mTvAddr;

	/**
	 * Used when the intent lacks MAP_TYPE_MAP.
	 */
	private int mapType = TYPE_LOCATION_ONLY;
	private BaiduMap baiduMap;
	private final String logTag = MapSelectActivity.class.getSimpleName();
	private LocationClient locationClient;
	private boolean firstLocation = true;
	private BitmapDescriptor normalMarkerIcon;
	private BitmapDescriptor circleMarkerIcon;
	private boolean viewOnly = false;
	/**
	 * Area being edited; map callbacks write into it, and in multi mode it is replaced by a fresh
	 * default bean after each area is added.
	 */
	private AreaBean currentArea;
	// 转换地理坐标
	private GeoCoder geoCoder;
	/**
	 * Index in areaList of the area being edited, or -1 when a new one is added.
	 */
	private int editPosition = -1;
	private List<AreaBean> areaList;

	private PoiSearch poiSearch = null;
	private final int pageSize = 100;
	/**
	 * Set after a failed city search starts the nearby-search fallback, so a second empty result
	 * shows "not found" instead of retrying again.
	 */
	private boolean searchRetried;
	private SuggestionSearch suggestionSearch;
	private ArrayAdapter<String> suggestionAdapter;
	// 是否点击的悬浮提示
	private boolean suggestionPicked;

	/**
	 * 运营区显示模式
	 */
	private int showType;
	/**
	 * Last point drawn; the seek bar redraws the circle around it when the radius changes.
	 */
	private LatLng lastLatLng;

	/** 运营范围默认3000m **/
	private int rangeMeters = 3000;

	private int titleResId;

	/**
	 * A missing or zero TITLE_ID falls back to the map_mark title, and a MAP_TITLE string read in
	 * initData can still override it.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_map_select);
		Intent it = getIntent();
		if (it != null) {
			titleResId = it.getIntExtra(TITLE_ID, 0);
		}

		if (titleResId > 0) {
			setTitle(titleResId);
		} else {
			setTitle(R.string.map_mark);
		}
		setRightTxt(R.string.sure);
		initView();
		initData();
	}

	public void initData() {
		areaList = new ArrayList<AreaBean>();
		// Starts from a default bean so that the map callbacks always have a non-null currentArea,
		// even without extras.
		currentArea = registerResumeCallback();
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serialData = intent
					.getSerializableExtra(MAP_DATA_KEY);
			String title = intent.getStringExtra(MAP_TITLE);
			mapType = intent.getIntExtra(MAP_TYPE_MAP, TYPE_LOCATION_ONLY);
			editPosition = intent.getIntExtra("mapMotifyPosition", -1);
			viewOnly = intent.getBooleanExtra(MAP_JUST_VIEW, false);
			showType = intent.getIntExtra(TAG_MAP_SHOW_TYPE,
					TYPE_SHOW_NORMAL);

			// The payload is either one AreaBean or a list; when editing a list entry, it is
			// removed here so areaList holds only the other areas, and finishWithResult puts it
			// back at the same index.
			if (serialData != null) {
				if (serialData instanceof AreaBean) {
					currentArea = (AreaBean) serialData;
				} else if (serialData instanceof List) {
					areaList = (List<AreaBean>) serialData;
					if (editPosition != -1) {
						currentArea = areaList.get(editPosition);
						areaList.remove(editPosition);
					}
				}

			}

			if (mapType == TYPE_LOCATION_MULTI && areaList == null) {
				areaList = new ArrayList<AreaBean>();
			}
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}

			// Only a range of 1000–10000 m is taken over, matching the seek bar's 10–100 steps of
			// 100 m; for example, 2500 gives offset 25, while other values keep the 3000 default.
			if (currentArea != null && currentArea.Range >= 1000 && currentArea.Range <= 10000) {
				mSeekBar.setOffset(currentArea.Range / 100);
				rangeMeters = currentArea.Range;
			}
			// A zero latitude or longitude counts as no stored position, so the device location is
			// requested instead; a stored point without an address is reverse geocoded through
			// onMapClick.
			if (currentArea != null && currentArea.Lng != 0
					&& currentArea.Lat != 0) {
				LatLng latLng = new LatLng(currentArea.Lat, currentArea.Lng);
				lastLatLng = latLng;
				showLocation(latLng);
				if (TextUtils.isEmpty(currentArea.DetailAddress)) {
					onMapClick(latLng);
				} else {
					showAddress(currentArea.DetailAddress);
				}
			} else {
				applyStatusBarStyle();
			}

			// View-only mode hides the confirm button and detaches the drag listener; onMapClick
			// and onMarkerDragEnd check viewOnly as well.
			if (viewOnly) {
				setRightVisibility(View.INVISIBLE);
				// 禁止拖动标记
				baiduMap.setOnMarkerDragListener(null);
			}

		} else {
			applyStatusBarStyle();
		}
		int zoomLevel = 17;
		if (showType == TYPE_SHOW_CIRCLE_OVERLAY) {
			zoomLevel = 13;
			mSeekBar.setVisibility(View.VISIBLE);
		} else if (showType == TYPE_SHOW_NORMAL){
			mSeekBar.setVisibility(View.GONE);
		}
		MapStatusUpdate zoomTo = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.setMapStatus(zoomTo);
	}

	public void initView() {
		baiduMap = mMapView.getMap();
		normalMarkerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_mark);
		circleMarkerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.circle_option_point);

		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMarkerDragListener(this);
		mMapView.showZoomControls(false);

		// 地址转换
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		suggestionAdapter = new ArrayAdapter<String>(this,
				R.layout.drop_down_list_item_layout);
		// Picking a suggestion sets suggestionPicked so that later suggestion results do not
		// reopen the drop-down, then searches with the text now in the field.
		mSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long l) {
				suggestionPicked = true;

				// 延时清空下拉提示
				mSearchInput.postDelayed(new Runnable() {
					@Override
					public void run() {
						suggestionAdapter.clear();
						suggestionAdapter.notifyDataSetChanged();
					}
				}, 1000);
				String key = mSearchInput.getText().toString();
				searchCity(key);
			}
		});

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);

		// Tapping an empty field shows the stored search history after 500 ms; otherwise it asks
		// for suggestions for the current text.
		mSearchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = mSearchInput.getText().toString();
				if (key.length() == 0) {
					mSearchInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateSuggestions(registerNetworkReceiver());
							mSearchInput.showDropDown();
						}
					}, 500);
				} else {
					suggestionPicked = false;
					requestSuggestion(key);
				}
			}
		});
		// Any editor action runs a search when the text is not empty, and returning true consumes
		// the action.
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String key = mSearchInput.getText().toString();
				if (!TextUtils.isEmpty(key)) {
					searchCity(key);
				}
				return true;
			}
		});
		// Each edit resets suggestionPicked; emptying the field brings back the history list
		// instead of suggestions.
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
				suggestionPicked = false;
				String key = mSearchInput.getText().toString();
				if (key.length() == 0) {
					mSearchInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateSuggestions(registerNetworkReceiver());
							mSearchInput.showDropDown();
						}
					}, 500);
				} else {
					requestSuggestion(key);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Seek bar units are hundreds of metres, so 10–100 covers 1–10 km.
		mSeekBar.setMin(10);
		mSeekBar.setMax(100);
		mSeekBar.setOffset(rangeMeters/100);
		mSeekBar.setListner(new MzSeekBar.MzSeekBarListener() {
			@Override
			public void onValueChanged(int value) {
				// For example, value 25 gives 2500 m, which is stored in currentArea and redrawn
				// as the circle radius.
				rangeMeters = value * 100;
				if (currentArea!=null){
					currentArea.Range = rangeMeters;
				}
				if (lastLatLng != null) {
					showLocation(lastLatLng);
				}
			}

			@Override
			public String formatValue(int progress) {
				// Splits tenths of a kilometre into whole and decimal parts: 35 gives "3.5Km", and
				// 30 gives "3Km" because a zero decimal is dropped.
				int b = progress / 10;
				int s = progress - b * 10;
				StringBuilder builder = new StringBuilder();
				builder.append(b);
				if (s > 0) {
					builder.append('.');
					builder.append(s);
				}
				return builder.append("Km").toString();
			}
		});
	}

	/**
	 * Handles a device fix: it stores province, city and district, draws the point and stops the
	 * client, so each start yields one fix and closes the progress dialog opened by
	 * applyStatusBarStyle.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix that arrives after destruction is
			// ignored.
			if (location == null || mMapView == null) {
				return;
			}

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			if (firstLocation) {
				firstLocation = false;
			}

			String address = location.getAddrStr();
			// When the SDK gives no address, a reverse geocode fills it in later; meanwhile
			// showAddress with an empty value keeps confirm disabled.
			if (TextUtils.isEmpty(address)) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
			currentArea.Province = location.getProvince();
			currentArea.City = location.getCity();
			currentArea.District = location.getDistrict();
			showAddress(address);
			showLocation(ll);

			locationClient.stop();
			closeProgressDialog();
			lastLatLng = ll;
		}
	}

	/**
	 * Clears every overlay, including POI search markers, before drawing, and copies the point
	 * into currentArea so that confirm uses it.
	 */
	private void showLocation(LatLng ll) {
		baiduMap.clear();

		currentArea.Lat = ll.latitude;
		currentArea.Lng = ll.longitude;

		if (showType == TYPE_SHOW_NORMAL){
			MarkerOptions optionMarker = new MarkerOptions().position(ll)
					.icon(normalMarkerIcon).draggable(true);
			baiduMap.addOverlay(optionMarker);
		}else if (showType == TYPE_SHOW_CIRCLE_OVERLAY) {
			// circle center mark
			MarkerOptions optionMarker = new MarkerOptions().position(ll)
					.icon(circleMarkerIcon).draggable(true).anchor(0.5f, 0.5f);
			baiduMap.addOverlay(optionMarker);
			// radius circle
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(ll);
			// 颜色tips #33dc1243
			circleOptions.fillColor(Color.parseColor("#33dc1243"));
			// Radius is in metres, taken from rangeMeters, so it follows the seek bar.
			circleOptions.radius(rangeMeters);
			baiduMap.addOverlay(circleOptions);
		}
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(mapStatusUpdate);
	}

	/**
	 * The same text is used as both city and keyword; PoiSearch is created once and reused, and
	 * results arrive in onGetPoiResult.
	 */
	private void searchCity(String cityName) {
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
			poiSearch.setOnGetPoiSearchResultListener(this);
		}
		poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword
				(cityName));

		ViewUtils2.hideSoftInput(this);
		// 延时清空下拉提示
		mSearchInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				suggestionAdapter.clear();
				suggestionAdapter.notifyDataSetChanged();
			}
		}, 500);

		Toast.makeText(this, getString(R.string.searching) + cityName,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * 更新悬浮提示
	 */
	private void updateSuggestions(List<String> values) {
		// ArrayAdapter.addAll exists only from API 11, so older versions add items one by one. The
		// adapter is cleared first, so it holds only the new values.
		suggestionAdapter.clear();
		if (AppConfig.sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
			suggestionAdapter.addAll(values);
		} else {
			for (String str : values) {
				suggestionAdapter.add(str);
			}
		}
		// Re-attaches the adapter each time so the drop-down shows the new list.
		mSearchInput.setAdapter(suggestionAdapter);
	}

	/**
	 * The key is used as both keyword and city; results arrive in onGetSuggestionResult.
	 */
	private void requestSuggestion(String key) {
		suggestionSearch.requestSuggestion(new SuggestionSearchOption()
				.keyword(key).city(key));
	}

	/**
	 * Confirm does nothing until an address and non-zero coordinates are present, then acts
	 * according to mapType.
	 */
	@OnClick({ R.id.left_view, R.id.right_view })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			// 查看模式 无背景事件
			if (viewOnly) {
				return;
			}
			if (currentArea == null) {
				return;
			}
			if (TextUtils.isEmpty(currentArea.DetailAddress)
					|| currentArea.Lat == 0 || currentArea.Lng == 0) {
				return;
			}

			switch (mapType) {
			case TYPE_LOCATION_MULTI:
				unregisterResumeCallback();
				break;
			case TYPE_LOCATION_ONLY:
				finishWithResult();
				break;
			case TYPE_LOCATION_ONLY_INPUT:
				showInputDialog();
				break;
			}
			break;
		default:
			break;
		}
	}
    /**
     * Inserts the keyword with the current time; when the insert returns -1, it updates the row
     * with the same keyword instead, so its Time moves to the top of the history order.
     */
    private void saveSearchHistory(String inputKey) {
        ContentValues values = new ContentValues();
        values.put("Keyword", inputKey);
        values.put("Time", System.currentTimeMillis());

        // Exceptions are only printed, so a history failure does not stop the search result from
        // being shown.
        try {
            if (!(CacheCleaner.getInstance(MapSelectActivity.this).insert("MapInputHistroy", values) != -1)) {
                CacheCleaner.getInstance(MapSelectActivity.this).update("MapInputHistroy", values, "Keyword=" + DatabaseUtils.sqlEscapeString(inputKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to 20 history rows, newest Time first, taking column 1 as the keyword; on an error
     * it returns whatever was read before it, and the cursor is closed in every case.
     */
    private List<String> registerNetworkReceiver() {
        List<String> hisList = new ArrayList<String>();
        Cursor c = null;
        try {
            c = CacheCleaner.getInstance(this).query("MapInputHistroy", "Time DESC", "20");
            while (c.moveToNext()) {
                hisList.add(c.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hisList;
    }

	/**
	 * An empty address clears DetailAddress, hides the label and disables confirm; a non-empty one
	 * stores and shows it.
	 */
	private void showAddress(String addressStr) {
		if (TextUtils.isEmpty(addressStr)) {
			rightView.setEnabled(false);
			currentArea.DetailAddress = "";
			mTvAddr.setVisibility(View.GONE);
		} else {
			rightView.setEnabled(true);
			currentArea.DetailAddress = addressStr;
			mTvAddr.setText(addressStr);
			mTvAddr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a progress dialog and starts a location fix; the client is built once with high
	 * accuracy, bd09ll coordinates for the Baidu map, and address lookup, then restarted on each
	 * call.
	 */
	private void applyStatusBarStyle() {
		showProgressDialog("", true);

		if (locationClient == null) {
			baiduMap.setMyLocationEnabled(true);
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new MyLocationListener());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
		}
		locationClient.start();
	}

	/**
	 * Builds the default area with fixed PutRegionalType 1 and LocationType 2 and the current
	 * rangeMeters, so a newly added area keeps the chosen radius.
	 */
	private AreaBean registerResumeCallback() {
		AreaBean bean = new AreaBean();
		bean.PutRegionalType = 1;
		bean.LocationType = 2;
		bean.Range = rangeMeters;
		return bean;
	}

	/**
	 * Asks the user to confirm the shown address; when editing, it returns at once, otherwise it
	 * adds the area to the list, starts a fresh bean and asks whether to add another.
	 */
	private void unregisterResumeCallback() {
		final String message = getString(R.string.map_area_ensure,
				currentArea.DetailAddress);
		final ConfirmDialog dialog = new ConfirmDialog(this, message,
				R.string.ensure_area);
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				if (editPosition != -1) {
					finishWithResult();
				} else {
					areaList.add(currentArea);
					currentArea = registerResumeCallback();
					showContinueDialog();
				}
			}
		});

		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * "Continue" starts a new device fix to place the next area; "stop" returns the collected
	 * list.
	 */
	private void showContinueDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.string.continue_select_map_area, 0);
		dialog.setPositiveButton(R.string.continue_add, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				applyStatusBarStyle();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.continue_not, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				finishWithResult();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the current address with a text field; OK appends the trimmed text directly, with no
	 * separator (for example "X Road" plus "Room 5" gives "X RoadRoom 5"), then returns the area,
	 * while cancel leaves it unchanged.
	 */
	private void showInputDialog() {
		View dialogView = View.inflate(this,
				R.layout.layout_dialog_map_input, null);
		TextView tvAreaCurr = (TextView) dialogView
				.findViewById(R.id.map_area_current);
		final EditText etAreaTmp = (EditText) dialogView
				.findViewById(R.id.area_map_edit);
		tvAreaCurr.setText(currentArea.DetailAddress);

		final BottomDialog bottomDlg = new BottomDialog(dialogView);
		bottomDlg.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomDlg.dismiss();
			}
		});
		bottomDlg.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentArea.DetailAddress = currentArea.DetailAddress
						+ etAreaTmp.getText().toString().trim();
				bottomDlg.dismiss();
				finishWithResult();
			}
		});
		bottomDlg.show();
	}

	/**
	 * In multi mode, it puts the edited area back at its original index, returns the whole list
	 * and stores it with AreaHistoryStore; otherwise it returns the single area.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		if (mapType == TYPE_LOCATION_MULTI) {
			if (editPosition != -1 && currentArea != null) {
				areaList.add(editPosition, currentArea);
			}

			intent.putExtra(MAP_DATA_KEY, (Serializable) areaList);
			AreaHistoryStore.save(this, areaList);
		} else {
			intent.putExtra(MAP_DATA_KEY, currentArea);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Stops location updates and releases the map, POI search, suggestion search and geocoder
	 * before the base teardown.
	 */
	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Forwards pause and resume to the MapView, which the Baidu map needs for its own lifecycle.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Clearing DetailAddress makes confirm ignore taps until the reverse geocode result arrives
	 * through showAddress.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (!viewOnly) {
			showProgressDialog("", true);
			currentArea.DetailAddress = "";
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			showLocation(latLng);
			lastLatLng = latLng;
		}
	}

	/**
	 * Returns false so POI taps are not consumed.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	/**
	 * Handles a dropped marker the same way as a map tap, using the marker's final position.
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		if (!viewOnly) {
			showProgressDialog("", true);
			currentArea.DetailAddress = "";
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(marker
					.getPosition()));
			showLocation(marker.getPosition());
			lastLatLng = marker.getPosition();
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	/**
	 * Closes the progress dialog in every case; on success it overwrites the coordinates with the
	 * geocoder's location, and on failure the address stays empty, so confirm stays blocked.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		closeProgressDialog();
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 获取反向地理编码结果
			currentArea.Province = result.getAddressDetail().province;
			currentArea.City = result.getAddressDetail().city;
			currentArea.District = result.getAddressDetail().district;
			currentArea.Lat = result.getLocation().latitude;
			currentArea.Lng = result.getLocation().longitude;
			showAddress(result.getAddress());
		} else {
			Logger.e(logTag, "Reverse geo error");
		}
	}

	/**
	 * An empty or failed result first retries once as a nearby search around currentArea with the
	 * same text; if that also comes back empty, "not found" is shown and the flag is reset.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getAllPoi() == null || result.getAllPoi().size() == 0) {
			if (searchRetried) {
				showMsg(R.string.map_not_found, 0);
				searchRetried = false;
			} else {
				searchRetried = true;
				String key = mSearchInput.getText().toString();
				searchNearby(1, key);
			}
			return;
		}
		searchRetried = false;

		// save input history
		String inputKey =mSearchInput.getText().toString();
		// History is saved only for searches that found POIs.
		saveSearchHistory(inputKey);

		// Refresh map
		baiduMap.clear();

		// Markers for every POI are drawn by the overlay, which also receives marker clicks.
		PoiMarkerOverlay mOverlay = new PoiMarkerOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(mOverlay);
		mOverlay.setPoiResult(result);

		// The first POI becomes the selected point: the map centres on it, and reverse geocoding
		// writes its address and coordinates into currentArea.
		PoiInfo poiInfo = result.getAllPoi().get(0);

		MapStatusUpdate update = MapStatusUpdateFactory
				.newLatLng(poiInfo.location);
		baiduMap.animateMapStatus(update);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(poiInfo.location));

		mOverlay.showOverlays();
		mOverlay.zoomToFit();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// Results are dropped once a suggestion has been picked, and entries without a key are
		// skipped.
		if (suggestionResult == null
				|| suggestionResult.getAllSuggestions() == null || suggestionPicked) {
			return;
		}
		List<String> values = new ArrayList<String>();
		for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
			if (info.key != null) {
				values.add(info.key);
			}
		}

		updateSuggestions(values);
		mSearchInput.showDropDown();
	}

	/**
	 * Searches around currentArea's stored coordinates; it is reached only from onGetPoiResult, so
	 * poiSearch already exists, and results come back to the same handler.
	 */
	private void searchNearby(int pageNum, String key) {
		if (currentArea != null) {
			PoiNearbySearchOption nearbyOption = new PoiNearbySearchOption();
			nearbyOption.location(new LatLng(currentArea.Lat, currentArea.Lng));
			nearbyOption.keyword(key);
			nearbyOption.pageNum(pageNum);
			poiSearch.searchNearby(nearbyOption);
		}
	}

	/**
	 * Tapping a POI marker reverse geocodes that POI, which makes it the selected area, and
	 * returns true to consume the tap.
	 */
	private class PoiMarkerOverlay extends PoiOverlayManager {
		public PoiMarkerOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClicked(int index) {
			PoiInfo info = getPoiResult().getAllPoi().get(index);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(info.location));
			return true;
		}
	}
}
