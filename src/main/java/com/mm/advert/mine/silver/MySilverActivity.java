/*
 * Shows the user's silver summary, a balance and totals by source, and opens the matching detail
 * screen for each row. Each time the screen resumes, applyStatusBarStyle reads a per-customer
 * cache file: if it holds data, that data is shown at once while a request refreshes it; otherwise
 * the request runs behind a progress dialog. A successful response overwrites the cache and is
 * bound through bindSilver, which keeps the last bean in silverBean so it can be passed to the
 * account and circulation screens. The public constants are the intent keys and "where_from" codes
 * that detail screens read, such as 1 for gold mode in the circulation list and 11 for the
 * filtered consumption list.
 */
package com.mm.advert.mine.silver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.NumberFormatter;

import org.json.JSONObject;

/**
 * 我的银豆界面
 */
public class MySilverActivity extends BaseActivity {
	/** 银币余额 **/
	@ViewInject(R.id.my_silver_balance_tv)
	private TextView mBalanceNum;
	/** 完成信息铜福果 **/
	@ViewInject(R.id.my_silver_fans_tv)
	private TextView mFansNum;
	/** 看广告获得 **/
	@ViewInject(R.id.my_silver_look_tv)
	private TextView mLookNum;
	/** 系统赠送 **/
	@ViewInject(R.id.my_silver_sys_tv)
	private TextView mSysNum;
	/** 兑换商品 **/
	@ViewInject(R.id.my_silver_consume_tv)
	private TextView mConsumeNum;
	/** 流通奖励 **/
	@ViewInject(R.id.my_silver_circulate_tv)
	private TextView mCirculateNum;

	/** 查看广告 **/
	@ViewInject(R.id.my_silver_look_rl)
	private RelativeLayout mLookRl;
	/** 信息回馈 **/
	@ViewInject(R.id.my_silver_fans_rl)
	private RelativeLayout mFansRl;
	/** 账户 **/
	@ViewInject(R.id.my_silver_account_rl)
	private RelativeLayout mAccountRl;
	/** 流通红利 **/
	@ViewInject(R.id.my_silver_circulate_rl)
	private RelativeLayout mCirculateRl;
	/** 系统赠送 **/
	@ViewInject(R.id.my_silver_sys_rl)
	private RelativeLayout mSysRl;
	/** 消费 **/
	@ViewInject(R.id.my_silver_consume_rl)
	private RelativeLayout mConsumeRl;

	/** 我的银豆bean **/
	private MySilverBean silverBean;

	/** 查看广告 **/
	public static final int LOOK = 3;
	/** 系统赠送 **/
	public static final int SYS = 2;
	/** 消费明细 **/
	public static final int CONSUME = 1;

	/** 传递银币bean的key **/
	public static final String MYSILVER_BEAN = "mysilver_bean";

	// 我的银豆界面参数
	public static final String WHERE_FROM = "where_from";
	/**
	 * Key under which LOOK is passed to the ad-viewing list.
	 */
	public static final String STATUS_KEY = "status_key";

	/**
	 * Entry codes sent under WHERE_FROM. Only 10 and 11 are sent from this screen.
	 */
	public static final int FROM_MINE_GOLD = 1;
	public static final int FROM_BUY_GOLD = 2;
	/** 从投放广告界面过来 **/
	public static final int FROM_SEND_SILVER_ADVERT = 4;
	public static final int FROM_RECRUITMENT_GOLD = 5;
	/** 从理财界面过来 **/
	public static final int FROM_INVESTMENT_GOLD = 6;
	/** 从特权顶单 **/
	public static final int FROM_PRIVILEGE_GOLD = 7;
	/** 从系统赠送界面过来 **/
	public static final int FROM_SYSTEM_GIVE_GOLD = 8;
	/** 其他 **/
	public static final int FROM_OTER_GOLD = 9;
	/** 系统赠送银币 **/
	public static final int FROM_SYSTEM_GIVE_SILVER = 10;
	/** 商品兑换 **/
	public static final int FROM_EXCHANGE_GOODS_SILVER = 11;
	/** 12, 商家银币出价创建意向单 **/
	public static final int FROM_BIDDING_GOLD = 12;
	/** 13,分类信息 **/
	public static final int FROM_CATEGORY_INFO_GOLD = 13;

	/**
	 * 从网络获取数据
	 * 
	 * @param path
	 */
	private String requestSilver(final String path) {
		// Returns whatever fetchSilverInfo gives back, which applyStatusBarStyle hands to
		// showProgress when there is no cache. Both callbacks close the progress dialog first,
		// because the request may have been started with one.
		return MySilverApi.fetchSilverInfo(this, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int error, String t) {
				MySilverActivity.this.closeProgress();
				ToastUtils.show(MySilverActivity.this, ApiHelper.parseErrorDesc(t));
			}

			@Override
			public void onSuccess(JSONObject result) {
				MySilverActivity.this.closeProgress();
				// The raw response is written to the cache before it is parsed, so the next visit
				// can show it immediately even if the next request fails.
				FileUtils.writeFile(result.toString(), path);
				bindSilver(MySilverApi.parseMySilverBean(result.toString()));
			}

		});
	}

	/**
	 * 数据展示到界面上
	 * 
	 * @param bean
	 */
	private void bindSilver(MySilverBean bean) {
		// The bean is stored even when null; then no view changes, but silverBean is cleared, so
		// the account and circulation screens are opened without it.
		silverBean = bean;
		if (bean != null) {
			mBalanceNum.setText(NumberFormatter.format(bean.RemainingIntegral, 0, false));
			// 青铜果
			mFansNum.setText(Long.toString(bean.ThankfulFruitIntegral));
			// 看广告获得
			mLookNum.setText(Long.toString(bean.SeeAdvertIntegral));
			// 系统赠送银币
			mSysNum.setText(Long.toString(bean.SystemPresentIntegral));
			// 消费
			mConsumeNum.setText(Long.toString(bean.ConsumptionIntegral));
			// The circulation total is always cleared instead of filled from the bean.
			mCirculateNum.setText("");
		}
	}

	/**
	 * 设置标题栏
	 */
	private void registerNetworkReceiver() {
		setTitle(R.string.mine_silver);
		// The right-hand text opens the silver description page in onClick.
		setRightTxt(R.string.my_silver_desc);
	}

	/**
	 * 有缓存先显示缓存并在后台刷新，否则带进度框请求
	 */
	private void applyStatusBarStyle() {
		// The customer id in the file name keeps each account's cache separate. Trimming means a
		// file holding only whitespace counts as no cache.
		String path = FileUtils.getCachePath() + "cache_my_silver" + AppConfig.loginBean.CustomerId;
		String cache = FileUtils.readFile(path).trim();
		if (!TextUtils.isEmpty(cache)) {
			// Cached data is shown first and then refreshed, so stale totals are replaced once the
			// request succeeds.
			bindSilver(MySilverApi.parseMySilverBean(cache));
			requestSilver(path);
		} else
			showProgress(requestSilver(path), false);
	}

	@Override
	public void addViewIntoContent() {
		// Sets up the title bar once, when the content layout is added.
		addView(R.layout.activity_mysilver);
		registerNetworkReceiver();
	}

	@Override
	protected boolean supportsResumeCallback() {
		return true;
	}

	@Override
	protected void onResumeRefresh() {
		// 进行网络请求
		applyStatusBarStyle();
	}

	/**
	 * Each row sets up an intent and the intent is started at the end; left_view closes the screen
	 * instead.
	 */
	@OnClick({ R.id.left_view, R.id.right_view, R.id.my_silver_look_rl, R.id.my_silver_fans_rl, R.id.my_silver_account_rl,
			R.id.my_silver_circulate_rl, R.id.my_silver_sys_rl, R.id.my_silver_consume_rl })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.MY_SILVER_DESC);
			break;
		case R.id.my_silver_fans_rl:
			// 粉丝
			intent = new Intent(this, SilverFansActivity.class);
			break;
		case R.id.my_silver_look_rl:
			// 查看广告
			intent = new Intent(this, MySilverLookActivity.class);
			intent.putExtra(STATUS_KEY, LOOK);
			break;
		case R.id.my_silver_sys_rl:
			// 系统赠送
			intent = new Intent(this, SystemGiveActivity.class);
			intent.putExtra(WHERE_FROM, FROM_SYSTEM_GIVE_SILVER);
			break;
		case R.id.my_silver_consume_rl:
			// 兑换商品的消费
			intent = new Intent(this, ExchangeGoodsConsumeActivity.class);
			intent.putExtra(WHERE_FROM, FROM_EXCHANGE_GOODS_SILVER);
			break;
		case R.id.my_silver_account_rl:
			// 爱心账户
			intent = new Intent(this, SilverLoveAccountActivity.class);
			// The summary bean is attached only once data has been bound.
			if (silverBean != null)
				intent.putExtra(MYSILVER_BEAN, silverBean);
			break;
		case R.id.my_silver_circulate_rl:
			// When the verification check returns true, the dialog takes over and no screen is
			// opened.
			if (PermissionBusiness.showVerifyDialog(this, 3))
				break;
			intent = new Intent(this, CirculationActivity.class);
			if (silverBean != null)
				intent.putExtra(MYSILVER_BEAN, silverBean);
			intent.putExtra("circulation_type", 0);
			intent.putExtra("circulation_comefrom", 0);
			break;
		default:
			break;
		}
		// Back and unknown ids leave the intent null, so nothing is started.
		if (intent != null)
			startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Refreshes on every return to the foreground so totals changed on detail screens show up
		// here.
		applyStatusBarStyle();
		super.onResume();
	}
}
