package com.mm.advert.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.main.enterprise.SpecialSubjectActivity;
import com.mm.advert.watch.store.ProductListActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The mall tab and the pages it leads to (jobs C1-C6). */
public class MallJobTest extends JobTest {

    @Test
    public void browseTheMallHome() throws Exception {
        app.login();
        app.waitForRequest("/api/MALL_MODULE_DATA");
        app.waitForRequest("/api/RECOMMEND_PRODUCTS");
        assertTrue(app.texts().toString(), app.shows("商品分类") && listShows("保温杯 500ml"));
        // no placeholder words under the function icons or between the module cells
        assertFalse(app.texts().toString(), app.shows("文字") || app.shows("版本"));
    }

    @Test
    public void seeAllMallFunctionEntries() throws Exception {
        app.login();
        app.settle(1000);
        clickItem("更多");
        app.followTo("com.mm.advert.main.home.MallMoreFunctionActivity", 3000);
        app.waitForText("数码专区");
        app.waitForText("家居百货");
    }

    @Test
    public void browseProductCategories() throws Exception {
        app.login();
        app.settle(1000);
        clickItem("商品分类");
        app.followTo("com.mm.advert.main.home.ProductCategoryActivity", 3000);
        app.settle(1000);
        clickItem("数码家电");
        app.followTo("com.mm.advert.watch.store.ProductListActivity", 3000);
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/PRODUCT_SEARCH_URL") && app.requests().contains("[3]"));
    }

    @Test
    public void sortAProductListByPrice() throws Exception {
        app.open(ProductListActivity.class, "category_list", new ArrayList<Integer>(Arrays.asList(1)));
        app.settle(1000);
        assertTrue(app.texts().toString(), listShows("东北黑木耳 250g"));
        assertTrue(app.texts().toString(), app.shows("价格") && !app.shows("分类一") && !app.shows("插件选择"));
        app.click("category_btn_four");
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("SearchType\":4") || app.requests().contains("SearchType=4"));
        app.tap(app.rowPart("东北黑木耳 250g", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
        app.waitForRequest("/api/PRODUCT_DETAIL");
    }

    @Test
    public void openAMallTopicPage() throws Exception {
        app.login();
        app.settle(1000);
        clickItem("冬季特卖");
        app.followTo("com.mm.advert.main.enterprise.SpecialActivity", 3000);
        app.waitForRequest("s-1");
        assertTrue(app.texts().toString(), listShows("加厚羊毛围巾"));
        app.tap(app.rowPart("加厚羊毛围巾", "product_layout"));
        app.followTo("com.mm.advert.watch.product.ProductDetailActivity");
        app.waitForRequest("/api/PRODUCT_DETAIL");
    }

    @Test
    public void openATimedSaleAndSeeItsCountdown() throws Exception {
        app.open(SpecialSubjectActivity.class, SpecialSubjectActivity.SPECIAL_SUBJECT_ID, "sp-9");
        app.settle(1500);
        assertTrue(app.texts().toString(), app.shows("双十二限时抢购") && listShows("电热水壶 1.7L"));
        // the countdown runs from the server's clock (SYSTEM_TIME) to the page's EndTime
        assertEquals(View.VISIBLE, app.find("special_subject_time_item").getVisibility());
        assertTrue(app.textOf("special_subject_day"), app.textOf("special_subject_day").matches("\\d{2}"));
    }

    /** Taps the item of a list or grid that shows the given text, as a finger does. */
    private static void clickItem(String text) throws Exception {
        View view = findText(app.current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no item " + text + " in " + app.texts());
        }
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        app.settle(300);
    }

    /** Whether an item of a list or grid on the screen shows the given words, scrolled to or not. */
    private static boolean listShows(String words) {
        return listShows(app.current.getWindow().getDecorView(), words);
    }

    private static boolean listShows(View view, String words) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                for (String text : AppDriver.texts(list.getAdapter().getView(i, null, list), new ArrayList<String>())) {
                    if (text.contains(words)) {
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listShows(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
