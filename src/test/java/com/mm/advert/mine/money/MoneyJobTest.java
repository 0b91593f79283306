/*
 * Drives the "my money" screens end to end through the shared `app` helper. Each test logs in,
 * walks from the Mine tab or Discovery tab to a screen, then checks balances, month totals or list
 * rows. For the withdrawal, the test inspects the request body it sent. The `seeList` overloads
 * assume the caller is already on the screen that holds the row, and that `openMyMoney` or an
 * equivalent navigation ran first.
 */
package com.mm.advert.mine.money;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my money. */
public class MoneyJobTest extends JobTest {

    @Test
    public void seeMyCashBalanceAndItsSources() throws Exception {
        // Balances are matched as the whole text of each view, including the 元 suffix, so a change
        // in number format such as "128.5元" fails the test.
        openMyMoney("13800000000");
        app.waitForTextOf("my_money_balance_text", "128.50元");
        app.waitForTextOf("my_money_balance_from_red_packet_text", "36.20元");
    }
    @Test
    public void withdrawCashPastThePaymentPassword() throws Exception {
        openMyMoney("13911110001");
        app.tap(app.find("my_money_apply_to_withdraw_cash"));
        // The withdrawal screen must first show the account on file before an amount is typed; the
        // amount and password typed later are the ones checked in the request.
        app.followTo(ApplyToWithdrawCashHomeActivity.class.getName());
        app.waitForText("zhang***@163.com");
        app.type("apply_to_withdraw_cash_value_edittext", "50");
        app.tap(app.find("apply_to_withdraw_cash_btn"));
        // The password confirmation screen lives in another package and is named by its class name
        // string.
        app.followTo("com.mm.advert.mine.ConfirmPaymentPwdActivity");
        app.type("payment_pwd_edit", "654321");
        app.tap(app.find("go_next"));
        app.followTo(WithdrawCashFinishActivity.class.getName());
        // waitForRequest returns the text of the withdrawal request, and the assertion prints that
        // text on failure. The body must carry the typed amount "50" and the typed password
        // "654321" as quoted strings, plus the AccountId "acc-1".
        String sent = app.waitForRequest("WITHDRAW_CASH");
        assertTrue(sent, sent.contains("\"CashOut\":\"50\"") && sent.contains("\"AccountId\":\"acc-1\"")
                && sent.contains("\"PayPwd\":\"654321\""));
        // The finish screen must show the transaction number of the completed withdrawal.
        app.waitForText("TX2026121600001");
    }

    @Test
    public void seeMyWithdrawalRecords() throws Exception {
        openMyMoney("13800000000");
        seeList("my_money_withdraw_cash_record", WithdrawCashRecordActivity.class, "MONEY_DETAIL", "150.00");
        // The record screen must not show the "提现现金" label. The current screen texts form the
        // failure message.
        assertFalse(app.texts().toString(), app.shows("提现现金"));
        app.waitForText("100.00");
        app.waitForText("8888");
        // Rows are grouped under date headers, checked after the sample rows have appeared.
        app.assertDateHeaders();
    }

    @Test
    public void filterAMonthWithNoWithdrawals() throws Exception {
        openMyMoney("13900000005");
        // For this user the month total is "0.00元" and the list shows its empty text. Confirming
        // the filter dialog with its default choice then swaps that text for the "please choose
        // again" message.
        seeList("my_money_withdraw_cash_record", WithdrawCashRecordActivity.class, "MONEY_DETAIL", "0.00");
        app.waitForText("暂无提现记录");
        app.click("account_common_filter");
        // The OK button is looked up inside the latest dialog, not the activity, because the
        // filter opens as a dialog.
        app.tap(app.latestDialog().findViewById(com.mm.advert.R.id.ok_dialog));
        app.waitForText("暂无记录，请重新选择");
    }

    @Test
    public void seeCashEarnedFromRedPackets() throws Exception {
        openMyMoney("13800000000");
        seeList("my_money_balance_from_red_packet", MyMoneyFromRedPacketActivity.class, "MY_MONEY_FROM_RED_PACKET", "16.20");
        app.waitForText("新年大促红包");
        app.waitForText("12.50");
        app.assertDateHeaders();
    }

    @Test
    public void seePurchaseRewardRecords() throws Exception {
        openMyMoney("13800000000");
        seeList("my_money_from_buy_product", BuyProductRecordActivity.class, "BUY_PRODUCT_RECORD", "12.30");
        app.waitForText("购买保温杯奖励");
        app.waitForText("6.30");
        app.assertDateHeaders();
    }

    @Test
    public void seeOtherIncome() throws Exception {
        openMyMoney("13800000000");
        // Other income totals and rows are pinned with five decimals ("4.00000", "+2.50000"),
        // unlike the two-decimal totals elsewhere.
        seeList("my_money_from_other_incom", OtherIncomActivity.class, "OTHER_INCOME", "4.00000");
        app.waitForText("签到奖励");
        app.waitForText("+2.50000");
        app.assertDateHeaders();
    }

    @Test
    public void seeSurpriseRedPacketIncome() throws Exception {
        // Surprise packets are reached from the Discovery tab's red bag screen rather than my
        // money, so the default login is used and the row is tapped there.
        app.login();
        app.tapText(app.current.getString(com.mm.advert.R.string.ad_discovery));
        app.tap(app.find("discovery_redbag"));
        app.followTo(com.mm.advert.watch.redpacket.RedPacketHomeActivity.class.getName());
        seeList("my_money_surprise_balance", SurpriseRedpacketActivity.class, "SURPRISE_REDPACKET", "11.00");
        // each packet is a row with its title, time and amount
        app.assertReachable(app.rowPart("惊喜红包-圣诞", "surprise_item_tittle"));
        app.waitForText("12:00:00");
        app.waitForText("+8.80");
        app.assertDateHeaders();
    }

    @Test
    public void seeConsumerBankRewardsAndSalesRecords() throws Exception {
        app.login();
        // The three-argument seeList opens each screen directly, with no navigation. The second
        // list is opened on top of the first, and the sale rows are checked on that second screen.
        seeList(ConsumerBankRewardListActivity.class, "CONSUMER_BANK_REWARD_LIST", "5.60");
        seeList(SaleProductRecordActivity.class, "SALE_PRODUCT_RECORD", "15.00000");
        app.assertReachable(app.rowPart("销售羊毛手套", "gold_exchange_goods_consume_item"));
        app.waitForText("SO20261209001");
    }

    @Test
    public void seeCashEarnedFromMyFans() throws Exception {
        openMyMoney("13800000000");
        app.tap(app.find("my_money_balance_from_fans"));
        app.followTo(MyMoneyFromFansActivity.class.getName());
        app.waitForRequest("/api/FANS_TOTAL");
        // The fans total is polled until the view's text equals "18.75" exactly, with no 元 suffix.
        // assertOnRow then requires the number to sit in its row container.
        app.waitFor("the fans total", () -> "18.75".equals(app.textOf("fans_cash_total_number")));
        app.assertOnRow("fans_cash_total_number", "fans_cash_total_ll");
        // the detail tab lists each fan's packet
        app.tapText(app.current.getString(com.mm.advert.R.string.myfans_detail));
        // Switching to the detail tab is what triggers the per-fan list request; its rows are
        // awaited only after it.
        app.waitForRequest("/api/MY_MONEY_FROM_FANS_LIST");
        app.waitForText("李小花");
        app.waitForText("1.20");
    }

    @Test
    public void seeMyLoveAccountDetail() throws Exception {
        app.login();
        app.open(LoveAccountDetailActivity.class);
        // The love account screen is opened directly, and the test waits 1500 ms before reading
        // its two amounts.
        app.settle(1500);
        app.waitForTextOf("my_love_account_self_text", "26.80元");
        app.waitForTextOf("my_love_account_pool_text", "10240.50元");
    }

    /** Logs in as the user of that phone and opens my money from the Mine tab's cash row. */
    private static void openMyMoney(String phone) throws Exception {
        app.login(phone);
        // The Mine tab is found by its string resource text, so the tap follows the app's own
        // label in any locale.
        app.tapText(app.current.getString(com.mm.advert.R.string.ad_mine));
        app.tap(app.find("cash_item"));
        app.followTo(MyMoneyHomeActivity.class.getName());
        // Waiting for the home request means the balances are loaded before any caller checks them
        // or taps a row.
        app.waitForRequest("/api/MY_MONEY_HOME");
    }

    /** Opens a monthly record list and checks the month total the stand-in answered. */
    private void seeList(Class<? extends Activity> screen, String api, String total) throws Exception {
        app.open(screen);
        app.waitForRequest("/api/" + api);
        app.waitForText(total + "元");
        app.assertDateHeaders();
        View list = app.reachable(app.find("account_common_list"));
        // The list must fill more than half the window. For example, a 1920 px root needs a list
        // taller than 960 px. The heights go into the failure message.
        assertTrue(list.getHeight() + " of " + list.getRootView().getHeight(), list.getHeight() > list.getRootView().getHeight() / 2);
        // The control for the previous month must be reachable on the screen.
        app.reachable(app.find("account_common_conditions_previous"));
    }

    /** Taps the row that opens a monthly record list and waits for the month total the stand-in answered. */
    private void seeList(String row, Class<? extends Activity> screen, String api, String total) throws Exception {
        // The row is found on whatever screen is current, so callers must already stand on the
        // screen holding it. Date headers are left to callers, unlike in the three-argument form.
        app.tap(app.find(row));
        app.followTo(screen.getName());
        app.waitForRequest("/api/" + api);
        app.waitForText(total + "元");
    }
}
