package com.mm.advert.main;

import android.app.Application;

import com.mm.advert.watch.picksilver.AdvertPullInfoCacheManager;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.startup.StartupManager;

/**
 * 应用的 Application（清单中的 android:name）
 */
public class AdvertApplication extends Application {

	/**
	 * 渠道号（打包时写在 apk 尾部；读不到时为默认渠道）
	 */
	public static String CHANNEL = "";

	private static final String DEFAULT_CHANNEL = "1";

	@Override
	public void onCreate() {
		super.onCreate();
		ResourceUtils.init(getResources());
		StartupManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				readChannel();
			}
		});
	}

	/**
	 * The key the channel packer used is not in the sources; the package name stands for it. A build
	 * without a channel trailer gets the default channel.
	 */
	private void readChannel() {
		try {
			CHANNEL = ApkChannelReader.getChannelOrDefault(this, getPackageName(), DEFAULT_CHANNEL);
		} catch (Exception e) {
			CHANNEL = DEFAULT_CHANNEL;
		}
	}

	/**
	 * 开始定位（百度定位，结果写入 AppConfig 并上传）
	 */
	public void beginLocation() {
		ApiHelper.requestLocation(this, null);
	}

	/**
	 * 拉取广告结果的缓存
	 */
	public AdvertPullInfoCacheManager getAdvertPullCacheManager() {
		return AdvertPullInfoCacheManager.getInstance();
	}
}
