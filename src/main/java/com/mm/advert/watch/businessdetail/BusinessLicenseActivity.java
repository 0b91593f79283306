/*
 * Shows a list of business licence image URLs taken from the "business_lincese_list" intent extra.
 * The list is shown when the extra holds entries; otherwise an empty layout is shown. The left
 * header view closes the screen and the right one opens MainActivity on tab 0.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

/**
 * 营业执照页面展示
 * 
 * */
public class BusinessLicenseActivity extends BaseActivity {
	private LicensePicAdapter adapter;
	private List<String> licenseList;
	@ViewInject(R.id.empty_ly)
	private LinearLayout mEmptyLy;
	@ViewInject(R.id.business_license)
	private ListView mListView;

	/**
	 * The layout must be added before the list is filled, because mListView and mEmptyLy come from
	 * it.
	 */
	public void addViewIntoContent() {
		setRightDrawable(R.drawable.home_selector);
		setTitle(R.string.business_license);
		addView(R.layout.activity_business_license);
		registerNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		licenseList = getIntent().getStringArrayListExtra(
				"business_lincese_list");
		applyStatusBarStyle();
	}

	private void applyStatusBarStyle() {
		// A null or empty list hides the list view and shows mEmptyLy; otherwise the reverse.
		if (licenseList != null && licenseList.size() > 0) {
			adapter = new LicensePicAdapter(this, licenseList);
			mListView.setAdapter(adapter);
			mListView.setVisibility(View.VISIBLE);
			mEmptyLy.setVisibility(View.GONE);
		} else {
			mEmptyLy.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			Intent i = new Intent(BusinessLicenseActivity.this,
					MainActivity.class);
			i.putExtra("tabPosition", 0);
			startActivity(i);
			break;
		}
	}
}
