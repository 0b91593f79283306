package com.mm.advert.watch.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import com.mm.advert.JobTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** City shops and goods (jobs E4-E10). */
public class CityShopJobTest extends JobTest {

    @Test
    public void browseShopsOfACategorySortedByPopularity() throws Exception {
        app.open(ShopFirstListActivity.class, "category_id", 1, "key_city_code", 1607);
        app.waitForRequest("/api/QUERY_WITH_PARAMS {\"ParentId\":1}");
        app.waitForText("甜品饮品");
        app.waitForText("川味火锅城");
        app.click("search_shop_title_btn_three");
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) sorts.getContentView().findViewById(com.mm.advert.R.id.pop_window_condition_top_left_list);
        list.getAdapter().getView(2, null, list).performClick();
        app.waitForRequest("\"OrderType\":3");
        app.tap(app.rowPart("川味火锅城", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30003}");
    }

    @Test
    public void openACityTopic() throws Exception {
        app.open(ShopSpecialActivity.class, "key_special_id", "sp-1", "key_special_name", "冬季暖锅专题");
        app.waitForRequest("/api/SPECIAL_SHOP_LIST_URL {\"SpecialPageID\":\"sp-1\"");
        app.waitForText("冬季暖锅专题");
        app.waitForText("冬日暖锅专门店");
        app.assertReachable(app.rowPart("冬日暖锅专门店", "shop_wrapper"));
        app.tap(app.rowPart("暖冬单人锅", "goods_wrapper1"));
        app.followTo("com.mm.advert.watch.city.GoodsDetailActivity");
        app.waitForRequest("/api/PRODUCT_INFO");
    }

    @Test
    public void searchCityShops() throws Exception {
        app.open(ShopSearchRecordActivity.class, "key_city_code", 1607);
        app.type("search_shop_titile_edit_text", "奶茶");
        app.click("search_shop_title_cancel");
        app.followTo("com.mm.advert.watch.city.ShopSearchResultActivity", 3000);
        app.waitForRequest("/api/SHOP_LIST_URL {\"Keyword\":\"奶茶\"");
        app.waitForText("老街茶餐厅");
        app.tap(app.rowPart("老街茶餐厅", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30001}");
    }

    @Test
    public void viewACityShop() throws Exception {
        // the city home, the shop lists, the search and the nearby shops open it by a tap on a row
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.waitForText("三十年老字号");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30001}");
        assertEquals("老街茶餐厅", app.textOf("shop_name"));
        app.waitForText("菠萝包");
        app.tap(app.find("city_shop_top_share"));
        app.waitForRequest("GET_SHARE_INFO");
    }

    @Test
    public void complainAboutACityShop() throws Exception {
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.settle(1500);
        app.tap(app.find("city_shop_top_complain"));
        Dialog reasons = app.latestDialog();
        app.tap(reasons.findViewById(com.mm.advert.R.id.city_shop_complain));
        app.followTo("com.mm.advert.watch.city.ComplaintShopActivity", 3000);
        assertTrue(app.texts().toString(), app.shows("店铺信息有误") && !app.shows("同城店铺投诉原因"));
        ((RadioButton) app.find("city_shop_complain_reason0")).setChecked(true);
        app.type("complain_content_input", "电话一直打不通");
        app.click("city_shop_complain_submit");
        app.waitForRequest("/api/SHOP_COMPLAINT");
        app.waitForRequest("电话一直打不通");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void viewACityGoodsItemAndBuyIt() throws Exception {
        app.login();
        app.open(GoodsDetailActivity.class, "product_id", 40001L);
        app.settle(1500);
        assertEquals("招牌奶茶", app.textOf("goods_name"));
        app.assertReachable(app.find("goods_sale_price"));
        app.waitForText("香浓丝袜奶茶，每日现煮");
        app.tap(app.find("goods_buy_now"));
        app.followTo("com.mm.advert.watch.product.ConfirmOrderActivity", 5000);
        assertEquals("ConfirmOrderActivity", app.current.getClass().getSimpleName());
    }

    @Test
    public void readTheReviewsOfAShop() throws Exception {
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.settle(1500);
        // the shop's rating: five stars, then the reviews a tap away
        assertEquals(5, ((RatingBar) app.find("shop_user_score")).getNumStars());
        app.tap(app.find("shop_user_score_layout"));
        app.followTo("com.mm.advert.watch.city.EvaluateListActivity", 3000);
        app.waitForRequest("/api/SHOP_RATE_LIST");
        app.waitForText("奶茶很香，服务热情");
    }
}
