package com.mm.advert.mine.silver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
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
}
