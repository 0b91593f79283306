package com.mm.advert.watch.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
        users.performItemClick(app.reachable(users.getChildAt(0)), 0, 0);
        app.waitForText("用户榜");
        app.waitForText("商家榜");
        app.followTo("com.mm.advert.watch.ranklist.AdvertUserRanklistDetailActivity", 3000);
        app.waitForRequest("/api/RANKLIST_DETAIL_URL {\"Type\":101");
        app.waitForText("看客王小二");
        assertFalse(app.texts().toString(), app.shows("用户排行") || app.shows("排行榜总计"));
    }

    @Test
    public void lookUpLastMonthsRanking() throws Exception {
        app.open(HomeOfRankingListActivity.class);
        app.settle(1500);
        app.click("right_image");
        app.followTo("com.mm.advert.watch.ranklist.HistoryOfRankingListConditionActivity", 3000);
        app.settle(1000);
        // the range and period rows open the chooser; the month is picked already
        app.tap(app.find("ranking_list_condition_style_view"));
        assertEquals(1, shadowOf(app.current).getNextStartedActivity().getIntExtra("fromType", 0));
        app.tap(app.find("ranking_list_condition_time_view"));
        assertEquals(3, shadowOf(app.current).getNextStartedActivity().getIntExtra("fromType", 0));
        app.tap(app.find("ranking_list_condition_search_btn"));
        app.followTo("com.mm.advert.watch.ranklist.HistoryRankingListDetailActivity", 3000);
        app.waitForRequest("\"date\":\"2026-11\"");
        app.waitForText("十一月冠军小林");
    }

    @Test
    public void seeTheDishonestMerchants() throws Exception {
        app.open(HomeOfRankingListActivity.class);
        app.settle(1500);
        ViewGroup groups = (ViewGroup) app.find("layout_ranking_list");
        AdapterView<?> merchants = (AdapterView<?>) groups.getChildAt(1).findViewById(com.mm.advert.R.id.ranking_list_item_gridview);
        merchants.performItemClick(app.reachable(merchants.getChildAt(1)), 1, 1);
        app.followTo("com.mm.advert.watch.ranklist.DishonestMerchantActivity", 3000);
        app.waitForRequest("/api/DISHONEST_RANKLIST_URL");
        app.waitForText("虚假宣传贸易公司");
    }
}
