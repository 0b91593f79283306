/*
 * Exercises the payment select screen and the screens around it. The pay options are found as
 * every view with the id `type_select_cb`, told apart by their tags and defaulting to alipay. Each
 * provider path is checked by the request it sends, then by a toast and the absence of a result
 * screen, or, for the account and bank transfer, by the result screen. Robolectric's
 * started-activity queue is shared state: `clearStarted` empties it before a step, and
 * `assertNoResultScreen` drains it afterwards. Activity results are handed back by hand with
 * `receiveResult`, after which `app.current` is reset to the pay screen.
 */
package com.mm.advert.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.mine.ConfirmPaymentPwdActivity;
import com.mm.advert.watch.order.OrderActivity;
import com.mm.advert.watch.order.mail.MailOrderActivity;
import com.mm.advert.watch.uservip.UserPrivilegeActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.unionpay.uppay.PayActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test builds its own path to the pay screen; the private helpers at the end find the options
 * and inspect started activities.
 */
public class PaymentJobTest extends JobTest {

    @Test
    public void chooseAPaymentMethodAndPayAnOrder() throws Exception {
        Activity pay = payMailOrder();
        app.waitForText("支付宝支付");
        app.waitForText("微信支付");
        app.waitForText("银联支付");
        // every option the screen offers is in reach
        for (View box : views(pay, "type_select_cb")) {
            app.reachable(box);
        }
        // Alipay is checked by default, and choosing another option unchecks it, so the options
        // act as a single choice.
        assertTrue(option(pay, "alipay").isChecked());
        choose(pay, "unionpay");
        assertFalse(option(pay, "alipay").isChecked());
        app.tap(app.find("sure_pay_btn"));
        // PaymentType follows the chosen option. In these tests unionpay sends 1, alipay 2, weixin
        // 4 and the cash account 11.
        app.waitForRequest(
                "/api/PENDING_ORDER_PAY_URL {\"PayCode\":5016120008,\"OrderType\":1,\"PaymentType\":1,\"OrderCodes\":[2016120008]");
    }

    @Test
    public void payByAlipayAnswersNotPaid() throws Exception {
        payMailOrder();
        app.click("sure_pay_btn");
        // The loop polls up to 60 times at 500 ms, about 30 s, until any toast appears, and goes
        // on to the request check either way.
        for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null; i++) {
            app.settle(500);
        }
        app.waitForRequest("/api/PENDING_ORDER_PAY_URL {\"PayCode\":5016120008,\"OrderType\":1,\"PaymentType\":2");
        // The not-paid toast is the same string resource the UnionPay failure shows.
        assertEquals(app.current.getString(R.string.activitypaymentselectmain_tip39), ShadowToast.getTextOfLatestToast());
        assertNoResultScreen();
    }

    @Test
    public void payByWeChatWithoutWeChatInstalled() throws Exception {
        Activity pay = payMailOrder();
        choose(pay, "weixin");
        app.click("sure_pay_btn");
        app.waitForRequest("\"PaymentType\":4");
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        // what WXPayEntryActivity hands back when the user cancels in WeChat
        ((ActivityPaymentSelectMain) pay).onNewIntent(new Intent(pay, ActivityPaymentSelectMain.class).putExtra("ERRCODE", -2));
        // Error code -2 maps to the cancelled-payment toast.
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertNoResultScreen();
    }

    @Test
    public void payByUnionPayAnswersFailure() throws Exception {
        Activity pay = payMailOrder();
        choose(pay, "unionpay");
        app.click("sure_pay_btn");
        app.settle(1000);
        // The UnionPay plugin is started for a result. Its intent is taken from the pay screen's
        // shadow, so the button's effect is read without running the plugin on its own.
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        // The paydata extra must equal the token string for pay code 5016120008.
        assertEquals("stand-in-pay-token-5016120008", started.getStringExtra("paydata"));
        // The plugin is built from the very intent the pay screen sent. Its result code and intent
        // are then fed back to the pay screen, just as a returning activity would.
        Activity plugin = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        shadowOf(pay).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals(pay.getString(R.string.activitypaymentselectmain_tip39), ShadowToast.getTextOfLatestToast());
        assertNoResultScreen();
    }

    @Test
    public void payByBankTransferThenReportTheTransfer() throws Exception {
        openBankTransferReport();
        app.type("pay_transfer_name", "张三");
        app.type("pay_transfer_bank_serial", "6222020000001234");
        // The time field opens its pickers as dialogs; OK is tapped twice on the latest dialog,
        // keeping the values they opened on.
        app.click("pay_transfer_time");
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.click("pay_transfer_submit_btn");
        // The report body starts with the order serial number and then a PaymentTime, whose value
        // is not matched. The typed bank serial and name follow as TradeNo and PaymentName.
        app.waitForRequest(
                "/api/SUBMIT_PAYMENT_RESULT_URL {\"OrderSerialNo\":\"VO202612120004\",\"PaymentTime\":\"");
        app.waitForRequest("\"TradeNo\":\"6222020000001234\",\"PaymentName\":\"张三\"");
        app.followTo(ActivityPaymentResult.class.getName());
        // Result type 0 is what this flow passes to the result screen.
        assertEquals(0, app.current.getIntent().getIntExtra("result_type_key", -1));
        // what the user reported: the transfer, its serial number and amount
        app.waitForText("转账成功");
        app.waitForText("VO202612120004");
        app.waitForText("¥ 60.00");
        ViewGroup body = (ViewGroup) app.find("content_view");
        // The first and last rows of the content block, and the first row of the second block,
        // must be reachable.
        app.reachable(body.getChildAt(0));
        app.reachable(body.getChildAt(body.getChildCount() - 1));
        app.reachable(((ViewGroup) app.find("content2_view")).getChildAt(0));
    }

    @Test
    public void reportATransferAtTheHourThePickerOpensOn() throws Exception {
        openBankTransferReport();
        // The hour is read before and after the pickers, so the test still passes if the clock
        // turns over between them. For example, a read of 9 then 10 accepts " 9:" or " 10:". The
        // hour is matched without a leading zero.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        app.click("pay_transfer_time");
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        // the time picker opens on the hour it is now, and its OK keeps that hour
        String shown = app.textOf("pay_transfer_time");
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(shown, shown.contains(" " + hour + ":") || shown.contains(" " + now + ":"));
    }

    /** Logs in and opens the report of the order waiting for a bank transfer. */
    private void openBankTransferReport() throws Exception {
        app.login();
        // 发现, 特权, 会员, its orders: the one waiting for a bank transfer
        app.tapText("发现");
        app.click("user_privilege");
        app.followTo(UserPrivilegeActivity.class.getName());
        app.click("user_vip_content");
        app.followTo(UserVipActivity.class.getName());
        app.click("right_image");
        app.followTo(OrderActivity.class.getName());
        app.waitForText("会员升级一级");
        // The order row is located by its waiting-for-transfer status before the transfer button
        // is tapped.
        app.rowPart("等待银行转账", "my_order_stauts_tv");
        app.tapText("去银行转账");
        app.followTo(ActivityBankofTransferTwoStep.class.getName());
    }

    @Test
    public void payFromMyAccountWithThePaymentPassword() throws Exception {
        // a user with no payment password (data/LOGIN.json) is sent to set one
        app.login();
        openOrders("mail_order_waiting_receive_item_container");
        app.waitForText("纯棉四件套");
        // The queue is emptied first so the next started activity is the one this button opened.
        clearStarted();
        app.click("order_first_btn");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without a payment password, paying sends the user to the screen that sets one, not to
        // the pay screen.
        assertEquals(BeforeSetPaymentPwdActivity.class.getName(), next.getComponent().getClassName());

        // a user with one (data/LOGIN/13911110001.json) pays from the order's detail, from the
        // account with it, and sees the balances of that login (data/ACCOUNT_TOTAL/13911110001.json)
        app.login("13911110001");
        openOrders("mail_order_waiting_payment_item_container");
        app.waitForText("赣南脐橙5斤装");
        app.tap(app.rowPart("赣南脐橙5斤装", "order_city_product_item"));
        app.followTo(com.mm.advert.watch.order.mail.MailOrderDetailActivity.class.getName());
        app.waitForText("广东省深圳市南山区科技园南路10号");
        app.waitForRequest("/api/ORDER_PROCESS");
        app.click("mail_detail_first_btn");
        Activity pay = app.followTo(ActivityPaymentSelectMain.class.getName());
        app.waitForText("余额：520.00");
        // Only the balance of this login may show: "36.50" must not appear on the screen.
        assertFalse(app.texts().toString(), app.shows("36.50"));
        choose(pay, "cashaccount");
        app.click("sure_pay_btn");
        app.followTo(PaymentDialogActivity.class.getName());
        app.type("order_pay_password_edit", "123456");
        // waitForRequest waits on the "INSTALLMENT_PAY " prefix, and the full expected body must
        // be among all recorded requests. The awaited request becomes the failure message.
        assertTrue(app.waitForRequest("/api/INSTALLMENT_PAY "), app.requests().contains(
                "/api/INSTALLMENT_PAY {\"PayCode\":5016120001,\"OrderType\":1,\"PaymentType\":11,\"PayPwd\":\"123456\",\"OrderCodes\":[2016120001]"));
        // The password dialog finishes with its answer, which the test hands back to the pay
        // screen by hand, together with the intent that started the dialog.
        app.waitFor("the dialog's answer", () -> app.current.isFinishing());
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(app.current).getResultIntent());
        // app.current is pointed back at the pay screen so followTo looks for the result screen
        // from there.
        app.current = pay;
        app.followTo(ActivityPaymentResult.class.getName());
        // The result screen receives the account payment type 11.
        assertEquals(11, app.current.getIntent().getIntExtra("payment_type_key", -1));
    }

    @Test
    public void payAnOrderInGoldWithThePaymentPassword() throws Exception {
        // a user with a payment password, and an order the server prices in gold (currency 2)
        app.login("13911110001");
        // The order bean is built by hand with currency type 2 and passed under ORDER_BEAN_KEY, so
        // the pay screen is opened with no order list. It then offers the gold account and uses
        // the full-screen password confirmation.
        BeanOrder order = new BeanOrder();
        order.OrderCode = 2016120009;
        order.ProductId = 3001;
        order.ProductName = "纯棉四件套";
        order.CurrencyType = 2;
        order.UnitPrice = 99;
        order.ItemCount = 1;
        order.ShowCount = 1;
        order.RemainStock = 10;
        app.open(ActivityPaymentSelectMain.class, ActivityPaymentSelectMain.ORDER_BEAN_KEY, order);
        app.waitForText("使用金币账户支付");
        app.click("sure_pay_btn");
        app.followTo(ConfirmPaymentPwdActivity.class.getName());
        app.type("payment_pwd_edit", "654321");
        app.tap(app.find("go_next"));
        String sent = app.waitForRequest("/api/PAY_WITH_PARAMS_URL");
        // The gold payment request carries the bean's ProductId and the typed password.
        assertTrue(sent, sent.contains("\"ProductId\":3001") && sent.contains("\"PayPwd\":\"654321\""));
    }

    @Test
    public void seeTheResultAfterPayingFromTheOrderList() throws Exception {
        // a user with a payment password pays an unpaid order of the list from the account
        app.login("13911110001");
        Activity pay = openPaymentFromTheList("赣南脐橙5斤装");
        app.waitForText("余额：520.00");
        app.click("sure_pay_btn");
        app.followTo(PaymentDialogActivity.class.getName());
        app.type("order_pay_password_edit", "123456");
        app.waitForRequest("/api/INSTALLMENT_PAY {\"PayCode\":5016120001,\"OrderType\":1,\"PaymentType\":11,\"PayPwd\":\"123456\",\"OrderCodes\":[2016120001]");
        app.waitFor("the dialog's answer", () -> app.current.isFinishing());
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(app.current).getResultIntent());
        app.current = pay;
        app.followTo(ActivityPaymentResult.class.getName());
        // paid from the account, the order is paid at once: the result says so, with the order
        app.waitForText("支付成功");
        app.waitForText("订单号：2016120001");
        // An account payment shows as paid at once, never as "处理中".
        assertFalse(app.texts().toString(), app.shows("支付处理中"));
    }

    /** The payment screen of the unpaid cash order, from the mail order list's 付款. */
    private Activity payMailOrder() throws Exception {
        app.login();
        Activity pay = openPaymentFromTheList("手工红糖500克");
        app.waitForText("支付宝支付");
        // The queue is cleared once the pay screen is ready, so later checks see only what the
        // test's own taps started.
        clearStarted();
        return pay;
    }

    private static Activity openPaymentFromTheList(String product) throws Exception {
        openOrders("mail_order_waiting_payment_item_container");
        app.waitForText(product);
        // The product part's parent is the order row, which holds that order's pay button.
        View row = (View) app.rowPart(product, "order_city_product_item").getParent();
        app.tap(row.findViewById(R.id.order_first_btn));
        return app.followTo(ActivityPaymentSelectMain.class.getName());
    }

    /** From the main screen: the Mine tab, then one of its mail order rows. */
    private static void openOrders(String row) throws Exception {
        // Here the Mine tab is matched by its literal text rather than a string resource.
        app.tapText("我的");
        app.click(row);
        app.followTo(MailOrderActivity.class.getName());
    }

    private static void assertNoResultScreen() {
        Intent started;
        // Every queued started activity is taken off the queue and checked, so the queue is empty
        // afterwards. Any result screen among them fails with its class name.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName(), ActivityPaymentResult.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void choose(Activity pay, String type) throws Exception {
        app.tap(option(pay, type));
        assertTrue(option(pay, type).isChecked());
    }

    private static CheckBox option(Activity pay, String type) {
        for (View v : views(pay, "type_select_cb")) {
            // Options are matched by tag, so a new option needs a String tag. An unknown type
            // fails with an AssertionError naming it.
            if (type.equals(v.getTag())) {
                return (CheckBox) v;
            }
        }
        throw new AssertionError("no option " + type);
    }

    private static List<View> views(Activity screen, String idName) {
        // The id is resolved from its name at run time in the screen's own package.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        return collect(screen.getWindow().getDecorView(), id, new ArrayList<View>());
    }

    /**
     * Walks the tree depth-first, parent before children, adding every view with the id to the
     * same list and returning it.
     */
    private static List<View> collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
