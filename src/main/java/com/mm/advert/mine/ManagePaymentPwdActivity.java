/*
 * Menu for payment passwords: modify opens ModifyPaymentPwdActivity, and forgot opens
 * ForgetPaymentPwdActivity only when the logged-in user's phone is verified; otherwise a dialog
 * offers phone authentication.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.view.OnClick;

/**
 * 管理支付密码
 */
public class ManagePaymentPwdActivity extends BaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_payment_password_manage);
        setTitle(R.string.payment_pwd_manage);
    }

    /**
     * Two-button dialog with no title text: cancel only dismisses it, while auth dismisses it and
     * then opens PhoneAuthActivity.
     */
    private void registerNetworkReceiver() {
        final ConfirmDialog dialog = new ConfirmDialog(
            this, R.string.please_phone_auth, "");
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.auth_right_now, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
                startActivity(new Intent(ManagePaymentPwdActivity.this,
                    PhoneAuthActivity.class));
            }
        });
        dialog.show();
    }

    @OnClick({ R.id.left_view, R.id.motify_payment_pwd,
        R.id.forget_payment_pwd })
    private void onClick(View v) {
        Intent toIntent = null;
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.motify_payment_pwd:
            toIntent = new Intent(this, ModifyPaymentPwdActivity.class);
            break;
        case R.id.forget_payment_pwd:
            // A null loginBean counts as not verified and leads to the authentication dialog.
            if (AppConfig.loginBean != null && AppConfig.loginBean.IsPhoneVerified) {
                toIntent = new Intent(this, ForgetPaymentPwdActivity.class);
            } else {
                registerNetworkReceiver();
            }
            break;
        default:
            break;
        }
        // Screens are started without expecting a result, so this menu stays open underneath them.
        if (toIntent != null) {
            startActivity(toIntent);
        }
    }

}
