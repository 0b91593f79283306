/*
 * Shows a list of AreaBean locations received through the intent extra "listDataKey", lets the
 * user extend it from MapSelectActivity or MapHistoryActivity, and returns the final list as
 * "mapDataKey" with RESULT_OK when the back key or left view is pressed. The field mResults is the
 * working list shared by every path; before leaving or opening the selector it is refreshed from
 * the adapter's items.
 */
package com.mz.platform.common.area;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapResultActivity extends BaseActivity {

	@ViewInject(R.id.area_location_result_list)
	private PullToRefreshSwipeListView mListResult;

	@ViewInject(R.id.area_location_history)
	private ImageView mHistory;

	/** 添加地址 */
	private final int mSelectRequestCode = 3000;
	/** 历史记录 */
	private final int mHistoryRequestCode = 3001;
	/** 搜索结果 */
	private List<AreaBean> mResults;

	/** 修改 */
	public static final String MOTIFY_POSITION = "mapMotifyPosition";
	public static final int ADD_MAP_MOTIFY = 3002;

	private MapResultAdapter mAdapter;

	/**
	 * The first call resets the list view and creates the adapter over mResults; later calls
	 * replace the adapter items with mResults, so the field, not the argument, decides what is
	 * shown.
	 */
	private void showResults(List<AreaBean> results) {
		if (mAdapter == null) {
			mListResult.reset();
			mAdapter = new MapResultAdapter(this, mListResult, mResults);
			mListResult.setAdapter(mAdapter);
		} else {
			mAdapter.replaceItems(mResults, true);
		}
	}

	/**
	 * Runs from addViewIntoContent after the layout is added, so the injected views exist. An
	 * absent or empty extra leaves mResults as a new empty list and builds no adapter yet.
	 */
	private void registerNetworkReceiver() {
		Intent intent = getIntent();
		if (intent != null) {
			mResults = (List<AreaBean>) intent
					.getSerializableExtra("listDataKey");
			if (mResults != null && mResults.size() > 0)
				showResults(mResults);
			else {
				mResults = new ArrayList<AreaBean>();
			}
		}
		// The history button is shown only when stored history exists.
		if (!AreaHistoryStore.hasHistory(this)) {
			mHistory.setVisibility(View.GONE);
		} else
			mHistory.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes the adapter's current items as mResults once the adapter exists; otherwise mResults
	 * keeps its value.
	 */
	private void applyStatusBarStyle() {
		if (mAdapter != null) {
			List<AreaBean> list = mAdapter.getItems();

			if (list != null)
				mResults = list;
		}
	}

	private void registerResumeCallback() {
		applyStatusBarStyle();

		Intent intent = new Intent();
		intent.putExtra("mapDataKey", (Serializable) mResults);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@OnClick({ R.id.left_view, R.id.add_area_location, R.id.area_location_history })
	private void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_view:
			registerResumeCallback();
			break;
		case R.id.add_area_location:
			applyStatusBarStyle();

			Intent intent = new Intent(this, MapSelectActivity.class);
			intent.putExtra("mapDataKey", (Serializable) mResults);
			// Passes the current list so the selector starts from it.
			intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_MULTI);
			startActivityForResult(intent, mSelectRequestCode);
			break;
		case R.id.area_location_history:
			startActivityForResult(new Intent(this, MapHistoryActivity.class), mHistoryRequestCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_map_result);
		setTitle(R.string.area_location_title);

		registerNetworkReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Cancelled results, or results with no data, leave the list unchanged.
		if (resultCode != Activity.RESULT_OK || arg2 == null)
			return;

		List<AreaBean> list = (List<AreaBean>) arg2.getSerializableExtra("mapDataKey");

		switch (requestCode) {
		// Selector and edit results replace the contents in place, so the mResults object itself
		// is kept.
		case mSelectRequestCode:
		case ADD_MAP_MOTIFY:
			if (mResults != null) {
				mResults.clear();
				mResults.addAll(list);
			}
			break;
		// History results are appended to the current list.
		case mHistoryRequestCode:
			if (list != null && list.size() > 0)
				mResults.addAll(list);
			break;
		default:
			break;
		}
		showResults(mResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it also returns the list as the result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			registerResumeCallback();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
