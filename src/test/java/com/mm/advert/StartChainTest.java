package com.mm.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.ConfigStore;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The program's start, from the launcher, against the server stand-in. */
public class StartChainTest extends JobTest {

    private static final AppDriver driver = app;

    @Test
    public void firstRunShowsTheGuideThenTheLoginScreen() throws Exception {
        driver.launch();
        assertEquals("com.mm.advert.main.GuidActivity", driver.current.getClass().getName());
        ((CheckBox) driver.find("new_bind_exchange_good_exchange_method_post")).setChecked(true);
        driver.find("guid_login").performClick();
        driver.followTo("com.mm.advert.account.RegistLoginEntryActivity", 3000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", driver.current.getClass().getName());
    }

    @Test
    public void aSavedLoginReachesTheMainTabsFilledFromTheServer() throws Exception {
        ConfigStore prefs = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean2(AppConfig.appVersion + "loadconfigure", true);
        prefs.putString2("userName", "13800000000");
        prefs.putString2("userPwd", "123456");
        driver.launch();
        driver.followTo("com.mm.advert.main.MainActivity", 20000);
        assertEquals("com.mm.advert.main.MainActivity", driver.current.getClass().getName());
        driver.waitForRequest("/api/LOGIN");
        // the mall tab's function module, as MALL_MODULE_DATA.json gives it
        driver.waitForText("排行榜");
    }
}
