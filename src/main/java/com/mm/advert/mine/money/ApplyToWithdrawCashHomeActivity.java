/*
 * Drives a cash withdrawal form. It reads the balance and two flags from the launching intent and
 * sets up the amount field. Next it fetches the minimum amount: from the dictionary entry
 * CB_WithdrawSet in the consumer-bank case, otherwise from the cash detail request. Only after
 * that does it load the customer's payout accounts. The amount text watcher, the plus and minus
 * buttons and the loaded account list together decide whether the withdraw button is enabled.
 * Submitting hands the checked account and the amount to the payment password screen, and a
 * confirmed password sets RESULT_OK and finishes.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.BeforeSetPaymentPwdActivity;
import com.mm.advert.mine.ConfirmPaymentPwdActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplyToWithdrawCashHomeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.apply_to_withdraw_cash_btn) private Button mBtnWithDrawCash;
	@ViewInject(R.id.apply_minus) private Button mBtnApplyMinus;
	@ViewInject(R.id.apply_add) private Button mBtnApplyAdd;
	@ViewInject(R.id.apply_to_withdraw_cash_value_edittext) private EditText mEtWithdrawCash;
	@ViewInject(R.id.my_money_apply_to_withdraw_cash_value_use_text) private TextView mTvBalance;
	@ViewInject(R.id.alipaly_single_line) private View mSingleLine;
	@ViewInject(R.id.apply_to_withdraw_cash_account_layout) private LinearLayout mLlAlipayAccount;
	@ViewInject(R.id.apply_to_withdraw_cash_account_list) private ListView mListView;
	@ViewInject(R.id.my_money_apply_to_withdraw_cash_min_tip) private TextView mTvCashMinTip;
	
	public static final String WITHDRAW_CASH = "withdraw_cash";
	/**
	 * MONEY_BALANCE, IS_CAN_CASH and IS_CONSUMER_BANK are the extra keys read in
	 * addViewIntoContent.
	 */
	public static final String MONEY_BALANCE = "money_balance";
	public static final String IS_CAN_CASH = "is_can_cash";
	public static final String IS_CONSUMER_BANK = "is_consumer_bank";
	/**
	 * Add and edit share request code 1004, so the single ADD_ALIPAY_ACCOUT check in
	 * onActivityResult covers results from both the add screen and onItemClick's edit screen.
	 */
	public static final int ADD_ALIPAY_ACCOUT = 1004;
	public static final int EDIT_ALIPAY_ACCOUT = 1004;
	
	/**
	 * Null until the first account request succeeds. openAddAccount does nothing while it is null,
	 * and onItemClick indexes into it by list position.
	 */
	private List<AlipayAccountBean> mAccountList;
	/**
	 * Set only when a non-empty account list arrives; submitWithdraw does nothing while it is
	 * null.
	 */
	private AlipayAccountAdapter mAccountAdapter;
	private final int mRequestConfirmPwd = 301;
	private final int mRequestSetPwd = 302;
	private CustomerCashBean mCustomerCash;
	/**
	 * Upper bound for the amount. The watcher caps input at its integer part, so a balance of 55.8
	 * allows at most 55.
	 */
	private double mBalance = 0;
	/**
	 * Set once the password screen returns RESULT_OK. After that finishWithResult reports
	 * RESULT_OK and setTranslucentStatus keeps the button off.
	 */
	private boolean mPwdConfirmed = false;
	/**
	 * Becomes true when the intent lacks IS_CAN_CASH, because addViewIntoContent reads it with a
	 * default of true.
	 */
	private boolean mCanCash = false;
	private boolean mIsConsumerBank = false; 
	private final int mAmountStep = 10;
	/**
	 * Starts at 10 and becomes 100 in the consumer-bank case; the server value then replaces it.
	 * Hints and step buttons use its integer part.
	 */
	private double mMinAmount = 10;
	
	/**
	 * The button is enabled only when the password is unconfirmed, the balance is at least the
	 * minimum and mCanCash is true. Otherwise all input is disabled. After that the account list
	 * is fetched. A failure shows a retry view that reloads without the progress indicator.
	 */
	private void setTranslucentStatus(boolean showProgress){
		if (!mPwdConfirmed && !(mBalance < mMinAmount) && mCanCash) {
			mBtnWithDrawCash.setEnabled(true);
		} else {
			setInputEnabled(false);
		}
		// The showProgress flag comes from the caller: true on the first load, false on reloads
		// after an add, an edit or a password confirmation.
		showProgress(CustomerCashRequests.requestCustomerCash(this, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int what, String error) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTranslucentStatus(false);
					}
				});
			}

			@Override
			public void onSuccess(JSONObject model) {
				closeProgress();
				// Only a non-empty list replaces mAccountList and binds the adapter. On a first
				// load with no accounts, mAccountAdapter stays null.
				mCustomerCash = CustomerCashRequests.parseCustomerCash(model.toString());
				if(mCustomerCash != null && mCustomerCash.AccountList != null && mCustomerCash.AccountList.size() > 0){
					mAccountList = mCustomerCash.AccountList;
					unregisterResumeCallback();
				}else{
					// An empty list rather than null lets openAddAccount take the first-account
					// path, type 1.
					mAccountList = new ArrayList<AlipayAccountBean>();
					mBtnWithDrawCash.setEnabled(false);
					mLlAlipayAccount.setVisibility(View.GONE);
					mSingleLine.setVisibility(View.GONE);
				}
			}
		}), showProgress);
	}
	
	/**
	 * Toggles the withdraw button, both step buttons and the amount field together.
	 */
	private void setInputEnabled(boolean enabled) {
		mBtnWithDrawCash.setEnabled(enabled);
		mBtnApplyAdd.setEnabled(enabled);
		mBtnApplyMinus.setEnabled(enabled);
		mEtWithdrawCash.setEnabled(enabled);
		mBtnWithDrawCash.setEnabled(enabled);
	}
	
	/**
	 * Runs once from addViewIntoContent. The watcher is attached before any code writes the
	 * amount, so the later setText calls with the minimum are checked by it too.
	 */
	private void registerNetworkReceiver() {
		mBtnWithDrawCash.setEnabled(false);
		mEtWithdrawCash.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String tempVal = s.toString();
				// Empty text is skipped, so clearing the field leaves the button state as it was.
				if(!TextUtils.isEmpty(tempVal)){
					// The amount is parsed as an int and compared with double bounds. With a
					// minimum of 10 and a balance of 55.8, amounts 10 through 55 pass.
					int amount = tempVal.length() > 0 ? Integer
							.parseInt(tempVal) : 0;
					if ((amount < mMinAmount)||(amount > mBalance)) {
						mBtnWithDrawCash.setEnabled(false);
					}else{
						// A valid amount re-enables all input. updateWithdrawState then turns the
						// button back off if no accounts are loaded.
						setInputEnabled(true);
						updateWithdrawState();
					}
					// An amount that is too large is replaced by the whole-number balance, which
					// fires this watcher again with a valid value; with a balance of 30, typing 45
					// becomes 30. If the balance is below the minimum, the text is left as typed
					// and the button stays off.
					if((amount > mBalance)&&(mBalance >= mMinAmount)){
						mEtWithdrawCash.setText(""+(int)mBalance);
					}
				}
			}
		});
		

		mListView.setAdapter(new AlipayAccountAdapter(this, new ArrayList<AlipayAccountBean>()));
		// Shows the balance with two decimals inside the money_balance string.
		mTvBalance.setText(ResourceUtils.getFormattedString(
				R.string.money_balance,
				NumberFormatter.format(mBalance, 2, false)));
		if (mIsConsumerBank) {
			mTvCashMinTip.setText(ResourceUtils.getStringById(
					R.string.my_money_apply_to_withdraw_cash_consumer_bank_tip_min)+"");
			// The minimum of 100 is set before the hint, so the hint shows 100 until the
			// dictionary reply changes it.
			mMinAmount = 100;
			mEtWithdrawCash.setHint(ResourceUtils.getFormattedString(
					R.string.my_money_apply_to_withdraw_cash_value_hint,
					(int) mMinAmount));
			applyStatusBarStyle();
		} else {
			// The hint shows the default of 10 until the cash detail reply supplies the real
			// minimum.
			mEtWithdrawCash.setHint(ResourceUtils.getFormattedString(
					R.string.my_money_apply_to_withdraw_cash_value_hint,
					(int) mMinAmount));
			registerResumeCallback();
		}
	}
	
	/**
	 * Reads the consumer-bank withdrawal settings without cache. Only a MinAmount item updates the
	 * minimum, the amount text and the hint, and starts the account load. An error reply, or a
	 * list without that item, leaves the accounts unloaded.
	 */
	private void applyStatusBarStyle(){
		showProgress(DictionaryHelper.getDictionaryNoCache(this, "CB_WithdrawSet", new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int what, String error) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject model) {
				closeProgress();
				try {
					List<DictionaryBean> data=  DictionaryHelper.parseDictionaryBeanList(model.toString());
					if(data != null && data.size() >= 1){
						for (DictionaryBean item : data) {
							if ("MinAmount".equals(item.ItemCode)) {
								// If parsing fails, the catch below keeps the previous minimum and
								// loads the accounts with it.
								mMinAmount = Integer.parseInt(item.Value);
								// Setting the text runs the watcher first; setTranslucentStatus
								// then re-checks the button.
								mEtWithdrawCash.setText(((int)mMinAmount)+"");
								mEtWithdrawCash.setHint(ResourceUtils.getFormattedString(
										R.string.my_money_apply_to_withdraw_cash_value_hint,
										(int) mMinAmount));
								setTranslucentStatus(true);
							}
							if ("DailyCount".equals(item.ItemCode)) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					setTranslucentStatus(true);
				}
			}
		}), true);
	}
	
	/**
	 * Fetches the cash detail with the showProgress flag false and reads Data.MinAmount, which
	 * defaults to 0.0. A reply with MinAmount 20 puts 20 in the field. A successful reply always
	 * moves on to the account load, while an error stops here.
	 */
	private void registerResumeCallback() {
		showProgress(CustomerCashRequests.requestCustomerCashDetail(this, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int what, String error) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject model) {
				closeProgress();
				if (model != null && !TextUtils.isEmpty(model.toString())) {
					mMinAmount = model.optJSONObject("Data").optDouble("MinAmount", 0.0);
					mEtWithdrawCash.setText(((int)mMinAmount)+"");
				}
				setTranslucentStatus(true);
			}
		}), false);
	}
	
	/**
	 * Shows the account section and binds mAccountAdapter, which submitWithdraw needs. The add
	 * entry is greyed out and disabled when there are two or more accounts, or when there is one
	 * account and UserTrueName or EnterpriseName is empty. mCustomerCash is non-null here because
	 * its only caller checked it.
	 */
	private void unregisterResumeCallback(){
		if(mAccountList != null && mAccountList.size() > 0){
			mLlAlipayAccount.setVisibility(View.VISIBLE);
			mSingleLine.setVisibility(View.VISIBLE);
			mAccountAdapter = new AlipayAccountAdapter(this, mAccountList);
			mListView.setAdapter(mAccountAdapter);
			if(mAccountList.size() > 1 || (mAccountList.size() == 1 && (TextUtils.isEmpty(mCustomerCash.UserTrueName) || TextUtils.isEmpty(mCustomerCash.EnterpriseName)))){
				findViewById(R.id.apply_to_withdraw_cash_add_alipay_account).setEnabled(false);
				findViewById(R.id.apply_to_withdraw_cash_add_alipay_account).setBackgroundColor(ResourceUtils.getColor(R.color.layout_grey4));
			}
		}else{
			mLlAlipayAccount.setVisibility(View.GONE);
			mSingleLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called by the watcher after a valid amount. With no accounts, it overrides
	 * setInputEnabled(true) by disabling the button and hiding the account section.
	 */
	private void updateWithdrawState(){
		if(mAccountList != null && mAccountList.size() > 0){
			mLlAlipayAccount.setVisibility(View.VISIBLE);
			mSingleLine.setVisibility(View.VISIBLE);
		}else{
			mBtnWithDrawCash.setEnabled(false);
			mLlAlipayAccount.setVisibility(View.GONE);
			mSingleLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the add mode from the current accounts. No account gives type 1, and one account of
	 * AccountType 1 gives type 2. One account of another type gives type 3 only when
	 * IdentityStatus is 1, otherwise a toast. Two or more accounts only show a toast.
	 */
	private void openAddAccount() {
		Intent intent = null;
		if(mAccountList != null){
			if(mAccountList.size() == 0){
				intent = new Intent(this, AddEditAlipayAccountActivity.class);
				intent.putExtra("add_alipay_type", 1);
				intent.putExtra("add_alipay_name", mCustomerCash);
			}else if(mAccountList.size() == 1){
				intent = new Intent(this, AddEditAlipayAccountActivity.class);
				if(mAccountList.get(0).AccountType == 1){
					intent.putExtra("add_alipay_type", 2);
					intent.putExtra("add_alipay_name", mCustomerCash);
				}else{
					//要求身份认证才能添加
					if (AppConfig.loginBean != null && !(AppConfig.loginBean.IdentityStatus != 1)) {
						intent.putExtra("add_alipay_type", 3);
						intent.putExtra("add_alipay_name", mCustomerCash);
					} else {
						ToastUtils.show(this, R.string.my_money_alipay_accout_not_add);
						// Returning here skips the launch even though an intent was already built.
						return;
					}
				}
			}else{
				ToastUtils.show(this,
						R.string.my_money_alipay_accout_not_add);
			}
		}
		if(intent != null){
			startActivityForResult(intent, ADD_ALIPAY_ACCOUT);
		}
	}
	
	/**
	 * Needs a logged-in user and a bound account adapter. When a payment password is set
	 * (SetPayPwdStatus 1), it sends the checked account's id, type and bank type plus the field
	 * text to the confirm screen; with no account checked, the params go empty. Otherwise it opens
	 * the password setup screen.
	 */
	private void submitWithdraw() {
		if(AppConfig.loginBean != null && mAccountAdapter != null){
			if (AppConfig.loginBean.SetPayPwdStatus == 1) {
				Intent mIntent = new Intent(this, ConfirmPaymentPwdActivity.class);
				mIntent.putExtra("typeFlag", ConfirmPaymentPwdActivity.FLAG_RETURN_WITHDRAW_CASH);
				mIntent.putExtra("is_consumer_bank", mIsConsumerBank);
				AlipayAccountBean checkedAccount = mAccountAdapter.getCheckedAccount();
				RequestParams params = new RequestParams();
				if(checkedAccount != null){
					params.put("AccountId", checkedAccount.AccountId);
					params.put("AccountType", checkedAccount.AccountType);
					params.put("BankType", checkedAccount.BankType);
					params.put("CashOut",mEtWithdrawCash.getText().toString());
				}
				mIntent.putExtra("pay_request_bean", params);
				startActivityForResult(mIntent, mRequestConfirmPwd);
			} else {
				Intent intent = new Intent(this, BeforeSetPaymentPwdActivity.class);
				startActivityForResult(intent, mRequestSetPwd);
			}
		}
	
	}
	
    /**
     * Both back paths end here. RESULT_OK is reported only after a confirmed password.
     */
    private void finishWithResult() {
        if (mPwdConfirmed) {
            setResult(RESULT_OK);
        }
        finish();
    }

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_apply_to_withdraw_home);
		setTitle(R.string.my_money_apply_to_withdraw_cash);
		setRightTxt(R.string.my_trading_currency_desc);
		Intent intent = getIntent();
		if(intent != null){
			mBalance = intent.getDoubleExtra(MONEY_BALANCE, 0);
			mCanCash = intent.getBooleanExtra(IS_CAN_CASH, true);
			mIsConsumerBank = intent.getBooleanExtra(IS_CONSUMER_BANK, false);
		}
		registerNetworkReceiver();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, so the add and edit screens
		// must return it for the list to reload.
		if((requestCode == ADD_ALIPAY_ACCOUT || requestCode == ADD_ALIPAY_ACCOUT) && resultCode == 1){
			setTranslucentStatus(false);
		}else if (requestCode == mRequestConfirmPwd && resultCode == RESULT_OK) {
			// Setting mPwdConfirmed first makes the reload keep the button disabled and makes the
			// reported result RESULT_OK.
			mPwdConfirmed = true;
			//更新账户金额
			setTranslucentStatus(false);
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({R.id.left_view, R.id.right_view, R.id.apply_to_withdraw_cash_add_alipay_account, R.id.apply_add, R.id.apply_to_withdraw_cash_btn, R.id.apply_minus})
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_view:
			finishWithResult();
			break;
		case R.id.right_view:
			Intent mIntent = new Intent(this, WebViewActivity.class);
			// The help page key depends on the consumer-bank flag.
			if (mIsConsumerBank) {
				mIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey65);
			} else {
				mIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey64);
			}
			startActivity(mIntent);
			break;
		case R.id.apply_to_withdraw_cash_add_alipay_account:
			openAddAccount();
			break;
		case R.id.apply_to_withdraw_cash_btn:
			submitWithdraw();
			break;
		// Plus turns empty text into the minimum. A value at or above the minimum grows by 10, and
		// a smaller one jumps to the minimum; with a minimum of 10, 25 gives 35 and 4 gives 10.
		// The watcher then caps the result at the balance.
		case R.id.apply_add:{
			if(TextUtils.isEmpty(mEtWithdrawCash.getText().toString().trim())){
				mEtWithdrawCash.setText("" + (int)mMinAmount);
			}else{
				int temp = Integer.parseInt(mEtWithdrawCash.getText().toString().trim());
				if(temp >= mMinAmount){
					temp += mAmountStep;
				}else{
					temp = (int)mMinAmount;
				}
				mEtWithdrawCash.setText("" + temp);
			}
		}
		break;
		// Minus steps down by 10 but never below the minimum; with a minimum of 10, 25 gives 15,
		// 15 gives 10 instead of 5, and 8 gives 10.
		case R.id.apply_minus:{
			if(TextUtils.isEmpty(mEtWithdrawCash.getText().toString().trim())){
				mEtWithdrawCash.setText("" + (int)mMinAmount);
			}else{
				int temp = Integer.parseInt(mEtWithdrawCash.getText().toString().trim());
				if(temp > mMinAmount){
					temp = temp - mAmountStep;
					if(temp < mMinAmount){
						temp = (int)mMinAmount;
					}
				}else{
					temp = (int)mMinAmount;
				}
				mEtWithdrawCash.setText("" + temp);
			}
		}
		break;
		}
	}

	@OnItemClick(R.id.apply_to_withdraw_cash_account_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AddEditAlipayAccountActivity.class);
		intent.putExtra("edit_data", mAccountList.get(position));
		intent.putExtra("add_alipay_name", mCustomerCash);
		startActivityForResult(intent, EDIT_ALIPAY_ACCOUT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
		} 
		return super.onKeyDown(keyCode, event);
	}
}
