package com.mm.advert.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.mm.advert.JobTest;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** After login the device binds to the push service and registers its channel with the server. */
public class PushRegisterJobTest extends JobTest {

    @Test
    public void logInAndTheDeviceRegistersForPush() throws Exception {
        app.login();
        app.waitForRequest(
                "/api/PUSH_REGISTER {\"Uuid\":\"02:00:00:00:00:00\",\"AppId\":\"stand-in\",\"UserId\":\"standin-user\",\"ChannelId\":\"standin-channel\",\"PushVersion\":6}");
    }

    @Test
    public void thePushHostRestartedEachMinuteListensForTheClockOnce() throws Exception {
        app.login();
        Application context = RuntimeEnvironment.getApplication();
        ServiceController<PushHostService> host = Robolectric.buildService(PushHostService.class).create().startCommand(0, 1);
        shadowOf(context).clearStartedServices();
        // a minute passes: the host asks to be started again, and the system starts it
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 2);
        assertEquals(1, shadowOf(context).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }
}
