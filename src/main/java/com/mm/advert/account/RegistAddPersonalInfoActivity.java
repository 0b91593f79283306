/*
 * Collects optional profile details after sign-up (portrait, name, sex, birthday and yearly
 * income), posts them to the server, then opens MainActivity. Tapping the portrait opens the crop
 * screen, and the cropped file is uploaded; the returned picture id and url are kept in fields and
 * later sent as PhotoId. Salary options are fetched once and cached, and the index picked from
 * them is read again on submit. A successful submit copies the values into AppConfig.loginBean.
 * Both a successful submit and the right-side skip button finish this screen.
 */
package com.mm.advert.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.MainActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.consts.YearIncomeBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RegistAddPersonalInfoActivity extends BaseActivity {

  @ViewInject(R.id.personal_portrait) private RoundedImageView mPortrait;
  @ViewInject(R.id.nameInput) private EditText mNameValue;
  @ViewInject(R.id.sexValue) private TextView mSexValue;
  @ViewInject(R.id.birthdayValue) private TextView mBirthdayValue;
  @ViewInject(R.id.salaryValue) private TextView mSalaryValue;
  /**
   * Declared final with a constant initializer, so it counts as a compile-time constant and can be
   * used as a case label in onActivityResult.
   */
  private final int cropRequestCode = 100;
  /**
   * Stays null until the income list request succeeds, then holds the server's Data list, which
   * may itself be null or empty.
   */
  private List<YearIncomeBean> salaryOptions;
  /**
   * -1 means nothing has been picked, so submitInfo leaves YearlyIncome out.
   */
  private int selectedSalaryIndex = -1;
  /**
   * Set only by a successful upload and sent as PhotoId; it stays null if no portrait was
   * uploaded.
   */
  private String pictureId;
  private String pictureUrl;
  /**
   * Once set, the crop screen is asked to offer viewing the current portrait.
   */
  private String cropImagePath;

  @Override public void addViewIntoContent() {
    addView(R.layout.activity_regist_add_personal_info);
    setLeftVisibility(View.INVISIBLE);
    setTitle(R.string.regist_add_personal_info);
    // The right-hand text is the right_view target, which skips straight to MainActivity.
    setRightTxt(R.string.regist_add_ignore);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null) {
      switch (requestCode) {
        case cropRequestCode:
          // This local shadows the field, so the field is assigned through this.
          String cropImagePath = data.getStringExtra("cropImagePath");
          if (!TextUtils.isEmpty(cropImagePath)) {
            this.cropImagePath = cropImagePath;
            uploadPortrait(cropImagePath);
          }
          break;
      }
    }
    // 裁剪页选择查看大图时，打开当前头像
    if (data == null && requestCode == cropRequestCode && resultCode == 3) {
      // pictureUrl exists only after an upload succeeds. The single url is wrapped in a list,
      // which is passed as Serializable.
      if (!TextUtils.isEmpty(pictureUrl)) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        List<String> imagePathList = new ArrayList<>();
        imagePathList.add(pictureUrl);
        intent.putExtra("imagePathKey", (Serializable) imagePathList);
        startActivity(intent);
      }
    }
  }

  @OnClick({
      R.id.right_view, R.id.sex, R.id.salary, R.id.birthday, R.id.submit_user_info, R.id.personal_portrait
  }) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.personal_portrait:
        startCropImage();
        break;
      case R.id.sex:
        // Opens the sex picker.
        unregisterResumeCallback();
        break;
      case R.id.birthday:
        showBirthdayPicker();
        break;
      case R.id.salary:
        // Opens the salary picker, loading the options first if they are not cached.
        applyStatusBarStyle();
        break;
      case R.id.submit_user_info:
        submitInfo();
        break;
      case R.id.right_view:
        // Skip: leaves without submitting anything.
        registerNetworkReceiver();
        break;
    }
  }

  /**
   * 屏蔽返回键
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Consuming the back key means the screen can only be left through submit or skip.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void uploadPortrait(String path) {
    showProgressDialog(PictureApi.uploadImage(this, path, new ApiRequestHandler<JSONObject>(this) {
      @Override public void onSuccess(JSONObject response) {
        closeProgressDialog();
        // Each upload overwrites both fields, so the last successful upload is the one that gets
        // submitted.
        PictureBean bean = PictureApi.parsePicture(response.toString());
        pictureId = bean.PictureId;
        pictureUrl = bean.PictureUrl;
        ImageLoader.getInstance(RegistAddPersonalInfoActivity.this)
            .displayImage(pictureUrl, mPortrait, ImageUtils.buildDisplayOptions(3008));
        ToastUtils.show(RegistAddPersonalInfoActivity.this, ApiHelper.getErrorMessage(response));
      }

      @Override public void onError(int errorNo, String errorMsg) {
        closeProgressDialog();
        // On failure, any earlier pictureId and pictureUrl are kept.
        ToastUtils.show(RegistAddPersonalInfoActivity.this, ApiHelper.parseErrorDesc(errorMsg));
      }
    }), false);
  }

  public void submitInfo() {
    final String trueName = mNameValue.getText().toString().trim();
    final String birthday = mBirthdayValue.getText().toString().trim();
    RequestParams params = new RequestParams();
    // The name is always sent, even when it is empty.
    params.put("TrueName", trueName);
    final String gender = mSexValue.getText().toString();
    if (!TextUtils.isEmpty(gender)) {
      // Text equal to the man string sends 1, and any other non-empty text sends 2. Empty text
      // omits Gender entirely.
      params.put("Gender", gender.equals(getString(R.string.man)) ? 1 : 2);
    }
    final int yearlyIncome;
    // Bounds check before indexing. For example, with 3 options and index 1, the second option's
    // Value is sent. With no pick, yearlyIncome is 0 and the field is omitted.
    if (salaryOptions != null && salaryOptions.size() != 0 && selectedSalaryIndex >= 0
        && salaryOptions.size() > selectedSalaryIndex) {
      yearlyIncome = salaryOptions.get(selectedSalaryIndex).Value;
      params.put("YearlyIncome", yearlyIncome);
    } else {
      yearlyIncome = 0;
    }
    // Sent exactly as it is displayed, for example "1990-5-3".
    params.put("Birthday", birthday);
    params.put("PhotoId", pictureId);
    showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.UPDATE_PERSONAL_INFO, params, new ApiRequestHandler<JSONObject>(this) {
      @Override
      public void onSuccess(JSONObject response) {
        closeProgressDialog();
        // The cached login data is updated only after the server accepts the update. PhotoUrl is
        // replaced even when pictureUrl is null.
        AppConfig.loginBean.TrueName = trueName;
        AppConfig.loginBean.Birthday = birthday;
        AppConfig.loginBean.PhotoUrl = pictureUrl;
        // A value of 0 means no income was picked, so the cached value is left unchanged.
        if (yearlyIncome != 0) {
          AppConfig.loginBean.YearlyIncome = yearlyIncome;
        }
        if (!TextUtils.isEmpty(gender)) {
          int realGender = gender.equals(getString(R.string.man)) ? 1 : 2;
          AppConfig.loginBean.Gender = realGender;
        }
        registerNetworkReceiver();
      }

      @Override
      public void onError(int errorNo, String errorMsg) {
        closeProgressDialog();
        ToastUtils.show(RegistAddPersonalInfoActivity.this, ApiHelper.parseErrorDesc(errorMsg));
      }
    }), true);
  }

  private void registerNetworkReceiver() {
    startActivity(new Intent(this, MainActivity.class));
    // Finishing this screen keeps it from reappearing when backing out of MainActivity.
    finish();
  }

  private void applyStatusBarStyle() {
    // Once cached, the list is reused without another request.
    if (salaryOptions != null && salaryOptions.size() > 0) {
      registerResumeCallback();
    } else {
      showProgressDialog(RequestManager.getInstance(this).get(ApiUrls.YEAR_INCOME_LIST, new ApiRequestHandler<JSONObject>(this) {
        @Override public void onSuccess(JSONObject response) {
          closeProgressDialog();
          // The TypeToken keeps the generic list type, so Gson can build YearIncomeBean elements.
          BaseResponseBean<List<YearIncomeBean>> c = new Gson().fromJson(response.toString(),
              new TypeToken<BaseResponseBean<List<YearIncomeBean>>>() {
              }.getType());
          if (c != null) {
            salaryOptions = c.Data;
            // Data may still be empty; registerResumeCallback shows the no-salary toast in that
            // case.
            registerResumeCallback();
          } else {
            ToastUtils.show(RegistAddPersonalInfoActivity.this, R.string.no_salary_to_select);
          }
        }

        @Override public void onError(int errorNo, String errorMsg) {
          closeProgressDialog();
          ToastUtils.show(RegistAddPersonalInfoActivity.this, ApiHelper.parseErrorDesc(errorMsg));
        }
      }), true);
    }
  }

  private void registerResumeCallback() {
    if (salaryOptions != null && salaryOptions.size() != 0) {
      String[] datas = new String[salaryOptions.size()];
      // Labels are built in list order, so the picker position equals the index into
      // salaryOptions.
      for (int i = 0; i < salaryOptions.size(); i++) {
        datas[i] = salaryOptions.get(i).Text;
      }
      DataPicker.showStringArrayPicker(this, datas, 2, null, -1, "", null,
          new DataPicker.SimplePickListener() {
            @Override
            public void onSimplePicked(int position, String selectedString, int code, String extra) {
              mSalaryValue.setTextColor(ResourceUtils.getColor(R.color.common_bold_des_text));
              mSalaryValue.setText(selectedString);
              // submitInfo later reads this index to get the option's Value.
              selectedSalaryIndex = position;
            }
          });
    } else {
      ToastUtils.show(this, R.string.no_salary_to_select);
    }
  }

  private void unregisterResumeCallback() {
    // The chosen text is stored as shown on screen, and submitInfo compares it against the man
    // string.
    DataPicker.showStringArrayPicker(this, ResourceUtils.getStringArray(R.array.regist_sex), 0, null, -1,
        "", null, new DataPicker.SimplePickListener() {
          @Override
          public void onSimplePicked(int position, String selectedString, int code, String extra) {
            mSexValue.setText(selectedString);
            mSexValue.setTextColor(ResourceUtils.getColor(R.color.common_bold_des_text));
          }
        });
  }

  private void showBirthdayPicker() {
    Calendar c = Calendar.getInstance(Locale.CHINA);
    // Opens the picker at the date currently shown in the label.
    c.setTimeInMillis(DateUtils.toMillis(mBirthdayValue.getText().toString()));
    DataPicker.showCalendarDate(this, c, new DataPicker.DateTimePickListener() {
      @Override
      public void onDateTimePicked(int year, int month, int day, int hour, int minute) {
        // The parts are joined without zero padding, for example 1990, 5 and 3 become "1990-5-3".
        // This string is both submitted and parsed again the next time the picker opens.
        String date = year + "-" + month + "-" + day;
        mBirthdayValue.setText(date);
        mBirthdayValue.setTextColor(ResourceUtils.getColor(R.color.common_bold_des_text));
      }
    });
  }

  private void startCropImage() {
    Intent intent = new Intent(RegistAddPersonalInfoActivity.this, CropImageMainActivity.class);
    // Asks the crop screen for a 200 by 200 crop.
    intent.putExtra("width", 200);
    intent.putExtra("height", 200);
    if (!TextUtils.isEmpty(cropImagePath)) {
      // The crop screen can then return result code 3 with no data, which onActivityResult handles
      // by showing the current portrait.
      intent.putExtra("need_look", true);
    }
    startActivityForResult(intent, cropRequestCode);
  }
}
