package com.mm.advert.mine.silver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Jobs of my silver (M1-M7). */
public class SilverJobTest extends JobTest {

    @Test
    public void seeMySilverBalanceAndItsSources() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        assertEquals("5280", app.textOf("my_silver_balance_tv"));
        assertEquals("4100", app.textOf("my_silver_look_tv"));
    }

    @Test
    public void seeSilverEarnedByWatchingAdverts() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        app.click("my_silver_look_rl");
        app.followTo(MySilverLookActivity.class.getName(), 1500);
        app.waitForText("200银币");
        assertTrue(app.requests().contains("/api/MY_SILVER_FROM_LOOK"));
    }

    @Test
    public void seeSystemGivenSilver() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        app.click("my_silver_sys_rl");
        app.followTo(SystemGiveActivity.class.getName(), 1500);
        app.waitForText("200银币");
        assertTrue(app.requests().contains("/api/SYSTEM_GIVE_SILVER"));
        assertDateHeaders();
    }

    @Test
    public void seeSilverSpentOnProductExchanges() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        app.click("my_silver_consume_rl");
        app.followTo(ExchangeGoodsConsumeActivity.class.getName(), 1500);
        app.waitForText("360银币");
        assertTrue(app.requests().contains("/api/SILVER_CONSUMPTION_LIST"));
    }

    @Test
    public void seeSilverEarnedFromFans() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        app.click("my_silver_fans_rl");
        app.followTo(SilverFansActivity.class.getName(), 1500);
        app.settle(2000);
        assertEquals("36.50", app.textOf("fans_silver_total_number"));
        assertEquals("4.20", app.textOf("fans_silver_lost_number"));
        assertOnRow("fans_silver_total_number", "fans_silver_total_ll");
        assertOnRow("fans_silver_lost_number", "fans_silver_lose_ll");
    }

    @Test
    public void giveSilverAsksForPaymentPasswordFirst() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.settle(1500);
        app.click("my_silver_circulate_rl");
        app.followTo(CirculationActivity.class.getName(), 1500);
        app.settle(1000);
        app.type("circulate_give_account", "13900000001");
        app.type("circulate_give_money", "100");
        app.settle(1000);
        assertEquals(android.view.View.VISIBLE, app.find("circulate_give_name_ll").getVisibility());
        app.click("circulate_give_next_step");
        assertEquals(com.mm.advert.mine.BeforeSetPaymentPwdActivity.class,
                app.followTo(com.mm.advert.mine.BeforeSetPaymentPwdActivity.class.getName(), 1500).getClass());
        assertTrue(app.requests().contains("/api/CHECK_STATE Phone=13900000001"));
    }

    @Test
    public void seeMyLovePointsAccountFromMySilver() throws Exception {
        app.login();
        app.open(MySilverActivity.class);
        app.waitForText("5280");
        app.click("my_silver_account_rl");
        app.followTo(SilverLoveAccountActivity.class.getName());
        assertEquals("10", app.textOf("my_love_account_self_text"));
        assertEquals("爱心账户：102400银币", app.textOf("my_love_account_pool_text"));
    }

    @Test
    public void seeSilverCirculationRecords() throws Exception {
        app.login();
        app.open(CirculationActivity.class, "circulation_type", 0, "circulation_comefrom", 0);
        app.settle(1000);
        app.click("right_view");
        app.followTo(CirculationRecordActivity.class.getName(), 1500);
        app.waitForText("130银币");
        assertTrue(app.requests().contains("/api/SILVER_CIRCULATION_RECORD"));
    }

    /** Each date block of the list shows its header, and the header shows its date alone. */
    private static void assertDateHeaders() {
        List<View> dates = new ArrayList<View>();
        collect(app.current.getWindow().getDecorView(), com.mm.advert.R.id.date_top_item_text, dates);
        assertTrue("no date header in " + app.texts(), !dates.isEmpty());
        for (View date : dates) {
            View header = date;
            while (header.getTag() == null) {
                header = (View) header.getParent();
            }
            String text = ((TextView) date).getText().toString();
            assertTrue("empty date header", !text.isEmpty());
            assertEquals(Collections.singletonList(text), AppDriver.texts(header, new ArrayList<String>()));
        }
    }

    private static void collect(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The value shows on its labelled row. */
    private static void assertOnRow(String valueId, String rowId) {
        Rect value = rectOf(app.find(valueId));
        Rect row = rectOf(app.find(rowId));
        assertTrue(valueId + " at " + value + ", its row at " + row, app.find(valueId).isShown() && row.contains(value));
    }

    private static Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
