package com.mm.advert.watch.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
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
        app.waitFor("the unpaid order", () -> visible("双人套餐代金券"));
        assertFalse(visible("足疗60分钟"));
        // the row shows only what an exchange binds: no postage, no third button
        for (String unbound : new String[] {"order_total_postage", "order_city_exchange", "order_third_btn"}) {
            assertFalse(unbound, rowView("双人套餐代金券", unbound).isShown());
        }
        app.tap(rowView("双人套餐代金券", "order_second_btn"));
        app.latestDialog().findViewById(R.id.daypicker_ok).performClick();
        app.waitForRequest("/api/CANCEL_EXCHANGE {\"OrderCode\":2016121001,\"CancelCode\":11");
        // the cancelled tab shows its own title and orders; one of them is deleted
        app.tapText("已取消");
        app.waitForTextOf("middle_view", "已取消");
        app.waitFor("the cancelled order", () -> visible("精洗一次"));
        assertFalse(visible("双人套餐代金券"));
        app.tap(rowView("精洗一次", "order_first_btn"));
        app.tapIn(app.waitForDialog("确定删除该订单？"), "确定");
        app.waitForRequest("/api/DELETE_ORDER {\"OrderCode\":2016121004,\"OrderType\":2}");
        app.waitFor("toast 删除成功", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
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

    /** Whether the window shows the words (not a page of the tabs beside it). */
    private static boolean visible(String words) {
        return inWindow(app.current.getWindow().getDecorView(), words) != null;
    }

    private static View inWindow(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)
                && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inWindow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of that id in the list row that shows the words. */
    private static View rowView(String words, String idName) {
        View view = inWindow(app.current.getWindow().getDecorView(), words);
        assertTrue("no " + words + " in " + app.texts(), view != null);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
    }
}
