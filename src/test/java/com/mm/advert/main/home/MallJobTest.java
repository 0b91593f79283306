/*
 * Covers the mall tab and the pages it leads to: the home modules and recommendations, the full
 * function list, category browsing into a product list, sorting and filtering that list, a topic
 * page, and a timed sale with its countdown. Every test logs in first except the timed sale, which
 * opens its page directly with a subject id. Checks rest on the requests sent, the text shown and
 * where views sit.
 */
package com.mm.advert.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mm.advert.main.enterprise.SpecialSubjectActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mall tab and the pages it leads to. */
public class MallJobTest extends JobTest {

    @Test
    public void browseTheMallHome() throws Exception {
        app.login();
        app.waitForRequest("/api/MALL_MODULE_DATA");
        app.waitForRequest("/api/RECOMMEND_PRODUCTS");
        app.waitForText("商品分类");
        app.assertReachable(app.rowPart("保温杯 500ml", "product_layout"));
        // no placeholder words under the function icons or between the module cells
        assertFalse(app.texts().toString(), app.shows("文字") || app.shows("版本"));
    }

    @Test
    public void seeAllMallFunctionEntries() throws Exception {
        app.login();
        app.settle(1000);
        // The 更多 entry of the function area opens the full list.
        app.tapItem(app.current.getWindow().getDecorView(), "更多");
        app.followTo("com.mm.advert.main.home.MallMoreFunctionActivity", 3000);
        app.waitForText("数码专区");
        app.waitForText("家居百货");
    }

    @Test
    public void browseProductCategories() throws Exception {
        app.login();
        app.waitForText("商品分类");
        app.tapText("商品分类");
        app.followTo("com.mm.advert.main.home.ProductCategoryActivity");
        app.waitForRequest("/api/PRODUCT_CATEGORY");
        app.waitForText("食品生鲜");
        app.waitForText("数码家电");
        app.tapText("数码家电");
        app.followTo("com.mm.advert.watch.store.ProductListActivity");
        // The product list is searched with the chosen category as a one-element id array, the
        // same 3 that the sub-category request sends as ParentId.
        app.waitForRequest("[3]");
        app.waitForRequest("/api/PRODUCT_SEARCH_URL");
    }

    @Test
    public void sortAndFilterAProductList() throws Exception {
        app.login();
        app.waitForText("商品分类");
        app.tapText("商品分类");
        app.followTo("com.mm.advert.main.home.ProductCategoryActivity");
        app.waitForText("数码家电");
        app.tapText("数码家电");
        app.followTo("com.mm.advert.watch.store.ProductListActivity");
        app.waitForRequest("/api/PRODUCT_CATEGORY_LIST {\"ParentId\":3}");
        app.waitForText("东北黑木耳 250g");
        // the products two to a row
        assertEquals(2, app.gridColumns());
        app.click("category_btn_four");
        // The fourth sort button switches the search to type 4.
        app.waitForRequest("SearchType\":4");
        // at most five sub-categories: the sixth is refused with a tip
        app.click("plug_selection");
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = filter.getContentView();
        // Six names are tapped against a limit of five, so the sixth raises the toast and stays
        // out of the summary below.
        for (String name : new String[] {"手机", "电脑", "相机", "耳机音箱", "智能手表", "厨房电器"}) {
            app.tapItem(content, name);
        }
        assertEquals("最多只能选择5个子分类", ShadowToast.getTextOfLatestToast());
        assertEquals("手机,电脑,相机,耳机音箱,智能手表", ((TextView) content.findViewById(com.mm.advert.R.id.category_text_all)).getText().toString());
        app.tap(content.findViewById(com.mm.advert.R.id.dialog_right_btn));
        // Confirming the filter searches with the five kept sub-categories as an id array.
        app.waitForRequest("[31,32,33,34,35]");
        app.waitForText("东北黑木耳 250g");
        app.tap(app.rowPart("东北黑木耳 250g", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
        app.waitForRequest("/api/PRODUCT_DETAIL");
    }

    @Test
    public void openAMallTopicPage() throws Exception {
        app.login();
        app.settle(1000);
        app.tapItem(app.current.getWindow().getDecorView(), "冬季特卖");
        app.followTo("com.mm.advert.main.enterprise.SpecialActivity", 3000);
        // The topic page's request carries the topic id s-1.
        app.waitForRequest("s-1");
        app.tap(app.rowPart("加厚羊毛围巾", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
        app.waitForRequest("/api/PRODUCT_DETAIL");
    }

    @Test
    public void openATimedSaleAndSeeItsCountdown() throws Exception {
        // The page is opened directly with its subject id as an extra, without logging in first.
        app.open(SpecialSubjectActivity.class, SpecialSubjectActivity.SPECIAL_SUBJECT_ID, "sp-9");
        app.waitForText("双十二限时抢购");
        app.waitForText("电热水壶 1.7L");
        // the countdown runs from the server's clock (SYSTEM_TIME) to the page's EndTime
        app.waitFor("the countdown's days", () -> app.textOf("special_subject_day").matches("\\d{2}"));
        assertEquals(View.VISIBLE, app.find("special_subject_time_item").getVisibility());
        // the countdown's digits on one line
        int[] day = new int[2], second = new int[2];
        app.find("special_subject_day").getLocationInWindow(day);
        app.find("special_subject_second").getLocationInWindow(second);
        assertEquals(day[1], second[1]);
    }
}
