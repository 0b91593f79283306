/*
 * Checks the path from a tapped push notification to the page it points at. The test seeds the
 * stored config with the version-keyed load flag and saved credentials, then calls the receiver's
 * click handler with a JSON payload. It starts whatever activity the receiver launched and follows
 * the app to the web view. There it checks the detail request, which is built from the payload's
 * MsgId, and the web type extra.
 */
package com.mm.advert.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.mm.advert.JobTest;
import com.mm.advert.config.AppConfig;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ConfigStore;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A tapped notification starts the app, which opens the page the message points at. */
public class PushNotificationJobTest extends JobTest {

    @Test
    public void tapANotificationToOpenItsPage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ConfigStore prefs = ConfigStore.getInstance(context);
        // The load flag key is the app version followed by "loadconfigure".
        prefs.putBoolean(AppConfig.appVersion + "loadconfigure", true);
        prefs.putString("userName", "13800000000");
        prefs.putString("userPwd", "123456");
        // the push service hands the tapped notification to the app's receiver
        new MzPushMessageReceiver().onNotificationClicked(context, "平台公告", "新的活动上线了",
                "{\"MsgId\":\"m-1001\",\"mType\":1,\"title\":\"平台公告\",\"description\":\"新的活动上线了\"}");
        // The activity the receiver asked the application to start is taken from its shadow and
        // run by the helper.
        app.start(shadowOf(context).getNextStartedActivity());
        // Reaching the web view gets a limit of 30000 ms.
        app.followTo("com.mz.platform.common.WebViewActivity", 30000);
        // The detail request must carry customer 10001 and the payload's MsgId as PushMsgId.
        app.waitForRequest("/api/PUSH_MESSAGE_DETAIL {\"customerId\":10001,\"PushMsgId\":\"m-1001\"}");
        assertEquals("com.mz.platform.common.WebViewActivity", app.current.getClass().getName());
        // The web type extra must equal this exact string.
        assertEquals("c531582ab4612b1d58ff980c5782bfc7", app.current.getIntent().getStringExtra(WebViewActivity.WEB_TYPE_KEY));
    }
}
