package com.mm.advert.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;
import com.mz.platform.util.Logger;

public class PushHostService extends Service {

	private final String logTag = "PushHostService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.w(logTag, "oncreate");
		handler = new Handler();
		IntentFilter intent2 = new IntentFilter();
		intent2.addAction(Intent.ACTION_SCREEN_ON);
		intent2.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, intent2);

		IntentFilter intent3 = new IntentFilter();
		intent3.addAction(Intent.ACTION_TIME_TICK);
		intent3.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeReceiver, intent3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		unregisterReceiver(timeReceiver);
		Intent intent = new Intent(this, PushHostService.class);
		startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		Logger.d(logTag, "start");
		super.onStart(intent, startid);

		// 每次启动Service都恢复Push服务
		PushManager.resumeWork(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(logTag, "onStartCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private Handler handler;

	private Runnable restartTask = new Runnable() {

		@Override
		public void run() {
			Logger.w(logTag, "start service again");
			Intent intent = new Intent(PushHostService.this, PushHostService.class);
			startService(intent);
		}
	};

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.postDelayed(restartTask, 500);
		}
	};

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.postDelayed(restartTask, 500);
		}
	};
}
