/*
 * Drives the app from launch along two paths. A first run passes the guide pages and the agreement
 * dialog and reaches the login entry. A run with stored credentials and this version's load flag
 * goes straight to the main tabs. Both tests use the shared driver to follow screens and to match
 * the requests the app sent.
 */
package com.mm.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import com.mm.advert.config.AppConfig;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.ConfigStore;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The program's start, from the launcher, against the server stand-in. */
public class StartChainTest extends JobTest {

    private static final AppDriver driver = app;

    @Test
    public void firstRunShowsTheGuideAndTheAgreementThenTheLoginScreen() throws Exception {
        driver.launch();
        assertEquals("com.mm.advert.main.GuidActivity", driver.current.getClass().getName());
        // the user swipes to the guide's last page and reads the agreement
        ((ViewPager) driver.find("guidePages")).setCurrentItem(1, false);
        driver.settle(1000);
        driver.click("mz_registered_agreement");
        // The agreement's text is fetched by content code before the dialog is read.
        driver.waitForRequest("/api/GET_CONTENT {\"ContentCode\":\"" + DigestKeys.digestKey1 + "\"");
        Dialog agreement = driver.latestDialog();
        driver.tap(agreement.findViewById(R.id.submit));
        assertFalse(agreement.isShowing());
        // with the box unticked the start button does nothing
        driver.click("new_bind_exchange_good_exchange_method_post");
        assertFalse(driver.find("guid_login").isEnabled());
        driver.click("guid_login");
        // While the box is unticked no activity may start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        driver.click("new_bind_exchange_good_exchange_method_post");
        driver.click("guid_login");
        driver.followTo("com.mm.advert.account.RegistLoginEntryActivity");
    }

    @Test
    public void aSavedLoginReachesTheMainTabsFilledFromTheServer() throws Exception {
        ConfigStore prefs = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
        // The key is prefixed with the app version, so the flag marks the configuration as loaded
        // for this version only.
        prefs.putBoolean(AppConfig.appVersion + "loadconfigure", true);
        prefs.putString("userName", "13800000000");
        prefs.putString("userPwd", "123456");
        driver.launch();
        // A longer timeout lets the automatic login with the stored account finish before the main
        // screen is checked.
        driver.followTo("com.mm.advert.main.MainActivity", 20000);
        assertEquals("com.mm.advert.main.MainActivity", driver.current.getClass().getName());
        driver.waitForRequest("/api/LOGIN");
        // the mall tab's function module, as MALL_MODULE_DATA.json gives it
        driver.waitForText("排行榜");
    }
}
