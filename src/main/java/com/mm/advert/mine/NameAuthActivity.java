/*
 * Runs the real-name authentication page: the user enters a name and ID number, crops and uploads
 * front and back ID photos, and submits them. On start, the status in AppConfig.loginBean picks
 * either the entry form or the status panel. A nonzero status also fetches the stored record,
 * which showAuthInfo displays and writes back to the global status. Photos go through
 * CropImageMainActivity with request codes 300 and 301. onActivityResult uploads the cropped file,
 * and uploadPicture stores the returned id and URL in mAuthBean, which submission requires. After
 * a successful submit the status becomes 3, and either a dialog closes the page or the
 * awaiting-audit panel is shown.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IdCardValidator;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;
import com.mz.platform.widget.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class NameAuthActivity extends BaseActivity {
    /**
     * 姓名
     */
    @ViewInject(R.id.name_edit)
    private AutoCompleteTextViewWithDel mEtName;
    /**
     * 身份证
     */
    @ViewInject(R.id.id_edit)
    private AutoCompleteTextViewWithDel mEtId;

    /**
     * 身份证正面照片
     */
    @ViewInject(R.id.id_pic_front)
    private RoundedImageView mIvFront;
    /**
     * 身份证反面照片
     */
    @ViewInject(R.id.id_pic_back)
    private RoundedImageView mIvBack;
    /**
     * 错误信息
     */
    @ViewInject(R.id.error_info)
    private TextView mErrorInfo;
    /**
     * Row holding mErrorInfo. It is hidden on every updateStatusView call and shown again only for
     * a rejected record with a non-empty OtherErrmsg.
     */
    @ViewInject(R.id.error_content)
    private View mOtherErrorContent;

    @ViewInject(R.id.id_pic_front_show)
    private ImageView mPicFrontShow;
    @ViewInject(R.id.id_pic_back_show)
    private ImageView mPicBackShow;

    /**
     * Entry form, visible for status 0 and 2.
     */
    @ViewInject(R.id.name_auth)
    private LinearLayout mNotAuth;

    /**
     * Status panel, visible for status 1 and 3.
     */
    @ViewInject(R.id.name_auth_status)
    private LinearLayout mPassAuth;

    @ViewInject(R.id.name_auth_status_text)/**============实名认证状态==========*/
    private TextView mTvStatus;

    @ViewInject(R.id.id_status)/**==========身份证==========*/
    private TextView mTvStatusId;

    @ViewInject(R.id.name_status_true)/**========真实姓名======*/
    private TextView mTvStatusName;

    /**
     * Hidden for status 1 and 3; nothing in this class shows it again.
     */
    @ViewInject(R.id.real_name_authentication)
    private LinearLayout mRealName;

    /**
     * 实名认证信息
     */
    private NameAuthBean mAuthBean;
    /**
     * 正面照片的请求码
     */
    private final int mFrontRequestCode = 300;
    /**
     * 反面照片的请求码
     */
    private final int mBackRequestCode = 301;
    /**
     * Bit flags from the "permission" extra, defaulting to 0. Only the 4 bit is tested, after a
     * successful submit: 6 & 4 = 4 picks the closing dialog, while 3 & 4 = 0 keeps the page open.
     */
    private int mPermission = 0;

    /**
     * 根据状态更新View
     */
    private void updateStatusView(int status) {
        // Hides the error row first so a stale message never survives a status change. A status
        // without a case leaves both panels as they were.
        mOtherErrorContent.setVisibility(View.GONE);
        switch (status) {
            case 0:
                mNotAuth.setVisibility(View.VISIBLE);
                mPassAuth.setVisibility(View.GONE);
                break;//未提交
            case 1:
                mPassAuth.setVisibility(View.VISIBLE);
                mNotAuth.setVisibility(View.GONE);
                mRealName.setVisibility(View.GONE);
                mTvStatus.setText(R.string.name_auth_success);
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pass_name_auth, 0, 0);
                break;//已通过
            case 2:
                mNotAuth.setVisibility(View.VISIBLE);
                mPassAuth.setVisibility(View.GONE);
                break;//未通过
            case 3:
                mPassAuth.setVisibility(View.VISIBLE);
                mNotAuth.setVisibility(View.GONE);
                mRealName.setVisibility(View.GONE);
                mTvStatus.setText(R.string.name_auth_ing);
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.not_pass_name_auth, 0, 0);
                break;//审核中
        }
    }

    /**
     * 上传图片
     *
     * @param picturePath 图片的位置
     */
    private void uploadPicture(final int requestCode, String picturePath) {
        showProgressDialog(PictureApi.uploadImageAlt(this, picturePath, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // The id and URL stored below are what the submit check requires. The toast shows
                // the server's message.
                PictureBean pictureAssort = PictureApi.parsePicture(response.toString());
                // Compares with the literal 300 (mFrontRequestCode); any other code, including
                // 301, is treated as the back photo.
                if (300 == requestCode) {//正面
                    mAuthBean.FrontPicId = pictureAssort.PictureId;
                    mAuthBean.FrontPicUrl = pictureAssort.PictureUrl;
                    ImageLoader.getInstance(NameAuthActivity.this).displayImage(mAuthBean.FrontPicUrl, mIvFront);
                } else {
                    mAuthBean.BackPicId = pictureAssort.PictureId;
                    mAuthBean.BackPicUrl = pictureAssort.PictureUrl;
                    ImageLoader.getInstance(NameAuthActivity.this).displayImage(mAuthBean.BackPicUrl, mIvBack);
                }
                ToastUtils.show(NameAuthActivity.this, ApiHelper.getErrorMessage(response));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                closeProgressDialog();
                ToastUtils.show(NameAuthActivity.this, ApiHelper.parseErrorDesc(errorMsg));
            }
        }), false);
    }

    /**
     * 展示身份信息
     *
     * @param authBean 实名认证信息
     */
    private void showAuthInfo(final NameAuthBean authBean) {
        // A null bean is ignored. Otherwise the status is also written to the global
        // AppConfig.loginBean, so other pages see it.
        if (null != authBean) {
            // Replaces mAuthBean, so the fetched picture ids and URLs are what a resubmission
            // after rejection reuses.
            mAuthBean = authBean;
            //设置实名认证状态
            AppConfig.loginBean.IdentityStatus = authBean.Status;
            updateStatusView(AppConfig.loginBean.IdentityStatus);
            // updateStatusView has already picked the panel; each case fills it. Passed shows the
            // ID number unmasked, rejected refills the form and both photos, and awaiting audit
            // shows a masked ID number. Status 0 adds nothing.
            switch (authBean.Status) {
                case 0:
                    break;//未提交
                case 1:/***=========已通过========*/
                    mTvStatus.setText(R.string.name_auth_success);
                    mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pass_name_auth, 0, 0);
                    mTvStatusId.setText(authBean.IdentityNo);
                    mTvStatusName.setText(authBean.TrueName);
                    break;//已通过
                case 2:/**==========已驳回=========*/
                    mEtName.setText(authBean.TrueName);
                    mEtId.setText(authBean.IdentityNo);
                    ImageLoader.getInstance(this).displayImage(authBean.FrontPicUrl, mIvFront);
                    ImageLoader.getInstance(this).displayImage(authBean.BackPicUrl, mIvBack);
                    if (authBean.AuditMessages != null && !TextUtils.isEmpty(authBean.AuditMessages.OtherErrmsg)) {
                        mErrorInfo.setText(authBean.AuditMessages.OtherErrmsg);
                        mOtherErrorContent.setVisibility(View.VISIBLE);
                    }
                    break;//未通过
                case 3:/**=========已提交，等待审核========*/
                    mTvStatus.setText(R.string.name_auth_ing);
                    mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.not_pass_name_auth, 0, 0);
                    // Passes 1 and length minus 1 to mask, e.g. 1 and 17 for an 18-character
                    // number; IdentityNo must be non-null in this case.
                    mTvStatusId.setText(NumberFormatter.mask(authBean.IdentityNo, 1, authBean.IdentityNo.length() - 1));
                    mTvStatusName.setText(authBean.TrueName);
                    break;//审核中
            }
        }
    }

    /**
     * 进行选择图片,进行截图
     */
    private void pickPicture(int requestCode) {
        // Asks the crop screen for an 800 by 508 image. need_look is added only when that side
        // already has an uploaded URL, and onActivityResult handles the matching result code 3 by
        // viewing that URL.
        Intent pickImageIntent = new Intent(this, CropImageMainActivity.class);
        pickImageIntent.putExtra("width", 800);
        pickImageIntent.putExtra("height", 508);

        if (requestCode == mFrontRequestCode && !TextUtils.isEmpty(mAuthBean.FrontPicUrl)) {
            pickImageIntent.putExtra("need_look", true);
        } else if (requestCode == mBackRequestCode && !TextUtils.isEmpty(mAuthBean.BackPicUrl)) {
            pickImageIntent.putExtra("need_look", true);
        }
        startActivityForResult(pickImageIntent, requestCode);
    }

    /**
     * 进行预览图片
     *
     * @param position 预览位置
     */
    private void previewPicture(int position) {
        ArrayList<String> picUrls = new ArrayList<String>();
        picUrls.add("drawable://" + R.drawable.real_name_false_con);
        picUrls.add("drawable://" + R.drawable.real_name_true_positive);
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagePathKey", picUrls);
        intent.putExtra("imagePositionKey", position);
        startActivity(intent);
    }

    private void registerNetworkReceiver() {
        // The fresh mAuthBean lets pickPicture and the submit check work before or without a
        // fetch. Status 0 means nothing was submitted, so the server is asked only for a nonzero
        // status.
        mPermission = getIntent().getIntExtra("permission", 0);
        setTitle(R.string.name_auth);
        mAuthBean = new NameAuthBean();
        updateStatusView(AppConfig.loginBean.IdentityStatus);
        setRightTxt(R.string.my_trading_currency_desc);
        if (AppConfig.loginBean.IdentityStatus != 0) {
            applyStatusBarStyle();
        }
    }

    /**
     * 获取实名认证信息
     */
    private void applyStatusBarStyle() {
        // The parsed record goes through showAuthInfo, and a null parse result changes nothing. On
        // error, the failed view's retry calls this method again, with no limit on attempts.
        showProgress(NameAuthApi.fetchNameAuth(this, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                NameAuthBean authBean = NameAuthApi.parseNameAuth(response.toString());
                if (authBean != null) {
                    showAuthInfo(authBean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                closeProgress();
                ToastUtils.show(NameAuthActivity.this, ApiHelper.parseErrorDesc(errorMsg));
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        applyStatusBarStyle();
                    }
                });
            }
        }), false);
    }



    /**
     * 提交实名认证信息
     * 先检验信息的填写情况，及信息填写的正确性，
     * 之后提交实名认证
     */
    private void registerResumeCallback() {
        // Checks run in order: name, ID number (empty or failing IdCardValidator), front photo,
        // back photo. Only the first failure is toasted, and nothing is sent until all pass. A
        // photo counts only once both its id and URL are set, which happens after a successful
        // upload.
        String name = mEtName.getText().toString().trim();
        String idCard = mEtId.getText().toString().trim();
        //对名字进行检验，是否填写
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.regist_input_name);
        } else if (TextUtils.isEmpty(idCard) || !new IdCardValidator().isValidIdCard(idCard)) {
            //对身份证进行检验，是否填写?是否正确
            ToastUtils.show(this, R.string.input_id_code);
        } else if (TextUtils.isEmpty(mAuthBean.FrontPicId) || TextUtils.isEmpty(mAuthBean.FrontPicUrl)) {
            //正面照片的检验
            ToastUtils.show(this, R.string.select_front_pic);
        } else if (TextUtils.isEmpty(mAuthBean.BackPicId) || TextUtils.isEmpty(mAuthBean.BackPicUrl)) {
            //反面照片的检验
            ToastUtils.show(this, R.string.select_back_pic);
        } else {
            //调用网络请求，提交实名认证
            mAuthBean.TrueName = name;
            mAuthBean.IdentityNo = idCard;
            // Name and ID number are written into mAuthBean only after validation, so the
            // submitted bean also carries the uploaded picture fields.
            showProgressDialog(NameAuthApi.submitNameAuth(this, mAuthBean, new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    closeProgressDialog();
                    // The global status becomes 3 (awaiting audit) whether or not the page stays
                    // open.
                    AppConfig.loginBean.IdentityStatus = 3;
                    PermissionBusiness.refreshPermissionFlags();
                    if ((mPermission & 4) != 0) {
                        unregisterResumeCallback();
                    } else {
                        ToastUtils.show(NameAuthActivity.this, ApiHelper.getErrorMessage(response));
                        // The local bean is set to 3 as well, so showAuthInfo takes its
                        // awaiting-audit branch and masks the submitted ID number.
                        mAuthBean.Status = 3;
                        updateStatusView(3);
                        showAuthInfo(mAuthBean);

                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    closeProgressDialog();
                    ToastUtils.show(NameAuthActivity.this, ApiHelper.parseErrorDesc(errorMsg));
                }
            }), true);
        }
    }

    /**
     * 提示认证已提交，确认后关闭页面
     */
    private void unregisterResumeCallback() {
        // Reached only after a successful submit when the 4 bit of mPermission is set. Confirming
        // finishes the page without setting a result.
        final ConfirmDialog dialog = new ConfirmDialog(NameAuthActivity.this, R.string.grant_soc_permission_auth_name_finish, "");
        dialog.setPositiveButton(R.string.text_know, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The left title view closes without submitting. right_view opens the description page keyed
     * by DigestKeys.nameAuthDesc.
     */
    @OnClick({R.id.id_pic_front, R.id.id_pic_back, R.id.id_pic_front_show, R.id.id_pic_back_show, R.id.submit_name_auth, R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_pic_front:
                pickPicture(mFrontRequestCode);
                break;
            case R.id.id_pic_back:
                pickPicture(mBackRequestCode);
                break;
            case R.id.id_pic_front_show:
                previewPicture(0);
                break;
            case R.id.id_pic_back_show:
                previewPicture(1);
                break;
            case R.id.submit_name_auth:
                registerResumeCallback();
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view://打开说明网页
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.nameAuthDesc);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化页面
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_name_auth);
        registerNetworkReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. RESULT_OK uploads the cropped file for the side
        // named by requestCode, result 3 views the already uploaded picture, and any other result,
        // such as a cancel, is ignored.
        switch (resultCode) {
            case RESULT_OK:
                // 处理剪切后的图片 ,存储图片的地址
                String picturePath = data.getStringExtra("cropImagePath");
                // An empty path skips the upload, leaving the previous picture in place.
                if (!TextUtils.isEmpty(picturePath)) {
                    // 上传图片
                    uploadPicture(requestCode, picturePath);
                }
                break;
            case 3:
                Intent intent = null;
                // A request code other than 300 or 301 leaves intent null, so nothing starts.
                if (requestCode == mFrontRequestCode) {
                    intent = new Intent(this, ImageViewActivity.class);
                    List<String> frontPicPath = new ArrayList<String>();
                    frontPicPath.add(mAuthBean.FrontPicUrl);
                    intent.putExtra("imagePathKey", (Serializable) frontPicPath);
                } else if (requestCode == mBackRequestCode) {
                    intent = new Intent(this, ImageViewActivity.class);
                    List<String> backPicPath = new ArrayList<String>();
                    backPicPath.add(mAuthBean.BackPicUrl);
                    intent.putExtra("imagePathKey", (Serializable) backPicPath);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
        }
    }
}
