/*
 * End-to-end jobs that log in, open the privilege screen through openPrivileges, then tap views by
 * id and wait for screens, requests and texts through the inherited app driver. Two jobs buy
 * something, either two VIP levels or five thankful fruits. Each checks that the payment screen
 * opens after an order request and shows the right total, count and item name. The third job
 * cancels one VIP order from the order list and then pays another. Paying an existing order loads
 * it through URL_ORDER_DETAIL instead of creating an order.
 */
package com.mm.advert.watch.uservip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.watch.order.OrderActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** VIP and privilege jobs: browse privileges, buy VIP, buy thankful fruit, VIP orders. */
public class VipJobTest extends JobTest {

    /**
     * Class name of the payment screen, which each of the three later jobs follows to.
     */
    private static final String PAYMENT = ActivityPaymentSelectMain.class.getName();

    @Test
    public void browseMyPrivilegesFromDiscovery() throws Exception {
        openPrivileges();
        app.waitForRequest("userPrivilegeBannerKey");
        // The privilege screen must show the user's current level, V1. If it does not, the message
        // lists every text on the screen.
        assertTrue(app.texts().toString(), app.textOf("user_privilege_right").contains("V1"));
        app.click("user_vip_content");
        app.followTo(UserVipActivity.class.getName(), 3000);
        assertEquals(UserVipActivity.class.getName(), app.current.getClass().getName());
    }

    @Test
    public void buyTwoVipLevelsGoesToPaymentWithTheOrder() throws Exception {
        openPrivileges();
        app.click("user_vip_content");
        app.followTo(UserVipActivity.class.getName());
        // One tap on increment makes it two levels, V1 to V3. The price reads "¥ 60.00" with a
        // space, which is ¥30.00 a level, while the payment screen writes "¥60.00" without one.
        app.click("increment_vip_level");
        app.waitForTextOf("buy_vip_price", "¥ 60.00");
        assertTrue(app.textOf("change_to_vip_level"), app.textOf("change_to_vip_level").contains("V3"));
        app.click("vip_purchase_now");
        app.followTo(PAYMENT);
        // Two levels reach the order request as OrderType 5 with ItemCount 2.
        app.waitForRequest("/api/URL_ORDER_LIST {\"OrderType\":5,\"ItemCount\":2");
        // the payment screen shows the order the server made of the two levels
        app.waitFor("the amount ¥60.00", () -> "¥60.00".equals(app.textOf("top_total_money_tv")));
        app.waitForTextOf("order_total_money_tv", "¥60.00");
        app.waitForTextOf("num_tv", "x2");
        app.waitForText("会员升级");
    }

    @Test
    public void buyThankfulFruitGoesToPaymentWithTheCount() throws Exception {
        openPrivileges();
        app.click("thankful_content");
        app.followTo(TankfulFruitActivity.class.getName());
        // One tap on minus leaves five fruits at "¥ 150.00", which is ¥30.00 each. The request
        // below confirms this as OrderType 2 with ItemCount 5.
        app.click("thankful_minus_btn");
        app.waitForTextOf("buy_fruit_total_price", "¥ 150.00");
        app.click("fruit_purchase_now");
        app.followTo(PAYMENT);
        app.waitForRequest("/api/URL_ORDER_LIST {\"OrderType\":2,\"ItemCount\":5");
        // the payment screen shows the five fruits and their price, not another order
        app.waitFor("the amount ¥150.00", () -> "¥150.00".equals(app.textOf("top_total_money_tv")));
        app.waitForTextOf("order_total_money_tv", "¥150.00");
        app.waitForTextOf("num_tv", "x5");
        app.waitForText("感恩果");
    }

    @Test
    public void cancelOneOfMyVipOrdersAndPayAnother() throws Exception {
        openPrivileges();
        app.click("user_vip_content");
        app.followTo(UserVipActivity.class.getName());
        // right_image on the VIP screen leads to the order list of VIP orders.
        app.click("right_image");
        app.followTo(OrderActivity.class.getName());
        app.waitForText("会员升级一级");
        app.click("my_order_cancel_order_btn_momali");
        // Cancelling asks for confirmation in a dialog. Only tapping its confirm button sends the
        // cancel request carrying the order's serial number.
        app.tapIn(app.waitForDialog("确定取消该订单？"), "确定");
        app.waitForRequest("/api/REFRESH_ORDER_URL {\"OrderSerialNo\":\"VO202612100002\"}");
        app.waitFor("toast 订单已取消", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // A one-level upgrade order is still listed after the cancel, and its pay button is tapped
        // next.
        app.waitForText("会员升级一级");
        app.click("my_order_pay_btn_momali");
        app.followTo(PAYMENT);
        // Paying a listed order fetches it with URL_ORDER_DETAIL, where the buying jobs create one
        // with URL_ORDER_LIST. The shown total is that single-level order's ¥30.00.
        app.waitForRequest("/api/URL_ORDER_DETAIL");
        app.waitFor("the order's total", () -> "¥30.00".equals(app.textOf("top_total_money_tv")));
        app.waitForTextOf("order_total_money_tv", "¥30.00");
    }

    /** After the login: 发现, then its 特权 entry. */
    private static void openPrivileges() throws Exception {
        // Order matters: log in first, then switch to the 发现 tab, where the user_privilege entry
        // lives.
        app.login();
        app.tapText("发现");
        app.click("user_privilege");
        app.followTo(UserPrivilegeActivity.class.getName());
    }
}
