/*
 * Shows the menu of ways to find circles. Each entry opens another activity, and the read-only
 * search box asks the host's SwitchListener to switch to the result fragment. Results for the QR
 * scan come back through onActivityResult and are shown as a toast.
 */
package com.mm.advert.watch.circle.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.mine.PermissionBusiness;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

public class MyCircleFindCategoryFragment extends BaseFragment {
	private SwitchListener switchListener;

	@ViewInject(R.id.search)
	private TextView mSearchView;

	/**
	 * One near-by activity serves both lists; the "type_near" extra selects which one, 0 from the
	 * people entry and 1 from the organisation entry.
	 */
	private void openNearCircles(int type) {
		Intent intent = new Intent(context, CircleNearActivity.class);
		intent.putExtra("type_near", type);
		startActivity(intent);
	}

	private void openQrScanner() {
		// When the permission check shows its verify dialog, the scanner is not opened.
		if (PermissionBusiness.showVerifyDialog(context, 1)) {
			return;
		}
		Intent intent = new Intent(context, CircleCaptureActivity.class);
		// Request code 10010 is the one matched in onActivityResult below.
		startActivityForResult(intent, 10010);
	}

	private void openLabelSearch() {
		Intent intent = new Intent(context, MyCircleLabelSearchActivity.class);
		startActivity(intent);
	}

	private void openContactSearch() {
		Intent intent = new Intent(context, MyCircleContactSearchActivity.class);
		startActivity(intent);
	}

	@OnClick({ R.id.tv_around_people, R.id.tv_around_org, R.id.tv_scanning, R.id.tv_label, R.id.tv_contact })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_around_people:
			openNearCircles(0);
			break;
		case R.id.tv_around_org:
			// 两个附近的接口是一样，只能通过参数来区分用户和机构
			openNearCircles(1);
			break;
		case R.id.tv_scanning:
			// 打开二维码扫描
			openQrScanner();
			break;
		case R.id.tv_label:
			// 打开标签搜索
			openLabelSearch();
			break;
		case R.id.tv_contact:
			// 打开联系人搜索
			openContactSearch();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getContainerView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_circle_follow_find_categories_list, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// Not focusable, so tapping the box never opens the keyboard here; the tap only hands over
		// to the result fragment, which has the real input.
		mSearchView.setFocusable(false);
		mSearchView.setHint(R.string.circle_follow_find_hint);
		mSearchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is set by the host activity; without it the tap does nothing.
				if (switchListener != null) {
					switchListener.onSwitch(MyCircleFindResultFragment.class, 0);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10010:
			switch (resultCode) {
			// Only result code 10011 is handled; the scanned text arrives under "scanResultKey"
			// and is shown as a toast.
			case 10011:
				String result = data.getStringExtra("scanResultKey");
				ToastUtils.show(context, result);
				break;

			}
			break;
		}
	}

	public void setFragmentSwitchListener(SwitchListener listener) {
		this.switchListener = listener;
	}
}
