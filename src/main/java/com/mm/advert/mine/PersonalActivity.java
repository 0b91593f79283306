/*
 * Shows and edits the logged-in user's profile: avatar, nickname, gender, birthday, education and
 * yearly income, plus auth badges and VIP level. On creation and on each resume refresh,
 * registerNetworkReceiver rebuilds mUserInfo from AppConfig.loginBean. applyStatusBarStyle then
 * fills the views, snapshots mOriginalUserInfo and loads the income list (file cache first, then
 * network) and the education dictionary. Clicks and child-screen results change only mUserInfo and
 * the labels. Back or the left view calls saveUserInfo, which uploads only when mUserInfo differs
 * from the snapshot.
 */
package com.mm.advert.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.account.AccountHelper;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.activity.SingleInputActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.consts.YearIncomeBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity {

    @ViewInject(R.id.personal_logo)
    private RoundedImageView mIvLogo;
    @ViewInject(R.id.personal_name)
    private TextView mTvName;
    @ViewInject(R.id.personal_account)
    private TextView mTvAccount;//用户名
    @ViewInject(R.id.personal_vip_leavel)
    private TextView mTvVip;
    @ViewInject(R.id.personal_sex)
    private TextView mTvSex;
    @ViewInject(R.id.personal_birthday)
    private TextView mTvBirthday;
    @ViewInject(R.id.personal_education)
    private TextView mTvEducation;
    @ViewInject(R.id.personal_year_income)
    private TextView mTvYearIncome;
    @ViewInject(R.id.personal_tip)
    private View mTip;
    @ViewInject(R.id.mine_auth_phone)
    private ImageView mIvPhoneAuth;
    @ViewInject(R.id.mine_auth_name)
    private ImageView mIvNameAuth;

    /**
     * Working copy edited by this screen. registerNetworkReceiver rebuilds it from
     * AppConfig.loginBean, in addViewIntoContent and again in onResumeRefresh.
     */
    private UserInfoBean mUserInfo;
    /**
     * Baseline cloned from mUserInfo in applyStatusBarStyle and after the "more" screen returns.
     * saveUserInfo compares against it with equals to decide whether to upload.
     */
    private UserInfoBean mOriginalUserInfo;
    /**
     * Last parsed income options, in picker order, so a picker position indexes straight into it.
     * It stays null until a parse succeeds, and requestYearIncome checks that null to decide
     * whether a background response should update the label.
     */
    private List<YearIncomeBean> mYearIncomeList;
    /**
     * Result code 3 with null data on this request code means the crop screen asked to view the
     * current photo full size.
     */
    private final int mRequestCodeCrop = 200;
    private final int mRequestCodeVip = 201;
    private final int mRequestCodeName = 202;
    private final int mRequestCodeMore = 203;
    /**
     * Holds only the file name until addViewIntoContent prefixes it with FileUtils.getCachePath()
     * to form the cache file path.
     */
    private String mCacheKey = "dataCacheYear";
    /**
     * Education dictionary entries: Value is the label shown, and ItemCode parsed as an int is
     * what goes into mUserInfo.Education.
     */
    private List<DictionaryBean> mEducationList;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_personal);
        setTitle(R.string.personal_info);
        // Must run before registerNetworkReceiver, whose chain applyStatusBarStyle →
        // loadYearIncome(false) reads the file at mCacheKey.
        mCacheKey = FileUtils.getCachePath() + mCacheKey;
        registerNetworkReceiver();
    }

    @Override
    protected boolean supportsResumeCallback() {
        return true;
    }

    @Override
    protected void onResumeRefresh() {
        // Rebuilds mUserInfo from AppConfig.loginBean and refills every view, so any value held
        // only in mUserInfo is replaced by the loginBean values.
        registerNetworkReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled here. The crop screen's "view photo"
        // request comes with result code 3 and no data, and is handled further down.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case mRequestCodeCrop:
                    String imagePath = data.getStringExtra("cropImagePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        // The cropped image is uploaded at once; the returned picture id and URL
                        // are kept in mUserInfo for the later profile save.
                        uploadPhoto(imagePath);
                    }
                    break;
                case mRequestCodeName:
                    String newName = data.getStringExtra("singleInputResult");
                    if (!TextUtils.isEmpty(newName)) {
                        // Changes only the local copy and the label; saveUserInfo sends it later.
                        mUserInfo.TrueName = newName;
                        mTvName.setText(newName);
                    }
                    break;
                case mRequestCodeMore:
                    // MorePersonalActivity returns the whole edited bean under "userInfo", which
                    // replaces the working copy.
                    UserInfoBean userInfoBean = (UserInfoBean) data.getSerializableExtra("userInfo");
                    if (null != userInfoBean) {
                        mUserInfo = userInfoBean;
                        // The returned bean becomes the new baseline, so changes that came back
                        // from that screen alone don't make saveUserInfo upload.
                        mOriginalUserInfo = (UserInfoBean) mUserInfo.clone();
                        applyStatusBarStyle();
                        // Once the gift flag is true it is kept. Otherwise completeness is
                        // rechecked, which also hides the tip when every required field is filled.
                        if (!mUserInfo.IsInfoGiftCompleted) {
                            mUserInfo.IsInfoGiftCompleted = registerResumeCallback();
                        }
                        MineDataHelper.cacheUserInfo(mUserInfo);
                    }
                    break;
            }
        }

        // 裁剪页返回查看大图
        if (mRequestCodeCrop == requestCode && 3 == resultCode
                && null == data && !TextUtils.isEmpty(mUserInfo.PhotoUrl)) {
            // The viewer takes a Serializable list of paths under "imagePathKey"; here the list
            // holds just the current photo URL.
            Intent intent = new Intent(this, ImageViewActivity.class);
            List<String> list = new ArrayList<String>();
            list.add(mUserInfo.PhotoUrl);
            intent.putExtra("imagePathKey", (Serializable) list);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 上传头像
     *
     * @param imagePath 图片路径
     */
    private void uploadPhoto(String imagePath) {
        // The progress dialog is tied to the request key returned by uploadImage, and both
        // callbacks close it.
        showProgressDialog(PictureApi.uploadImage(this, imagePath, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String errorDesc) {
                closeProgressDialog();
                ToastUtils.show(PersonalActivity.this, ApiHelper.parseErrorDesc(errorDesc));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                // The response JSON is parsed into a picture, whose id and URL replace the user's
                // photo fields.
                PictureBean picture = PictureApi.parsePicture(jsonObject.toString());
                mUserInfo.PhotoId = picture.PictureId;
                mUserInfo.PhotoUrl = picture.PictureUrl;
                ImageLoader.getInstance(PersonalActivity.this).displayImage(mUserInfo.PhotoUrl, mIvLogo, ImageUtils.buildDisplayOptions(3008));//显示头像
                // The toast text comes from the response through getErrorMessage, even on success.
                ToastUtils.show(PersonalActivity.this, ApiHelper.getErrorMessage(jsonObject));
            }
        }), false);
    }

    /**
     * 显示年收入Picker
     *
     * @param lastSelected  上次选中的位置
     * @param yearIncomeArr 年收入数组
     */
    private void showYearIncomePicker(int lastSelected, String[] yearIncomeArr) {
        // The string array was built in mYearIncomeList order, so the picked position maps back to
        // the same option.
        DataPicker.showStringArrayPicker(this, yearIncomeArr, lastSelected, null, -1, "", null, new DataPicker.SimplePickListener() {

            @Override
            public void onSimplePicked(int position, String picked, int index, String pickedWithUnit) {
                mTvYearIncome.setTextColor(ResourceUtils.getColor(R.color.common_bold_des_text));//设置文本颜色为正常状态
                mTvYearIncome.setText(picked);
                // Stores the option's Value, not its text. For example, picking the third entry
                // stores mYearIncomeList.get(2).Value.
                mUserInfo.YearlyIncome = mYearIncomeList.get(position).Value;
            }
        });
    }

    /**
     * 解析相关年收入列表
     *
     * @param json       服务器读取的Json数组
     * @param showPicker 是否显示相应的Picker
     */
    private void parseYearIncomeList(String json, boolean showPicker) {
        // The same wrapper shape, with Data holding the list of income options, is parsed from
        // both the cache file and the network response.
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponseBean<List<YearIncomeBean>>>() {
        }.getType();
        BaseResponseBean<List<YearIncomeBean>> jsonBean = gson.fromJson(json, type);//解析YearIncomeList
        if (null != jsonBean) {
            mYearIncomeList = jsonBean.Data;
            // An empty or missing list shows the "no salary" toast even on the silent paths where
            // showPicker is false.
            if (null != mYearIncomeList && 0 != mYearIncomeList.size()) {
                String[] yearIncomeArr = new String[mYearIncomeList.size()];
                int lastSelected = 0;
                for (int i = 0; i < mYearIncomeList.size(); i++) {
                    yearIncomeArr[i] = mYearIncomeList.get(i).Text + "";

                    // A matching Value also sets the label, so the label reflects the saved income
                    // whenever a list is parsed. With no match, lastSelected stays 0 and the label
                    // is left unchanged.
                    if (mYearIncomeList.get(i).Value == mUserInfo.YearlyIncome) {
                        mTvYearIncome.setText(mYearIncomeList.get(i).Text + "");
                        lastSelected = i;
                    }
                }

                if (showPicker) {
                    showYearIncomePicker(lastSelected, yearIncomeArr);
                }
            } else {
                ToastUtils.show(PersonalActivity.this, R.string.no_salary_to_select);
            }
        } else {
            ToastUtils.show(PersonalActivity.this, R.string.no_salary_to_select);
        }
    }

    /**
     * Fetches the "UserEducation" dictionary without cache on every call. With showPicker false it
     * only sets the label from mUserInfo.Education; with true it also opens a picker.
     */
    private void setTranslucentStatus(final boolean showPicker) {
        showProgress(DictionaryHelper.getDictionaryNoCache(this, "UserEducation", new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorCode, String errorDesc) {
                closeProgress();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgress();
                mEducationList = DictionaryHelper.parseDictionaryBeanList(jsonObject.toString());
                // A null list leaves both the label and the picker untouched.
                if (null != mEducationList) {
                    String educationArr[] = new String[mEducationList.size()];
                    int lastSelected = 0;
                    for (int i = 0; i < mEducationList.size(); i++) {
                        educationArr[i] = mEducationList.get(i).Value + "";
                        // An ItemCode that isn't numeric is caught for that entry alone, so the
                        // remaining entries are still checked.
                        try {
                            if (Integer.parseInt(mEducationList.get(i).ItemCode) == mUserInfo.Education) {
                                mTvEducation.setText(mEducationList.get(i).Value + "");
                                lastSelected = i;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Copied into a final local so the anonymous listener can use it.
                    final int selected = lastSelected;
                    if (mEducationList.size() > 0 && showPicker) {
                        DataPicker.showStringArrayPicker(PersonalActivity.this, educationArr, selected, null, -1, "", null, new DataPicker.SimplePickListener() {

                            @Override
                            public void onSimplePicked(int position, String picked, int index, String pickedWithUnit) {
                                mTvEducation.setTextColor(ResourceUtils.getColor(R.color.common_bold_des_text));//设置文本颜色为正常状态
                                mTvEducation.setText(mEducationList.get(position).Value);
                                // The picked position indexes mEducationList; that entry's
                                // ItemCode, parsed to an int, becomes Education.
                                mUserInfo.Education = Integer.parseInt(mEducationList.get(position).ItemCode);
                            }
                        });
                    }
                }
            }
        }), true);
    }

    // 有缓存时先用缓存，再在后台刷新
    private void loadYearIncome(boolean showPicker) {
        // No cache text means the network request alone drives the picker.
        String cache = FileUtils.readFile(mCacheKey);
        if (TextUtils.isEmpty(cache)) {
            requestYearIncome(showPicker);
        } else {
            parseYearIncomeList(cache, showPicker);
            // Passes false so the response doesn't open a second picker. Because the cached parse
            // usually set mYearIncomeList, the response then just rewrites the cache file.
            requestYearIncome(false);
        }
    }

    private void registerNetworkReceiver() {
        // The tip is hidden when the gift flag is set; nothing here shows it again.
        mUserInfo = MineDataHelper.toUserInfo(AppConfig.loginBean);
        if (mUserInfo.IsInfoGiftCompleted) {
            mTip.setVisibility(View.GONE);
        }

        // Refills every view from the fresh bean and resets the baseline.
        applyStatusBarStyle();
    }

    /**
     * 读取年收入列表
     *
     * @param showPicker 是否显示年收入Picker
     */
    private void requestYearIncome(final boolean showPicker) {
        // The returned key is tied to a progress dialog when a picker is wanted; otherwise it is
        // only passed to addRequestKey.
        String key = RequestManager.getInstance(PersonalActivity.this).post(ApiUrls.YEAR_INCOME_LIST, new ApiRequestHandler<JSONObject>(this) {


            @Override
            public void onError(int errorCode, String errorDesc) {
                closeProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                // The cache is rewritten on every success. When showPicker is false, the label is
                // updated from this response only if no income list has been parsed yet.
                FileUtils.writeFile(jsonObject.toString(), mCacheKey);
                if (showPicker || null == mYearIncomeList) {
                    parseYearIncomeList(jsonObject.toString(), showPicker);
                }
            }
        });

        if (showPicker) {
            showProgressDialog(key, true);
        } else {
            addRequestKey(key);
        }
    }

    private void applyStatusBarStyle() {
        if (null != mUserInfo) {

            // Badges are only switched to the "pass" images; nothing here switches them back.
            if (AppConfig.loginBean.IsPhoneVerified) {
                mIvPhoneAuth.setImageResource(R.drawable.icon_mine_auth_phone_pass);
            }

            if (AppConfig.loginBean.IdentityStatus == 1) {
                mIvNameAuth.setImageResource(R.drawable.icon_mine_auth_name_pass);
            }

            // The baseline is taken before loadYearIncome and setTranslucentStatus run. Those only
            // set labels and never change mUserInfo, so the snapshot matches the loaded data.
            mOriginalUserInfo = (UserInfoBean) mUserInfo.clone();

            ImageLoader.getInstance(PersonalActivity.this).displayImage(
                    mUserInfo.PhotoUrl, mIvLogo, ImageUtils.buildDisplayOptions(3008));

            // VIP level 0 leaves the layout's default text.
            if (0 != AppConfig.loginBean.VipLevel) {
                mTvVip.setText(getString(R.string.current_vip_level, AppConfig.loginBean.VipLevel));
            }

            mTvAccount.setText(AppConfig.loginBean.UserName);
            mTvName.setText(mUserInfo.TrueName);
            // Both loads pass false, so they set labels from the current values without opening
            // pickers.
            loadYearIncome(false);
            setTranslucentStatus(false);
            // Gender 1 shows "man" and 2 shows "woman"; any other value leaves the label as it is.
            if (mUserInfo.Gender == 1 || mUserInfo.Gender == 2) {
                mTvSex.setText(mUserInfo.Gender == 1 ? R.string.man
                        : R.string.woman);
            }
            mTvBirthday.setText(DateUtils.formatDate(mUserInfo.Birthday,
                    "yyyy-MM-dd"));

        }
    }

    /**
     * Returns true, and hides the tip, only when all of these are set: photo, name, gender 1 or 2,
     * email, birthday, income above 0, province, city and other phone. Otherwise it returns false
     * and leaves the tip as it is.
     */
    private boolean registerResumeCallback() {
        if (null != mUserInfo
                && !TextUtils.isEmpty(mUserInfo.PhotoUrl)
                && !TextUtils.isEmpty(mUserInfo.TrueName)
                && (mUserInfo.Gender == 1 || mUserInfo.Gender == 2)
                && !TextUtils.isEmpty(mUserInfo.Email)
                && !TextUtils.isEmpty(mUserInfo.Birthday)
                && mUserInfo.YearlyIncome > 0
                && !TextUtils.isEmpty(mUserInfo.Province)
                && !TextUtils.isEmpty(mUserInfo.City)
                && !TextUtils.isEmpty(mUserInfo.OtherPhone)) {
            mTip.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void unregisterResumeCallback() {
        // The calendar picker opens on the current birthday, converted to millis by
        // DateUtils.toMillis.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(DateUtils.toMillis(mUserInfo.Birthday));
        DataPicker.showCalendarDate(this, calendar, new DataPicker.DateTimePickListener() {

            @Override
            public void onDateTimePicked(int year, int month, int dayOfMonth,
                                         int minute, int second) {
                // Joined with dashes and no padding, so the values 1990, 3 and 5 become
                // "1990-3-5".
                mUserInfo.Birthday = year + "-" + month + "-"
                        + dayOfMonth;
                mTvBirthday.setText(mUserInfo.Birthday);
            }
        });
    }

    /**
     * Every listed view routes here; both the left view and the hardware back key go through
     * saveUserInfo.
     */
    @OnClick({R.id.personal_logo_content, R.id.personal_name_content,
            R.id.personal_sex_content, R.id.personal_birthday_content,
            R.id.personal_year_income_content, R.id.personal_education_content,
            R.id.personal_more_content, R.id.left_view, R.id.mine_auth, R.id.personal_vip_content})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_logo_content:
                Intent intent = new Intent(this, CropImageMainActivity.class);
                // Asks the cropper for 200x200. need_look is added only when a photo exists, which
                // enables the result-code-3 path in onActivityResult.
                intent.putExtra("width", 200);
                intent.putExtra("height", 200);
                if (!TextUtils.isEmpty(mUserInfo.PhotoUrl)) {
                    intent.putExtra("need_look", true);
                }
                startActivityForResult(intent, mRequestCodeCrop);
                break;
            case R.id.personal_vip_content:
                if (!PermissionBusiness.showVerifyDialog(this, 1)) {
                    intent = new Intent(this, UserVipActivity.class);
                    startActivityForResult(intent, mRequestCodeVip);
                }
                break;

            case R.id.mine_auth:
                if (!PermissionBusiness.showVerifyDialog(this, 1)) {
                    intent = new Intent(this, PersonalAuthActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.personal_name_content:
                intent = new Intent(this, SingleInputActivity.class);
                intent.putExtra("singleHint", getString(R.string.input_nick_name));
                intent.putExtra("singleTitle", getString(R.string.nick_name));
                intent.putExtra("singleText", mUserInfo.TrueName);
                // Edits TrueName, passing in its current value and a maximum length of 15.
                intent.putExtra("singleMaxLength", 15);
                startActivityForResult(intent, mRequestCodeName);
                break;
            case R.id.personal_sex_content:
                showSexDialog();
                break;
            case R.id.personal_birthday_content:
                unregisterResumeCallback();
                break;
            case R.id.personal_education_content:
                setTranslucentStatus(true);
                break;
            case R.id.personal_year_income_content:
                loadYearIncome(true);
                break;
            case R.id.personal_more_content:
                intent = new Intent(this, MorePersonalActivity.class);
                // Passes the whole bean; the edited copy is read back from the same "userInfo" key
                // in onActivityResult.
                intent.putExtra("userInfo", mUserInfo);
                startActivityForResult(intent, mRequestCodeMore);
                break;
            case R.id.left_view:
                saveUserInfo();
                break;
        }
    }

    private void showSexDialog() {
        // Options come from R.array.regist_sex; option index 0 becomes Gender 1 and index 1
        // becomes Gender 2.
        final ConfirmDialog dialog = new ConfirmDialog(this, 0, R.array.regist_sex, null, ConfirmDialog.TYPE_OPTIONS);
        dialog.setOptionListener(new ConfirmDialog.OptionListener() {
            @Override
            public void onOptionSelected(int from, String option) {
                mTvSex.setText(option);
                switch (from) {
                    case 0:
                        mUserInfo.Gender = 1;
                        break;
                    case 1:
                        mUserInfo.Gender = 2;
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 保存用户信息修改
     */
    private void saveUserInfo() {
        // An unchanged profile closes the screen without any request.
        if (mUserInfo.equals(mOriginalUserInfo)) {
            finish();
        } else {
            String url = MineDataHelper.uploadUserInfo(this, mUserInfo, new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onError(int errorCode, String errorDesc) {
                    closeProgressDialog();
                    // On failure the user chooses: cancel closes the screen without saving, while
                    // retry calls saveUserInfo again, which repeats the equality check and the
                    // upload.
                    final ConfirmDialog dialog = new ConfirmDialog(PersonalActivity.this, ApiHelper.parseErrorDesc(errorDesc), R.string.silver_add_save_fail);
                    dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setPositiveButton(R.string.again, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            saveUserInfo();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    closeProgressDialog();
                    // 检查本地的资料是否都填充好了，如果都填充好了，就将本地的Gift变量设置为true，这样本地就不再提示
                    if (!mUserInfo.IsInfoGiftCompleted) {
                        mUserInfo.IsInfoGiftCompleted = registerResumeCallback();
                    }
                    // The local cache is updated only after the server accepts the upload.
                    MineDataHelper.cacheUserInfo(mUserInfo);
                    ToastUtils.show(PersonalActivity.this,
                            ApiHelper.getErrorMessage(jsonObject), Toast.LENGTH_LONG);

                    // The portrait is saved to the account store only when isAuthCodeLogin is
                    // false.
                    if (!AppConfig.isAuthCodeLogin) {
                        AccountHelper.savePortrait(PersonalActivity.this,
                                AppConfig.loginBean != null ? AppConfig.loginBean.UserName : null,
                                mUserInfo != null ? mUserInfo.PhotoUrl : null);
                    }

                    finish();
                }
            });
            // The upload's progress dialog is tied to the returned URL key.
            showProgressDialog(url, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回按钮事件
        // Back is consumed here, so the screen closes only through the finish calls in
        // saveUserInfo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveUserInfo();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
