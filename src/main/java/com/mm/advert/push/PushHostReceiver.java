package com.mm.advert.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mz.platform.util.Logger;

public class PushHostReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("BootReceiver", "action ==>" + intent.getAction());
		Intent i = new Intent(context, PushHostService.class);
		context.startService(i);
	}
}
