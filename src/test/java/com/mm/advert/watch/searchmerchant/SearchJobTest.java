package com.mm.advert.watch.searchmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.mm.advert.JobTest;
import org.junit.Test;

/** Searches (jobs V1-V3). */
public class SearchJobTest extends JobTest {

    @Test
    public void searchTheMallForProducts() throws Exception {
        app.open(com.mm.advert.watch.store.StoreSearchActivity.class);
        app.settle(500);
        app.type("search_titile_edit_text", "茶");
        app.click("search");
        app.followTo("com.mm.advert.watch.store.SearchProductResultActivity", 3000);
        app.waitForRequest("/api/SEARCH_PRODUCT {\"Keyword\":\"茶\"");
        app.waitForText("台湾阿里山乌龙茶 250g");
        assertTrue(app.texts().toString(), app.shows("综合") && app.shows("价格") && !app.shows("分类一"));
    }

    @Test
    public void findMerchantsByIndustryAndAreaSortedByAFilter() throws Exception {
        app.open(SearchMerchantHomeActivity.class);
        app.waitForText("城南五金店");
        app.click("search_merchant_title_btn_three_layout");
        ListView sorts = (ListView) app.find("pop_window_search_merchant_top_list");
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        app.waitForRequest("\"SortType\":2");
    }

    @Test
    public void searchMerchantsByKeyword() throws Exception {
        app.open(SearchMerchantHomeActivity.class);
        app.settle(500);
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        app.waitForText("洗衣");
        app.type("search_merchant_titile_edit_text", "奶茶");
        app.click("search_merchant_title_cancel");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity", 3000);
        app.waitForRequest("/api/SEARCH_MERCHANT {\"Keyword\":\"奶茶\"");
        app.waitForText("港式奶茶工坊");
        // the header above the list tells what was searched and how many merchants were found
        app.waitForTextOf("search_result_search_content", "搜索：奶茶");
        assertTrue(app.textOf("search_result_search_num"), app.textOf("search_result_search_num").startsWith("共找到"));
        app.tap(app.rowPart("港式奶茶工坊", "to_shop_rl"));
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        assertEquals(60002L, app.current.getIntent().getLongExtra("shop_id", 0));
    }
}
