/*
 * Runs the account screens end to end through the shared driver: WeChat login, registration by
 * phone with the thank-you and profile pages after it, password reset, binding a phone to a
 * WeChat-only account, and the phone and real-name checks. register walks the sign-up form to the
 * thank-you page, and openAuthStatus goes from the mine tab to the verification page.
 * logInWithWeChat makes WeChat look installed, then returns its answer through the SDK. pickPhoto
 * answers the crop screen with a generated PNG. Each test asserts the requests sent and the screen
 * reached.
 */
package com.mm.advert.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.NameAuthActivity;
import com.mm.advert.mine.PersonalActivity;
import com.mm.advert.mine.PersonalAuthActivity;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.mine.PhoneBindStepOneActivity;
import com.mm.advert.watch.uservip.UserPrivilegeActivity;
import com.mz.platform.base.BaseTabActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: WeChat login, registration and its follow-up pages, password reset, phone and name checks. */
public class AccountJobTest extends JobTest {

    @Test
    public void logInWithWeChat() throws Exception {
        app.open(RegistLoginEntryActivity.class);
        app.settle(1000);
        assertEquals(View.VISIBLE, app.find("social_login_layout").getVisibility());
        // WeChat is not installed yet, so the tap only shows the not-installed toast.
        app.click("weixin_login");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.social_login_weixin_not_installed),
                ShadowToast.getTextOfLatestToast());
        logInWithWeChat("wx-code-1");
        app.waitForRequest("/api/LOGIN_BY_CODE {\"Code\":\"wx-code-1\",\"Type\":1");
        assertEquals(MainActivity.class.getName(), app.current.getClass().getName());
    }

    @Test
    public void registerWithPhoneAndSmsCode() throws Exception {
        register();
        String requests = app.requests();
        // The SMS code is requested first, and registration then sends the typed code and
        // password.
        assertTrue(requests, requests.contains("/api/SEND_SMS_CODE {\"Phone\":\"13700000000\""));
        assertTrue(requests, requests.contains("/api/registUrl {\"UserAccount\":\"13700000000\",\"Password\":\"abc123\",\"ValidateCode\":\"6543\""));
        assertEquals("com.mm.advert.account.RegistThankfulActivity", app.current.getClass().getName());
    }

    @Test
    public void thankTheFriendWhoInvitedMe() throws Exception {
        register();
        app.type("phoneInput", "13600000000");
        app.click("regist_thankful_submit");
        // The confirm dialog's 提交 button is what sends the inviter's phone.
        app.tapIn(app.latestDialog(), "提交");
        app.followTo("com.mm.advert.account.RegistAddPersonalInfoActivity", 5000);
        app.waitForRequest("\"PresenterPhone\":\"13600000000\"");
        assertEquals("com.mm.advert.account.RegistAddPersonalInfoActivity", app.current.getClass().getName());
    }

    @Test
    public void completeTheProfile() throws Exception {
        register();
        // 忽略 on the thank-you page leads on to the profile
        app.click("right_view");
        RegistAddPersonalInfoActivity screen =
                (RegistAddPersonalInfoActivity) app.followTo(RegistAddPersonalInfoActivity.class.getName());
        app.settle(500);
        // each value sits on its row and shows nothing until one is chosen
        for (String row : new String[] {"sex", "birthday", "salary"}) {
            // Each value starts blank and its rectangle, in window coordinates, lies inside its
            // row's rectangle, so the value is drawn within the row.
            assertEquals(row, "", app.textOf(row + "Value"));
            assertTrue(row, rectOf(app.find(row)).contains(rectOf(app.find(row + "Value"))));
        }
        pickPhoto(screen, "personal_portrait");
        app.type("nameInput", "李四");
        // Each picker is confirmed without being moved, so the values checked below are its
        // defaults.
        for (String row : new String[] {"sex", "birthday", "salary"}) {
            app.click(row);
            app.settle(1000);
            app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        }
        assertEquals("男", app.textOf("sexValue"));
        assertEquals("10万-20万", app.textOf("salaryValue"));
        String birthday = app.textOf("birthdayValue");
        // The default birthday depends on the current date, so only its shape is checked: four
        // digits, then a month and a day of one or two digits.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        app.click("submit_user_info");
        app.followTo("com.mm.advert.main.MainActivity", 5000);
        // The body carries the name and the picked defaults in this order. The birthday is matched
        // on its own because its value varies.
        String sent = app.waitForRequest("/api/UPDATE_PERSONAL_INFO {\"TrueName\":\"李四\",\"Gender\":1,\"YearlyIncome\":3");
        // The PhotoId key follows the birthday directly, so the picked portrait travels with the
        // profile.
        assertTrue(sent, sent.contains("\"Birthday\":\"" + birthday + "\",\"PhotoId\":\""));
        assertEquals("com.mm.advert.main.MainActivity", app.current.getClass().getName());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        app.open(RegistLoginEntryActivity.class);
        app.click("forget_pw");
        app.followTo("com.mm.advert.account.LoginForgetPwActivity", 3000);
        app.settle(1000);
        app.type("phoneNumberInput", "13800000000");
        // The picture code is typed before the get-code button is pressed.
        app.type("verifyNumberInput", "1234");
        app.click("get_verify_code");
        app.followTo("com.mm.advert.account.ResetPwActivity", 5000);
        app.type("phone_code", "8888");
        app.type("new_pwd", "newpass1");
        app.click("reset_pw_submit");
        app.waitForRequest(
                "/api/RESET_PASSWORD {\"Phone\":\"13800000000\",\"ValidateCode\":\"8888\",\"Password\":\"newpass1\"");
        // The reset page finishes once the reset request has been sent.
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void bindAPhoneNumberToATemporaryAccount() throws Exception {
        app.open(RegistLoginEntryActivity.class);
        app.settle(1000);
        logInWithWeChat("wx-temp-user");
        // a WeChat user without a phone meets the gate at 发现, 特权, 会员 and binds from its dialog
        ((BaseTabActivity) app.current).setCurrentTab(2);
        app.settle(1000);
        app.click("user_privilege");
        app.followTo(UserPrivilegeActivity.class.getName());
        app.click("user_vip_content");
        app.tapIn(app.waitForDialog("绑定手机后才能使用该功能"), "立即绑定");
        app.followTo(PhoneBindStepOneActivity.class.getName());
        // the field starts empty, so the button waits for a number
        app.waitForTextOf("bind_input", "");
        assertFalse(app.find("bind_btn").isEnabled());
        app.type("bind_input", "13700000000");
        app.click("bind_btn");
        app.followTo("com.mm.advert.mine.PhoneAuthActivity", 5000);
        app.type("voice_input_code", "5678");
        app.click("phone_auth_submit");
        app.followTo("com.mm.advert.mine.PhoneBindStepTwoActivity", 5000);
        app.type("bind_input", "pass1234");
        app.click("bind_btn");
        app.followTo("com.mm.advert.account.RegistThankfulActivity", 5000);
        String requests = app.requests();
        // Each bind step sends its own security code along with what the user typed: sc-bind-1
        // with the voice code and sc-bind-2 with the password.
        assertTrue(requests, requests.contains("/api/VERIFY_BIND_PHONE_CODE {\"ValidateCode\":\"5678\",\"SecurityCode\":\"sc-bind-1\""));
        assertTrue(requests, requests.contains("/api/BIND_PHONE_NEW {\"Password\":\"pass1234\",\"SecurityCode\":\"sc-bind-2\""));
        assertEquals("com.mm.advert.account.RegistThankfulActivity", app.current.getClass().getName());
    }

    @Test
    public void verifyMyPhoneNumberWithAnSmsCode() throws Exception {
        app.login("13900000001");
        openAuthStatus();
        app.click("personal_phone_auth");
        app.followTo(PhoneAuthActivity.class.getName());
        app.click("voice_get_code");
        app.type("voice_input_code", "4321");
        app.click("phone_auth_submit");
        app.waitForRequest("/api/VERIFY_PHONE_CODE {\"ValidateCode\":\"4321\"}");
        // After the code is accepted, the tip shows the passed-phone text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_passed_phone_auth), app.textOf("phone_auth_tip"));
    }

    @Test
    public void submitMyRealNameWithIdPhotos() throws Exception {
        app.login();
        openAuthStatus();
        app.click("personal_name_auth");
        NameAuthActivity screen = (NameAuthActivity) app.followTo(NameAuthActivity.class.getName());
        // not submitted yet: the form is there to fill
        for (String field : new String[] {"name_edit", "id_edit"}) {
            assertEquals(field, "", app.textOf(field));
            app.assertReachable(app.find(field));
        }
        pickPhoto(screen, "id_pic_front");
        pickPhoto(screen, "id_pic_back");
        app.type("name_edit", "张三");
        app.type("id_edit", "11010519491231002X");
        app.click("submit_name_auth");
        // The test waits first for the submission, then for the identity number in its body.
        app.waitForRequest("/api/SUBMIT_NAME_AUTH");
        app.waitForRequest("\"IdentityNo\":\"11010519491231002X\"");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.name_auth_ing), app.textOf("name_auth_status_text"));
    }

    @Test
    public void seeMyIdentityVerificationStatus() throws Exception {
        app.login("13900000002");
        openAuthStatus();
        // The phone is shown masked: 13900000002 keeps its first four and last three digits. The
        // name check shows 认证中.
        app.waitForTextOf("personal_phone", "1390****002");
        app.waitForTextOf("personal_name", "认证中");
    }

    /** The login screen's 注册: phone, picture code, SMS code and password, on to the thank-you page. */
    private static void register() throws Exception {
        // The helper always starts from the login entry, so every test that calls it registers the
        // same phone and password.
        app.open(RegistLoginEntryActivity.class);
        app.click("regist");
        app.followTo("com.mm.advert.account.RegistActivity", 3000);
        app.settle(1000);
        app.type("phone_num", "13700000000");
        app.type("img_verif_code_txt", "1234");
        shadowOf(app.current).setCurrentFocus(app.find("img_verif_code_txt")); // the host keeps no focus of its own
        app.click("get_verif_code");
        app.settle(1000);
        app.type("sms_voice_verif_code", "6543");
        app.type("reg_pwd", "abc123");
        app.click("regist_finish_btn");
        app.followTo(RegistThankfulActivity.class.getName());
    }

    /** 我的, then the user's name opens the profile, and its 认证 row the verification status. */
    private static void openAuthStatus() throws Exception {
        app.tapText("我的");
        app.waitForText("测试用户");
        app.tapText("测试用户");
        app.followTo(PersonalActivity.class.getName());
        app.click("mine_auth");
        app.followTo(PersonalAuthActivity.class.getName());
    }

    /**
     * With WeChat on the phone, a tap on the WeChat button asks it for a code, and WeChat answers
     * the app's entry screen with the given one; the login goes on to the main screen.
     */
    private static void logInWithWeChat(String code) throws Exception {
        // the phone has WeChat: a package that carries the signature the SDK checks
        PackageInfo weChat = new PackageInfo();
        // The SDK looks WeChat up by this package name.
        weChat.packageName = "com.tencent.mm";
        // The expected signature is read by reflection from the SDK's private constant, so the
        // fake package passes the SDK's signature check whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        // With the package installed in the shadow package manager, the tap launches WeChat
        // instead of showing the toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        app.click("weixin_login");
        // The tap must have started an activity in the WeChat package, and its extras hold the
        // SendAuth request.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        // The answer has to echo the request's state, read back from the started intent's extras.
        answer.state = new SendAuth.Req(asked.getExtras()).state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The content string and the token key go with the response bundle that MMessageActV2.send
        // delivers to the app's own package as WeChat would.
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        app.followTo(MainActivity.class.getName());
    }

    /** The user taps the photo box; the crop screen (the host has no camera or gallery) hands back a picture. */
    private static void pickPhoto(Activity screen, String box) throws Exception {
        app.click(box);
        // The click must have started an activity for result, and its intent is reused so that the
        // answer matches that request.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 80 by 50 PNG is written so that the returned path names a real image file.
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's path comes back under cropImagePath with RESULT_OK, as the crop screen
        // would return it.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", file.getPath()));
        app.settle(1000);
    }

    /**
     * The rectangle is in window coordinates, so rectangles of views in the same window can be
     * compared with contains.
     */
    private static Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
