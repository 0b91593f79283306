/*
 * Shows the about screen: the app version, a QR code pointing to a download page built from the
 * logged-in user's name, an unread dot on the function-intro row, and the state of an update
 * check. Setup runs once from addViewIntoContent. It fills the views and starts a silent update
 * check. The check's result is cached in mUpdateBean, so a later tap on the update row opens the
 * update dialog without a new request. The other rows open the intro web page, feedback, the
 * company page or the app's store listing.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.UpdateBean;
import com.mm.advert.main.UpdateParser;
import com.mm.advert.update.DownloadService;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.AppInfo;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.Code2DView;

import java.util.List;

import org.json.JSONObject;

public class AboutAcitivity extends BaseActivity {

	@ViewInject(R.id.about_update_content)
	private RelativeLayout mUpdateContent;
	@ViewInject(R.id.about_update_info)
	private TextView mTvUpdateInfo;
	@ViewInject(R.id.update_text)
	private TextView mTvUpdateText;
	@ViewInject(R.id.about_code)

	private Code2DView mIvCode;
	@ViewInject(R.id.fucntion_text)
	private TextView mTvFunction;

	@ViewInject(R.id.about_version)
	private TextView mTvVersion;

	/**
	 * The version name is prefixed once during setup, so the read flag is kept per version. With
	 * version 2.1 the stored key becomes 2.1functionIntro, and a new version shows the dot again.
	 */
	private String introKey = "functionIntro";
	boolean introRead;
	/**
	 * Result of the last update check. Once it is set, setTranslucentStatus shows the dialog
	 * instead of sending another request.
	 */
	public UpdateBean mUpdateBean;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_about);
		setTitle(R.string.mine_about);

		// It writes into the injected views, so it runs after addView.
		registerNetworkReceiver();
	}

	/**
	 * 在线软件更新
	 */

	private void setTranslucentStatus(final boolean showProgress) {
		if (mUpdateBean != null) {
			showUpdateDialog(mUpdateBean);
		} else {

			// With showProgress false this is the silent check started during setup; with true it
			// comes from a tap on the update row. A successful fetch only updates the row, so the
			// dialog opens from the cached bean on a later tap.
			String requestKey = RequestManager.getInstance(this).post(ApiUrls.CHECK_UPDATE, new ApiRequestHandler<JSONObject>(this) {
				@Override
				public void onSuccess(JSONObject response) {
					if (showProgress) {
						closeProgressDialog();
					}
					mUpdateBean = UpdateParser.parseUpdate(response.toString());
					// A parsed bean whose Status is anything other than 1 marks the row red as a
					// new version. A null bean or Status 1 disables the row and greys both labels.
					if (mUpdateBean != null && mUpdateBean.Status != 1) {
						mTvUpdateInfo.setText(R.string.about_has_new_version);
						mTvUpdateInfo.setTextColor(ResourceUtils.getColor(R.color.red_font));
					} else {
						mUpdateContent.setEnabled(false);

						mTvUpdateText.setTextColor(Color.parseColor("#cccccc"));
						mTvUpdateInfo.setTextColor(Color.parseColor("#cccccc"));
					}
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					if (showProgress) {
						closeProgressDialog();
					}
					ToastUtils.show(AboutAcitivity.this, 0, ApiHelper.parseErrorDesc(errorMsg), 1);
				}
			});
			// A visible request is tied to the progress dialog through its key; a silent one is
			// only registered with the activity by that key.
			if (showProgress) {
				showProgressDialog(requestKey, true);
			} else {
				addRequestKey(requestKey);
			}
		}

	}

	/**
	 * 显示更新对话框
	 * 
	 * @param updateBean
	 */
	private void showUpdateDialog(final UpdateBean updateBean) {
		final ConfirmDialog dialog = new ConfirmDialog(this, updateBean.Content, R.string.about_has_new_version);
		dialog.setType(3);

		dialog.setPositiveButton(R.string.right_now_update, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				Intent intent = new Intent(AboutAcitivity.this, DownloadService.class);
				// The download service reads the URL parsed from the update response under the
				// downloadUrl extra.
				intent.putExtra("downloadUrl", updateBean.Downurl);
				startService(intent);
			}
		});
		dialog.setNegativeButton(R.string.delay_update, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void registerNetworkReceiver() {

		String versionName = AppInfo.getVersionName(this);
		// This must run only once, because a second call would prefix the version again and look
		// up a different key.
		introKey = versionName + introKey;
		mTvVersion.setText("" + versionName);
		introRead = ConfigStore.getInstance(this).getBoolean(introKey, false);
		if (introRead) {
			mTvFunction.setCompoundDrawables(null, null, null, null);
		} else {
			mTvFunction.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.unread_point), null);

		}
		// The QR content ends with the user name in hex, and the app logo is drawn in its centre.
		String download = "http://download.example/Download/Down/" + ApiHelper.toHex(AppConfig.loginBean.UserName);
		mIvCode.setQrContentWithCenter(download, R.drawable.logo);
		setTranslucentStatus(false);

	}

	@OnClick( { R.id.left_view, R.id.about_update_content, R.id.about_introduce_content, R.id.about_feedback_content, R.id.about_company_content,
			R.id.about_score_content })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.about_update_content:
			setTranslucentStatus(true);
			break;
		case R.id.about_introduce_content:
			if (!introRead) {
				mTvFunction.setCompoundDrawables(null, null, null, null);
				// Persists the read flag under the per-version key so the dot stays hidden on
				// later visits.
				ConfigStore.getInstance(this).putBoolean(introKey, true);
			}
			Intent intent = new Intent(AboutAcitivity.this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey32);
			startActivity(intent);
			break;
		case R.id.about_feedback_content:
			startActivity(new Intent(AboutAcitivity.this, FeedBackActivity.class));
			break;
		case R.id.about_score_content:
			applyStatusBarStyle();
			break;
		case R.id.about_company_content:
			startActivity(new Intent(AboutAcitivity.this, CompanyActivity.class));
			break;

		}
	}

	private void applyStatusBarStyle() {
		String pkname = "market://details?id=" + AppInfo.getPackageName(this);
		Uri uri = Uri.parse(pkname);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The store page opens only when some activity resolves the market URI. Otherwise a toast
		// is shown instead, since starting an intent that nothing handles would throw.
		if (judgeMarket(intent)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			ToastUtils.show(this, R.string.no_market);
		}

	}

	// 判断市场是否存在
	public boolean judgeMarket(Intent intent) {

		PackageManager packageManager = this.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 32);
		// A null or empty list counts as no store being available.
		if (activities != null && activities.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
