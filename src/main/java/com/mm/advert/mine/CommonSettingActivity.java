/*
 * A settings screen with three persisted toggles (auto-clear cache, voice, pick-silver help), a
 * cache size label with manual clearing, entries for changing the login and payment passwords,
 * about, and logout. Toggle states are loaded from ConfigStore when the screen opens and written
 * back on every click, whether the row or the toggle itself is tapped. Measuring and clearing the
 * cache run in AsyncTask background threads. These report back through handler messages 100 and
 * 101, so view updates happen on the main thread. Logout asks the server first; success or a 401
 * error clears the local session and opens the login entry screen.
 */
package com.mm.advert.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mm.advert.R;
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.AdvertApplication;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;

import org.json.JSONObject;

/**
 * 通用设置
 */
public class CommonSettingActivity extends BaseActivity {

	@ViewInject(R.id.voice_switch_tg)
	private ToggleButton mTbVoice;
	@ViewInject(R.id.clear_auto_tg)
	private ToggleButton mTbCache;
	@ViewInject(R.id.clear_cache_size)
	private TextView mTvCacheSize;
	@ViewInject(R.id.close_pick_sliver_help_tg)
	private ToggleButton mTbPickSliverHelp;

	/**
	 * Created lazily by the first clear, played when clearing finishes, and released in onDestroy.
	 */
	private SoundPlayer clearCacheAnim;

	private final int msgCacheSize = 100;
	private final int msgClearDone = 101;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// An empty size string leaves the previous label text in place.
			case msgCacheSize:
				String size = (String) msg.obj;
				if (!TextUtils.isEmpty(size)) {
					mTvCacheSize.setText(size);
				}
				break;

			case msgClearDone:
                // The clearing task assigns clearCacheAnim before it posts msgClearDone, so it is
                // non-null here.
                clearCacheAnim.playSound();
				// The size is measured again so the label shows what remains after deletion.
				loadCacheSize();
				ToastUtils.show(CommonSettingActivity.this,0,R.string.clear_finish,1);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Every toggle click persists through here. initSwitches reads the same keys back on the next
	 * visit.
	 */
	private void saveSwitch(String key, boolean b) {
		ConfigStore.getInstance(this).putBoolean(key, b);
	}

	private void initSwitches() {
		loadCacheSize();
		ConfigStore configStore = ConfigStore.getInstance(this);
		// Defaults for keys never saved: auto-clear and voice are on, pick-silver help is off.
		boolean isAutoClear = configStore.getBoolean("isAutoClearCache", true);
		boolean voiceOn = configStore.getBoolean("voiceSwitch", true);

		// Pick_silver_help
		boolean pick_silver_help = configStore.getBoolean("pick_silver_help", false);

		mTbCache.setChecked(isAutoClear);
		mTbVoice.setChecked(voiceOn);
		mTbPickSliverHelp.setChecked(pick_silver_help);

	}

	private void loadCacheSize() {
		new AsyncTask<Integer, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Integer... params) {
				// Walking the cache directory happens off the main thread. The formatted size is
				// handed to the handler because views cannot be touched from this thread.
				String sizeText = android.text.format.Formatter.formatFileSize(CommonSettingActivity.this,
						FileUtils.getFileSize(FileUtils.getCachePath()));
				Message msg = Message.obtain();
				msg.what = msgCacheSize;
				msg.obj = sizeText;
				handler.sendMessage(msg);
				return true;
			}
		}.execute(0);
	}

	private void clearCache() {
		// The progress dialog appears before the background work starts and is closed from inside
		// the task.
		showProgressDialog(null, true);

		new AsyncTask<Integer, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Integer... params) {
                if (clearCacheAnim == null) {
                    clearCacheAnim = new SoundPlayer(CommonSettingActivity.this,R.raw.clear_cache);
                }
				((AdvertApplication)getApplication()).getAdvertPullCacheManager().clearCache();
				FileUtils.deleteDir(FileUtils.getCachePath());
				FileUtils.clearCache(CommonSettingActivity.this);
				closeProgressDialog();
				// Playing the sound, reloading the size and showing the toast are left to the
				// handler so they run on the main thread.
				handler.sendEmptyMessage(msgClearDone);
				return true;
			}
		}.execute(0);
	}

	private void showLogoutDialog() {
		// Only the positive button goes on to requestLogout. Both buttons dismiss the dialog
		// first.
		final ConfirmDialog dialog = new ConfirmDialog(this, R.string.logout_tip, 0);
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
				requestLogout();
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
	 * 本地退出
	 */
	private void logoutLocally(){
		((AdvertApplication)getApplication()).getAdvertPullCacheManager().clearCache();
		// 清楚配置
		clearExit();
		// Blanks the saved password, opens the login entry screen, empties the in-memory token and
		// finishes this screen.
		ConfigStore configStore = ConfigStore.getInstance(this);
		configStore.putString("userPwd", "");
		Intent intent = new Intent(this, RegistLoginEntryActivity.class);
		startActivity(intent);
		AppConfig.token = "";
		finish();
	}

	private void requestLogout() {
		ApiRequestHandler<JSONObject> callback = new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int errorCode, String errorDesc) {
				closeProgressDialog();
				// Any error other than 401 only shows a toast, and the user stays logged in.
				if (401 == errorCode) {
					logoutLocally(); // 无效token,退出
				} else {
					ToastUtils.show(CommonSettingActivity.this, ApiHelper.parseErrorDesc(errorDesc));
				}
			}

			@Override
			public void onSuccess(JSONObject result) {
				closeProgressDialog();

				// The analytics account is reset with empty strings only on a successful server
				// logout, not on the 401 path.
				MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");

				logoutLocally();
			}
		};
		showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.LOGOUT, callback), true);
	}

	@OnClick({ R.id.left_view, R.id.motify_pwd_content,R.id.motify_payment_pwd_content, R.id.clear_cache_content, R.id.clear_auto_content, R.id.clear_auto_tg,
			R.id.voice_switch_content, R.id.voice_switch_tg, R.id.close_pick_sliver_help_content, R.id.close_pick_sliver_help_tg, R.id.mine_about,
			R.id.setting_loginout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.motify_pwd_content:
			// 修改登录密码
			if(PermissionBusiness.showVerifyDialog(this, 1)) {
				// A true result from the permission check stops here without opening
				// ResetActivity.
				return;
			}
			Intent intent = new Intent(this,ResetActivity.class);
			startActivity(intent);

			break;
		case R.id.motify_payment_pwd_content:
			// 修改支付密码
			if (PermissionBusiness.showVerifyDialogWithIds(this, 3, new int[]{0, R.string.please_phone_auth, 0})) {
				return;
			}
			// A status of 1 opens ManagePaymentPwdActivity. Any other value opens
			// BeforeSetPaymentPwdActivity.
			if(AppConfig.loginBean.SetPayPwdStatus == 1){
				Intent amIntent = new Intent(this,ManagePaymentPwdActivity.class);
				startActivity(amIntent);
			}else{
				Intent amIntent = new Intent(this,BeforeSetPaymentPwdActivity.class);
				startActivity(amIntent);
			}
			break;
		case R.id.clear_cache_content:
			// 立即清理
			clearCache();
			break;
		case R.id.clear_auto_content:

			// Tapping the row does not change the ToggleButton, so it is flipped here before
			// saving. The toggle's own case below only saves, because ToggleButton has already
			// flipped itself when the click arrives.
			mTbCache.setChecked(!mTbCache.isChecked());
			// 保存交互
			saveSwitch("isAutoClearCache", mTbCache.isChecked());

			break;
		case R.id.clear_auto_tg:
			saveSwitch("isAutoClearCache", mTbCache.isChecked());
			break;

		case R.id.voice_switch_content:
			mTbVoice.setChecked(!mTbVoice.isChecked());
			saveSwitch("voiceSwitch", mTbVoice.isChecked());
			break;

		case R.id.voice_switch_tg:
			saveSwitch("voiceSwitch", mTbVoice.isChecked());
			break;

		case R.id.close_pick_sliver_help_content:
			mTbPickSliverHelp.setChecked(!mTbPickSliverHelp.isChecked());
			saveSwitch("pick_silver_help", mTbPickSliverHelp.isChecked());
			break;

		case R.id.close_pick_sliver_help_tg:
			saveSwitch("pick_silver_help", mTbPickSliverHelp.isChecked());
			break;

		case R.id.mine_about:
			// 关于
			Intent aboutIntent = new Intent(this, AboutAcitivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.setting_loginout:
			showLogoutDialog();
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_common_setting);
		setTitle(R.string.mine_setting);
		initSwitches();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when no clearing was done during this visit.
		if (clearCacheAnim != null) {
            clearCacheAnim.release();
        }
	}

}
