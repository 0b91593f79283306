package com.mm.advert.mine.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mm.advert.JobTest;
import org.junit.Test;

/** Jobs of my money (L1-L10). */
public class MoneyJobTest extends JobTest {

    @Test
    public void seeMyCashBalanceAndItsSources() throws Exception {
        app.login();
        app.open(MyMoneyHomeActivity.class);
        app.settle(1500);
        assertEquals("128.50元", app.textOf("my_money_balance_text"));
        assertEquals("36.20元", app.textOf("my_money_balance_from_red_packet_text"));
    }
    @Test
    public void withdrawCashAsksForAPaymentPasswordFirst() throws Exception {
        app.login();
        app.open(ApplyToWithdrawCashHomeActivity.class, ApplyToWithdrawCashHomeActivity.MONEY_BALANCE, 128.5d,
                ApplyToWithdrawCashHomeActivity.IS_CAN_CASH, true);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/CUSTOMER_CASH"));
        app.type("apply_to_withdraw_cash_value_edittext", "50");
        app.click("apply_to_withdraw_cash_btn");
        assertEquals("com.mm.advert.mine.BeforeSetPaymentPwdActivity",
                app.followTo("com.mm.advert.mine.BeforeSetPaymentPwdActivity", 3000).getClass().getName());
    }

    @Test
    public void seeMyWithdrawalRecords() throws Exception {
        app.login();
        seeList(WithdrawCashRecordActivity.class, "MONEY_DETAIL", "150.00");
    }

    @Test
    public void seeCashEarnedFromRedPackets() throws Exception {
        app.login();
        seeList(MyMoneyFromRedPacketActivity.class, "MY_MONEY_FROM_RED_PACKET", "16.20");
    }

    @Test
    public void seePurchaseRewardRecords() throws Exception {
        app.login();
        seeList(BuyProductRecordActivity.class, "BUY_PRODUCT_RECORD", "12.30");
    }

    @Test
    public void seeOtherIncome() throws Exception {
        app.login();
        seeList(OtherIncomActivity.class, "OTHER_INCOME", "4.00000");
    }

    @Test
    public void seeSurpriseRedPacketIncome() throws Exception {
        app.login();
        seeList(SurpriseRedpacketActivity.class, "SURPRISE_REDPACKET", "11.00");
    }

    @Test
    public void seeConsumerBankRewardsAndSalesRecords() throws Exception {
        app.login();
        seeList(ConsumerBankRewardListActivity.class, "CONSUMER_BANK_REWARD_LIST", "5.60");
        seeList(SaleProductRecordActivity.class, "SALE_PRODUCT_RECORD", "15.00000");
    }

    @Test
    public void seeCashEarnedFromMyFans() throws Exception {
        app.login();
        app.open(MyMoneyFromFansActivity.class);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/FANS_TOTAL"));
        assertEquals("18.75", app.textOf("fans_cash_total_number"));
    }

    @Test
    public void seeMyLoveAccountDetail() throws Exception {
        app.login();
        app.open(LoveAccountDetailActivity.class);
        app.settle(1500);
        assertEquals("26.80元", app.textOf("my_love_account_self_text"));
        assertEquals("10240.50元", app.textOf("my_love_account_pool_text"));
    }

    /** Opens a monthly record list and checks the month total the stand-in answered. */
    private void seeList(Class<? extends Activity> screen, String api, String total) throws Exception {
        app.open(screen);
        app.settle(1500);
        assertTrue(app.requests(), app.requests().contains("/api/" + api));
        assertTrue(app.texts().toString(), app.shows(total + "元"));
        View list = reachable(app.find("account_common_list"));
        assertTrue(list.getHeight() + " of " + list.getRootView().getHeight(), list.getHeight() > list.getRootView().getHeight() / 2);
        reachable(app.find("account_common_conditions_previous"));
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
