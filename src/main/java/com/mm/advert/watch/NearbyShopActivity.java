/*
 * Lists nearby shops once a location is available: addViewIntoContent starts a location request
 * through ApiHelper.requestLocation with the handler below, and the handler's messages either
 * build the list adapter or show a dialog that closes the screen. The adapter exists only after
 * that, so onResumeRefresh reloads nothing before then.
 */
package com.mm.advert.watch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class NearbyShopActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list) private PullToRefreshSwipeListView mListView;
	private NearbyShopAdapter adapter;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_nearby_shop);
		setTitle(R.string.circle_follow_around_org_shop);
		registerNetworkReceiver();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The two checks are independent: what 10909 builds the list, and any message with a
			// null or empty obj shows the failure dialog, so one message can do both.
			if (msg.what == 10909) {
				registerResumeCallback();
			}
			if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
				applyStatusBarStyle();
			}
		}
	};

	private void registerNetworkReceiver() {
		ApiHelper.requestLocation(this, handler);
	}

	private void applyStatusBarStyle() {
		final ConfirmDialog dialog = new ConfirmDialog(this, ResourceUtils.getStringById(R.string.near_by_shop_loc_fail), null);
		dialog.setPositiveButton(R.string.i_knowed, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	private void registerResumeCallback() {
		// Each call replaces the adapter with a fresh one loading NEARBY_SHOP_URL.
		adapter = new NearbyShopAdapter(this, mListView, ApiUrls.NEARBY_SHOP_URL, null);
		mListView.setAdapter(adapter);
		adapter.setEmptyTitleRes(R.string.circle_near_shop);
		adapter.setEmptyIconRes(R.drawable.not_nearby_shop);
	}

	@OnClick({ R.id.left_view })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResumeRefresh() {
		if (adapter != null) {
			adapter.reload();
		}
	}
}
