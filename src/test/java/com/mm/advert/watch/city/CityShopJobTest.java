package com.mm.advert.watch.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import com.mm.advert.JobTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** City shops and goods (jobs E4-E10). */
public class CityShopJobTest extends JobTest {

    @Test
    public void browseShopsOfACategorySortedByPopularity() throws Exception {
        app.open(ShopFirstListActivity.class, "category_id", 1, "key_city_code", 1607);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/QUERY_WITH_PARAMS {\"ParentId\":1}"));
        assertTrue(app.texts().toString(), app.shows("甜品饮品") && app.shows("川味火锅城"));
        app.click("search_shop_title_btn_three");
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) sorts.getContentView().findViewById(com.mm.advert.R.id.pop_window_condition_top_left_list);
        list.getAdapter().getView(2, null, list).performClick();
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("\"OrderType\":3"));
    }

    @Test
    public void openACityTopic() throws Exception {
        app.open(ShopSpecialActivity.class, "key_special_id", "sp-1", "key_special_name", "冬季暖锅专题");
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/SPECIAL_SHOP_LIST_URL {\"SpecialPageID\":\"sp-1\""));
        assertTrue(app.texts().toString(), app.shows("冬季暖锅专题") && app.shows("冬日暖锅专门店"));
    }

    @Test
    public void searchCityShops() throws Exception {
        app.open(ShopSearchRecordActivity.class, "key_city_code", 1607);
        app.type("search_shop_titile_edit_text", "奶茶");
        app.click("search_shop_title_cancel");
        app.followTo("com.mm.advert.watch.city.ShopSearchResultActivity", 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/SHOP_LIST_URL {\"Keyword\":\"奶茶\""));
        assertTrue(app.texts().toString(), app.shows("老街茶餐厅"));
    }

    @Test
    public void viewACityShop() throws Exception {
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/SHOP_INFO {\"ShopId\":30001}"));
        assertEquals("老街茶餐厅", app.textOf("shop_name"));
        assertTrue(app.texts().toString(), app.shows("三十年老字号") && app.shows("菠萝包"));
    }

    @Test
    public void complainAboutACityShop() throws Exception {
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.settle(1500);
        app.click("city_shop_top_complain");
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(com.mm.advert.R.id.city_shop_complain).performClick();
        app.followTo("com.mm.advert.watch.city.ComplaintShopActivity", 3000);
        assertTrue(app.texts().toString(), app.shows("店铺信息有误") && !app.shows("同城店铺投诉原因"));
        ((RadioButton) app.find("city_shop_complain_reason0")).setChecked(true);
        app.type("complain_content_input", "电话一直打不通");
        app.click("city_shop_complain_submit");
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/SHOP_COMPLAINT"));
        assertTrue(app.requests(), app.requests().contains("电话一直打不通"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void viewACityGoodsItemAndBuyIt() throws Exception {
        app.login();
        app.open(GoodsDetailActivity.class, "product_id", 40001L);
        app.settle(1500);
        assertEquals("招牌奶茶", app.textOf("goods_name"));
        app.click("goods_buy_now");
        app.followTo("com.mm.advert.watch.product.ConfirmOrderActivity", 5000);
        assertEquals("ConfirmOrderActivity", app.current.getClass().getSimpleName());
    }

    @Test
    public void readTheReviewsOfAShop() throws Exception {
        app.open(ShopDetailActivity.class, "shop_id", 30001L);
        app.settle(1500);
        app.click("shop_user_score_layout");
        app.followTo("com.mm.advert.watch.city.EvaluateListActivity", 3000);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/SHOP_RATE_LIST"));
        assertTrue(app.texts().toString(), app.shows("奶茶很香，服务热情"));
    }
}
