/*
 * Runs the bless red packet jobs through the `app` driver: the home summary, sending one,
 * targeting, and the received, sent and own lists. Screens opened for a result, such as the area
 * setting inside the target setting inside the packet setting, are closed innermost first with
 * `returnTo`, which delivers each result to its caller. `pickInWheelDialog` confirms the latest
 * wheel dialog, turning one wheel first when asked. The send test checks the saved request body
 * and the payment screen the save starts.
 */
package com.mm.advert.mine.blesspacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.BeanOrder;
import com.mz.platform.common.area.AreaSettingActivity;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bless red packets the user sends. */
public class BlessRedPacketJobTest extends JobTest {

    /** Logs in as a user who passed real-name verification (only such users may send). */
    private static void loginVerified() throws Exception {
        app.login("13911110001");
    }

    @Test
    public void openTheBlessRedPacketHome() throws Exception {
        app.login();
        app.open(BlessRedPacketMainActivity.class);
        app.waitForRequest("/api/PERSONAL_INFO");
        // The first wait holds for the amount anywhere on screen, and the next two check that each
        // figure sits in its own view.
        app.waitForText("268.5");
        app.waitForTextOf("send_red_packet_total_money_text", "268.5");
        app.waitForTextOf("recived_red_packet_num_text", "37");
    }

    /** The started screen hands its result back to the screen that asked for it. */
    private static void returnTo(Activity caller) throws Exception {
        Activity done = app.current;
        // This delivers the finished screen's result intent and code to the caller's
        // `onActivityResult`, which Robolectric does not do on its own.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        app.current = caller;
        app.settle(500);
    }

    /** Confirms the wheel dialog on screen, after turning the given wheel by the given steps. */
    private static void pickInWheelDialog(int wheelId, int steps) throws Exception {
        Dialog wheels = app.latestDialog();
        // A `wheelId` of 0 means no wheel is turned and the dialog is only confirmed. Otherwise
        // the wheel moves by `steps` from its current row; for example, row 0 with 1 step ends on
        // row 1.
        if (wheelId != 0) {
            TextWheelPicker wheel = (TextWheelPicker) wheels.findViewById(wheelId);
            wheel.setCurrentItem(wheel.getCurrentItem() + steps);
        }
        app.tap(wheels.findViewById(R.id.daypicker_ok));
    }

    @Test
    public void sendABlessRedPacket() throws Exception {
        loginVerified();
        app.open(BlessRedPacketMainActivity.class);
        app.settle(1000);
        app.click("send_red_packet_btn");
        app.followTo(SendBlessRedPacketActivity.class.getName(), 3000);
        app.settle(1000);
        app.click("bless_packet");
        Activity setting = app.followTo(BlessRedPacketSettingActivity.class.getName(), 3000);
        app.settle(1000);
        app.type("received_bless_to_people_tv_etd", "李小花");
        app.type("key_words", "万事如意");
        app.click("silver_next");
        app.click("red_packet_advert_step_two_normal_target_ll");
        Activity target = app.followTo(AdvertSetTargetActivity.class.getName(), 3000);
        app.click("no_add_area_view");
        app.followTo(AreaSettingActivity.class.getName(), 3000);
        app.click("contry_area_content");
        app.click("left_view");
        // The area screen hands its result to the target screen, and the target screen then hands
        // its result to the packet setting, in that order.
        returnTo(target);
        app.click("finish_setting");
        returnTo(setting);
        app.type("red_packet_step_two_person_count_etd", "20");
        app.click("red_packet_advert_step_two_normal_start_time_rl");
        // The start time's year wheel moves one row ahead, and the validity dialog is confirmed as
        // it opens.
        pickInWheelDialog(R.id.daypicker_year, 1);
        app.click("red_packet_advert_step_two_normal_validity_rl");
        pickInWheelDialog(0, 0);
        app.click("send_blessing");
        app.settle(1000);
        String saved = app.requests();
        assertTrue(saved, saved.contains("/api/SAVE_REDBAG") && saved.contains("\"KeyWord\":\"万事如意\"")
                && saved.contains("\"ToName\":\"李小花\"") && saved.contains("\"ThrowQty\":20"));
        // The save must start the payment selection screen, with a `BeanOrder` under
        // `order_bean_key` whose `AdvertId` is 80009.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPaymentSelectMain.class.getName(), pay.getComponent().getClassName());
        assertEquals(80009L, ((BeanOrder) pay.getSerializableExtra("order_bean_key")).AdvertId);
    }

    @Test
    public void aimTheTargetAtWomenByUncheckingMen() throws Exception {
        app.login();
        Activity target = app.open(AdvertSetTargetActivity.class);
        app.click("no_add_area_view");
        app.followTo(AreaSettingActivity.class.getName(), 3000);
        app.click("contry_area_content");
        app.click("left_view");
        returnTo(target);
        app.click("sex_layout");
        // the box toggles itself on a tap, with no click listener of its own
        android.view.View male = app.reachable(app.find("select_male").findViewById(R.id.common_check_box_cb));
        male.performClick();
        male.performClick();
        app.click("finish_setting");
        // The target screen's result is read straight from its shadow, without `returnTo`, because
        // no caller is involved here.
        ThrowTargetBean set = (ThrowTargetBean) shadowOf(target).getResultIntent().getSerializableExtra(AdvertSetTargetActivity.TARGET);
        assertEquals(2, set.ThrowUser.Gender);
    }

    @Test
    public void seeTheBlessRedPacketsIReceived() throws Exception {
        app.login();
        app.open(BlessRedPacketMainActivity.class);
        app.settle(1000);
        app.click("reciver_my_red_packet");
        app.followTo(ReciverRedPacketActivity.class.getName(), 3000);
        app.waitForText("李小花");
        app.waitForText("8.88");
    }

    /** The sent list sits under the month header. */
    @Test
    public void seeWhoOpenedABlessRedPacketISent() throws Exception {
        app.login();
        app.open(BlessRedPacketMainActivity.class);
        app.settle(1000);
        app.click("send_red_packet_total_money");
        app.followTo(BlessRedPacketSendPriceActivity.class.getName(), 3000);
        app.settle(1500);
        app.tapText("新年快乐祝福红包");
        app.followTo(BlessRedPacketReceiveDetailActivity.class.getName(), 3000);
        // The receiver list request must name the tapped packet by `ThrowCode` 70001.
        app.waitForRequest("/api/BLESS_RED_PACKET_RECEIVER_LIST {\"ThrowCode\":70001");
        app.waitForText("赵晓明");
        app.waitForText("新年快乐，万事如意");
    }

    @Test
    public void viewTheSettingsOfMyBlessRedPacket() throws Exception {
        app.login();
        app.open(BlessRedPacketMainActivity.class);
        app.settle(1000);
        app.click("recived_red_packet_btn");
        app.followTo(BlessRedPacketMineActivity.class.getName(), 3000);
        app.settle(1500);
        // the tabs: paid, waiting for payment, payment failed; each shows its own list
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("支付成功", "待付款", "支付失败")));
        app.waitForText("新年快乐，万事如意");
        app.tapText("待付款");
        // The second tab, waiting for payment, must request its list with `SearchType` 2.
        app.waitForRequest("\"SearchType\":2");
        app.waitForText("中秋团圆，阖家幸福");
        // The submit time label shows, and the paid packet's blessing is gone, so this tab has
        // replaced the list.
        assertTrue(app.texts().toString(), app.shows("提交时间") && !app.shows("新年快乐，万事如意"));
        app.tapText("中秋团圆，阖家幸福");
        app.followTo(BlessRedPacketDetailActivity.class.getName(), 3000);
        app.waitForRequest("/api/BLESS_RED_PACKET_DETAIL");
        // The detail request must name both the advert code and the throw code of the tapped
        // packet.
        app.waitForRequest("\"AdvertCode\":80004,\"ThrowCode\":70004");
        app.waitForText("广东省深圳市");
    }
}
