/*
 * Shows the user's balance summary and opens the income, withdrawal and record screens.
 * registerNetworkReceiver first draws the last cached response, then requests fresh totals, caches
 * the raw JSON under a per-customer key and redraws through showHomeData. showHomeData also keeps
 * balance and cashedFlag for the withdraw screen. The load runs on creation, from onResumeRefresh,
 * and after a child screen returns RESULT_OK for MY_MONEY_HOME.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.thx.ThxFansRewardActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 我的余额主页
 */
public class MyMoneyHomeActivity extends BaseActivity {

	/**
	 * Request code for each child screen started here; onActivityResult reloads only for this code
	 * together with RESULT_OK.
	 */
	public static final int MY_MONEY_HOME = 1099;

	@ViewInject(R.id.my_money_balance_text)
	private TextView mTvBalance;

	/** 已提现金额 */
	@ViewInject(R.id.my_money_withdraw_cash_record_text)
	private TextView mTvWithDrawCash;

	/** 来自抢红包 */
	@ViewInject(R.id.my_money_balance_from_red_packet_text)
	private TextView mTvBalanceFromRedPacket;

	/** 来自购买 */
	@ViewInject(R.id.my_money_from_buy_product_text)
	private TextView mTvBuyProductBalance;

	/** 粉丝红包收益 */
	@ViewInject(R.id.my_money_balance_from_fans_text)
	private TextView mTvBalanceFromFans;

	@ViewInject(R.id.my_money_from_other_incom_text)
	private TextView mOtherIncom;

	/** 粉丝购物红包 */
	@ViewInject(R.id.my_money_fans_buy_record_text)
	private TextView mTvFansBuy;

	/** 缓存的KEY */
	private String cacheKey = "my_money";

	/**
	 * Last balance stored by showHomeData and passed as money_balance to the withdraw screen; it
	 * stays 0 until a cached or fresh response is shown.
	 */
	private double balance = 0;
	/**
	 * Server's Cashed flag, passed as is_can_cash; false until data is shown.
	 */
	private boolean cashedFlag = false;

	@OnClick({R.id.left_view, R.id.right_view, R.id.my_money_apply_to_withdraw_cash,
			R.id.my_money_withdraw_cash_record, R.id.my_money_balance_from_red_packet,
			R.id.my_money_balance_from_fans, 2131297160, R.id.my_money_fans_buy_record,
			R.id.my_money_from_buy_product, R.id.my_money_from_other_incom})
	private void onClick(View view) {
		// Only the navigation cases set intent. The withdraw case starts its own screen in
		// checkedUserStatus and back finishes directly, so neither reaches startActivityForResult
		// below.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		// 申请提现
		case R.id.my_money_apply_to_withdraw_cash:
			checkedUserStatus();
			break;
		// 提现记录
		case R.id.my_money_withdraw_cash_record:
			intent = new Intent(this, WithdrawCashRecordActivity.class);
			break;
		// 商户发红包
		case R.id.my_money_balance_from_red_packet:
			intent = new Intent(this, MyMoneyFromRedPacketActivity.class);
			break;
		// 粉丝购物优惠记录
		case R.id.my_money_fans_buy_record:
			intent = new Intent(this, ThxFansRewardActivity.class);
			break;
		// 粉丝领红包
		case R.id.my_money_balance_from_fans:
			intent = new Intent(this, MyMoneyFromFansActivity.class);
			break;
		// 购物记录
		case R.id.my_money_from_buy_product:
			intent = new Intent(this, BuyProductRecordActivity.class);
			break;
		// 其他收入
		case R.id.my_money_from_other_incom:
			intent = new Intent(this, OtherIncomActivity.class);
			break;
		default:
			break;
		}

		if (intent != null) {
			startActivityForResult(intent, MY_MONEY_HOME);
		}
	}

	/**
	 * Maps the login IdentityStatus to the tip for the verify dialog: 0 gives tip1, 2 gives tip2,
	 * 3 gives tip3, and any other value, such as 1, gives 0.
	 */
	private int getWithdrawTipRes(int status) {
		// 没有绑定代言人身份
		if (status == 0) {
			return R.string.my_money_apply_to_withdraw_cash_dialog_tip1;
		} else if (status == 2) {
			return R.string.my_money_apply_to_withdraw_cash_dialog_tip2;
		} else if (status == 3) {
			return R.string.my_money_apply_to_withdraw_cash_dialog_tip3;
		}
		return 0;
	}

	@Override
	public void addViewIntoContent() {

		addView(R.layout.activity_my_money);
		setTitle(R.string.my_money_title);

		// 缓存KEY与用户绑定
		cacheKey = FileUtils.getCachePath() + cacheKey + AppConfig.loginBean.CustomerId;

		// Must follow the key rewrite above, because the first load reads and writes the file at
		// cacheKey; for CustomerId 42 that is the cache path followed by my_money42.
		registerNetworkReceiver();
	}

	@Override
	protected boolean supportsResumeCallback() {
		return true;
	}

	public void checkedUserStatus() {
		// Only the third entry comes from the identity status; the first two stay 0.
		int[] msgResIds = new int[3];
		msgResIds[0] = 0;
		msgResIds[1] = 0;
		msgResIds[2] = getWithdrawTipRes(AppConfig.loginBean.IdentityStatus);

		// 商户状态为4时不弹出身份校验提示
		if (AppConfig.loginBean.EnterpriseStatus == 4
				|| !PermissionBusiness.showVerifyDialogWithIds(this, 5,
						msgResIds)) {
			// Reached when EnterpriseStatus is 4, where the || short-circuits and
			// showVerifyDialogWithIds is never called, or when that call returns false.
			Intent intent = new Intent(this,
					ApplyToWithdrawCashHomeActivity.class);
			intent.putExtra("money_balance", balance);
			intent.putExtra("is_can_cash", cashedFlag);
			startActivityForResult(intent, MY_MONEY_HOME);
		}
	}

	/**
	 * Stores balance and cashedFlag first, then writes seven amounts, each formatted to two
	 * decimals inside the money_balance string; fields such as SalesCash and PersonalRedbagCash
	 * are not displayed.
	 */
	private void showHomeData(MyMoneyHomeBean data) {
		balance = data.Balance;
		cashedFlag = data.Cashed;

		mTvBalance.setText(ResourceUtils.getFormattedString(R.string.money_balance,
				NumberFormatter.format(data.Balance, 2, false)));

		mTvWithDrawCash.setText(ResourceUtils.getFormattedString(R.string.money_balance,
				NumberFormatter.format(data.CashOut, 2, false)));

		mTvBalanceFromRedPacket.setText(ResourceUtils.getFormattedString(R.string.money_balance,
				NumberFormatter.format(data.EarnedByAdvert, 2, false)));

		mTvFansBuy.setText(ResourceUtils.getFormattedString(R.string.money_balance,
				NumberFormatter.format(data.DirectMallReward, 2, false)));

		mTvBalanceFromFans.setText(ResourceUtils.getFormattedString(R.string.money_balance,
				NumberFormatter.format(data.EarnedByFans, 2, false)));

		mTvBuyProductBalance
				.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter
						.format(data.ConsumedBuyProduct, 2, false)));

		mOtherIncom.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(data.OtherIncomeCash, 2, false)));
	}

	@Override
	protected void onResumeRefresh() {
		registerNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		// 读取缓存
		String cache = FileUtils.readFile(cacheKey).trim();
		if (!TextUtils.isEmpty(cache)) {
			MyMoneyHomeBean data = MyMoneyRequests.parseMyMoneyHome(cache);
			showHomeData(data);
		}

		// The request is handed to showProgress with false, and both callbacks close that progress
		// before doing anything else.
		showProgress(MyMoneyRequests.requestMyMoneyHome(this,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String message) {
						closeProgress();
						// The failed view's retry runs this whole method again, cache read
						// included.
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								registerNetworkReceiver();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgress();
						// Raw JSON is cached before parsing, so the next opening shows this
						// response first.
						FileUtils.writeFile(object.toString(), cacheKey);
						MyMoneyHomeBean data = MyMoneyRequests
								.parseMyMoneyHome(object.toString());
						showHomeData(data);
					}
				}), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Other results leave the shown data unchanged.
		if (requestCode == MY_MONEY_HOME && resultCode == RESULT_OK) {
			registerNetworkReceiver();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
