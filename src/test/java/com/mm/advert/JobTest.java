package com.mm.advert;

import com.mm.advert.config.ApiUrls;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests of the app's jobs: a server stand-in for each test class, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startServer() throws Exception {
        app.startServer();
    }

    @AfterClass
    public static void stopServer() {
        app.stopServer();
    }

    @Before
    public void pointAtServer() throws Exception {
        ApiUrls.setBaseUrl(app.baseUrl);
        app.resetServer();
    }
}
