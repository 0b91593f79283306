package com.mm.advert.mine.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        app.waitForRequest("/api/CUSTOMER_CASH");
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
        // each packet is a row with its title, time and amount
        app.assertReachable(rowPart("惊喜红包-圣诞", "surprise_item_tittle"));
        app.waitForText("12:00:00");
        app.waitForText("+8.80");
    }

    @Test
    public void seeConsumerBankRewardsAndSalesRecords() throws Exception {
        app.login();
        seeList(ConsumerBankRewardListActivity.class, "CONSUMER_BANK_REWARD_LIST", "5.60");
        seeList(SaleProductRecordActivity.class, "SALE_PRODUCT_RECORD", "15.00000");
        app.assertReachable(rowPart("销售羊毛手套", "gold_exchange_goods_consume_item"));
        app.waitForText("SO20261209001");
    }

    @Test
    public void seeCashEarnedFromMyFans() throws Exception {
        app.login();
        app.open(MyMoneyFromFansActivity.class);
        app.waitForRequest("/api/FANS_TOTAL");
        assertEquals("18.75", app.textOf("fans_cash_total_number"));
        assertOnRow("fans_cash_total_number", "fans_cash_total_ll");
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
        app.waitForRequest("/api/" + api);
        app.waitForText(total + "元");
        assertDateHeaders();
        View list = app.reachable(app.find("account_common_list"));
        assertTrue(list.getHeight() + " of " + list.getRootView().getHeight(), list.getHeight() > list.getRootView().getHeight() / 2);
        app.reachable(app.find("account_common_conditions_previous"));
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

    /** The part (view of the given id) of the row that shows the words, the list scrolled as a finger does until it is in the window. */
    private static View rowPart(String words, String idName) throws Exception {
        int id = app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
        for (int turn = 0; turn < 40; turn++) {
            View view = shownText(app.current.getWindow().getDecorView(), words);
            while (view != null && view.getId() != id) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            int[] at = new int[2];
            if (view != null) {
                view.getLocationInWindow(at);
                if (at[1] + view.getHeight() <= view.getRootView().getHeight()) {
                    return view;
                }
            }
            android.widget.AbsListView list = scrollable(app.current.getWindow().getDecorView());
            if (list == null) {
                break;
            }
            list.scrollListBy(100);
            app.settle(100);
        }
        throw new AssertionError("no " + idName + " around " + words + " in " + app.texts());
    }

    private static android.widget.AbsListView scrollable(View view) {
        if (view instanceof android.widget.AbsListView && view.isShown() && view.canScrollVertically(1)) {
            return (android.widget.AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.AbsListView found = scrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownText(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
