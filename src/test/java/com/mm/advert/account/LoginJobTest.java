/*
 * Logs in with the default account and checks that the main screen opens and that the login
 * request carries that phone and password.
 */
package com.mm.advert.account;

import static org.junit.Assert.assertEquals;

import com.mm.advert.JobTest;
import org.junit.Test;

public class LoginJobTest extends JobTest {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        app.login();
        assertEquals("com.mm.advert.main.MainActivity", app.current.getClass().getName());
        app.waitForRequest("/api/LOGIN {\"UserAccount\":\"13800000000\",\"Password\":\"123456\"");
    }
}
