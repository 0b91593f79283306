/*
 * Exercises the city tab of the main screen. The tests open a nearby shop from the list, choose a
 * city through the chooser and see the shop list reload, and open a category from the full
 * function list and filter it. openCityTab logs in and switches to the tab. functionGrid finds the
 * tab's function grid by walking the view tree. Checks go through the requests sent and the text
 * shown.
 */
package com.mm.advert.main.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import java.util.ArrayList;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mz.platform.base.BaseTabActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The city tab. */
public class CityJobTest extends JobTest {

    /** Logs in and, after the moment a user reads the mall and the phone finds its city, taps the city tab. */
    private Activity openCityTab() throws Exception {
        app.login();
        app.settle(1000);
        app.tapText("同城");
        app.settle(2000);
        return app.current;
    }

    /**
     * A depth-first search that returns the first CityFunctionView found, or null when the tree
     * has none. For a view that is not a group, the instanceof test ends the loop at once.
     */
    private static CityFunctionView functionGrid(View view) {
        if (view instanceof CityFunctionView) {
            return (CityFunctionView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CityFunctionView found = functionGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browseTheCityHomeAndOpenANearbyShop() throws Exception {
        openCityTab();
        app.waitForRequest("/api/CITY_SHOP_LIST");
        app.waitForText("老街茶餐厅");
        // the second shop is further down the list
        app.tap(app.rowPart("快乐洗衣", "shop_info_layout"));
        app.followTo("com.mm.advert.watch.city.ShopDetailActivity");
        app.waitForRequest("/api/SHOP_INFO {\"ShopId\":30002}");
    }

    @Test
    public void chooseMyCity() throws Exception {
        Activity main = openCityTab();
        app.waitForText("老街茶餐厅");
        // the mall tab's header has a view of the same id
        app.tap(((BaseTabActivity) main).getFragment(1).getView().findViewById(com.mm.advert.R.id.custom_left_view));
        Activity chooser = app.followTo("com.mz.platform.common.activity.CityChooseActivity");
        View cities = app.reachable(app.find("list"));
        View letters = app.reachable(app.find("rightCharacterListView"));
        // The city list must fill over half the root's height, and the letter index must be
        // narrower than a quarter of the list's width.
        assertTrue(cities.getHeight() + " of " + cities.getRootView().getHeight(), cities.getHeight() > cities.getRootView().getHeight() / 2);
        assertTrue(letters.getWidth() + " of " + cities.getWidth(), letters.getWidth() < cities.getWidth() / 4);
        app.type("title_edit_text", "广州");
        ListView found = (ListView) app.find("search_content_list_sll");
        // The search results appear later, so the test waits until the list is shown with at least
        // one row.
        app.waitFor("the cities found", () -> found.isShown() && found.getChildCount() > 0);
        View row = found.getChildAt(0);
        app.assertReachable(row);
        assertTrue(AppDriver.texts(row, new ArrayList<String>()).toString(),
                AppDriver.texts(row, new ArrayList<String>()).toString().contains("广州"));
        app.tap(row);
        ShadowActivity shadow = shadowOf(chooser);
        // Picking a row finishes the chooser with the city's full name, 广州市, under city_name.
        assertTrue(chooser.isFinishing());
        assertEquals("广州市", shadow.getResultIntent().getStringExtra("city_name"));
        // The chooser's result is handed to the main activity by hand, matched to the intent it
        // started for result, because the shadow does not deliver results on its own.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        // The chooser has finished, so the driver's current screen is set back to the main
        // activity.
        app.current = main;
        app.waitForRequest("\"City\":\"广州市\"");
        app.waitForText("广州市");
        app.waitForText("羊城早茶楼");
        assertFalse(app.shows("老街茶餐厅"));
    }

    @Test
    public void seeAllCityFunctionEntries() throws Exception {
        openCityTab();
        AdapterView<?> functions = functionGrid(app.current.getWindow().getDecorView());
        // The tenth cell of the grid opens the full function list.
        app.tap(functions.getChildAt(9));
        app.followTo("com.mm.advert.main.city.CityMoreFunctionActivity", 3000);
        app.waitForText("宠物服务");
        AdapterView<?> all = (AdapterView<?>) app.find("gv_content");
        // The eleventh cell of the full grid opens a shop list for its category.
        app.tap(all.getChildAt(10));
        app.followTo("com.mm.advert.watch.city.ShopSecondListActivity", 3000);
        assertEquals("ShopSecondListActivity", app.current.getClass().getSimpleName());
        app.waitForRequest("/api/SHOP_LIST_URL");
        // The trailing comma pins the city code to 1607 exactly rather than to a longer number
        // starting with it.
        app.waitForRequest("\"CityCode\":1607,");
        // the first tab narrows the list to one of the category's kinds
        app.click("search_shop_title_btn_one_layout");
        app.tapItem(shadowOf(app.current.getApplication()).getLatestPopupWindow().getContentView(), "火锅");
        // Picking 火锅 reloads the list with that kind's category id.
        app.waitForRequest("\"CateId\":103");
        app.waitForTextOf("search_shop_title_btn_one", "火锅");
    }
}
