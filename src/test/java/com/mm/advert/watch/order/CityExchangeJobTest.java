/*
 * Walks the city exchange order list and detail screens after login, starting from the order rows
 * of the Mine tab. One test cancels a waiting-payment exchange from its row, then switches to the
 * cancelled tab and deletes an order there. Each tab must show its own title and orders and none
 * of the other tab's. The other test cancels an exchange from its detail screen. Each action is
 * checked by the request body the app sends and by the toast or the closing screen that follows
 * it.
 */
package com.mm.advert.watch.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.watch.order.city.CityExchangeActivity;
import com.mm.advert.watch.order.city.CityExchangeDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CityExchangeJobTest extends JobTest {

    @Test
    public void cancelAndDeleteExchangeOrdersFromTheList() throws Exception {
        app.login();
        app.tapText("我的");
        app.click("exchange_order_waiting_payment_item_container");
        app.followTo(CityExchangeActivity.class.getName());
        app.waitForTextOf("middle_view", "待付款");
        app.waitForText("双人套餐代金券");
        assertFalse(app.shows("足疗60分钟"));
        // the row shows only what an exchange binds: no postage, no third button
        for (String unbound : new String[] {"order_total_postage", "order_city_exchange", "order_third_btn"}) {
            assertFalse(unbound, app.rowPart("双人套餐代金券", "order_city_product_item", unbound).isShown());
        }
        app.tap(app.rowPart("双人套餐代金券", "order_city_product_item", "order_second_btn"));
        // The cancel button opens a reason picker, and its OK button sends the cancel with the
        // reason code seen in the request.
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.waitForRequest("/api/CANCEL_EXCHANGE {\"OrderCode\":2016121001,\"CancelCode\":11");
        // the cancelled tab shows its own title and orders; one of them is deleted
        app.tapText("已取消");
        app.waitForTextOf("middle_view", "已取消");
        app.waitForText("精洗一次");
        assertFalse(app.shows("双人套餐代金券"));
        app.tap(app.rowPart("精洗一次", "order_city_product_item", "order_first_btn"));
        app.tapIn(app.waitForDialog("确定删除该订单？"), "确定");
        app.waitForRequest("/api/DELETE_ORDER {\"OrderCode\":2016121004,\"OrderType\":2}");
        // The toast is waited for instead of read once, since it comes after the delete request.
        app.waitFor("toast 删除成功", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelAnExchangeFromItsDetail() throws Exception {
        app.login();
        app.tapText("我的");
        app.click("exchange_order_wait_for_item_container");
        app.followTo(CityExchangeActivity.class.getName());
        app.waitForText("足疗60分钟");
        app.tap(app.rowPart("足疗60分钟", "order_city_product_item"));
        app.followTo(CityExchangeDetailActivity.class.getName());
        app.waitForText("886655443322");
        app.waitForText("深圳市南山区科技园南路18号");
        app.click("order_detail_first_btn");
        // Gives the cancel dialog time to appear before its OK button is looked up in the latest
        // dialog.
        app.settle(1000);
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.waitForRequest(
                "/api/CANCEL_ORDER {\"OrderCode\":2016121002,\"CancelCode\":11");
        // A successful cancel closes the detail screen.
        assertTrue(app.current.isFinishing());
    }
}
