/*
 * Drives the "my silver" screens: each test logs in through `openMySilver`, which ends on the
 * silver home after its data request. From there a source row leads to a list whose header total
 * carries the 银币 unit and whose sample rows are awaited. The circulation screen has a give tab
 * that goes through the payment password screen and an ask tab that does not. Both are checked by
 * searching the text of the request they send.
 */
package com.mm.advert.mine.silver;

import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my silver. */
public class SilverJobTest extends JobTest {

    @Test
    public void seeMySilverBalanceAndItsSources() throws Exception {
        openMySilver("13800000000");
        // Balance and watch-earned values are plain numbers with no unit suffix.
        app.waitForTextOf("my_silver_balance_tv", "5280");
        app.waitForTextOf("my_silver_look_tv", "4100");
    }

    @Test
    public void seeSilverEarnedByWatchingAdverts() throws Exception {
        openMySilver("13800000000");
        app.tap(app.find("my_silver_look_rl"));
        app.followTo(MySilverLookActivity.class.getName());
        app.waitForRequest("/api/MY_SILVER_FROM_LOOK");
        // The list header shows the month total with the 银币 unit, while the row amounts below it
        // carry no unit.
        app.waitForText("200银币");
        app.waitForText("春季新品茶叶发布");
        app.waitForText("120");
        app.assertDateHeaders();
    }

    @Test
    public void seeSystemGivenSilver() throws Exception {
        openMySilver("13800000000");
        app.tap(app.find("my_silver_sys_rl"));
        app.followTo(SystemGiveActivity.class.getName());
        app.waitForRequest("/api/SYSTEM_GIVE_SILVER");
        app.waitForText("200银币");
        app.waitForText("新用户注册奖励");
        app.waitForText("150");
        app.assertDateHeaders();
    }

    @Test
    public void seeSilverSpentOnProductExchanges() throws Exception {
        openMySilver("13800000000");
        app.tap(app.find("my_silver_consume_rl"));
        app.followTo(ExchangeGoodsConsumeActivity.class.getName());
        app.waitForRequest("/api/SILVER_CONSUMPTION_LIST");
        app.waitForText("360银币");
        app.waitForText("精品绿茶礼盒");
        app.waitForText("300");
    }

    @Test
    public void seeSilverEarnedFromFans() throws Exception {
        openMySilver("13800000000");
        app.tap(app.find("my_silver_fans_rl"));
        app.followTo(SilverFansActivity.class.getName());
        // The fans silver total is polled until the view's text equals "36.50". The lost amount is
        // then checked, and each number must sit inside its own row container.
        app.waitFor("the fans total", () -> "36.50".equals(app.textOf("fans_silver_total_number")));
        app.waitForTextOf("fans_silver_lost_number", "4.20");
        app.assertOnRow("fans_silver_total_number", "fans_silver_total_ll");
        app.assertOnRow("fans_silver_lost_number", "fans_silver_lose_ll");
        // the detail tab lists the silver each fan brought
        app.tapText(app.current.getString(com.mm.advert.R.string.myfans_detail));
        // The per-fan silver list is requested only once the detail tab is selected.
        app.waitForRequest("/api/MY_SILVER_FROM_FANS");
        app.waitForText("王大力");
        app.waitForText("16.5");
    }

    @Test
    public void giveSilverPastThePaymentPassword() throws Exception {
        openMySilver("13911110001");
        app.tap(app.find("my_silver_circulate_rl"));
        app.followTo(CirculationActivity.class.getName());
        // The circulation screen's account request must answer before the fields are filled in.
        app.waitForRequest("/api/ACCOUNT_TOTAL");
        app.type("circulate_give_account", "13900000001");
        app.type("circulate_give_money", "100");
        app.type("circulate_give_message", "节日快乐");
        // The next step is tapped only once the receiver's name row is shown, which happens after
        // the typed account has been looked up.
        app.waitFor("the receiver's name", () -> app.find("circulate_give_name_ll").isShown());
        app.tap(app.find("circulate_give_next_step"));
        app.followTo("com.mm.advert.mine.ConfirmPaymentPwdActivity");
        app.type("payment_pwd_edit", "654321");
        app.tap(app.find("go_next"));
        String sent = app.waitForRequest("/api/GIVE_SILVER");
        // In the give request the amount is a quoted string ("Integral":"100"), and the receiver
        // phone, note and payment password ride in the same body.
        assertTrue(sent, sent.contains("\"Phone\":\"13900000001\"") && sent.contains("\"Integral\":\"100\"")
                && sent.contains("\"Notes\":\"节日快乐\"") && sent.contains("\"PayPwd\":\"654321\""));
        // After the give request the circulation screen finishes itself; no result screen is
        // checked.
        app.waitFor("the screen to close", () -> app.current.isFinishing());
    }

    @Test
    public void askSomeoneForSilver() throws Exception {
        openMySilver("13911110001");
        app.tap(app.find("my_silver_circulate_rl"));
        app.followTo(CirculationActivity.class.getName());
        // The ask tab is picked by its string resource text before the account request is awaited.
        app.tapText(app.current.getString(com.mm.advert.R.string.circulate_gifts));
        app.waitForRequest("/api/ACCOUNT_TOTAL");
        app.type("circulate_gifts_account", "13900000001");
        app.type("circulate_gifts_money", "30");
        app.type("circulate_gifts_message", "借点银币");
        app.tap(app.find("circulate_gifts_ok"));
        String sent = app.waitForRequest("/api/TRANSFER_SILVER");
        // In the ask request the amount is a bare number ("Integral":30), unlike the quoted string
        // of the give request. There is no payment password field.
        assertTrue(sent, sent.contains("\"Phone\":\"13900000001\"") && sent.contains("\"Integral\":30")
                && sent.contains("\"Notes\":\"借点银币\""));
        // The confirmation dialog echoes the receiver phone and the amount with its unit.
        app.waitForDialog("已向13900000001索取30银币");
    }

    @Test
    public void seeMyLovePointsAccountFromMySilver() throws Exception {
        openMySilver("13800000000");
        // The balance is awaited so the home screen has loaded before its account row is clicked.
        app.waitForText("5280");
        app.click("my_silver_account_rl");
        app.followTo(SilverLoveAccountActivity.class.getName());
        app.waitForTextOf("my_love_account_self_text", "10");
        // This screen's pool text carries its own label and the 银币 unit, unlike the money version,
        // which shows only an amount with 元.
        app.waitForTextOf("my_love_account_pool_text", "爱心账户：102400银币");
    }

    @Test
    public void seeSilverCirculationRecords() throws Exception {
        openMySilver("13911110001");
        app.tap(app.find("my_silver_circulate_rl"));
        app.followTo(CirculationActivity.class.getName());
        // The title bar's right button opens the circulation records.
        app.tap(app.find("right_view"));
        app.followTo(CirculationRecordActivity.class.getName());
        app.waitForRequest("/api/SILVER_CIRCULATION_RECORD");
        app.waitForText("130银币");
        app.waitForText("李小明");
        app.waitForText("100");
    }

    /** Logs in as the user of that phone and opens my silver from the Mine tab's silver row. */
    private static void openMySilver(String phone) throws Exception {
        app.login(phone);
        app.tapText(app.current.getString(com.mm.advert.R.string.ad_mine));
        app.tap(app.find("silver_item"));
        app.followTo(MySilverActivity.class.getName());
        app.waitForRequest("/api/MY_SILVER");
    }
}
