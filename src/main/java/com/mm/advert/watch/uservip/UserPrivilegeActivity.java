/*
 * Shows the user's VIP level text and an auto-scrolling banner carousel, and opens the VIP and
 * fruit screens. Banners arrive asynchronously: loadBanners stores the parsed list in bannerList,
 * then registerNetworkReceiver attaches the adapter and indicator and starts scrolling.
 * Auto-scroll is stopped in onPause and onDestroy and restarted in onResume. The level text is
 * redrawn from AppConfig.loginBean on creation, in onResumeRefresh, and when the VIP screen
 * returns RESULT_OK with a true reload flag.
 */
package com.mm.advert.watch.uservip;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.banner.CommonBannerBean;
import com.mz.platform.common.banner.UserBannerAdapter;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.Logger;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.List;

import org.json.JSONObject;

public class UserPrivilegeActivity extends BaseActivity {
	/**
	 * Request code for the VIP screen; onActivityResult matches it before reading the reload flag.
	 */
	public static final int VIP_CODE = 1110;

	@ViewInject(R.id.vip_banner)
	private ScrollerViewPager mScrollPager;
	@ViewInject(R.id.vip_banner_point)
	private PointIndicateView mIndicate;

	/**
	 * Null until the banner request succeeds; registerNetworkReceiver does nothing while it is
	 * null or empty.
	 */
	private List<CommonBannerBean> bannerList;

	@Override
	protected boolean supportsResumeCallback() {
		return true;
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_user_privilege);
		setTitle(R.string.user_privilege);
		loadBanners(DigestKeys.userPrivilegeBannerKey);
		showVipLevel(AppConfig.loginBean.VipLevel);
	}

	@Override
	protected void onResumeRefresh() {
		showVipLevel(AppConfig.loginBean.VipLevel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VIP_CODE) {
			if (resultCode == RESULT_OK) {
				// This key literal equals TankfulFruitActivity.BUY_SUCCED_FRUIT_LEVEL.
				boolean isReload = data.getBooleanExtra("buyFruitLater", false);
				if (isReload) {
					showVipLevel(AppConfig.loginBean.VipLevel);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Level 0 sets only the left text, and level 7 sets the top-level texts on both sides. Any
	 * other value passes the level to String.format with current_vip_level and shows the result as
	 * HTML; for example, level 3 passes 3.
	 */
	private void showVipLevel(int level) {
		if (level == 0) {
			TextView mTextView = (TextView) findViewById(R.id.user_privilege_left);
			mTextView.setText(R.string.user_vip_content);
		} else if (level == 7) {
			TextView mTextView = (TextView) findViewById(R.id.user_privilege_left);
			mTextView.setText(R.string.user_vip_content_top);
			mTextView = (TextView) findViewById(R.id.user_privilege_right);
			mTextView.setText(R.string.reach_vip_top7);
		} else {
			TextView mTextView = (TextView) findViewById(R.id.user_privilege_left);
			mTextView.setText(R.string.user_vip_content_num);
			mTextView = (TextView) findViewById(R.id.user_privilege_right);
			mTextView.setText(Html.fromHtml(String.format(getString(R.string.current_vip_level), level)));
		}
	}

	private void loadBanners(String code) {
		// The request key is registered through addRequestKey. An error is only logged, so the
		// carousel stays without an adapter.
		addRequestKey(ApiHelper.requestCategory(this, code, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject response) {
				bannerList = ApiHelper.parseBannerList(response.toString());
				registerNetworkReceiver();
			}

			@Override
			public void onError(int code, String message) {
				Logger.e("UserPrivilegeActivity",message);
			}
		}));
	}

	private void registerNetworkReceiver() {
		if (bannerList == null || bannerList.size() < 1) {
			return;
		}
		mScrollPager.setAdapter(new UserBannerAdapter(this, bannerList, 3013));
		// Binds the indicator to bannerList.size() pages, starting at page 0; the listener
		// callbacks do nothing.
		mIndicate.bindViewPager(mScrollPager, bannerList.size(), 0, true, new PointIndicateView.PageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int page) {
			}

			@Override
			public void onPageSelected(int item) {
			}

			@Override
			public void onPageScrolled(int currentPage, float positionOffset, int positionOffsetPixels) {
			}
		});
		mScrollPager.startAutoScroll();
	}

	@OnClick({ R.id.user_vip_content, R.id.thankful_content, R.id.left_view })
	public void onClick(View v) {
		if (v.getId() == R.id.user_vip_content) {
			// The VIP screen opens for a result only when showVerifyDialog returns false. The
			// fruit screen below is started without expecting a result.
			if (!PermissionBusiness.showVerifyDialog(this, 1)) {
				startActivityForResult(new Intent(UserPrivilegeActivity.this, UserVipActivity.class), VIP_CODE);
			}
		} else if (v.getId() == R.id.thankful_content) {
			if (!PermissionBusiness.showVerifyDialog(this, 1)) {
				startActivity(new Intent(this, TankfulFruitActivity.class));
			}
		} else if(v.getId() == R.id.left_view){
			finish();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (mScrollPager != null)
			mScrollPager.stopAutoScroll();
	}

	/**
	 * Stopping here and restarting in onResume keeps auto-scroll running only while the activity
	 * is in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mScrollPager != null)
			mScrollPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mScrollPager != null)
			mScrollPager.startAutoScroll();
	}

}
