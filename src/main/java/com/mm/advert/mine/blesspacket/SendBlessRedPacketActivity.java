/*
 * Shows the bless red packet templates in a grid. addViewIntoContent reads where the user came
 * from and requests the templates; success hands them and that flag to RedPacketTemplateAdapter,
 * while an error or an unparsable reply shows a failed view whose click retries the request. When
 * a screen started from here returns RESULT_OK with data, the activity either passes that data
 * back to its caller or opens BlessRedPacketMineActivity, then finishes.
 */
package com.mm.advert.mine.blesspacket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * 赏金红包模板
 */
public class SendBlessRedPacketActivity extends BaseActivity {

	@ViewInject(R.id.send_bless_packet)
	private GridView mBlessPacket;

	private List<RedPacketTemplateBean> templateList;
	/**
	 * True when the caller wants the payment result returned; it is true when the extra is absent.
	 */
	private boolean blessRedPacketFrom;

	private void registerNetworkReceiver() {
		showProgress(BlessRedPacketApi.requestTemplates(this, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int status, String msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						registerNetworkReceiver();
					}
				});
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgress();
				templateList = BlessRedPacketApi.parseTemplateList(response.toString());
				// A null parse counts as a failure, like a network error.
				if (templateList != null) {
					applyStatusBarStyle();
				} else {
					showFailedView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							registerNetworkReceiver();
						}
					});
				}
			}

		}), false);
	}

	private void applyStatusBarStyle() {
		// 适配器效果
		RedPacketTemplateAdapter adapter = new RedPacketTemplateAdapter(templateList, blessRedPacketFrom, SendBlessRedPacketActivity.this);
		mBlessPacket.setAdapter(adapter);
	}

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.send_bless_red_packet);
		setRightTxt(R.string.help);
		addView(R.layout.activity_send_bless_packet);
		blessRedPacketFrom = getIntent().getBooleanExtra("bless_red_packet_from", true);
		registerNetworkReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收支付后的返回码,转发给上层页面
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Reacts to any request code; other results, such as a cancel, leave this screen open.
			boolean isOK = data.getBooleanExtra("payment_treatment_key", false);
			// Read from the returned data, not from the field, so the returning screen decides
			// whether to pass back or navigate.
			boolean blessRedPacketFrom = data.getBooleanExtra("bless_red_packet_from", false);
			if (isOK) {
				// 支付成功
				if (blessRedPacketFrom) {
					this.setResult(Activity.RESULT_OK, data);
				} else {
					// 跳转到赏金红包我的参与红包列表
					Intent i = new Intent(SendBlessRedPacketActivity.this, BlessRedPacketMineActivity.class);
					i.putExtra("bless_red_packet_type_position", 1);// 1参与
					startActivity(i);
				}
			} else {
				if (blessRedPacketFrom) {
					this.setResult(Activity.RESULT_OK, data);
				} else {
					Intent i = new Intent(SendBlessRedPacketActivity.this, BlessRedPacketMineActivity.class);
					startActivity(i);
				}
			}
			// Finishes on every RESULT_OK result with data, paid or not.
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			Intent i = new Intent(SendBlessRedPacketActivity.this, WebViewActivity.class);
			i.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.BLESS_RED_PACKET_HELP);
			startActivity(i);
			break;
		default:
			break;
		}
	}
}
