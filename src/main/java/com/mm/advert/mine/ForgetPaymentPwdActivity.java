/*
 * Offers two ways to recover a payment password: answering a security question through
 * CheckImageVerifyCodeActivity, or calling customer service. Calling first fetches security info
 * from PayPwdApi and, on success, opens a dial dialog with a fixed service number; the response
 * content is not read. When the verify screen returns OK, this screen also returns OK and closes,
 * which passes the success back to its own caller.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;

import org.json.JSONObject;

public class ForgetPaymentPwdActivity extends BaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_forget_payment_pwd);
        setTitle(R.string.forget_payment_pwd);
    }

    /**
     * The fetch only gates the dial dialog: on error a toast shows the server message and no
     * dialog opens.
     */
    private void registerNetworkReceiver() {
        showProgressDialog(PayPwdApi.fetchSecurityInfo(this,
            new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onSuccess(JSONObject jsonObj) {
                    closeProgressDialog();
                    PhoneDialer.showDialDialog(
                        ForgetPaymentPwdActivity.this
                        , "400-555-0100", -1);
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    closeProgressDialog();
                    ToastUtils.show(ForgetPaymentPwdActivity.this,
                        ApiHelper.parseErrorDesc(errDesc));
                }
            }), true);
    }

    @OnClick({ R.id.left_view, R.id.answer_safe_question,
        R.id.forget_payment_pwd_contact_customer })
    private void onClick(View v) {
        // Only the question case sets an intent; the other cases act directly, so nothing is
        // started after the switch for them.
        Intent toIntent = null;
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.forget_payment_pwd_contact_customer:
            registerNetworkReceiver();
            break;
        case R.id.answer_safe_question:
            toIntent = new Intent(this, CheckImageVerifyCodeActivity.class);
            break;
        default:
            break;
        }
        if (toIntent != null) {
            // Request code 1001 is matched again in onActivityResult.
            startActivityForResult(toIntent, 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        // Any other result leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
