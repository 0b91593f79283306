// Stand-in for the Baidu Push SDK (vendor download only, not on Maven Central): binding is answered at
// once on this device, and push messages arrive only as broadcasts a run or a test sends itself.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * startWork reports its binding to the app's PushMessageReceiver with the broadcast the real service
 * sends (action RECEIVE, method "method_bind"); the ids come from the system properties
 * "standin.push.userId" and "standin.push.channelId" (defaults below), the app id is the api key.
 */
public class PushManager {
    static final String DEFAULT_USER_ID = "standin-user";
    static final String DEFAULT_CHANNEL_ID = "standin-channel";

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, apiKey == null || apiKey.length() == 0 ? 30600 : 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, System.getProperty("standin.push.userId", DEFAULT_USER_ID));
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, System.getProperty("standin.push.channelId", DEFAULT_CHANNEL_ID));
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    /** Nothing was stopped (the app never calls stopWork), so there is nothing to resume. */
    public static void resumeWork(Context context) {
    }
}
