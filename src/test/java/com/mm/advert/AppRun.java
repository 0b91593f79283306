package com.mm.advert;

import android.widget.CheckBox;
import android.widget.EditText;
import com.mm.advert.config.ApiUrls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from its launcher against the server stand-in and leaves a picture of each screen
 * it reaches in target/screens (README: "Run the app"). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startServer();
        try {
            ApiUrls.setBaseUrl(driver.baseUrl);
            int n = 0;
            driver.launch();
            driver.settle(500);
            driver.shoot(++n);
            // the guide's last page: agree, then go on to the login screen
            ((android.support.v4.view.ViewPager) driver.find("guidePages")).setCurrentItem(1, false);
            driver.settle(1000);
            ((CheckBox) driver.find("new_bind_exchange_good_exchange_method_post")).setChecked(true);
            driver.click("guid_login");
            driver.followTo("com.mm.advert.account.RegistLoginEntryActivity", 3000);
            driver.shoot(++n);
            ((EditText) driver.find("phoneNumberInput")).setText("13800000000");
            ((EditText) driver.find("pwInput")).setText("123456");
            driver.click("login");
            driver.followTo("com.mm.advert.main.MainActivity", 20000);
            driver.settle(2000);
            for (int tab = 0; tab < 4; tab++) {
                driver.current.getClass().getMethod("setCurrentTab", int.class).invoke(driver.current, tab);
                driver.settle(2000);
                driver.shoot(++n);
            }
            System.out.println(driver.requests());
        } finally {
            driver.stopServer();
        }
    }
}
