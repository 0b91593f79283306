/*
 * Runs the user jobs of the Mine tab through the shared `app` driver: account summary, profile
 * edits, partner app, settings, password, about, follows and labels. Tab and dialog labels come
 * from app resources through `string`, so the tests follow the current locale's text. Screens
 * opened for a result are closed with `returnTo`, which feeds the finished screen's result to the
 * caller and makes the caller current again. `pick` turns the wheel dialog shared by several
 * pickers. Assertions check shown text, toggle states, stored preferences and the recorded request
 * text.
 */
package com.mm.advert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.follow.FollowMainActivity;
import com.mm.advert.mine.label.SelectLabelActivity;
import com.mm.advert.watch.circle.CircleHomeActivity;
import com.mm.advert.watch.circle.trends.PersonalTrendsActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.common.activity.SingleInputActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.FileUtils;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the Mine tab: account summary, profile and settings. */
public class MineJobTest extends JobTest {

    /** Logs in and opens the settings from the title bar of the Mine tab. */
    private static void openSettings() throws Exception {
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.click("left_view");
        app.followTo(CommonSettingActivity.class.getName());
    }

    /** The started screen hands its result back to the screen that asked for it. */
    private static void returnTo(Activity caller) throws Exception {
        Activity done = app.current;
        // Robolectric does not deliver a finished screen's result on its own. `receiveResult`
        // calls the caller's `onActivityResult` for the request started with `done`'s intent,
        // passing the code and intent that `done` set.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Later `find` and `click` calls act on `app.current`, so without this they would still
        // target the finished screen.
        app.current = caller;
        app.settle(300);
    }

    /** Turns the wheel of the picker, once it is open, to the given row and confirms. */
    private static void pick(int row) throws Exception {
        // The latest dialog may be a different one or not yet shown. The wait holds until it is
        // showing and contains the year wheel, the wheel this picker uses for every list.
        app.waitFor("the picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.daypicker_year) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextWheelPicker) picker.findViewById(R.id.daypicker_year)).setCurrentItem(row);
        app.tap(picker.findViewById(R.id.daypicker_ok));
    }

    private static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void seeMyAccountSummaryOnTheMineTab() throws Exception {
        app.login();
        app.tapText(string(R.string.ad_mine));
        // Each wait holds until the view with that id name shows exactly this text.
        app.waitForTextOf("silver_num", "1250");
        app.waitForTextOf("mail_order_waiting_receive_count", "2");
        app.waitForTextOf("exchange_order_success_count", "3");
    }

    @Test
    public void editMyNameIncomeAndEducationInThePersonalProfile() throws Exception {
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.tapText("测试用户");
        Activity personal = app.followTo(PersonalActivity.class.getName());
        app.waitForTextOf("personal_vip_leavel", "当前等级：V1");
        app.click("personal_vip_content");
        app.followTo(UserVipActivity.class.getName());
        app.back();
        app.click("personal_name_content");
        app.followTo(SingleInputActivity.class.getName());
        app.type("single_edittext", "王小明");
        app.click("right_view");
        // `SingleInputActivity` was started for a result, so the typed name reaches the profile
        // only through this hand-back.
        returnTo(personal);
        app.waitForTextOf("personal_name", "王小明");
        app.click("personal_year_income_content");
        pick(2);
        app.waitForTextOf("personal_year_income", "10万-20万");
        app.click("personal_education_content");
        pick(2);
        app.waitForTextOf("personal_education", "本科");
        // Leaving the profile through the title bar's left view is what sends `UPDATE_USER_INFO`.
        // `waitForRequest` returns that request's text for the body checks below.
        app.click("left_view");
        String sent = app.waitForRequest("/api/UPDATE_USER_INFO");
        assertTrue(sent, sent.contains("\"TrueName\":\"王小明\"") && sent.contains("\"YearlyIncome\":3")
                && sent.contains("\"Education\":3"));
        app.waitFor("the screen to close", () -> app.current.isFinishing());
    }

    @Test
    public void openTheInstalledPartnerTradeApp() throws Exception {
        // Installing this package in the shadow package manager makes the partner app findable, so
        // the trade item offers to open it.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.mz.mall";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = "com.mz.mall";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.click("trade_item");
        app.tapIn(app.waitForDialog(string(R.string.open_trade_tip)), string(R.string.open));
        // `getNextStartedActivity` takes the next intent recorded as started. The open button must
        // have started the partner's `GuidActivity` by explicit component.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mz.mall.main.GuidActivity", started.getComponent().getClassName());
    }

    @Test
    public void clearTheCacheTurnOffAutoClearAndSoundAndHideThePickSilverButton() throws Exception {
        openSettings();
        // A 2048-byte file in the cache path gives the clear action something to delete. The check
        // after the toast proves it removed the file.
        File cached = new File(FileUtils.getCachePath(), "advert-1.png");
        Files.write(cached.toPath(), new byte[2048]);
        app.click("clear_cache_content");
        app.waitFor("the cleared tip", () -> string(R.string.clear_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        app.click("clear_auto_content");
        assertFalse(((ToggleButton) app.find("clear_auto_tg")).isChecked());
        // The default passed is true, so the assertion passes only if false was actually stored,
        // not merely if the key is absent.
        assertFalse(ConfigStore.getInstance(app.current).getBoolean("isAutoClearCache", true));
        app.click("voice_switch_content");
        assertFalse(((ToggleButton) app.find("voice_switch_tg")).isChecked());
        assertFalse(ConfigStore.getInstance(app.current).getBoolean("voiceSwitch", true));
        // This switch is not checked on the settings screen. Its effect is checked on the main
        // screen after going back.
        app.click("close_pick_sliver_help_content");
        // back on the main screen the floating pick-silver button is gone
        app.back();
        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals(View.GONE, app.find("float_btn").getVisibility());
    }

    @Test
    public void changeTheLoginPasswordWithAnSmsCode() throws Exception {
        openSettings();
        app.click("motify_pwd_content");
        app.followTo(ResetActivity.class.getName(), 3000);
        app.click("get_phone_code");
        app.settle(1000);
        app.type("phone_code", "4321");
        app.type("new_pwd", "abc9876");
        app.click("reset_pw_submit");
        // A successful reset ends on the login entry screen. Both the reset path and the typed
        // code must appear among the recorded requests.
        app.followTo("com.mm.advert.account.RegistLoginEntryActivity", 5000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", app.current.getClass().getName());
        app.waitForRequest("/api/RESET_PASSWORD");
        app.waitForRequest("4321");
    }

    @Test
    public void logOut() throws Exception {
        openSettings();
        app.click("setting_loginout");
        // `tapIn` taps the button with the confirm label inside the dialog that shows the logout
        // tip.
        app.tapIn(app.waitForDialog(string(R.string.logout_tip)), string(R.string.sure));
        app.followTo("com.mm.advert.account.RegistLoginEntryActivity", 5000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", app.current.getClass().getName());
        app.waitForRequest("/api/LOGOUT");
    }

    @Test
    public void openAboutChecksForAnUpdate() throws Exception {
        openSettings();
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName());
        app.waitForRequest("/api/CHECK_UPDATE");
        // the stand-in answers "no new version": the update row is switched off
        assertFalse(app.find("about_update_content").isEnabled());
    }

    @Test
    public void sendFeedbackFromAbout() throws Exception {
        openSettings();
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName());
        app.click("about_feedback_content");
        app.followTo(FeedBackActivity.class.getName());
        app.waitForText("123456789");
        app.type("feed_back_input", "银币到账太慢了");
        app.click("submit_feed_back");
        // The match covers the path followed by a body that begins with the `Message` field, so
        // the typed text must be the first field sent.
        app.waitForRequest("/api/FEEDBACK {\"Message\":\"银币到账太慢了\"");
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void seeTheProductsAndShopsIFollow() throws Exception {
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.click("my_product_favorite");
        app.followTo(FollowMainActivity.class.getName());
        app.waitForText("有机大米五公斤");
        // The tab label comes from resources. After switching, the product title must be gone,
        // which shows the list was replaced rather than appended to.
        app.tapText(string(R.string.follow_merchant_shop_title));
        app.waitForText("阳光生活超市");
        assertFalse(app.shows("有机大米五公斤"));
    }

    @Test
    public void addMyOwnInterestLabel() throws Exception {
        app.login();
        // nothing in the app starts the circle home; its menu's "my trends" opens my own page
        app.open(CircleHomeActivity.class);
        app.click("right_image");
        // The title bar's right image opens a popup, which the shadow application records as its
        // latest. Child 3 is the fourth laid-out row of its list, the entry that opens my own
        // trends page.
        PopupWindow menu = shadowOf(app.current.getApplication()).getLatestPopupWindow();
        app.tap(((ListView) menu.getContentView().findViewById(R.id.listView)).getChildAt(3));
        app.followTo(PersonalTrendsActivity.class.getName());
        // the row of my labels on my page (beside the chips) opens the label editor
        app.waitForText("旅行");
        // The label text's grandparent is the row view that takes the tap.
        app.tap((View) AppDriver.shownText(app.current.getWindow().getDecorView(), "旅行").getParent().getParent());
        app.followTo(SelectLabelActivity.class.getName());
        app.waitForText("旅行");
        app.type("label_input_edittxet", "摄影");
        app.tap(app.find("label_input_add_btn"));
        // my labels show as chips: the two the stand-in had and the one typed
        ViewGroup chips = (ViewGroup) app.find("has_select_drag_flow");
        ArrayList<String> shown = new ArrayList<String>();
        // Each chip must be at least 16 dp tall, measured in pixels through the display density.
        // At density 1.5, for example, that is 24 px.
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = app.reachable(chips.getChildAt(i));
            assertTrue(chip.getHeight() + " px", chip.getHeight() >= chip.getResources().getDisplayMetrics().density * 16);
            // `texts` appends the chip's texts in view order, so the final list also checks the
            // order: the two existing labels, then the typed one.
            AppDriver.texts(chip, shown);
        }
        assertEquals(Arrays.asList("美食", "旅行", "摄影"), shown);
        app.click("left_view");
        app.settle(1000);
        // `requests` returns every recorded request as one string, so the path and the label are
        // each searched across all of them.
        String sent = app.requests();
        assertTrue(sent, sent.contains("/api/SAVE_USER_LABEL") && sent.contains("摄影"));
        assertTrue(app.current.isFinishing());
    }
}
