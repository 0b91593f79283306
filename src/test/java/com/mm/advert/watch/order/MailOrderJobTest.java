package com.mm.advert.watch.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.watch.order.mail.ApplyReturnMoney;
import com.mm.advert.watch.order.mail.LogisticsCompanyActivity;
import com.mm.advert.watch.order.mail.MailOrderActivity;
import com.mm.advert.watch.order.mail.MailOrderDetailActivity;
import com.mm.advert.watch.order.mail.ReturnProductActivity;
import com.mm.advert.watch.order.mail.SupplementComplaintMaterialsActivity;
import org.junit.Test;

public class MailOrderJobTest extends JobTest {

    @Test
    public void cancelAnUnpaidOrderFromTheList() throws Exception {
        app.login();
        app.open(MailOrderActivity.class, "orderStatus", 1);
        app.waitForText("赣南脐橙5斤装");
        app.click("order_second_btn");
        app.settle(1000);
        Dialog picker = app.latestDialog();
        picker.findViewById(R.id.daypicker_ok).performClick();
        app.waitForRequest("/api/CANCEL_ORDER {\"OrderCode\":2016120001,\"CancelCode\":1");
        // the returns tab lists the orders in return or after-sale (status 4)
        assertTrue(app.requests(), !app.requests().contains("\"SearchType\":4"));
        app.tapText("退货/售后");
        app.waitForRequest("/api/MAIL_ORDER_LIST {\"SearchType\":4");
    }

    @Test
    public void remindTheMerchantFromOrderDetail() throws Exception {
        app.login();
        app.open(MailOrderDetailActivity.class, "orderCode", 2016120002L);
        app.waitForText("蓝牙耳机");
        app.waitForText("买家已付款，等待商家发货");
        assertTrue(app.texts().toString(), !app.shows("邮寄详情商品名称") && !app.shows("邮寄详情第三"));
        app.click("mail_detail_first_btn");
        app.waitForRequest("/api/REMIND_DELIVER {\"OrderCode\":2016120002}");
    }

    @Test
    public void applyForARefund() throws Exception {
        app.login();
        app.open(ApplyReturnMoney.class, "orderCode", 2016120002L, "isReturnMoney", true);
        app.waitForText("商品质量问题");
        app.type("return_money_reason_supplement", "迟迟不发货");
        app.click("return_money_btn");
        app.waitForRequest(
                "/api/APPLY_RETURN_MONEY {\"OrderCode\":2016120002,\"ReasonCode\":21,\"ReturnReason\":\"商品质量问题\"");
        app.waitForRequest("\"Comment\":\"迟迟不发货\"");
    }

    @Test
    public void sendBackAReturnedProduct() throws Exception {
        app.login();
        Activity returning = app.open(ReturnProductActivity.class, "orderCode", 2016120002L);
        app.settle(1500);
        app.click("return_product_logistics_company_item");
        app.followTo(LogisticsCompanyActivity.class.getName(), 2000);
        app.waitForText("中通快递");
        app.type("logistics_company_content", "韵达快递");
        app.click("logistics_company_sure_btn");
        shadowOf(returning).receiveResult(new Intent(returning, LogisticsCompanyActivity.class),
                Activity.RESULT_OK, shadowOf(app.current).getResultIntent());
        app.current = returning;
        app.type("return_product_logistics_code", "YD1234567890");
        app.click("return_product_btn");
        app.waitForRequest(
                "/api/SUBMIT_RETURN_LOGISTICS {\"OrderCode\":2016120002,\"ShippingName\":\"韵达快递\",\"ShippingNo\":\"YD1234567890\"");
    }

    @Test
    public void fileAComplaint() throws Exception {
        app.login();
        app.open(SupplementComplaintMaterialsActivity.class, "orderCode", 2016120002L, "isSupplementComplaint", false);
        app.settle(1500);
        app.type("supplement_complaint_reason_edit", "商家拒绝退货");
        app.click("supplement_complaint_btn");
        clickText(app.latestDialog(), "确定");
        app.waitForRequest(
                "/api/MAIL_ORDER_COMPLAINT {\"OrderCode\":2016120002,\"OperateType\":1,\"Comment\":\"商家拒绝退货\"");
    }

    @Test
    public void reviewAnOrder() throws Exception {
        app.login();
        app.open(OrderCommentActivity.class, "orderCode", 2016120001L, "orderType", 1, "productCode", 20001L);
        RatingBar stars = (RatingBar) app.find("order_comment_ratingbar");
        // five stars, each of them in the window
        assertEquals(5, stars.getNumStars());
        app.assertReachable(stars);
        stars.setRating(4);
        app.type("order_comment_reason", "橙子很甜，包装完好");
        app.tap(app.find("order_comment_submit"));
        app.waitForRequest(
                "/api/ORDER_COMMENT_URL {\"OrderCode\":2016120001,\"Score\":4,\"Contents\":\"橙子很甜，包装完好\"");
    }

    private static void clickText(Dialog dialog, String text) {
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        View button = findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, button != null);
        button.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
