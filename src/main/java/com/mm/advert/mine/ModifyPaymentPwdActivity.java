/*
 * Changes the payment password: it reads the old, new and confirm fields, checks them in a fixed
 * order and shows the first problem as a toast, then sends the old and new values to
 * PayPwdApi.changePayPwd. Success shows a toast and closes the screen; failure shows the server
 * message and keeps the input so the user can correct it.
 */
package com.mm.advert.mine;

import android.text.TextUtils;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

public class ModifyPaymentPwdActivity extends BaseActivity {
    @ViewInject(R.id.payment_pwd_edit)
    private AutoCompleteTextViewWithDel mEtOriginPwd;
    @ViewInject(R.id.new_payment_pwd_edit)
    private AutoCompleteTextViewWithDel mEtNewPwd;
    @ViewInject(R.id.confirm_new_payment_pwd_edit)
    private AutoCompleteTextViewWithDel mEtConfrimNewPwd;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_modify_payment_pwd);
        setTitle(R.string.modify_payment_pwd);
    }

    /**
     * Checks run in order: old, new and confirm must be non-empty, new must equal confirm, then
     * old and new must both be exactly six characters after trimming. For example, new and confirm
     * both set to 12345 pass the match check but fail the length check.
     */
    private void registerNetworkReceiver() {
        String originPwd = mEtOriginPwd.getText().toString().trim();
        String newPwd = mEtNewPwd.getText().toString().trim();
        String confirmPwd = mEtConfrimNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(originPwd)) {
            ToastUtils.show(this, R.string.please_input_old_payment_pwd);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(this, R.string.please_input_new_payment_pwd);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(this, R.string.please_input_new_payment_pwd_again);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(this, R.string.modify_payment_pwd_dialog_tip1);
        } else if (newPwd.length() != 6 || originPwd.length() != 6) {
            // 密码长度判断
            ToastUtils.show(this, R.string.modify_payment_pwd_dialog_tip2);
        } else {
            // Only the old and new values go to the server; confirm is checked only locally.
            showProgressDialog(PayPwdApi.changePayPwd(this,
                originPwd, newPwd, new ApiRequestHandler<JSONObject>(this) {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        closeProgressDialog();
                        ToastUtils.show(ModifyPaymentPwdActivity.this,
                            R.string.set_payment_pwd_success);
                        finish();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        closeProgressDialog();
                        ToastUtils.show(ModifyPaymentPwdActivity.this,
                            ApiHelper.parseErrorDesc(errDesc));
                    }
                }), true);
        }
    }

    /**
     * The finish button runs the checks and submission; the back arrow closes without changing
     * anything.
     */
    @OnClick({ R.id.left_view, R.id.payment_pwd_set_finish })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.payment_pwd_set_finish:
            registerNetworkReceiver();
            break;
        default:
            break;
        }
    }
}
