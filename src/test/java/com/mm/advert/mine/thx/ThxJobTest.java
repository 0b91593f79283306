/*
 * Drives the "my thanks" screens, always starting from `openThanks`, which logs in the default
 * user and opens the thanks home from the Mine tab. The tests cover the reward figure, the fans
 * reward list, thanking a friend by phone through a confirmation dialog, and the fans screen with
 * its level filter. The face-to-face test checks that the QR code text ends up both in a
 * per-customer cache file and as a drawn image.
 */
package com.mm.advert.mine.thx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import com.mm.advert.JobTest;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.FileUtils;
import org.junit.Test;

/** Jobs of my thanks / fans. */
public class ThxJobTest extends JobTest {

    /** Logs in and opens my thanks from the Mine tab's row. */
    private static void openThanks() throws Exception {
        app.login();
        app.tapText(app.current.getString(com.mm.advert.R.string.ad_mine));
        app.tap(app.find("mine_thanks"));
        app.followTo(ThxActivity.class.getName());
    }

    @Test
    public void openMyThanksShowsFansReward() throws Exception {
        openThanks();
        app.waitForTextOf("thx_thank_money_next", "3.00");
        // Opening the thanks home must also issue the cash record request.
        app.waitForRequest("/api/WITHDRAW_CASH_RECORD");
    }

    @Test
    public void seeThankFansRewardRecords() throws Exception {
        openThanks();
        app.tap(app.find("thx_thank_fans_layout"));
        app.followTo(ThxFansRewardActivity.class.getName());
        app.waitForRequest("/api/thxFansReward");
        app.waitForText("6.50元");
        app.assertDateHeaders();
        app.waitForText("李小红");
        app.waitForText("2.4");
    }

    @Test
    public void thankAFriendByPhone() throws Exception {
        openThanks();
        app.tap(app.find("thx_thank_layout"));
        app.followTo(ThxSubmitActivity.class.getName());
        app.assertReachable(app.find("thx_phone_edit"));
        app.type("thx_phone_edit", "13812345678");
        app.tap(app.find("btn_thx_subimit"));
        // The submit button opens a confirmation dialog; its "提交" button is what sends the
        // request.
        app.tapIn(app.latestDialog(), "提交");
        // On screen the phone is masked, keeping the first three and last four digits, while the
        // request body carries the full number under PresenterPhone.
        app.waitForText("138****5678");
        app.waitForRequest("\"PresenterPhone\":\"13812345678\"");
        // the form gives way to the result
        assertFalse(app.find("thx_submit_content").isShown());
        app.assertReachable(app.find("thx_info_tip"));
        app.assertReachable(app.find("thx_num_text"));
        app.waitForTextOf("thx_num_text", "138****5678");
    }

    @Test
    public void seeMyFansAndFilterDirectFans() throws Exception {
        openThanks();
        app.tap(app.find("thx_my_fans"));
        app.followTo(ThxShareActivity.class.getName());
        app.waitForTextOf("direct_number", "12个");
        app.waitForTextOf("fans_cash_total_number", "18.75");
        app.assertOnRow("direct_number", "direct_fans_content");
        app.assertOnRow("fans_cash_total_number", "fans_cash_total_ll");
        app.click("direct_fans_content");
        // The direct fans screen gets a 3000 ms limit to appear.
        app.followTo(DirectFansActivity.class.getName(), 3000);
        app.waitForText("李小红");
        app.click("right_view");
        // The filter opens as a dialog, so its level option and OK button are searched in the
        // dialog window's decor view.
        View filter = app.latestDialog().getWindow().getDecorView();
        app.tap(filter.findViewById(com.mm.advert.R.id.filter_level_one));
        app.tap(filter.findViewById(com.mm.advert.R.id.filter_ok));
        // Choosing level one must send LevelSearch as the bare number 1.
        app.waitForRequest("\"LevelSearch\":1");
    }

    @Test
    public void showMyQrCodeFaceToFace() throws Exception {
        openThanks();
        app.tap(app.find("thx_face_to_face"));
        app.followTo(FaceToFaceActivity.class.getName());
        app.waitForRequest("/api/FOLLOW_LIST");
        // The code from the server is kept (one file per customer) and drawn as the QR code.
        assertEquals("MZF2F-13800000000-8K2P", FileUtils.readFile(FileUtils.getCachePath()
                + "cache_qr_code" + AppConfig.loginBean.CustomerId).trim());
        // The code image must hold a drawable once the code is known.
        assertTrue(((ImageView) app.find("thx_code")).getDrawable() != null);
    }

}
