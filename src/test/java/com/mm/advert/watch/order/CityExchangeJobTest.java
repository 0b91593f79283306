package com.mm.advert.watch.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.watch.order.city.CityExchangeActivity;
import com.mm.advert.watch.order.city.CityExchangeDetailActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CityExchangeJobTest extends JobTest {

    @Test
    public void payAnUnpaidExchangeOrderFromTheList() throws Exception {
        app.login();
        app.open(CityExchangeActivity.class, "orderStatus", 1);
        app.waitForText("双人套餐代金券");
        // the row shows only what an exchange binds: no postage, no third button
        for (String unbound : new String[] {"order_total_postage", "order_city_exchange", "order_third_btn"}) {
            assertFalse(unbound, app.find(unbound).isShown());
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.click("order_first_btn");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPaymentSelectMain.class.getName(), pay.getComponent().getClassName());
        assertEquals(5016121001L, pay.getLongExtra("pay_code", 0));
    }

    @Test
    public void cancelAnExchangeFromItsDetail() throws Exception {
        app.login();
        app.open(CityExchangeDetailActivity.class, "orderCode", 2016121002L);
        app.waitForText("886655443322");
        app.waitForText("深圳市南山区科技园南路18号");
        app.click("order_detail_first_btn");
        app.settle(1000);
        app.latestDialog().findViewById(R.id.daypicker_ok).performClick();
        app.waitForRequest(
                "/api/CANCEL_ORDER {\"OrderCode\":2016121002,\"CancelCode\":11");
        assertTrue(app.current.isFinishing());
    }
}
