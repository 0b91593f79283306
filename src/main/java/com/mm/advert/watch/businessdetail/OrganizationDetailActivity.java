/*
 * Shows a public service organization's profile and adverts. addViewIntoContent calls
 * registerResumeCallback, which reads the enterprise id and origin from the intent and prepares
 * the image loader. It then calls registerNetworkReceiver, which requests the detail and, once a
 * non-null bean is parsed, lets applyStatusBarStyle bind it. Errors and unparseable responses both
 * show a failed view whose click repeats the request. Clicks handle going back, opening
 * AllOrganizationActivity for the same enterprise, and dialing the displayed phone number.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.RoundedImageView;

import org.json.JSONObject;

public class OrganizationDetailActivity extends BaseActivity {
	@ViewInject(R.id.business_detail_puting_ll)
	private LinearLayout mDetailPutingAll;

	@ViewInject(R.id.detail_img)
	private RoundedImageView mDetailImg;//组织图片

	@ViewInject(R.id.detail_adname_business)
	private TextView mDetailAdName;//组织名称

	@ViewInject(R.id.detail_adprofile)
	private TextView mDetailAdProfile;//组织简介

	@ViewInject(R.id.detail_adphone)
	private TextView mDetailAdPhone;//组织电话

	@ViewInject(R.id.detail_adaddress)
	private TextView mDetailAdAddress;//组织详细地址

	@ViewInject(R.id.detail_jump_all_put)
	private LinearLayout mJumpPut;

	@ViewInject(R.id.detail_all_put)
	private CanInScrollviewListView mAllPutList;//广告列表

	/**
	 * Injected from the same id as mJumpPut. It is hidden when the response says there are no more
	 * adverts.
	 */
	@ViewInject(R.id.detail_jump_all_put)
	private LinearLayout mAllPutJump;//跳转

	@ViewInject(R.id.phone)
	private ImageView mCall;//call

	private OrganizationDetailBean detailBean;

	private AdvertListAdapter2 advertAdapter;

	private long enterpriseId;
	private ImageOptions logoOptions;
	private ImageLoader imageLoader;

	public static final String ENTERPRISE_ID = "enterprise_id";
	/**
	 *  区分是不是白银会员跳转的
	 *  目前来自白银会员 COMEFROM_SILVER = 1;来自其他 COMEFROM_OTHRE = 0
	 */
	public static final String COMEFROM = "comefrom";
	public static final int COMEFROM_OTHRE = 0;
	public static final int COMEFROM_SILVER = 1;
	/**
	 * Read from COMEFROM and defaulting to COMEFROM_OTHRE; it is sent with the detail request.
	 */
	private int comeFrom;

	private void registerNetworkReceiver() {
		// Depends on enterpriseId and comeFrom, which registerResumeCallback must already have
		// read.
		showProgress(BusinessApi.requestOrganizationDetail(this, enterpriseId,comeFrom,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int errorCode, String errorMsg) {
						closeProgress();
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								registerNetworkReceiver();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						detailBean = BusinessApi.parseOrganizationDetail(data
								.toString());
						// A null parse is treated like a network error, so the user can retry.
						if (detailBean != null) {
							applyStatusBarStyle();
						} else {
							showFailedView(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									registerNetworkReceiver();
								}
							});
						}
					}

				}), false);
	}

	private void applyStatusBarStyle() {
		if (detailBean != null) {
			// Uses the loader and options prepared in registerResumeCallback.
			imageLoader.displayImage(detailBean.LogoUrl, mDetailImg, logoOptions);
			mDetailAdName.setText(detailBean.Name);//组织名称
			mDetailAdProfile.setText(detailBean.Introduction);//组织简介
			mDetailAdPhone.setText(detailBean.Tel);//组织电话
			mDetailAdAddress.setText(detailBean.Address);//组织详细地址

			// The jump row stays visible unless HasMoreAdvert is false.
			if(!detailBean.HasMoreAdvert){
				mAllPutJump.setVisibility(View.GONE);
			}

			// The adapter is set even when the list is null or empty. In that case the whole
			// advert section is then hidden.
			advertAdapter = new AdvertListAdapter2(this, detailBean.Adverts);
			mAllPutList.setShowDivider(true);
			mAllPutList.setDividerMargins(getResources().getDimensionPixelSize(R.dimen.px30), 0);
			mAllPutList.setAdapter(advertAdapter);
			if(detailBean.Adverts==null||detailBean.Adverts.size() == 0){//当广告列表为空时  隐藏列表所在的布局。
				mDetailPutingAll.setVisibility(View.GONE);
			}
		}
	}

	private void registerResumeCallback() {
		setTitle(R.string.organization_detail);

		// Falls back to 0 when the intent carries no enterprise id.
		enterpriseId = IntentUtils.getLongExtra(getIntent(),ENTERPRISE_ID, 0L);
		comeFrom = getIntent().getIntExtra(COMEFROM, COMEFROM_OTHRE);
		logoOptions = ImageUtils.buildDisplayOptions(3008);
		imageLoader = ImageLoader.getInstance(this);
	}

	@OnClick(value={R.id.left_view,R.id.detail_jump_all_put,R.id.phone})
	private void onClick(View v){
		switch (v.getId()) {
			case R.id.left_view://返回
				finish(); 
				break;
			case R.id.detail_jump_all_put:
				Intent intent = new Intent(this, AllOrganizationActivity.class);
				intent.putExtra(ENTERPRISE_ID, enterpriseId);
				startActivity(intent);
				break;
			case R.id.phone://拨打电话
				// Dials whatever the phone text view shows, which is empty until the detail has
				// loaded.
				PhoneDialer.showDialDialog(this, mDetailAdPhone.getText().toString(), -1);
				break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_business_organization);
		// Reads the intent and prepares the image loader first, because the request and its
		// success path depend on both.
		registerResumeCallback();
		registerNetworkReceiver();
	}

}
