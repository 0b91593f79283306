package com.mm.advert.main.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mz.platform.base.BaseTabActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The city tab (jobs E1-E3). */
public class CityJobTest extends JobTest {

    /** Logs in and taps the city tab of the main screen. */
    private Activity openCityTab() throws Exception {
        app.login();
        tap(app.current.getWindow().getDecorView(), "同城");
        app.settle(2000);
        return app.current;
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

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
    public void browseTheCityHomeAndOpenAFunction() throws Exception {
        openCityTab();
        assertTrue(app.requests(), app.requests().contains("/api/CITY_SHOP_LIST"));
        assertTrue(app.texts().toString(), app.shows("老街茶餐厅") && app.shows("快乐洗衣"));
        AdapterView<?> functions = functionGrid(app.current.getWindow().getDecorView());
        functions.performItemClick(null, 0, 0);
        app.followTo("com.mm.advert.watch.city.ShopFirstListActivity", 3000);
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/QUERY_WITH_PARAMS {\"ParentId\":1}"));
    }

    @Test
    public void chooseMyCity() throws Exception {
        Activity main = openCityTab();
        // the mall tab's header has a view of the same id
        ((BaseTabActivity) main).getFragment(1).getView().findViewById(com.mm.advert.R.id.custom_left_view).performClick();
        Activity chooser = app.followTo("com.mz.platform.common.activity.CityChooseActivity", 3000);
        View cities = reachable(app.find("list"));
        View letters = reachable(app.find("rightCharacterListView"));
        assertTrue(cities.getHeight() + " of " + cities.getRootView().getHeight(), cities.getHeight() > cities.getRootView().getHeight() / 2);
        assertTrue(letters.getWidth() + " of " + cities.getWidth(), letters.getWidth() < cities.getWidth() / 4);
        app.type("title_edit_text", "广州");
        app.settle(300);
        ListView found = (ListView) reachable(app.find("search_content_list_sll"));
        found.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(chooser);
        assertEquals("广州市", shadow.getResultIntent().getStringExtra("city_name"));
        app.resetServer();
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        app.current = main;
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("\"City\":\"广州市\""));
        assertTrue(app.texts().toString(), app.shows("广州市"));
    }

    @Test
    public void seeAllCityFunctionEntries() throws Exception {
        openCityTab();
        AdapterView<?> functions = functionGrid(app.current.getWindow().getDecorView());
        functions.performItemClick(null, 9, 9);
        app.followTo("com.mm.advert.main.city.CityMoreFunctionActivity", 3000);
        assertTrue(app.texts().toString(), app.shows("宠物服务"));
        AdapterView<?> all = (AdapterView<?>) app.find("gv_content");
        all.performItemClick(null, 10, 10);
        app.followTo("com.mm.advert.watch.city.ShopSecondListActivity", 3000);
        assertEquals("ShopSecondListActivity", app.current.getClass().getSimpleName());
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
