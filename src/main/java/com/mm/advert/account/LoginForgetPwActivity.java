/*
 * Runs the forgot-password screen. It fetches a verification image when its layout is added. The
 * get_verify_code click checks the phone number and typed image code, then asks ApiHelper for an
 * SMS captcha and, on success, opens ResetPwActivity for result 100. The verifyImageLoaded flag
 * gates that request: until an image has been handled, the click fetches the image again instead.
 * When ResetPwActivity returns RESULT_OK, a fresh image is fetched and the typed code is cleared.
 */
package com.mm.advert.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.ApiResponse;
import com.mz.platform.util.http.RequestCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class LoginForgetPwActivity extends BaseActivity {
    /**
     * onSuccess writes its extras under literal strings equal to these two keys, so changing a key
     * here alone would not change what is sent.
     */
    public static final String INPUT_CODE_KEY = "inputCodeKey";
    public static final String PHONE_KEY = "phoneNumKey";
    @ViewInject(com.mm.advert.R.id.get_verify_code)
    private TextView mDesContent;
    @ViewInject(com.mm.advert.R.id.phoneNumberInput)
    private EditText mEtPhone;
    @ViewInject(com.mm.advert.R.id.verifyNumberInput)
    private EditText mEtVerifyCode;
    @ViewInject(com.mm.advert.R.id.changeVerifyCode)
    private ImageView mTVChangeVerify;
    /**
     * onSuccess and onActivityResult use the literal 100, not this field, and the parameter of the
     * same name in onActivityResult hides it.
     */
    private final int requestCode = 100;
    /**
     * Becomes true in showVerifyImage even when decoding fails, and nothing here sets it back to
     * false.
     */
    private boolean verifyImageLoaded = false;

    @OnClick({com.mm.advert.R.id.left_view, com.mm.advert.R.id.changeVerifyCode,
            com.mm.advert.R.id.get_verify_code})
    public void onClick(View v) {
        // left_view closes the screen, get_verify_code runs the checks and the submit in
        // registerNetworkReceiver, and changeVerifyCode fetches a new image through
        // applyStatusBarStyle.
        switch (v.getId()) {
            case com.mm.advert.R.id.left_view:
                finish();
                return;
            case com.mm.advert.R.id.get_verify_code:
                registerNetworkReceiver();
                return;
            case com.mm.advert.R.id.changeVerifyCode:
                applyStatusBarStyle();
                return;
            default:
                return;
        }
    }

    private void showVerifyImage(InputStream inputStream) {
        Bitmap bm = ImageUtils.decodeStream(inputStream);
        // A failed decode leaves the previous background in place.
        if (bm != null) {
            this.mTVChangeVerify.setBackgroundDrawable(new BitmapDrawable(bm));
        }
        this.verifyImageLoaded = true;
    }

    private void submitVerifyCode(final String verifyCode, final String phone) {
        // showProgressDialog receives the value that requestSmsCaptchaDefault returns, and each
        // callback closes the dialog before it shows a toast or moves on.
        showProgressDialog(ApiHelper.requestSmsCaptchaDefault(this, phone, verifyCode, 1, 1, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int error_code, String error_desc) {
                LoginForgetPwActivity.this.closeProgressDialog();
                ToastUtils.show(LoginForgetPwActivity.this, ApiHelper.parseErrorDesc(error_desc));
            }

            @Override
            public void onSuccess(JSONObject data) {
                LoginForgetPwActivity.this.closeProgressDialog();
                Intent intent = new Intent(LoginForgetPwActivity.this, ResetPwActivity.class);
                intent.putExtra("phoneNumKey", phone);
                intent.putExtra("inputCodeKey", verifyCode);
                LoginForgetPwActivity.this.startActivityForResult(intent, 100);
            }
        }), true);
    }

    private void registerNetworkReceiver() {
        String phoneNumber = this.mEtPhone.getText().toString().trim();
        String verifyCode = this.mEtVerifyCode.getText().toString().trim();
        // The checks run in order and stop at the first one that fails; with a valid phone and a
        // typed code but no image loaded yet, no request is sent and an image is fetched instead.
        if (TextUtils.isEmpty(phoneNumber) || !ApiHelper.isMobileNumber(phoneNumber)) {
            ToastUtils.show(this, com.mm.advert.R.string.input_right_phone_num);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(this, com.mm.advert.R.string.input_pic_code);
        } else if (this.verifyImageLoaded) {
            submitVerifyCode(verifyCode, phoneNumber);
        } else {
            applyStatusBarStyle();
        }
    }

    private void applyStatusBarStyle() {
        // Every call passes the same path, img_verify.png under the cache directory, and the image
        // is opened from that path only when the response status is 200.
        final String imagePath = FileUtils.getCachePath() + "img_verify.png";
        ApiHelper.requestFile(this, imagePath, new RequestCallback<File>() {
            @Override
            public void onError(int error_code, String error_desc) {
                ToastUtils.show(LoginForgetPwActivity.this, ApiHelper.parseErrorDesc(error_desc));
            }

            @Override
            public void onResponse(ApiResponse<File> response) {
                if (response != null && response.statusCode == 200) {
                    FileInputStream fig = null;
                    try {
                        fig = FileUtils.openFileStream(imagePath);
                    } catch (IOException e) {
                        // If the file can't be opened, the trace is printed and no image is shown,
                        // so verifyImageLoaded keeps its value.
                        e.printStackTrace();
                    }
                    if (fig != null) {
                        LoginForgetPwActivity.this.showVerifyImage(fig);
                    }
                }
            }
        });
    }

    @Override
    public void addViewIntoContent() {
        addView(com.mm.advert.R.layout.activity_login_forget_pw);
        setTitle(com.mm.advert.R.string.login_forget_pw);
        // The first image request starts as soon as the layout is in place.
        applyStatusBarStyle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful reset, a new image is fetched and the old code is cleared so it is
        // not sent again.
        if (100 == requestCode && resultCode == RESULT_OK) {
            applyStatusBarStyle();
            this.mEtVerifyCode.setText("");
        }
    }
}
