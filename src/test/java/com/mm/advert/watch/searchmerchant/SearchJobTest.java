/*
 * Drives the app as a user through the mall's product search and the merchant search, then checks
 * the requests sent, the texts shown and where views sit. Four of the five tests begin with
 * openSearchMerchants, which logs in and opens the merchant search home from the discovery tab.
 * The mall search logs in and starts from the search button instead. The merchant names, keywords
 * and counts checked come from the server answers the driver returns, so they change together with
 * that data.
 */
package com.mm.advert.watch.searchmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Searches. */
public class SearchJobTest extends JobTest {

    @Test
    public void searchTheMallForProducts() throws Exception {
        app.login();
        app.click("search_btn");
        app.followTo("com.mm.advert.watch.store.StoreSearchActivity");
        app.type("search_titile_edit_text", "茶");
        app.click("search");
        app.followTo("com.mm.advert.watch.store.SearchProductResultActivity", 3000);
        // Only the path and the keyword field are given, with the closing brace left off, so other
        // fields may follow the keyword in the body.
        app.waitForRequest("/api/SEARCH_PRODUCT {\"Keyword\":\"茶\"");
        app.waitForText("台湾阿里山乌龙茶 250g");
        // The sort bar's names must be shown while the category label 分类一 is not.
        assertTrue(app.texts().toString(), app.shows("综合") && app.shows("价格") && !app.shows("分类一"));
        // the sort bar above the products, two to a row
        assertTrue(app.gridColumns() == 2 && ((android.view.View) app.find("category_btn_four").getParent()).getBottom() <= app.find("pull_to_refresh_list").getTop());
        // the sold count keeps clear of the cell beside it
        assertTrue(app.find("product_sale").getRight() < ((android.view.View) app.find("product_sale").getParent()).getWidth());
    }

    @Test
    public void findMerchantsOfAnIndustry() throws Exception {
        openSearchMerchants();
        app.waitForText("城南五金店");
        app.click("search_merchant_title_btn_one_layout");
        app.waitForText("餐饮美食");
        app.tapText("餐饮美食");
        app.waitForRequest("\"CategoryId\":1");
        // Both halves must hold at once, so the wait ends only when the hardware shop has left the
        // list, not merely when restaurants have been added to it.
        app.waitFor("the restaurants alone", () -> app.shows("港式奶茶工坊") && !app.shows("城南五金店"));
        app.assertReachable(app.rowPart("老街茶餐厅", "search_merchant_list_item_name"));
        // After the pick, the title button carries the chosen industry's name.
        app.waitForTextOf("search_merchant_title_btn_one", "餐饮美食");
    }

    @Test
    public void locateAgainWithNoSignalSaysSoAndLetsMeTryAgain() throws Exception {
        openSearchMerchants();
        app.waitForText("城南五金店");
        // the phone has no signal: its fix comes back without coordinates
        System.setProperty("standin.location", "0,0,,,,");
        // The finally block clears the location property even when a step fails, so no later test
        // starts from it.
        try {
            app.click("search_merchant_title_location_img");
            app.tapIn(app.waitForDialog("定位失败，请稍后重试"), "我知道了");
            // the signal is back where the user now stands, and a second tap finds it
            System.setProperty("standin.location", "23.135,113.327,广东省,广州市,天河区,广东省广州市天河区体育西路");
            app.click("search_merchant_title_location_img");
            // The text is 当前位置： followed by the sixth comma-separated field of the property set
            // above, 广东省广州市天河区体育西路.
            app.waitForTextOf("search_merchant_title_location_txt", "当前位置：广东省广州市天河区体育西路");
        } finally {
            System.clearProperty("standin.location");
        }
    }

    /** Logs in, taps the discovery tab and its merchant search. */
    private static void openSearchMerchants() throws Exception {
        app.login();
        app.tapText("发现");
        app.click("search_merchant");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantHomeActivity");
    }

    @Test
    public void deleteAMerchantSearchFromTheHistory() throws Exception {
        openSearchMerchants();
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        app.type("search_merchant_titile_edit_text", "五金");
        app.click("search_merchant_title_cancel");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity", 3000);
        app.back();
        app.back();
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        // Tapping the delete part of the row whose text holds 五金 removes that history entry.
        app.tap(app.rowPart("五金", "search_merchant_search_list_item_text", "search_merchant_search_list_item_delete"));
        // the next visit reads the history again
        app.back();
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        // Waiting for 洗衣, another history entry, first shows the list has loaded, so the check
        // that 五金 is absent cannot pass on an empty screen.
        app.waitForText("洗衣");
        assertFalse(app.texts().toString(), app.shows("五金"));
    }

    @Test
    public void searchMerchantsByKeyword() throws Exception {
        openSearchMerchants();
        app.click("right_image");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantActivity", 3000);
        app.waitForText("洗衣");
        app.type("search_merchant_titile_edit_text", "奶茶");
        app.click("search_merchant_title_cancel");
        app.followTo("com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity", 3000);
        app.waitForRequest("/api/SEARCH_MERCHANT {\"Keyword\":\"奶茶\"");
        app.waitForText("港式奶茶工坊");
        // the keyword in the name stands out in the app's red
        android.widget.TextView name = (android.widget.TextView) app.rowPart("港式奶茶工坊", "merchant_name");
        // Takes the first colour span over the whole name; a name with no highlight gives an empty
        // array and the lookup fails.
        android.text.style.ForegroundColorSpan mark = ((android.text.Spanned) name.getText()).getSpans(0, name.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals(app.current.getColor(com.mm.advert.R.color.customer_red_bg), mark.getForegroundColor());
        // the header above the list tells what was searched and how many merchants were found
        app.waitForTextOf("search_result_search_content", "搜索：奶茶");
        // Only the opening words are checked, so the count itself may be any number.
        assertTrue(app.textOf("search_result_search_num"), app.textOf("search_result_search_num").startsWith("共找到"));
        app.tap(app.rowPart("港式奶茶工坊", "to_shop_rl"));
        app.followTo("com.mm.advert.watch.businessdetail.BusinessDetailActivity");
        // A missing extra reads as the default 0, which differs from 60002 and so fails the check.
        assertEquals(60002L, app.current.getIntent().getLongExtra("shop_id", 0));
    }
}
