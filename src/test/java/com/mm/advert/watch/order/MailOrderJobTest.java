/*
 * Covers the mail order flows reached from the Mine tab: paying, cancelling and deleting from the
 * list, reminding the merchant, applying for a return, confirming receipt with a payment password,
 * sending back a returned product, filing a complaint and writing a review. openOrders goes from
 * the main screen to the order list through one status row, so it must follow login. Screens that
 * hand back results are driven through Robolectric shadows: the test takes the started or result
 * intent and delivers it to the waiting activity by hand. addPhoto supplies a generated PNG in
 * place of the crop screen's result. Checks rest on request bodies, toasts and screens closing.
 */
package com.mm.advert.watch.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.watch.order.mail.ApplyReturnMoney;
import com.mm.advert.watch.order.mail.LogisticsCompanyActivity;
import com.mm.advert.watch.order.mail.MailOrderActivity;
import com.mm.advert.watch.order.mail.MailOrderDetailActivity;
import com.mm.advert.watch.order.mail.ReturnProductActivity;
import com.mm.advert.watch.order.mail.SupplementComplaintMaterialsActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MailOrderJobTest extends JobTest {

    @Test
    public void payCancelAndDeleteOrdersFromTheList() throws Exception {
        app.login();
        openOrders("mail_order_waiting_payment_item_container");
        app.waitForTextOf("middle_view", "待付款");
        app.waitForText("赣南脐橙5斤装");
        // Orders of other statuses must not appear in the waiting-payment tab.
        assertFalse(app.shows("蓝牙耳机"));
        // 付款 opens the payment of that row's order
        app.tap(app.rowPart("手工红糖500克", "order_city_product_item", "order_first_btn"));
        app.followTo("com.mm.advert.payment.ActivityPaymentSelectMain");
        app.waitForText("99.00元");
        // Going back returns to the list so the next row can be tapped.
        app.back();
        app.tap(app.rowPart("赣南脐橙5斤装", "order_city_product_item", "order_second_btn"));
        // The reason picker's OK button sends the cancel with the reason code shown in the
        // request.
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.waitForRequest("/api/CANCEL_ORDER {\"OrderCode\":2016120001,\"CancelCode\":1");
        app.waitFor("toast 取消成功", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // the finished tab shows its own title and orders; a cancelled one can be deleted
        app.tapText("已完成");
        app.waitForTextOf("middle_view", "已完成");
        app.waitForText("不锈钢保温杯");
        assertFalse(app.shows("赣南脐橙5斤装"));
        app.tap(app.rowPart("不锈钢保温杯", "order_city_product_item", "order_second_btn"));
        app.tapIn(app.waitForDialog("确定删除该订单？"), "确定");
        app.waitForRequest("/api/DELETE_ORDER {\"OrderCode\":2016120006,\"OrderType\":1}");
        app.waitFor("toast 删除成功", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void remindTheMerchantFromOrderDetail() throws Exception {
        app.login();
        openOrders("mail_order_waiting_delivery_item_container");
        app.waitForTextOf("middle_view", "待发货");
        app.waitForText("蓝牙耳机");
        app.tap(app.rowPart("蓝牙耳机", "order_city_product_item"));
        app.followTo(MailOrderDetailActivity.class.getName());
        app.waitForText("买家已付款，等待商家发货");
        // Neither of these texts may remain once the detail is bound; the list of shown texts
        // becomes the failure message.
        assertTrue(app.texts().toString(), !app.shows("邮寄详情商品名称") && !app.shows("邮寄详情第三"));
        app.waitForText("蓝牙耳机");
        app.waitForText("数码生活馆");
        app.waitForText("张三");
        app.waitForText("广东省深圳市南山区科技园南路10号");
        app.waitForText("99.00");
        app.click("mail_detail_first_btn");
        app.waitForRequest("/api/REMIND_DELIVER {\"OrderCode\":2016120002}");
        app.waitFor("toast 已提醒商家发货", () -> "已提醒商家发货".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void applyToReturnAReceivedOrder() throws Exception {
        app.login();
        openOrders("mail_order_waiting_receive_item_container");
        app.waitForTextOf("middle_view", "待收货");
        app.waitForText("纯棉四件套");
        app.tap(app.rowPart("纯棉四件套", "order_city_product_item", "order_second_btn"));
        app.followTo(ApplyReturnMoney.class.getName());
        app.waitForText("纯棉四件套");
        app.waitForText("商品质量问题");
        app.waitForTextOf("middle_view", "申请退货");
        // The refund amount is checked on the form first; the request then carries it as
        // ReturnCashAmount with a zero silver part.
        app.waitForTextOf("return_money_cash", "￥129.00");
        app.type("return_money_reason_supplement", "床单有破洞");
        app.click("return_goods_btn");
        app.waitForRequest(
                "/api/APPLY_RETURN_GOODS {\"OrderCode\":2016120003,\"ReasonCode\":21,\"ReturnReason\":\"商品质量问题\",\"ReturnSilverAmount\":0,\"ReturnCashAmount\":129");
        // The typed supplement is matched as a separate fragment, since it follows the fields
        // matched above.
        app.waitForRequest("\"Comment\":\"床单有破洞\"");
        app.waitFor("the form to close", () -> app.current.isFinishing());
    }

    @Test
    public void confirmTheReceiptOfAnOrderWithThePaymentPassword() throws Exception {
        // a user with a payment password (data/LOGIN/13911110001.json)
        app.login("13911110001");
        openOrders("mail_order_waiting_receive_item_container");
        app.waitForText("纯棉四件套");
        app.tap(app.rowPart("纯棉四件套", "order_city_product_item", "order_first_btn"));
        // The confirm button opens the password dialog; typing the six digits is enough to send
        // the request, with no separate submit tap.
        app.followTo("com.mm.advert.payment.PaymentDialogActivity");
        app.type("order_pay_password_edit", "123456");
        app.waitForRequest("/api/MAIL_ORDER_CONFIRM_RECEIPT {\"PayPwd\":\"123456\",\"OrderCode\":2016120003");
        // After a confirmed receipt the app moves on to the review screen.
        app.followTo(OrderCommentActivity.class.getName());
    }

    @Test
    public void readAReceivedOrderWhoseProcessIsEmpty() throws Exception {
        // the server has no process entries for this order
        app.login();
        openOrders("mail_order_waiting_receive_item_container");
        app.waitForText("纯棉四件套");
        app.tap(app.rowPart("纯棉四件套", "order_city_product_item"));
        app.followTo(MailOrderDetailActivity.class.getName());
        app.waitForText("纯棉四件套");
        // Leaves time for any repeated process requests before they are counted.
        app.settle(3000);
        // the empty process is asked for again once, not over and over
        assertTrue(app.requests(), app.requests().split("/api/ORDER_PROCESS ", -1).length - 1 <= 2);
    }

    @Test
    public void sendBackAReturnedProduct() throws Exception {
        app.login();
        openOrders("mail_order_returning_item_container");
        app.waitForText("运动水壶");
        app.tap(app.rowPart("运动水壶", "order_city_product_item", "order_second_btn"));
        // The return screen is kept so that the chosen logistics company can be handed back to it
        // later.
        Activity returning = app.followTo(ReturnProductActivity.class.getName());
        app.waitForText("运动水壶");
        app.click("return_product_logistics_company_item");
        app.followTo(LogisticsCompanyActivity.class.getName(), 2000);
        app.waitForText("中通快递");
        app.type("logistics_company_content", "韵达快递");
        app.click("logistics_company_sure_btn");
        // The chooser's result intent is delivered to the return screen by hand, as if the chooser
        // had finished. The driver's current screen is then pointed back at the return screen, so
        // later lookups find its views.
        shadowOf(returning).receiveResult(new Intent(returning, LogisticsCompanyActivity.class),
                Activity.RESULT_OK, shadowOf(app.current).getResultIntent());
        app.current = returning;
        app.type("return_product_logistics_code", "YD1234567890");
        app.click("return_product_btn");
        app.waitForRequest(
                "/api/SUBMIT_RETURN_LOGISTICS {\"OrderCode\":2016120007,\"ShippingName\":\"韵达快递\",\"ShippingNo\":\"YD1234567890\"");
    }

    @Test
    public void fileAComplaint() throws Exception {
        app.login();
        openOrders("mail_order_returning_item_container");
        app.waitForTextOf("middle_view", "退货/售后");
        app.waitForText("电动牙刷");
        app.tap(app.rowPart("电动牙刷", "order_city_product_item", "order_second_btn"));
        app.followTo(SupplementComplaintMaterialsActivity.class.getName());
        app.waitForText("电动牙刷");
        app.type("supplement_complaint_reason_edit", "商家拒绝退货");
        addPhoto("supplement_complaint_list");
        app.click("supplement_complaint_btn");
        // Submitting asks for confirmation in a dialog.
        app.tapIn(app.latestDialog(), "确定");
        // Matching stops at the start of the picture id list, so the uploaded id itself is not
        // checked.
        app.waitForRequest(
                "/api/MAIL_ORDER_COMPLAINT {\"OrderCode\":2016120004,\"OperateType\":1,\"Comment\":\"商家拒绝退货\",\"PictureIds\":[\"");
        app.waitFor("the form to close", () -> app.current.isFinishing());
    }

    @Test
    public void reviewAnOrder() throws Exception {
        app.login();
        openOrders("mail_order_trading_end_item_container");
        app.waitForText("东北有机大米");
        app.tap(app.rowPart("东北有机大米", "order_city_product_item", "order_first_btn"));
        app.followTo(OrderCommentActivity.class.getName());
        RatingBar stars = (RatingBar) app.find("order_comment_ratingbar");
        // five stars, each of them in the window
        assertEquals(5, stars.getNumStars());
        app.assertReachable(stars);
        // A rating of 4 out of the 5 stars must reach the request as Score 4.
        stars.setRating(4);
        app.type("order_comment_reason", "米粒饱满，煮饭很香");
        addPhoto("comment_add_pic_gird");
        app.tap(app.find("order_comment_submit"));
        app.waitForRequest(
                "/api/ORDER_COMMENT_URL {\"OrderCode\":2016120005,\"Score\":4,\"Contents\":\"米粒饱满，煮饭很香\",\"PictureIds\":[\"");
        app.waitFor("toast 感谢您的评价", () -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the main screen: the Mine tab, then one of its mail order rows. */
    private static void openOrders(String row) throws Exception {
        app.tapText("我的");
        app.click(row);
        app.followTo(MailOrderActivity.class.getName());
    }

    /** The user taps the add tile of the photo grid; the crop screen (no camera on the host) hands back a picture. */
    private static void addPhoto(String grid) throws Exception {
        // The screen is captured before the tap, so the crop intent and the result both belong to
        // it even if the driver's current screen changes.
        Activity screen = app.current;
        AdapterView<?> tiles = (AdapterView<?>) app.find(grid);
        // The add tile is taken to be the last item of the grid; with no photos, for example, the
        // grid has one item, at position 0.
        int add = tiles.getCount() - 1;
        // Child views are indexed from the first visible position, so the adapter position is
        // shifted to find the tile's view.
        View tile = tiles.getChildAt(add - tiles.getFirstVisiblePosition());
        app.tap(tile);
        // The tap starts the crop screen for a result; its intent is read from the shadow rather
        // than followed.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 80 by 50 bitmap written as PNG gives a real image file for the app to load.
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file path goes back under the cropImagePath extra with RESULT_OK, standing in for
        // the crop screen's answer.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", file.getPath()));
        // A new photo adds one item while the add tile stays, so the count grows from add+1 to
        // add+2, for example from 1 to 2.
        app.waitFor("the uploaded photo in the grid", () -> tiles.getCount() == add + 2);
    }
}
