/*
 * Lists the bless red packets the user has received, loading them through
 * BlessRedPacketReceiveAdapter into a pull-to-refresh list. When the list is empty, its
 * placeholder offers a send button that leads to SendBlessRedPacketActivity, but only for users
 * whose IdentityStatus is 1; others get a dialog offering NameAuthActivity. The back button just
 * finishes.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.NameAuthActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 已收到新的赏金红包列表
 */
public class ReciverRedPacketActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;

	private BlessRedPacketReceiveAdapter adapter;
	/**
	 * Not changed in this class, so SendBlessRedPacketActivity receives false and, after payment,
	 * opens the mine list instead of returning a result.
	 */
	private boolean blessRedPacketFrom = false;

	private void registerNetworkReceiver() {
		RequestParams params = new RequestParams();
		// Empty RequestParams: the list URL is queried without extra parameters.
		adapter = new BlessRedPacketReceiveAdapter(this, mListView, ApiUrls.RECEIVED_BLESS_RED_PACKET_LIST, params);

		View mView = LayoutInflater.from(this).inflate(R.layout.activity_bless_red_packet_empty, null);
		mView.findViewById(R.id.send_red_packet_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyStatusBarStyle();
			}
		});
		// Shown by the adapter in place of the list when there are no rows.
		adapter.setEmptyView(mView);
		mListView.setAdapter(adapter);
	}

	private void applyStatusBarStyle() {
		// A missing login bean counts as unverified, so the dialog is shown.
		if (AppConfig.loginBean == null || AppConfig.loginBean.IdentityStatus != 1) {
			final ConfirmDialog dialog = new ConfirmDialog(this, R.string.not_complete_real_name_to_send_blesspacket, R.string.tip);
			dialog.setNegativeButton(R.string.delay_update, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(R.string.verify_now, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					dialog.dismiss();
					Intent intent = new Intent(ReciverRedPacketActivity.this, NameAuthActivity.class);
					startActivity(intent);
				}
			});
			dialog.show();
		} else {
			Intent intent = new Intent(ReciverRedPacketActivity.this, SendBlessRedPacketActivity.class);
			intent.putExtra("bless_red_packet_from", blessRedPacketFrom);
			startActivity(intent);
		}
	}

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.bless_red_packet_reciver_people);
		addView(R.layout.activity_list);
		registerNetworkReceiver();

	}

	@OnClick({ R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}
}
