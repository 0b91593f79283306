/*
 * Main tabbed home screen hosting four fragment tabs: 0 Mall, 1 City, 2 Discovery, 3 Mine. The
 * init override wires views, starts location, refreshes the area cache, loads splash config,
 * reports a notification launch, purges old cache files and syncs server time. Each onResume
 * fetches the unread message count and the discovery red-dot flag again. The count is kept in
 * msgCount so that onPageChanged can reapply the badge without a new request. onDestroy starts the
 * push service and releases the shared session and request managers.
 */
package com.mm.advert.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.city.CityFragment;
import com.mm.advert.main.home.MallFragment;
import com.mm.advert.main.mine.DiscoveryFragment;
import com.mm.advert.main.mine.HomeFlagBean;
import com.mm.advert.main.mine.MineFragment;
import com.mm.advert.mine.CommonSettingActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.push.BadgeHelper;
import com.mm.advert.push.PushHostService;
import com.mm.advert.push.PushMessageHelper;
import com.mm.advert.push.SystemTimeBean;
import com.mm.advert.watch.msgcenter.MessageMainActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SoundPlayer;
import com.mz.platform.util.UrlUtil;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.session.SessionManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseTabActivity {
	public static final String CURRENT_DATE = "current_date"; // 服务器日期
	public static final String IS_POSITION0 = "isPosition0";
	public static final String NOTIFICATION_MSG_ID = "notificationMsgId";
	public static final String TAB_POSITION_KEY = "tabPosition";
	/**
	 * 7*24*60*60*1000 = 604,800,000 ms, shared by the area cache refresh and the cache file purge;
	 * not final, so it can be reassigned.
	 */
	public static long CLEAR_CACHE_INTERVAL_TIME = 7 * 24 * 60 * 60 * 1000L; // 缓存保留时间(毫秒)

	private SoundPlayer newMsgSound;
	private long lastBackPressTime;
	/**
	 * True until the first onResume, so the new-message sound can play only for the first count
	 * fetch.
	 */
	private boolean firstLoad = true;
	private int msgCount = 0;

	private void updateMsgCount(int count, boolean matchVibrate) {
		msgCount = count;
		// The sound plays only when requested and at least one message is unread.
		if (matchVibrate && count > 0) {
			newMsgSound.playSound();
		}
		updateMsgBadge(count);
	}

	private void showSplashScreen(SplashScreenBean bean) {
		if (bean != null && !TextUtils.isEmpty(bean.PictureUrl)) {
			// The image view is never added to a layout; it only gives ImageLoader a target for
			// the picture, while the bean JSON is saved to the splash config file.
			ImageView imageView = new ImageView(this);
			ImageLoader.getInstance(this).displayImage(bean.PictureUrl, imageView);
			FileUtils.writeFile(new Gson().toJson(bean), FileUtils.getSplashConfigPath());
		}
	}

	private void updateMsgBadge(int count) {
		setMsgText(count);
		// The casts rely on tab 1 holding CityFragment and tab 0 MallFragment, as set up in
		// initTabs; the isAdded check skips fragments not attached yet.
		Fragment fragment = getFragment(1);
		if (fragment != null && fragment.isAdded()) {
			((CityFragment) fragment).setMsgText(count);
		}
		fragment = getFragment(0);
		if (fragment != null && fragment.isAdded()) {
			((MallFragment) fragment).setMsgText(count);
		}
	}

	private void initViews() {
		setLeftDrawable(R.drawable.share_selector);
		setRightDrawable(R.drawable.msg_selector);
		setTabStyle(6);
		setTabBgAlpha(242);
		((AdvertApplication) getApplicationContext()).beginLocation();
		refreshAreaData();
		loadSplashScreen();
	}

	private void loadDiscoveryFlag() {
		addRequestKey(RequestManager.getInstance(this).post(ApiUrls.HOME_FLAG, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int I, String E) {

			}

			@Override
			public void onSuccess(JSONObject re) {
				// Errors are ignored; only a successfully parsed flag updates the Discovery red
				// dot.
				HomeFlagBean bean = DiscoveryFragment.parseBean(re.toString());
				if (bean != null) {
					MainActivity.this.updateDiscoveryFlag(bean.HasFoundDynamic);
				}
			}
		}));
	}

	/**
	 * 加载闪屏
	 */
	private void loadSplashScreen() {
		addRequestKey(RequestManager.getInstance(this).post(ApiUrls.SPLASH_SCREEN, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int I, String E) {

			}

			@Override
			public void onSuccess(JSONObject re) {
				try {
					// The anonymous TypeToken keeps the generic type, so Gson fills Data as a
					// SplashScreenBean.
					BaseResponseBean<SplashScreenBean> outBean = new Gson().fromJson(re.toString(), new TypeToken<BaseResponseBean<SplashScreenBean>>() {
					}.getType());
					if (outBean != null && outBean.Data != null) {
						MainActivity.this.showSplashScreen(outBean.Data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * 初始化底部标签页
	 */
	private void initTabs() {
		try {
			// The class, name and drawable lists must share one order, since the index becomes the
			// tab position used by getFragment, updateMsgBadge, onPageChanged and
			// updateDiscoveryFlag.
			List<Class<? extends Fragment>> fragList = new ArrayList<Class<? extends Fragment>>();
			fragList.add(MallFragment.class);
			fragList.add(CityFragment.class);
			fragList.add(DiscoveryFragment.class);
			fragList.add(MineFragment.class);
			String[] tabNames = new String[] { ResourceUtils.getStringById(R.string.ad_look), ResourceUtils.getStringById(R.string.ad_city),
					ResourceUtils.getStringById(R.string.ad_discovery), ResourceUtils.getStringById(R.string.ad_mine), };
			addViews(tabNames, null, new int[] { R.drawable.ad_look_selector, R.drawable.ad_enterprise_selector, R.drawable.ad_discovery_selector,
					R.drawable.ad_mine_selector }, fragList);
			hideMidBtn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 预处理有关通知栏推送消息处理
	 */
	private void handleNotificationIntent() {
		Intent intent = getIntent();
		// A push-received report is sent only for an intent with a non-empty id that UrlUtil does
		// not judge launched from history; onNewIntent calls this again after setIntent.
		if (!UrlUtil.isLaunchedFromHistory(intent) && intent != null) {
			String notificationMsgId = intent.getStringExtra(NOTIFICATION_MSG_ID);
			if (!TextUtils.isEmpty(notificationMsgId)) {
				PushMessageHelper.reportPushReceived(this, notificationMsgId);
			}
		}
	}

	@OnClick({R.id.left_view, R.id.right_image })
	private void onClick(View v) {
		int pos = getPos();
		// On the City tab both title buttons do nothing unless EnterpriseStatus is 4.
		if (pos == 1 && AppConfig.loginBean.EnterpriseStatus != 4) {
			return;
		}
		switch (v.getId()) {
		case R.id.left_view:
			if (pos == 3) { // 我的
				startActivity(new Intent(this, CommonSettingActivity.class));
			} else if (pos == 0 || pos == 1) {// 商城和企业
				ApiHelper.openPage(this, ApiHelper.PAGE_SHARE);
			}
			break;
		case R.id.right_image:// 消息
			// The message center opens only when showVerifyDialog returns false.
			if (!PermissionBusiness.showVerifyDialog(this, 1)) {
				startActivity(new Intent(this, MessageMainActivity.class));
			}
			break;
		}
	}

	/**
	 * 清理过期地址缓存数据
	 */
	private void refreshAreaData() {
		List<BaiduAreaBean> list = BaiduAreaRepository.queryChildren(this, 0);
		// The cache is refetched when empty or when its first entry is older than the interval,
		// e.g. an entry 8 days old exceeds 604,800,000 ms.
		if (list==null||list.size() == 0 || (System.currentTimeMillis() - list.get(0).Time) > CLEAR_CACHE_INTERVAL_TIME ) {
			BaiduAreaRepository.fetchAndCache(this);
		}
	}

	/**
	 * 校正时间
	 */
	private void syncServerTime() {
		// Both callbacks close the progress and call onServerTimeSynced, so it runs whether or not
		// the sync succeeded.
		showProgress(RequestManager.getInstance(this).post(ApiUrls.SYSTEM_TIME, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int I, String E) {
				MainActivity.this.closeProgress();
				MainActivity.this.onServerTimeSynced();
			}

			@Override
			public void onSuccess(JSONObject re) {
				MainActivity.this.closeProgress();
				SystemTimeBean bean = PushMessageHelper.parseSystemTime(re.toString());
				if (bean != null && !TextUtils.isEmpty(bean.Time)) {
					ConfigStore config = ConfigStore.getInstance(MainActivity.this.getApplicationContext());
					// Fractional seconds are dropped, e.g. a time part "12:30:45.123" becomes
					// "12:30:45" before storing.
					if (bean.Time.contains(".")) {
						bean.Time = bean.Time.substring(0, bean.Time.indexOf('.'));
					}
					config.putString(CURRENT_DATE, bean.Time);
					// server_time is the date millis plus the millis of the text after 'T', stored
					// together with the local enter_app_time taken at the same point.
					config.putLong("server_time", DateUtils.parseDateToMillis(bean.Time) + DateUtils.parseTimeToMillis(bean.Time.substring(bean.Time.indexOf('T') + 1)));
					config.putLong("enter_app_time", System.currentTimeMillis());
				}
				MainActivity.this.onServerTimeSynced();
			}
		}), false);
	}

	private void onServerTimeSynced() {
	}

	private void handleBackPress() {
		// The app exits on a press within 2000 ms of the previous one; the timestamp updates on
		// every press, so presses at 0 and 2500 ms both toast and one at 3000 ms exits.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			clearExit();
			finish();
		} else {
			Toast.makeText(this, getString(R.string.exit_again_click), Toast.LENGTH_SHORT).show();
		}
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	protected void initBaseContent() {
		getBaseContent().setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color3));
	}

	public void checkFiles() {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				ConfigStore config = ConfigStore.getInstance(MainActivity.this);
				// Auto-clear defaults to true; deletion runs on the AsyncTask background thread,
				// not the UI thread.
				if (config.getBoolean("isAutoClearCache", true)) {
					FileUtils.deleteExpiredFiles(params[0], CLEAR_CACHE_INTERVAL_TIME);
				}
				return "";
			}
		};
		task.execute(FileUtils.getCachePath());
	}

	public void getMsgConter(final boolean matchVibrate) {
		addRequestKey(RequestManager.getInstance(this).post(ApiUrls.MESSAGE_COUNT, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int I, String E) {

			}

			@Override
			public void onSuccess(JSONObject re) {
				// The count comes from Data.TotalCount, defaulting to 0; a response without Data
				// leaves msgCount unchanged.
				if (re.optJSONObject("Data") != null) {
					int count = re.optJSONObject("Data").optInt("TotalCount", 0);
					MainActivity.this.updateMsgCount(count, matchVibrate);
				}
			}
		}));
	}

	@Override
	public void init() {
		ViewUtils.inject(this);
		// Created in init because updateMsgCount plays it, so it must exist before the first count
		// response.
		newMsgSound = new SoundPlayer(this, R.raw.new_msg);
		initViews();
		initTabs();
		handleNotificationIntent();
		checkFiles();
		setShowNetDefault(false);
		syncServerTime();
		// Resets the message and push flags at start; IS_POSITION0 is false, so onResume does not
		// force tab 0 right after launch.
		ConfigStore config = ConfigStore.getInstance(getApplicationContext());
		config.putInt("message_num", 0);
		config.putBoolean("can_receive_push", false);
		config.putBoolean(IS_POSITION0, false);
		config.putBoolean("can_get_time", true);
		BadgeHelper.clearBadge(getApplicationContext());

		enablePickSilverBtn();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Starts PushHostService while this screen is destroyed, then releases the session, the
		// request manager and the sound.
		startService(new Intent(this, PushHostService.class));
		SessionManager.getInstance().destroy();
		RequestManager.release();
		if (newMsgSound != null) {
			newMsgSound.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is always consumed and never passed to super.
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			return true;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// The tab comes from TAB_POSITION_KEY, -1 when absent; PlatformNewsActivity sends 1.
			// setIntent comes before handleNotificationIntent because that method reads getIntent.
			setCurrentTab(intent.getIntExtra(TAB_POSITION_KEY, -1));
			setIntent(intent);
			handleNotificationIntent();
		}
	}

	@Override
	public void onPageChanged(int position) {
		switch (position) {
		// Tabs 0 and 1 hide the shared title bar and reapply the badge; tabs 2 and 3 set up the
		// title bar and refresh their fragment.
		case 0:
		case 1:
			showTitleBar(false);
			updateMsgBadge(msgCount);
			break;
		case 2:
			setLeftVisibility(View.INVISIBLE);
			setRightVisibility(View.INVISIBLE);
			setTitle(R.string.ad_discovery);
			Fragment fragment = getFragment(position);
			if (fragment != null && fragment.isAdded()) {
				((DiscoveryFragment) fragment).refreshView(false);
			}
			showTitleBar(true);
			break;
		case 3:
			setLeftDrawable(R.drawable.setting_icon);
			setLeftVisibility(View.VISIBLE);
			setRightVisibility(View.VISIBLE);
			setTitle(R.string.ad_mine);
			fragment = getFragment(position);
			if (fragment != null && fragment.isAdded()) {
				((MineFragment) fragment).refreshView(false);
			}
			showTitleBar(true);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ConfigStore config = ConfigStore.getInstance(getApplicationContext());
		boolean isPositon0 = config.getBoolean(IS_POSITION0, false);
		// A true IS_POSITION0 switches to tab 0 once; it is then cleared so later resumes do not
		// jump.
		if (getPos() != 0 && isPositon0) {
			setCurrentTab(0);
		}
		if (isPositon0) {
			config.putBoolean(IS_POSITION0, false);
		}
		// Reapplies the title bar setup for the page now shown, including after a forced switch.
		onPageChanged(getPos());

		getMsgConter(firstLoad);
		if (firstLoad) {
			firstLoad = false;
		}

		loadDiscoveryFlag();
	}

	public void updateDiscoveryFlag(boolean hasDiscovery) {
		// Holds one entry per tab in initTabs order; only Discovery at index 2 can get a red dot.
		List<Boolean> isUpdate = new ArrayList<Boolean>();
		isUpdate.add(false);
		isUpdate.add(false);
		isUpdate.add(hasDiscovery);
		isUpdate.add(false);
		setTabRedDots(isUpdate);
	}
}
