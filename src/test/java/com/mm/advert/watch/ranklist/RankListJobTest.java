package com.mm.advert.watch.ranklist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.mm.advert.JobTest;
import org.junit.Test;

/** Rank lists (jobs U1-U3). */
public class RankListJobTest extends JobTest {

    @Test
    public void browseTheAdvertUserRanking() throws Exception {
        app.open(HomeOfRankingListActivity.class);
        app.settle(1500);
        AdapterView<?> users = (AdapterView<?>) app.find("ranking_list_item_gridview");
        users.performItemClick(reachable(users.getChildAt(0)), 0, 0);
        assertTrue(app.texts().toString(), app.shows("用户榜") && app.shows("商家榜"));
        app.followTo("com.mm.advert.watch.ranklist.AdvertUserRanklistDetailActivity", 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/RANKLIST_DETAIL_URL {\"Type\":101"));
        assertTrue(app.texts().toString(), app.shows("看客王小二"));
    }

    @Test
    public void lookUpLastMonthsRanking() throws Exception {
        app.open(HomeOfRankingListActivity.class);
        app.settle(1500);
        app.click("right_image");
        app.followTo("com.mm.advert.watch.ranklist.HistoryOfRankingListConditionActivity", 3000);
        app.settle(1000);
        app.click("ranking_list_condition_search_btn");
        app.followTo("com.mm.advert.watch.ranklist.HistoryRankingListDetailActivity", 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("\"date\":\"2026-11\""));
        assertTrue(app.texts().toString(), app.shows("十一月冠军小林"));
    }

    @Test
    public void seeTheDishonestMerchants() throws Exception {
        app.open(HomeOfRankingListActivity.class);
        app.settle(1500);
        ViewGroup groups = (ViewGroup) app.find("layout_ranking_list");
        AdapterView<?> merchants = (AdapterView<?>) groups.getChildAt(1).findViewById(com.mm.advert.R.id.ranking_list_item_gridview);
        merchants.performItemClick(reachable(merchants.getChildAt(1)), 1, 1);
        app.followTo("com.mm.advert.watch.ranklist.DishonestMerchantActivity", 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/DISHONEST_RANKLIST_URL"));
        assertTrue(app.texts().toString(), app.shows("虚假宣传贸易公司"));
    }

    /** What a user must tap or read: shown, with a size, inside the phone's window (scrolled to first). */
    private static View reachable(View view) {
        assertTrue("no view", view != null);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        String where = view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                + " in " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where, at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                && at[1] + view.getHeight() <= window.getHeight());
        return view;
    }
}
