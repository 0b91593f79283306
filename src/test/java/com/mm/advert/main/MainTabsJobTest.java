package com.mm.advert.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main shell and sharing from its mall header. */
public class MainTabsJobTest extends JobTest {

    @Test
    public void eachOfTheFourTabsShowsItsOwnContentThenPressBackTwiceToLeave() throws Exception {
        app.login();
        // the mall's function module, as MALL_MODULE_DATA.json gives it
        app.waitForText("商品分类");
        // the mall and city headers and the title bar sit below the status bar, uncut
        assertBelowStatusBar("head_view");
        app.tap(tab("同城"));
        // the city's function module of CITY_MODULE_DATA.json
        app.waitForText("休闲娱乐");
        assertFalse(app.shows("商品分类"));
        assertBelowStatusBar("head_view");
        app.tap(tab("发现"));
        app.waitForText("附近商家");
        assertFalse(app.shows("休闲娱乐"));
        app.tap(tab("我的"));
        assertEquals(3, ((MainActivity) app.current).getPos());
        assertBelowStatusBar("head");
        // the silver total of ACCOUNT_TOTAL.json
        app.waitForText("1250");
        assertFalse(app.shows("附近商家"));
        // the unread count of MESSAGE_COUNT.json on the title bar's message badge
        app.waitForTextOf("select_top", "2");
        app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        app.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void tapTheFloatingPickSilverButton() throws Exception {
        app.login();
        assertEquals(View.VISIBLE, app.find("float_btn").getVisibility());
        // the button lies clear of the bottom tabs: a tap on 我的 reaches the tab
        Rect button = rectOf(app.find("float_btn"));
        Rect mine = rectOf(tab("我的"));
        assertTrue(button + " over " + mine, button.height() > 0 && !Rect.intersects(button, mine));
        app.click("float_btn");
        assertEquals("com.mm.advert.watch.picksilver.WatchAdvertMainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareTheAppFromTheMallHeader() throws Exception {
        app.login();
        app.click("custom_left_view");
        app.settle(2000);
        String requests = app.requests();
        assertTrue(requests, requests.contains("/api/GET_SHARE_INFO {\"key\":\"24b85ba13b2d0e6245c257ffe27670a2\""));
        // no share client here: the share fails, the app says so and tells the server
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(requests, requests.contains("/api/shareStatusUrl {\"ShareId\":\"1001\""));
    }

    /** The shown view of that id starts no higher than the status bar's bottom edge. */
    private static void assertBelowStatusBar(String idName) {
        Resources system = Resources.getSystem();
        int statusBar = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        View view = shownView(app.current.getWindow().getDecorView(),
                app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
        assertTrue(idName + " is not shown", view != null);
        Rect rect = rectOf(view);
        assertTrue(idName + " at " + rect + ", status bar " + statusBar, rect.top >= statusBar && rect.height() > 0);
    }

    private static View shownView(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The tab of the bottom bar that shows the given label. */
    private static View tab(String label) {
        View text = AppDriver.exactText(app.current.getWindow().getDecorView(), label);
        while (!text.isClickable()) {
            text = (View) text.getParent();
        }
        return text;
    }

}
