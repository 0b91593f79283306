/*
 * Browses the rank lists opened from the discovery tab after login: the user and merchant
 * rankings, the ranking of a chosen month and the dishonest merchants. Each test ends by checking
 * the request that the detail screen sends and a name from its answer. The month test carries the
 * picked value from the chooser back to the condition screen by hand before it searches.
 */
package com.mm.advert.watch.ranklist;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.mm.advert.JobTest;
import org.junit.Test;

/** Rank lists. */
public class RankListJobTest extends JobTest {

    /** Logs in, taps the discovery tab and its rank lists. */
    private static void openRankLists() throws Exception {
        app.login();
        app.tapText("发现");
        app.click("rank_list");
        app.followTo("com.mm.advert.watch.ranklist.HomeOfRankingListActivity");
    }

    @Test
    public void browseTheUserAndMerchantRankings() throws Exception {
        openRankLists();
        app.waitForText("用户榜");
        app.waitForText("商家榜");
        app.tapText("广告达人榜");
        app.followTo("com.mm.advert.watch.ranklist.AdvertUserRanklistDetailActivity");
        app.waitForRequest("/api/RANKLIST_DETAIL_URL {\"Type\":101");
        app.waitForText("看客王小二");
        // The detail must not show these headings; the shown texts are the failure message.
        assertFalse(app.texts().toString(), app.shows("用户排行") || app.shows("排行榜总计"));
        app.back();
        app.tapText("人气商家榜");
        app.followTo("com.mm.advert.watch.ranklist.AdvertUserRanklistDetailActivity");
        // The merchant list uses the same detail screen, but with another Type in its request.
        app.waitForRequest("/api/RANKLIST_DETAIL_URL {\"Type\":201");
        app.waitForText("五常米业旗舰店");
    }

    @Test
    public void lookUpTheRankingOfAChosenMonth() throws Exception {
        openRankLists();
        app.click("right_image");
        Activity condition = app.followTo("com.mm.advert.watch.ranklist.HistoryOfRankingListConditionActivity");
        // the period row offers the months; the one picked comes back to the row
        app.click("ranking_list_condition_time_view");
        Activity chooser = app.followTo("com.mm.advert.watch.ranklist.RankingListConditionChooseActivity");
        app.waitForText("2026年10月");
        app.tapText("2026年10月");
        // The chooser's result is delivered to the condition screen by hand, using the chooser's
        // own intent as the request. Going back then closes the chooser, so the condition row can
        // be read.
        shadowOf(condition).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        app.back();
        app.waitForTextOf("ranking_list_condition_time", "2026年10月");
        app.click("ranking_list_condition_search_btn");
        app.followTo("com.mm.advert.watch.ranklist.HistoryRankingListDetailActivity");
        // The picked month reaches the history request as year and month joined by a dash.
        app.waitForRequest("\"date\":\"2026-10\"");
        app.waitForText("十月冠军小陈");
    }

    @Test
    public void seeTheDishonestMerchants() throws Exception {
        openRankLists();
        app.waitForText("失信商家榜");
        app.tapText("失信商家榜");
        // The dishonest merchants have their own screen and their own request.
        app.followTo("com.mm.advert.watch.ranklist.DishonestMerchantActivity", 3000);
        app.waitForRequest("/api/DISHONEST_RANKLIST_URL");
        app.waitForText("虚假宣传贸易公司");
    }
}
