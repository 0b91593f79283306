/*
 * Lets the user edit secondary profile details (area, other phone, email, the Weixin, QQ and Weibo
 * fields, and detailed address) and upload them. The UserInfoBean arrives in the USER_INFO extra.
 * mUserInfo keeps the values as received, while mEditInfo collects edits, including the area
 * picked in the picker. Both the left title view and the back key run registerResumeCallback. It
 * validates the inputs and closes without a request when the edited bean equals the original;
 * otherwise it copies the edits into mUserInfo and uploads them. A successful upload caches the
 * bean and returns it to the caller with RESULT_OK.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;
import com.mz.platform.widget.datapicker.DataPicker;

import org.json.JSONObject;

/**
 * 其他个人资料
 *
 */
public class MorePersonalActivity extends BaseActivity {

    /**
     * Intent extra key used both to receive the bean and to hand the saved bean back through
     * setResult.
     */
    public static final String USER_INFO = "userInfo";

    /**
     * 所在地区
     */
    @ViewInject(R.id.personal_area)
    private TextView mTvArea;
    /**
     * 其他电话
     */
    @ViewInject(R.id.personal_other_phone)
    private AutoCompleteTextViewWithDel mEtPhone;
    /**
     * 电子邮箱
     */
    @ViewInject(R.id.personal_other_email)
    private AutoCompleteTextViewWithDel mEtEmail;

    /**
     * 微信
     */
    @ViewInject(R.id.personal_other_weixin)
    private AutoCompleteTextViewWithDel mEtWeixin;

    /**
     * QQ
     */
    @ViewInject(R.id.personal_other_qq)
    private AutoCompleteTextViewWithDel mEtQQ;

    /**
     * 微博
     */
    @ViewInject(R.id.personal_other_weibo)
    private AutoCompleteTextViewWithDel mEtWeibo;

    /**
     * 详细地址
     */
    @ViewInject(R.id.personal_detail_address)
    private AutoCompleteTextViewWithDel mEtDetailAddress;
    /**
     * 用户
     */
    private UserInfoBean mUserInfo;
    /**
     * Working copy: the text fields and the area picker write here, and registerResumeCallback
     * compares it with mUserInfo to decide whether anything changed.
     */
    private UserInfoBean mEditInfo;

    /**
     * Reads the incoming bean. Only when one is present are the fields filled and mEditInfo cloned
     * from it; a missing bean leaves mUserInfo fresh and empty.
     */
    private void registerNetworkReceiver() {
        setTitle(R.string.more_personal_info);
        Intent data = getIntent();
        if (data != null) {
            mUserInfo = (UserInfoBean) data.getSerializableExtra(USER_INFO);
            if (mUserInfo != null) {
                applyStatusBarStyle();
                mEditInfo = (UserInfoBean) mUserInfo.clone();
            } else {
                mUserInfo = new UserInfoBean();
                mEditInfo = new UserInfoBean();
            }
        } else {
            mUserInfo = new UserInfoBean();
        }
    }

    /**
     * 显示用户资料
     */
    private void applyStatusBarStyle() {
        // The area line is shown only when all three names are non-empty, joined by two tabs each,
        // e.g. Province, City and District become "Province\t\tCity\t\tDistrict".
        if (!TextUtils.isEmpty(mUserInfo.Province) && !TextUtils.isEmpty(mUserInfo.City) && !TextUtils.isEmpty(mUserInfo.District)) {
            mTvArea.setText(mUserInfo.Province + "\t\t" + mUserInfo.City + "\t\t" + mUserInfo.District);
        }
        mEtPhone.setText(mUserInfo.OtherPhone);
        mEtEmail.setText(mUserInfo.Email);
        mEtQQ.setText(mUserInfo.QQ);
        mEtWeibo.setText(mUserInfo.Weibo);
        mEtWeixin.setText(mUserInfo.Weixin);
        mEtDetailAddress.setText(mUserInfo.DetailedAddress);
    }

    /**
     * 校验并保存资料，未修改时直接关闭
     */
    private void registerResumeCallback() {
        // Phone, email and QQ are checked in that order. Empty values are accepted, and the first
        // invalid non-empty value shows a toast and stops the save with nothing changed.
        String phone = mEtPhone.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String qq = mEtQQ.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !ApiHelper.isValidPhoneLength(phone)) {
            ToastUtils.show(this, R.string.other_phone_error, 1);
            return;
        }
        if (!TextUtils.isEmpty(email) && !ApiHelper.isValidEmail(email)) {
            ToastUtils.show(this, R.string.email_error, 1);
            return;
        }
        if (!TextUtils.isEmpty(qq) && !ApiHelper.isValidQq(qq)) {
            ToastUtils.show(this, R.string.qq_error, 1);
            return;
        }
        String weibo = mEtWeibo.getText().toString().trim();
        String weixin = mEtWeixin.getText().toString().trim();
        String detailAddress = mEtDetailAddress.getText().toString().trim();

        // Typed values go into mEditInfo first, so the equality check covers both the text fields
        // and any area picked earlier.
        mEditInfo.OtherPhone = phone;
        mEditInfo.Email = email;
        mEditInfo.QQ = qq;
        mEditInfo.Weibo = weibo;
        mEditInfo.Weixin = weixin;
        mEditInfo.DetailedAddress = detailAddress;

        // Relies on UserInfoBean.equals. When it reports no difference, the page closes without a
        // request and without setting a result.
        if (mUserInfo.equals(mEditInfo)) {
            finish();
            return;
        }

        // Edits reach mUserInfo only here, so a validation failure or unchanged data leaves it
        // untouched. The area names, ids and detailed address come from mEditInfo, which already
        // holds them.
        mUserInfo.OtherPhone = phone;
        mUserInfo.Email = email;
        mUserInfo.QQ = qq;
        mUserInfo.Weibo = weibo;
        mUserInfo.Weixin = weixin;

        mUserInfo.Province = mEditInfo.Province;
        mUserInfo.City = mEditInfo.City;
        mUserInfo.District = mEditInfo.District;

        mUserInfo.ProvinceId = mEditInfo.ProvinceId;
        mUserInfo.CityId = mEditInfo.CityId;
        mUserInfo.DistrictId = mEditInfo.DistrictId;
        mUserInfo.DetailedAddress = mEditInfo.DetailedAddress;

        unregisterResumeCallback();
    }

    /**
     * 提交个人资料
     */
    private void unregisterResumeCallback() {
        // Uploads mUserInfo as it stands after the copy above; each retry from the error dialog
        // sends the same bean again.
        showProgressDialog(MineDataHelper.uploadUserInfo(this, mUserInfo, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onSuccess(JSONObject response) {
                // On success the bean is cached and returned under USER_INFO before the page
                // closes. The toast text is taken from the response.
                MineDataHelper.cacheUserInfo(mUserInfo);
                ToastUtils.show(MorePersonalActivity.this, ApiHelper.getErrorMessage(response), 1);
                Intent data = new Intent();
                data.putExtra(USER_INFO, mUserInfo);
                setResult(RESULT_OK, data);
                closeProgressDialog();
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                closeProgressDialog();
                // On failure the user chooses between two buttons. Cancel still returns RESULT_OK
                // with mUserInfo, which already carries the edits, and closes the page. Again
                // dismisses the dialog and repeats the upload.
                final ConfirmDialog dialog = new ConfirmDialog(MorePersonalActivity.this, ApiHelper.parseErrorDesc(errorMsg), R.string.silver_add_save_fail);
                dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        Intent data = new Intent();
                        data.putExtra(USER_INFO, mUserInfo);
                        setResult(RESULT_OK, data);
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setPositiveButton(R.string.again, new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        unregisterResumeCallback();
                    }
                });
                dialog.show();
            }
        }), true);
    }

    /**
     * 选择地区
     */
    private void showAreaPicker() {
        // The picker opens at the area currently held in mEditInfo, and the level arguments it
        // reports are not used. A pick changes only mEditInfo and the area text, so it reaches the
        // server only through the next save.
        DataPicker.showAreaPicker(3, this, "", mEditInfo.ProvinceId, mEditInfo.CityId, mEditInfo.DistrictId, new DataPicker.AreaPickListener() {

            @Override
            public void onAreaPicked(int provinceId, int level, String provinceName, int cityId, int level2, String cityName,
                                     int districtId, int level3, String districtName) {

                mEditInfo.ProvinceId = provinceId;
                mEditInfo.Province = provinceName;

                mEditInfo.City = cityName;
                mEditInfo.CityId = cityId;

                mEditInfo.District = districtName;
                mEditInfo.DistrictId = districtId;
                mTvArea.setText(provinceName + "\t\t" + cityName + "\t\t" + districtName);
            }
        });
    }

    /**
     * The area row opens the picker; the left title view runs the same save path as the back key.
     */
    @OnClick({R.id.personal_area_content, R.id.left_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_area_content:
                showAreaPicker();
                break;
            case R.id.left_view:
                //保存资料
                registerResumeCallback();
                break;
            default:
                break;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_more_personal);
        // Called after addView because registerNetworkReceiver writes into the layout's views.
        registerNetworkReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the activity does not close directly.
        // registerResumeCallback then closes, uploads, or stays put on a validation error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            registerResumeCallback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
