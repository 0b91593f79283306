/*
 * Drives the discovery tab of the main screen through the shared `app` driver that `JobTest`
 * supplies. Each test first logs in and taps the tab with `openDiscoveryTab`. It then clicks an
 * entry by view id name, follows to the expected activity class, and waits for the request or text
 * that screen should produce. `findWebView` searches the news screen's view tree so the test can
 * check the HTML loaded into the page and where the page sits.
 */
package com.mm.advert.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.mm.advert.JobTest;
import org.junit.Test;

/** The discovery tab. */
public class DiscoveryJobTest extends JobTest {

    /** Logs in and taps the discovery tab of the main screen. */
    private void openDiscoveryTab() throws Exception {
        app.login();
        app.tapText("发现");
    }

    @Test
    public void openEachDiscoveryEntry() throws Exception {
        openDiscoveryTab();
        // The checks below run only after a request with this path has been recorded, so they see
        // the tab after its data call.
        app.waitForRequest("/api/HOME_FLAG");
        // every entry the tab shows opens its screen: none that a tap leaves as is
        assertTrue(app.texts().toString(), !app.shows("分类信息"));
        // Each row pairs a view id name on the tab with the fully qualified activity class a tap
        // on it must reach. Near people and near merchant both lead to `CircleNearActivity`, so
        // those two rows prove only the class, not which list it shows.
        String[][] entries = {
            {"discovery_redbag", "com.mm.advert.watch.redpacket.RedPacketHomeActivity"},
            {"discovery_scan", "com.mm.advert.watch.circle.mine.CircleCaptureActivity"},
            {"discovery_contacts", "com.mm.advert.watch.circle.mine.MyCircleContactSearchActivity"},
            {"discovery_near_people", "com.mm.advert.watch.circle.mine.CircleNearActivity"},
            {"discovery_near_merchant", "com.mm.advert.watch.circle.mine.CircleNearActivity"},
            {"discovery_near_shop", "com.mm.advert.watch.NearbyShopActivity"},
            {"user_privilege", "com.mm.advert.watch.uservip.UserPrivilegeActivity"},
            {"rank_list", "com.mm.advert.watch.ranklist.HomeOfRankingListActivity"},
            {"search_merchant", "com.mm.advert.watch.searchmerchant.SearchMerchantHomeActivity"},
            {"platform_dynamic", "com.mm.advert.main.PlatformNewsActivity"},
        };
        // The entries run in order on one main screen. The back step and the `MainActivity` check
        // make sure the next click looks up its view on the tab again, and the entry id used as
        // the assertion message names the entry that failed.
        for (String[] entry : entries) {
            app.click(entry[0]);
            app.followTo(entry[1]);
            app.back();
            assertEquals(entry[0], "MainActivity", app.current.getClass().getSimpleName());
        }
    }

    @Test
    public void readPlatformNews() throws Exception {
        openDiscoveryTab();
        app.click("platform_dynamic");
        app.followTo("com.mm.advert.main.PlatformNewsActivity", 3000);
        app.waitForRequest("PLATFORM_DYNAMIC");
        WebView web = findWebView(app.current.getWindow().getDecorView());
        // The text is read from the shadow's record of the last `loadDataWithBaseURL` call, so
        // this passes only when the news is loaded as data rather than by URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("同城频道新增冬季暖锅专题"));
        // the title bar, its back first, stands above the page
        int[] back = new int[2];
        int[] page = new int[2];
        app.find("title_back").getLocationInWindow(back);
        web.getLocationInWindow(page);
        assertTrue(back[1] + " / " + page[1], back[1] + app.find("title_back").getHeight() <= page[1]);
    }

    @Test
    public void findShopsNearMe() throws Exception {
        openDiscoveryTab();
        app.click("discovery_near_shop");
        app.followTo("com.mm.advert.watch.NearbyShopActivity", 3000);
        app.waitForRequest("/api/NEARBY_SHOP_URL");
        app.waitForText("老街茶餐厅");
        app.tap(app.rowPart("老街茶餐厅", "layout_content"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30001}");
        app.waitForText("三十年老字号");
    }

    /**
     * Searches depth first in child order and returns the first `WebView` found, or null when the
     * tree has none. For a view that is not a `ViewGroup`, the `instanceof` test in the loop
     * condition fails, so the loop never casts it.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
