/*
 * Activity that binds a new Alipay account or edits an existing one. addViewIntoContent reads the
 * add type, the account being edited and the customer names from the intent, then
 * registerNetworkReceiver sets the title and pre-fills the holder name and account type. Pressing
 * save first checks that the name and number are filled in, then that the number is a mobile
 * number or an email, and only then sends the save request; success returns result code 1 and
 * closes the screen. Except in edit mode, the name row opens a picker between the enterprise and
 * personal names.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.datapicker.DataPicker;

import org.json.JSONObject;

public class AddEditAlipayAccountActivity extends BaseActivity {

	/**
	 * 新增全部支付宝账户
	 */
	public final static int ADD_ALIPAY_ALL = 1;

	/**
	 * 新增企业支付宝账户
	 */
	public final static int ADD_ALIPAY_ENTERPRISE = 2;

	/**
	 * 新增个人支付宝账户
	 */
	public final static int ADD_ALIPAY_PERSONAL = 3;

	/**
	 * 新增支付宝账户类型
	 */
	public final static String ADD_ALIPAY_TYPE = "add_alipay_type";

	/**
	 * 提现客户信息(企业、个人)
	 */
	public final static String ADD_ALIPAY_NAME = "add_alipay_name";

	/**
	 * 编辑支付宝账户信息
	 */
	public final static String EDIT_DATA = "edit_data";

	/**
	 * 选择姓名(企业、个人)
	 */
	@ViewInject(R.id.add_alipay_account_choose)
	private LinearLayout mLlAddAlipayAccountChoose;

	/*
	 * 姓名
	 */
	@ViewInject(R.id.my_money_alipay_accout_input_name)
	private TextView mTvAlipayName;

	/**
	 * 账号
	 */
	@ViewInject(R.id.my_money_alipay_accout_input_account)
	private EditText mEtAlipayAccount;

	/**
	 * 提现客户信息(企业、个人)
	 */
	private CustomerCashBean customerCash;

	/**
	 * 新增支付宝账户类型（0：编辑支付宝账号）
	 */
	private int addType = 0;

	/**
	 * 支付宝基本信息
	 */
	private AlipayAccountBean alipayAccount;

	/**
	 * Missing beans are replaced with empty ones so later field reads do not fail, and nothing is
	 * filled while AppConfig.loginBean is null. For ADD_ALIPAY_ALL an enterprise status of 4 takes
	 * precedence over an identity status of 1, and the chooser is enabled only when both hold.
	 * Prepending "" turns a null name into the text "null".
	 */
	private void registerNetworkReceiver() {
		if (alipayAccount == null) {
			alipayAccount = new AlipayAccountBean();
		}
		if (customerCash == null) {
			customerCash = new CustomerCashBean();
		}
		if (AppConfig.loginBean != null) {
			if (addType == ADD_ALIPAY_ALL) {
				setTitle(R.string.my_money_binding_alipay_accout);
				if (AppConfig.loginBean.EnterpriseStatus == 4) {
					alipayAccount.AccountName = customerCash.EnterpriseName;
					alipayAccount.AccountType = 2;
					mTvAlipayName.setText("" + alipayAccount.AccountName);
				} else if (AppConfig.loginBean.IdentityStatus == 1) {
					alipayAccount.AccountName = customerCash.UserTrueName;
					alipayAccount.AccountType = 1;
					mTvAlipayName.setText("" + alipayAccount.AccountName);
				}
				// 4企业1个人都有的（才显示可以选择）
				if (AppConfig.loginBean.EnterpriseStatus == 4 && AppConfig.loginBean.IdentityStatus == 1) {
					mLlAddAlipayAccountChoose.setEnabled(true);
				} else {
					mLlAddAlipayAccountChoose.setEnabled(false);
				}
			} else if (addType == ADD_ALIPAY_ENTERPRISE) {
				setTitle(R.string.my_money_binding_alipay_accout);
				alipayAccount.AccountName = customerCash.EnterpriseName;
				alipayAccount.AccountType = 2;
				mTvAlipayName.setText("" + alipayAccount.AccountName);
				mLlAddAlipayAccountChoose.setEnabled(false);
			} else if (addType == ADD_ALIPAY_PERSONAL) {
				setTitle(R.string.my_money_binding_alipay_accout);
				alipayAccount.AccountName = customerCash.UserTrueName;
				alipayAccount.AccountType = 1;
				mTvAlipayName.setText("" + alipayAccount.AccountName);
				mLlAddAlipayAccountChoose.setEnabled(false);
			} else {
				setTitle(R.string.my_money_edit_alipay_accout);
				if(alipayAccount != null){
					mTvAlipayName.setText(""+ alipayAccount.AccountName);
					mEtAlipayAccount.setText("");
				}
			}
		}
	}

	private boolean applyStatusBarStyle() {
		// The name is read back from the label, so whatever the label shows, whether set from the
		// intent or from the picker, is what gets saved; both values are trimmed before the empty
		// checks.
		alipayAccount.AccountName = mTvAlipayName.getText().toString().trim();
		alipayAccount.AccountNo = mEtAlipayAccount.getText().toString().trim();

		if (TextUtils.isEmpty(alipayAccount.AccountName)) {
			ToastUtils.show(this, R.string.my_money_alipay_accout_input_name_hint);
		} else if (TextUtils.isEmpty(alipayAccount.AccountNo)) {
			ToastUtils.show(this, R.string.my_money_alipay_accout_input_account_hint);
		} else {
			return true;
		}
		return false;
	}

	private void registerResumeCallback() {

		// Runs only after the empty checks pass; the number must pass as a mobile number or an
		// email, or no request is sent.
		if (!ApiHelper.isMobileNumber(alipayAccount.AccountNo) && !ApiHelper.isValidEmail(alipayAccount.AccountNo)) {
			ToastUtils.show(this, R.string.my_money_alipay_accout_input_nouse);
			return;
		}

		// The progress dialog is closed on both outcomes; only success sets result 1 and finishes,
		// while an error keeps the screen open and shows the parsed message.
		showProgressDialog(CustomerCashRequests.saveAlipayAccount(this, alipayAccount, new ApiRequestHandler<JSONObject>(
				this) {

			@Override
			public void onError(int error, String desc) {
				closeProgressDialog();
				ToastUtils.show(AddEditAlipayAccountActivity.this,
						ApiHelper.parseErrorDesc(desc));
			}

			@Override
			public void onSuccess(JSONObject data) {
				closeProgressDialog();
				setResult(1);
				finish();
			}
		}), true);
	}

	private void unregisterResumeCallback() {
		DataPicker.showStringArrayPicker(this, new String[] { customerCash.EnterpriseName, customerCash.UserTrueName },
				0, null, -1, "", null, new DataPicker.SimplePickListener() {
					@Override
					public void onSimplePicked(int selectIndex1, String selectStr1, int selectIndex2, String selectStr2) {
						alipayAccount.AccountName = selectStr1;
						// The array is ordered enterprise then personal, so 2 - selectIndex1 maps
						// position 0 to AccountType 2 and position 1 to AccountType 1.
						alipayAccount.AccountType = 2 - selectIndex1;
						mTvAlipayName.setText("" + alipayAccount.AccountName);
					}
				});

	}

	@OnClick({ R.id.left_view, R.id.add_alipay_accout_save, R.id.add_alipay_account_choose })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.add_alipay_account_choose:
			// addType 0 means edit mode, where the holder cannot be switched.
			if (addType == 0) {
				return;
			}
			unregisterResumeCallback();
			break;
		case R.id.add_alipay_accout_save:
			if (applyStatusBarStyle()) {
				registerResumeCallback();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_add_edit_alipay_account);

		Intent intent = getIntent();
		if (intent != null) {
			// addType falls back to 0, which is edit mode, when the extra is absent; either bean
			// may come back null and is then created in registerNetworkReceiver.
			addType = intent.getIntExtra(ADD_ALIPAY_TYPE, 0);
			alipayAccount = (AlipayAccountBean) intent.getSerializableExtra(EDIT_DATA);
			customerCash = (CustomerCashBean) intent.getSerializableExtra(ADD_ALIPAY_NAME);
		}

		registerNetworkReceiver();
	}

}
