package com.mm.advert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.mm.advert.AppDriver;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.mine.follow.FollowMainActivity;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ConfigStore;
import java.util.ArrayList;
import java.util.function.Predicate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the Mine tab: account summary, profile and settings (J1-J10). */
public class MineJobTest extends JobTest {

    /** Clicks the view of the latest dialog that shows the given text. */
    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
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

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        assertEquals("1250", app.textOf("silver_num"));
        assertEquals("2", app.textOf("mail_order_waiting_receive_count"));
        assertEquals("3", app.textOf("exchange_order_success_count"));
    }

    @Test
    public void editMyGenderInThePersonalProfile() throws Exception {
        app.login();
        app.open(PersonalActivity.class);
        app.settle(1000);
        app.click("personal_sex_content");
        ListView options = (ListView) first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        options.performItemClick(null, 1, 1);
        assertEquals("女", app.textOf("personal_sex"));
        app.click("left_view");
        app.settle(1000);
        String sent = app.requests();
        assertTrue(sent, sent.contains("/api/UPDATE_USER_INFO") && sent.contains("\"Gender\":2"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void tapTradeWithoutThePartnerAppShowsATip() throws Exception {
        app.login();
        ((BaseTabActivity) app.current).setCurrentTab(3);
        app.settle(1000);
        app.click("trade_item");
        assertTrue(dialogTexts().contains(string(R.string.my_trade_tip)));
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
        assertTrue(app.requests(), app.requests().contains("/api/RESET_PASSWORD"));
        assertTrue(app.requests(), app.requests().contains("4321"));
    }

    @Test
    public void logOut() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("setting_loginout");
        clickInDialog(string(R.string.sure));
        app.followTo("com.mm.advert.account.RegistLoginEntryActivity", 5000);
        assertEquals("com.mm.advert.account.RegistLoginEntryActivity", app.current.getClass().getName());
        assertTrue(app.requests(), app.requests().contains("/api/LOGOUT"));
    }

    @Test
    public void openAboutChecksForAnUpdate() throws Exception {
        app.login();
        app.open(CommonSettingActivity.class);
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName(), 3000);
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/CHECK_UPDATE"));
        // the stand-in answers "no new version": the update row is switched off
        assertFalse(app.find("about_update_content").isEnabled());
    }

    @Test
    public void sendFeedback() throws Exception {
        app.login();
        app.open(FeedBackActivity.class);
        app.settle(1000);
        assertTrue(app.texts().toString(), app.shows("123456789"));
        app.type("feed_back_input", "银币到账太慢了");
        app.click("submit_feed_back");
        app.settle(1000);
        assertTrue(app.requests(), app.requests().contains("/api/FEEDBACK"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void seeWhatIFollow() throws Exception {
        app.login();
        ((BaseTabActivity) app.current).setCurrentTab(3);
        app.settle(1000);
        app.click("my_product_favorite");
        app.followTo(FollowMainActivity.class.getName(), 3000);
        app.settle(1500);
        assertTrue(app.texts().toString(), app.shows("有机大米五公斤"));
    }

    @Test
    public void addMyOwnInterestLabel() throws Exception {
        app.login();
        app.open(com.mm.advert.mine.label.SelectLabelActivity.class, "where_from", 1);
        app.settle(1000);
        assertTrue(app.texts().toString(), app.shows("旅行"));
        reachable(app.find("label_input_edittxet"));
        app.type("label_input_edittxet", "摄影");
        reachable(app.find("label_input_add_btn")).performClick();
        app.settle(300);
        ViewGroup chips = (ViewGroup) app.find("has_select_drag_flow");
        assertTrue(chips.getChildCount() > 0);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = reachable(chips.getChildAt(i));
            assertTrue(chip.getHeight() + " px", chip.getHeight() >= chip.getResources().getDisplayMetrics().density * 16);
        }
        app.click("left_view");
        app.settle(1000);
        String sent = app.requests();
        assertTrue(sent, sent.contains("/api/SAVE_USER_LABEL") && sent.contains("摄影"));
        assertTrue(app.current.isFinishing());
    }

    /** What a user must tap or read: shown, with a size, inside the phone's window (scrolled to first). */
    private static View reachable(View view) {
        assertTrue("no view", view != null);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        String where = view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                + " in " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where, at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                && at[1] + view.getHeight() <= window.getHeight());
        return view;
    }
}
