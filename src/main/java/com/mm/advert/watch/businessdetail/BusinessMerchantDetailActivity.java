/*
 * Shows a merchant's detail page and lets the user follow or unfollow that merchant.
 * addViewIntoContent calls registerNetworkReceiver, which reads the merchant's identity and follow
 * state from the launching intent. That leads to applyStatusBarStyle, which wires the header and
 * fills it, and then to registerResumeCallback, which requests the detail and hands a parsed bean
 * to bindDetail. The fields followCount and followed are shared state: the follow icon's two
 * requests update them, and both exit paths (the header back icon and onKeyDown) return them to
 * the caller through setResult. The click handler reads merchantDetail and shopDetail, which are
 * filled only after the detail request succeeds.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mm.advert.watch.city.ShopDetailBean;
import com.mm.advert.watch.city.ShopTwoCodeActivity;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CommonHeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Function:商户详情
 *
 */
public class BusinessMerchantDetailActivity extends BaseActivity {
	@ViewInject(R.id.merchant_header)
	private CommonHeaderView mMerchantHeader;

	@ViewInject(R.id.user_browsing)
	private TextView tvWatch;//用户浏览
	@ViewInject(R.id.free_exchange)
	private TextView tvExchange;//免费兑换
	@ViewInject(R.id.play_advertising)
	private TextView tvAdvert;//播放广告
	@ViewInject(R.id.put_red_packet)
	private TextView tvRedPacket;//派红包
	@ViewInject(R.id.cumulative_sales_volume)
	private TextView tvSales;//累计销量
	@ViewInject(R.id.speed_delivery_goods)
	private TextView tvSendDelivery;//即时派送
	@ViewInject(R.id.shop_introduce)
	private TextView mShopInterduce;
	@ViewInject(R.id.area)
	private TextView mArea;
	@ViewInject(R.id.set_up_time)
	private TextView mTime;

	/**
	 * Incremented by follow and decremented by unfollow; sent back to the caller under the key
	 * "merchant_follow_count".
	 */
	private int followCount;
	/**
	 * Chooses which request the follow icon sends, and is returned under
	 * "merchan_follow_count_state"; that key must match the one the caller reads, spelling
	 * included.
	 */
	private boolean followed;
	/**
	 * Passed unchanged as the page size argument of both ItemsApi.queryItems calls.
	 */
	private int pageSize = 50;
	/**
	 * Defaults to -1 when the intent has no "shop_id" extra; this id is used for the detail and
	 * follow requests.
	 */
	private long shopId;
	private String merchantUrl;
	private String merchantName;
	private int merchantLevel;
	/**
	 * Starts empty; bindDetail copies the QR address and merchant name into it before it is handed
	 * to ShopTwoCodeActivity.
	 */
	private ShopDetailBean shopDetail = new ShopDetailBean();

	private BusinessMerchantDetailBean merchantDetail;//商户详情
	public static final String BUSINESS_LINCESE_LIST = "business_lincese_list";//传递商户营业执照请求的key
	/**
	 * Must run before applyStatusBarStyle, because the header is filled from the fields read here.
	 * Missing extras fall back to null, 0 or false.
	 */
	private void registerNetworkReceiver() {
		shopId = IntentUtils.getLongExtra(getIntent(), "shop_id", -1L);
		merchantUrl = getIntent().getStringExtra("merchant_url");
		merchantLevel = getIntent().getIntExtra("merchant_level", 0);
		merchantName = getIntent().getStringExtra("merchant_name");
		followCount = getIntent().getIntExtra("merchant_follow_count", 0);
		followed = getIntent().getBooleanExtra("merchan_follow_count_state", false);

		applyStatusBarStyle();
		registerResumeCallback();
	}

	/**
	 * Installs the three header listeners, then shows the logo, VIP level, name and count taken
	 * from the intent. The initial label depends on followed: true shows cancle_focus_merchant and
	 * false shows focus_merchant. After a toggle, the success handlers switch to the
	 * circle_follow_contact_* strings instead.
	 */
	private void applyStatusBarStyle() {
		mMerchantHeader.setLeftTopIconListener(new CommonHeaderView.LeftTopListener() {
			@Override
			public void onClick() {
				// Returns the follow count and state as they are now, so the caller sees any
				// toggles made on this page.
				Intent intent = new Intent();
				intent.putExtra("merchant_follow_count", followCount);
				intent.putExtra("merchan_follow_count_state", followed);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mMerchantHeader.setRightTopIconListener(new CommonHeaderView.RightTopListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(BusinessMerchantDetailActivity.this, MainActivity.class);
				intent.putExtra("tabPosition", 0);
				startActivity(intent);
			}
		});
		mMerchantHeader.setFollowIconListener(new CommonHeaderView.FollowListener() {
			@Override
			public void onClick() {
				// An already followed merchant sends the unfollow request; otherwise the follow
				// request is sent.
				if (followed){
					unregisterResumeCallback();
				}else {
					follow();
				}
			}
		});

		mMerchantHeader.setMerchantLogo(merchantUrl);
		mMerchantHeader.setMerchantVipIcon(merchantLevel);
		mMerchantHeader.setMerchantName(merchantName);
		mMerchantHeader.setFollowCount(followCount);
		if (followed){
			mMerchantHeader.setFollowState(R.string.cancle_focus_merchant);
		}else {
			mMerchantHeader.setFollowState(R.string.focus_merchant);
		}
	}

	/**
	 * 获取商户详情
	 */
	private void registerResumeCallback() {
		// Runs under showProgress. On error, the failed view's click calls this method again as a
		// retry. A response that parses to null leaves the stats unbound and shows no failed view.
		showProgress(BusinessMerchantDetailApi.requestBusinessDetail(this, shopId,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgress();
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								registerResumeCallback();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						merchantDetail = BusinessMerchantDetailApi.parseBusinessDetail(data.toString());
						if(merchantDetail != null){
							bindDetail();//商户详情具体信息
						}
					}

				}), false);
	}

	/**
	 * 取消关注
	 */
	private void unregisterResumeCallback() {
		// Sends ItemsApi.queryItems with the flag false under a progress indicator. On error it
		// only shows a toast and leaves the count and state unchanged.
		showProgress(ItemsApi.queryItems(this, shopId, pageSize, null, false,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgress();
						ToastUtils.show(BusinessMerchantDetailActivity.this, ApiHelper.parseErrorDesc(errorMsg));
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						// For example, a count of 12 becomes 11 and the header is refreshed to 11.
						// The count is not checked against zero.
						followCount --;
						mMerchantHeader.setFollowCount(followCount);
						mMerchantHeader.setFollowState(R.string.circle_follow_contact_following);
						followed = false;
					}

				}), false);
	}

	/**
	 * Converts each counter to text with String.valueOf and formats OpenShopTime through DateUtils
	 * with the pattern yyyy-MM-dd HH:mm:ss. It also copies the QR address and merchant name into
	 * shopDetail for the QR page.
	 */
	private void bindDetail(){
		tvWatch.setText(String.valueOf(merchantDetail.UserLookNum));
		tvExchange.setText(String.valueOf(merchantDetail.FreeExchangeNum));
		tvAdvert.setText(String.valueOf(merchantDetail.PlayAdvertNum));
		tvRedPacket.setText(String.valueOf(merchantDetail.RedBagNum));
		tvSales.setText(String.valueOf(merchantDetail.SaleNum));
		tvSendDelivery.setText(String.valueOf(merchantDetail.FastNum));
		mShopInterduce.setText(merchantDetail.Comment);
		mArea.setText(merchantDetail.Address);

		mTime.setText(DateUtils.formatDate(merchantDetail.OpenShopTime,"yyyy-MM-dd HH:mm:ss"));

		shopDetail.QrUrl = merchantDetail.QrUrl;
		shopDetail.ShopName = merchantName;
	}
	/**
	 * 关注
	 */
	private void follow(){
		// Sends the same query with the flag true. It is registered through addRequestKey rather
		// than showProgress. On success the count goes up by one, for example 12 to 13, and
		// followed becomes true.
		addRequestKey(ItemsApi.queryItems(this, shopId, pageSize, null, true,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgress();
						ToastUtils.show(BusinessMerchantDetailActivity.this, ApiHelper.parseErrorDesc(errorMsg));
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						followCount ++;
						mMerchantHeader.setFollowCount(followCount);
						mMerchantHeader.setFollowState(R.string.circle_follow_contact_followed);
						followed = true;
					}
				}));
	}

	/**
	 * Each action has two ids, an icon and its row, and both fall through to the same case.
	 */
	@OnClick(value={R.id.merchant_business_license,R.id.license_rl,R.id.merchant_qr_code,R.id.qr_code_rl,R.id.phone,R.id.phone_rl})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.merchant_business_license:
			case R.id.license_rl:
				Intent t_BusinessLicenseInnt = new Intent(this,BusinessLicenseActivity.class);
				// putStringArrayListExtra needs an ArrayList, so at runtime Certs must actually be
				// an ArrayList for this cast to succeed.
				t_BusinessLicenseInnt.putStringArrayListExtra(BUSINESS_LINCESE_LIST, (ArrayList<String>) merchantDetail.Certs);
				startActivity(t_BusinessLicenseInnt);
				break;
			case R.id.merchant_qr_code:
			case R.id.qr_code_rl:
				Intent t_QrCodeIntent = new Intent(this,ShopTwoCodeActivity.class);
				t_QrCodeIntent.putExtra("shop_detail_bean", shopDetail);
				t_QrCodeIntent.putExtra("key_shop_type", 1);
				startActivity(t_QrCodeIntent);
				break;
			case R.id.phone:
			case R.id.phone_rl:
				PhoneDialer.showDialDialog(this, merchantDetail.Phone, -1);
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_business_merchant_detail);
		setHeadVisible(false);
		registerNetworkReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Builds the same result as the header back icon, for whatever key is pressed, then
		// finishes before passing the event on to super.
		Intent intent = new Intent();
		intent.putExtra("merchant_follow_count", followCount);
		intent.putExtra("merchan_follow_count_state", followed);
		setResult(RESULT_OK, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
