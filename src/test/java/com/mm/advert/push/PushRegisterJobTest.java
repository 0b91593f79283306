package com.mm.advert.push;


import com.mm.advert.JobTest;
import org.junit.Test;

/** After login the device binds to the push service and registers its channel with the server. */
public class PushRegisterJobTest extends JobTest {

    @Test
    public void logInAndTheDeviceRegistersForPush() throws Exception {
        app.login();
        app.waitForRequest(
                "/api/PUSH_REGISTER {\"Uuid\":\"02:00:00:00:00:00\",\"AppId\":\"stand-in\",\"UserId\":\"standin-user\",\"ChannelId\":\"standin-channel\",\"PushVersion\":6}");
    }
}
