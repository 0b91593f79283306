package com.mm.advert.mine.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        assertFalse(app.texts().toString(), app.shows("提现现金"));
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
    }
}
