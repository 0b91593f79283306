/*
 * Runs the payment password jobs through the `app` driver, choosing the user by phone number.
 * 13800000000 has no payment password and gets the set flow; 13911110001 has one and gets the
 * manage screen. Each set or change test submits invalid pairs first and checks the toast each one
 * raises before sending a valid pair. Then `assertHidden` checks the fields are masked, and the
 * test checks the recorded request body and that the screen finishes.
 */
package com.mm.advert.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mz.platform.widget.datapicker.view.TextWheelPicker;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Payment password jobs: set it the first time, change it, reset a forgotten one. */
public class PayPasswordJobTest extends JobTest {

    /** Logs in as the user of that phone and opens the settings from the title bar of the Mine tab. */
    private static void openSettings(String phone) throws Exception {
        app.login(phone);
        app.tapText(app.current.getString(R.string.ad_mine));
        app.click("left_view");
        app.followTo(CommonSettingActivity.class.getName());
    }

    /** From the settings of a user with no payment password, passes the phone code step. */
    private static void openSetPaymentPassword() throws Exception {
        // For this user the settings entry opens the phone code step. `go_next` leads to the set
        // screen only after a code has been requested and typed.
        openSettings("13800000000");
        app.click("motify_payment_pwd_content");
        app.followTo(BeforeSetPaymentPwdActivity.class.getName(), 3000);
        app.click("get_phone_code");
        app.type("phone_code", "5566");
        app.click("go_next");
        app.followTo(SetPaymentPwdActivity.class.getName(), 3000);
    }

    @Test
    public void setAPaymentPasswordWithASecurityQuestion() throws Exception {
        openSetPaymentPassword();
        app.click("payment_pwd_set_finish");
        // Each submit below breaks one rule: both fields empty, then six digits that differ in the
        // last one, then matching pairs of only five digits.
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        app.type("payment_pwd_edit", "135790");
        app.type("confrim_payment_pwd_edit", "135791");
        app.click("payment_pwd_set_finish");
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        app.type("payment_pwd_edit", "13579");
        app.type("confrim_payment_pwd_edit", "13579");
        app.click("payment_pwd_set_finish");
        assertEquals("支付密码须为6位数字", ShadowToast.getTextOfLatestToast());
        app.type("payment_pwd_edit", "135790");
        app.type("confrim_payment_pwd_edit", "135790");
        // Masking is checked after typing, while the fields hold the valid password.
        assertHidden("payment_pwd_edit");
        assertHidden("confrim_payment_pwd_edit");
        app.click("payment_pwd_set_finish");
        app.followTo(SetSafeQuestionActivity.class.getName(), 3000);
        app.click("set_safe_question_choose");
        // Confirming without turning the wheel keeps its first row, whose question the next line
        // expects.
        app.tap(app.latestDialog().findViewById(R.id.daypicker_ok));
        app.waitForTextOf("set_safe_question_name", "我母亲的名字是什么？");
        app.type("set_safe_question_answer_edit", "杭州");
        app.click("payment_pwd_set_finish");
        app.settle(1000);
        String sent = app.requests();
        // One body must carry the question text, the new password and the answer together.
        assertTrue(sent, sent.contains("/api/SET_PAY_PWD") && sent.contains("SC-SET-01") && sent.contains("我母亲的名字是什么？")
                && sent.contains("\"PayPwd\":\"135790\"") && sent.contains("\"SecAnswer\":\"杭州\""));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void setAPaymentPasswordWithAQuestionOfOnesOwnRewordedBeforeSaving() throws Exception {
        openSetPaymentPassword();
        app.type("payment_pwd_edit", "135790");
        app.type("confrim_payment_pwd_edit", "135790");
        app.click("payment_pwd_set_finish");
        app.followTo(SetSafeQuestionActivity.class.getName(), 3000);
        app.click("set_safe_question_choose");
        Dialog picker = app.latestDialog();
        ((TextWheelPicker) picker.findViewById(R.id.daypicker_year)).setCurrentItem(2);
        app.tap(picker.findViewById(R.id.daypicker_ok));
        app.waitForTextOf("set_safe_question_name", "自定义");
        app.type("set_safe_question_edit", "我的小学在哪里？");
        app.click("payment_pwd_set_finish");
        // A typed question with no answer is refused with this toast before anything is saved.
        assertEquals("请输入安全问题答案", ShadowToast.getTextOfLatestToast());
        // the user words the question anew, answers it and saves
        app.type("set_safe_question_edit", "我的小学叫什么名字？");
        app.type("set_safe_question_answer_edit", "实验小学");
        app.click("payment_pwd_set_finish");
        String sent = app.waitForRequest("/api/SET_PAY_PWD");
        // The saved body must hold the second wording only, so the question is read from the field
        // when saving.
        assertTrue(sent, sent.contains("我的小学叫什么名字？") && !sent.contains("我的小学在哪里？"));
    }

    @Test
    public void changeThePaymentPassword() throws Exception {
        // this user has a payment password
        openSettings("13911110001");
        app.click("motify_payment_pwd_content");
        app.followTo(ManagePaymentPwdActivity.class.getName(), 3000);
        app.click("motify_payment_pwd");
        app.followTo(ModifyPaymentPwdActivity.class.getName(), 3000);
        app.type("payment_pwd_edit", "135790");
        app.type("new_payment_pwd_edit", "246802");
        app.type("confirm_new_payment_pwd_edit", "246803");
        app.click("payment_pwd_set_finish");
        // Only the two new fields are compared. The current password 135790 is already filled and
        // is not part of this check.
        assertEquals("两次输入的新支付密码不一致", ShadowToast.getTextOfLatestToast());
        app.type("new_payment_pwd_edit", "24680");
        app.type("confirm_new_payment_pwd_edit", "24680");
        app.click("payment_pwd_set_finish");
        assertEquals("支付密码须为6位数字", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit may send the change request.
        assertFalse(app.requests(), app.requests().contains("/api/CHANGE_PAY_PWD"));
        app.type("new_payment_pwd_edit", "246802");
        app.type("confirm_new_payment_pwd_edit", "246802");
        assertHidden("payment_pwd_edit");
        assertHidden("new_payment_pwd_edit");
        assertHidden("confirm_new_payment_pwd_edit");
        app.click("payment_pwd_set_finish");
        String sent = app.waitForRequest("/api/CHANGE_PAY_PWD");
        assertTrue(sent, sent.contains("\"OriginPayPwd\":\"135790\"") && sent.contains("\"NewPayPwd\":\"246802\""));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void resetAForgottenPaymentPassword() throws Exception {
        openSettings("13911110001");
        app.click("motify_payment_pwd_content");
        app.followTo(ManagePaymentPwdActivity.class.getName());
        app.click("forget_payment_pwd");
        app.followTo(ForgetPaymentPwdActivity.class.getName(), 3000);
        // The reset takes these steps in order: image code, then phone code, then the security
        // question answer, then the new password.
        app.click("answer_safe_question");
        app.followTo(CheckImageVerifyCodeActivity.class.getName(), 3000);
        app.type("image_code", "ab12");
        app.click("get_verify_code");
        app.followTo(CheckVerifyCodeActivity.class.getName(), 3000);
        app.type("phone_code", "8899");
        app.click("go_next");
        app.followTo(AnswerSafeQuestionActivity.class.getName(), 3000);
        app.settle(1000);
        app.waitForTextOf("safe_question_name", "我的小学叫什么名字？");
        app.type("safe_question_answer", "实验小学");
        app.click("go_next");
        app.followTo(SetPaymentPwdActivity.class.getName(), 3000);
        app.type("payment_pwd_edit", "112233");
        app.type("confrim_payment_pwd_edit", "112233");
        app.click("payment_pwd_set_finish");
        app.settle(1000);
        String sent = app.requests();
        // The reset must go to `RESET_PAY_PWD`, and the recorded text must include this code.
        assertTrue(sent, sent.contains("/api/RESET_PAY_PWD") && sent.contains("SC-FGT-02"));
    }

    /** A password field shows dots, not the digits typed. */
    private static void assertHidden(String idName) {
        // The view with this id name must be a `TextView`. The id name in the message tells which
        // field showed its digits.
        TextView field = (TextView) app.find(idName);
        assertTrue(idName + " shows its digits", field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
