package com.mm.advert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.follow.FollowMainActivity;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Predicate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the Mine tab: account summary, profile and settings (J1-J10). */
public class MineJobTest extends JobTest {

    /** Clicks the view of the latest dialog that shows the given text. */
    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = app.latestDialog();
        View view = first(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        if (view == null) {
            throw new AssertionError("no " + text + " in " + dialogTexts());
        }
        view.performClick();
        app.settle(500);
    }

    /** The first view in the tree that matches. */
    private static View first(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogTexts() throws Exception {
        Dialog dialog = app.latestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).toString();
    }

    private static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void seeMyAccountSummaryOnTheMineTab() throws Exception {
        app.login();
        ((BaseTabActivity) app.current).setCurrentTab(3);
        app.settle(2000);
        app.waitForTextOf("silver_num", "1250");
        app.waitForTextOf("mail_order_waiting_receive_count", "2");
        app.waitForTextOf("exchange_order_success_count", "3");
    }

    @Test
    public void editMyGenderInThePersonalProfile() throws Exception {
        app.login();
        app.open(PersonalActivity.class);
        app.settle(1000);
        app.waitForTextOf("personal_vip_leavel", "当前等级：V1");
        app.click("personal_sex_content");
        ListView options = (ListView) first(app.latestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        options.performItemClick(null, 1, 1);
        app.waitForTextOf("personal_sex", "女");
        app.click("left_view");
        app.settle(1000);
        String sent = app.requests();
        assertTrue(sent, sent.contains("/api/UPDATE_USER_INFO") && sent.contains("\"Gender\":2"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void openTheInstalledPartnerTradeApp() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.mz.mall";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = "com.mz.mall";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.click("trade_item");
        assertTrue(dialogTexts().contains(string(R.string.open_trade_tip)));
        clickInDialog(string(R.string.open));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mz.mall.main.GuidActivity", started.getComponent().getClassName());
    }

    @Test
    public void clearTheCacheTurnOffAutoClearAndHideThePickSilverButton() throws Exception {
        app.login();
        app.tapText(string(R.string.ad_mine));
        app.click("left_view");
        app.followTo(CommonSettingActivity.class.getName());
        File cached = new File(FileUtils.getCachePath(), "advert-1.png");
        Files.write(cached.toPath(), new byte[2048]);
        app.click("clear_cache_content");
        app.waitFor("the cleared tip", () -> string(R.string.clear_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        app.click("clear_auto_content");
        assertFalse(ConfigStore.getInstance(app.current).getBoolean("isAutoClearCache", true));
        app.click("close_pick_sliver_help_content");
        // back on the main screen the floating pick-silver button is gone
        app.back();
        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals(View.GONE, app.find("float_btn").getVisibility());
    }

    @Test
    public void switchTheSoundOffFromTheMineTabSettings() throws Exception {
        app.login();
        ((BaseTabActivity) app.current).setCurrentTab(3);
        app.click("left_view");
        app.followTo(CommonSettingActivity.class.getName(), 3000);
        app.click("voice_switch_content");
        assertFalse(ConfigStore.getInstance(app.current).getBoolean("voiceSwitch", true));
    }

    @Test
    public void changeTheLoginPasswordWithAnSmsCode() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("motify_pwd_content");
        app.followTo(ResetActivity.class.getName(), 3000);
        app.click("get_phone_code");
        app.settle(1000);
        app.type("phone_code", "4321");
        app.type("new_pwd", "abc9876");
        app.click("reset_pw_submit");
        app.followTo("com.mm.advert.account.RegistLoginEntryActivity", 5000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", app.current.getClass().getName());
        app.waitForRequest("/api/RESET_PASSWORD");
        app.waitForRequest("4321");
    }

    @Test
    public void logOut() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("setting_loginout");
        clickInDialog(string(R.string.sure));
        app.followTo("com.mm.advert.account.RegistLoginEntryActivity", 5000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", app.current.getClass().getName());
        app.waitForRequest("/api/LOGOUT");
    }

    @Test
    public void openAboutChecksForAnUpdate() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName(), 3000);
        app.waitForRequest("/api/CHECK_UPDATE");
        // the stand-in answers "no new version": the update row is switched off
        assertFalse(app.find("about_update_content").isEnabled());
    }

    @Test
    public void sendFeedbackFromAbout() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName());
        app.click("about_feedback_content");
        app.followTo(FeedBackActivity.class.getName());
        app.waitForText("123456789");
        app.type("feed_back_input", "银币到账太慢了");
        app.click("submit_feed_back");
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
        app.tapText(string(R.string.follow_merchant_shop_title));
        app.waitForText("阳光生活超市");
        assertFalse(app.shows("有机大米五公斤"));
    }

    @Test
    public void addMyOwnInterestLabel() throws Exception {
        app.login();
        app.open(com.mm.advert.mine.label.SelectLabelActivity.class, "where_from", 1);
        app.waitForText("旅行");
        app.reachable(app.find("label_input_edittxet"));
        app.type("label_input_edittxet", "摄影");
        app.reachable(app.find("label_input_add_btn")).performClick();
        app.settle(300);
        ViewGroup chips = (ViewGroup) app.find("has_select_drag_flow");
        assertTrue(chips.getChildCount() > 0);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = app.reachable(chips.getChildAt(i));
            assertTrue(chip.getHeight() + " px", chip.getHeight() >= chip.getResources().getDisplayMetrics().density * 16);
        }
        app.click("left_view");
        app.settle(1000);
        String sent = app.requests();
        assertTrue(sent, sent.contains("/api/SAVE_USER_LABEL") && sent.contains("摄影"));
        assertTrue(app.current.isFinishing());
    }
}
