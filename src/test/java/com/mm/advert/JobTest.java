package com.mm.advert;

import com.mm.advert.config.ApiUrls;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the tests of the app's jobs: a server stand-in for each test class, the app pointed at it,
 * in a phone's window, with the app's statics as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class JobTest {

    /**
     * Static, so the class-level start and stop methods can use it; the baseUrl it sets at start
     * is read again before each test.
     */
    protected static final AppDriver app = new AppDriver();

    /**
     * The statics the app fills while it runs (the Application's own start fills none of them), set
     * back to null, 0 or false, or to the text after '='.
     */
    private static final String[] APP_STATE = {
        "com.mz.platform.util.ConfigStore.instance",
        "com.mz.platform.base.BaseActivity.activityStack",
        "com.mm.advert.config.AppConfig.loginBean",
        "com.mm.advert.config.AppConfig.latitude",
        "com.mm.advert.config.AppConfig.longitude",
        "com.mm.advert.config.AppConfig.token=",
        "com.mm.advert.config.AppConfig.isAuthCodeLogin",
        "com.mm.advert.sso.WxApiProvider.api",
        "com.mm.advert.sso.WeChatAuthSender.authListener",
        "com.mz.platform.util.http.RequestManager.instance",
        "com.mz.platform.util.http.ApiRequestHandler.loginDialogShowing",
        "com.mz.platform.util.session.SessionManager.instance",
        "com.mz.platform.util.db.CacheCleaner.instance",
        "com.mz.platform.util.QqHelper.boundAlias",
        "com.mm.advert.watch.picksilver.AdvertPullInfoCacheManager.instance",
        "com.mm.advert.watch.circle.mine.CircleEventNotifier.instance",
        "com.mm.advert.watch.circle.mine.LabelRecordManager.instance",
        "com.mm.advert.watch.circle.mine.CircleContactManager.instance",
        "com.mm.advert.watch.uservip.UserVipActivity.mTempVipLevel",
        "com.mm.advert.mine.PermissionBusiness.permissionFlags",
        "com.mm.advert.mine.PermissionBusiness.listeners",
        "com.mm.advert.mine.PermissionBusiness.pendingResults",
    };

    @BeforeClass
    public static void startServer() throws Exception {
        app.startServer();
    }

    @AfterClass
    public static void stopServer() {
        app.stopServer();
    }

    @Before
    public void freshApp() throws Exception {
        for (String entry : APP_STATE) {
            // Splitting at the last dot gives class and field: for
            // "com.mm.advert.config.AppConfig.token=" the class is com.mm.advert.config.AppConfig
            // and the field is token.
            String name = entry.split("=")[0];
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place, so even a final one is reset; a final
            // field holding anything else keeps its value.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                Object none = null;
                // Only boolean, int and double get a zero; any other unlisted type gets null,
                // which fits only reference fields.
                if (entry.contains("=")) {
                    none = entry.substring(entry.indexOf('=') + 1);
                } else if (type == boolean.class) {
                    none = false;
                } else if (type == int.class) {
                    none = 0;
                } else if (type == double.class) {
                    none = 0.0;
                }
                field.set(null, none);
            }
        }
        ApiUrls.setBaseUrl(app.baseUrl);
        // Earlier tests' requests are cleared, so waitForRequest sees only this test's traffic,
        // and payments start unpaid.
        app.resetServer();
    }
}
