/*
 * Shows a circle user's profile and lets the viewer follow or unfollow that user. On resume,
 * applyStatusBarStyle reads the user code, account and follow type from the intent and requests
 * the user info. The parsed result is stored in profile, and bindProfile then fills the avatar,
 * name, badges, labels, area, recent images and shop row. Follow and unfollow update
 * profile.FollowStatus locally on success, refresh the icon and notify CircleEventNotifier, while
 * followRequesting blocks overlapping requests. Leaving by back or the left view returns the
 * current follow status as the result.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.SecFollowItemBean;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.trends.PersonalTrendsActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.dialog.CaptchaDialog;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 名称 : 圈子-用户详细资料(带本地关注操作).
 * 
 */
public class CircleDetailsActivity extends BaseActivity
{
	
	@ViewInject(R.id.riv_logo)
	private RoundedImageView mRivLogo;
	
	@ViewInject(R.id.itv_name)
	private IconTextView mItvName;
	
	@ViewInject(R.id.iv_vip)
	private ImageView mIvVip;
	
	@ViewInject(R.id.iv_auth)
	private ImageView mIvAuth;
	
	@ViewInject(R.id.ll_image)
	private LinearLayout mLlImage;
	
	@ViewInject(R.id.tv_area)
	private TextView mTvArea;
	
	@ViewInject(R.id.iv_concern)
	private ImageView mIvConcern;
	
	@ViewInject(R.id.rl_lable)
	private RelativeLayout mRllable;
	
	@ViewInject(R.id.flv_lable)
	private FlowListView mFlvlable;
	
	@ViewInject(R.id.tv_no_lable)
	private TextView mTvNoLable;
	
	@ViewInject(R.id.tv_shop)
	private TextView mTvShop;
	
	@ViewInject(R.id.view_shop_line)
	private View mViewShopLine;
	
	@ViewInject(R.id.ll_dynamic)
	private LinearLayout mLlvDynamic;
	
	private long userCode;// 用户代码
	private String userAccount;// 用户账号
	/**
	 * Taken from the intent (default 1) and switched to 2 in bindProfile for an organisation
	 * profile opened by account; openPersonalTrends reads it.
	 */
	private int followType;// 关注类型 1=人 2=商家
	/**
	 * Null until the first user info request succeeds; the follow, unfollow, avatar preview and
	 * getUserName paths read it directly, so they need it loaded.
	 */
	private ProfilePageBean profile;// 用户信息自动适配类
	
	private boolean followRequesting;// 进行关注请求时不让用户点击,以免重复操作
	/**
	 * Only the first load shows a progress indicator; later reloads on resume run without one.
	 */
	private boolean firstLoad = true;
	
	@Override
	protected boolean supportsResumeCallback()
	{
		return true;
	}
	
	@Override
	public void addViewIntoContent()
	{
		addView(R.layout.activity_circle_data);
		setTitle(R.string.circle_details_title);
	}
	
	@Override
	protected void onResumeRefresh()
	{
		applyStatusBarStyle();
	}
	
	// 执行关注操作
	private void followUser(String captchaCode)
	{
		SecFollowItemBean secFollowItemBean = new SecFollowItemBean();
		secFollowItemBean.UserCode = profile.PersonInfo.UserCode;
		secFollowItemBean.FollowingType = followType;
		String requestId = CircleApi.followSingleItem(this, secFollowItemBean, captchaCode, new ApiRequestHandler<JSONObject>(this)
		{
			@Override
			public void onError(int errCode, String errDesc)
			{
				closeProgress();
				// Error code 4004 opens a captcha dialog with the server's message. Confirming
				// with a non-empty code calls followUser again, while an empty code or cancel does
				// nothing more. followRequesting is cleared just after the dialog opens, so a
				// retry from it starts with the flag false.
				if (ApiHelper.parseErrorCode(errDesc) == 4004)
				{
					final String errorMsg = ApiHelper.parseErrorDesc(errDesc);
					CaptchaDialog dialog = new CaptchaDialog(CircleDetailsActivity.this, new CaptchaDialog.CaptchaCallback()
					{
						
						@Override
						public void onConfirm(String captchaCode)
						{
							if (TextUtils.isEmpty(captchaCode) == false)
							{
								followUser(captchaCode);
							}
						}
						
						@Override
						public void onCancel()
						{
						}
					}, R.string.trends_focus_dialog_title, errorMsg, R.string.cancel, R.string.sure);
					dialog.show();
				}
				else
				{
					ToastUtils.show(CircleDetailsActivity.this, ApiHelper.parseErrorDesc(errDesc));
				}
				
				followRequesting = false;
			}
			
			@Override
			public void onSuccess(JSONObject result)
			{
				closeProgress();
				// Success moves 0 (none) to 1 (following) and 2 (followed by them) to 3 (mutual);
				// other values stay as they are.
				switch (profile.FollowStatus)
				{
					case 0:
						profile.FollowStatus = 1;
						break;
					
					case 2:
						profile.FollowStatus = 3;
						break;
				}
				
				updateFollowIcon();
				// A profile with OrgCode above 0 gets the merchant toast text, any other gets the
				// user text, both formatted with the display name.
				int format = profile.OrgCode > 0 ? R.string.trends_focus_merchant_success : R.string.trends_focus_user_success;
				final String tipText = ResourceUtils.getFormattedString(format, getUserName());
				ToastUtils.show(CircleDetailsActivity.this, tipText);
				
				// 发送通知,刷新界面
				CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
				followRequesting = false;
			}
		});
		showProgress(requestId, false);
		
		// A null request id is treated as no request sent, so the guard is released here.
		if (requestId == null)
		{
			followRequesting = false;
		}
	}
	
	/**
	 * Closes the screen. When a profile is loaded it first sets RESULT_OK with
	 * profile.FollowStatus, so the caller can update the matching list item; without a profile no
	 * result is set.
	 */
	private void registerNetworkReceiver()
	{
		if (profile != null)
		{// 将关注状态返回给圈子列表,更新其对应item关注状态
			setResult(RESULT_OK, new Intent().putExtra("follow_status", profile.FollowStatus));
		}
		finish();
	}
	
	/**
	 * Re-reads the target from the intent on every call: user_code defaults to -1 and follow_type
	 * to 1. With no intent the screen closes through registerNetworkReceiver.
	 */
	private void applyStatusBarStyle()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			userCode = IntentUtils.getLongExtra(intent, "user_code", -1L);
			userAccount = intent.getStringExtra("user_account");
			followType = intent.getIntExtra("follow_type", 1);
			registerResumeCallback();
		}
		else
		{
			registerNetworkReceiver();
		}
	}
	
	/**
	 * The first call ties a progress indicator to the request id; later calls reload silently.
	 */
	private void registerResumeCallback()
	{
		if (firstLoad)
		{
			firstLoad = false;
			showProgress(unregisterResumeCallback(), false);
		}
		else
		{
			unregisterResumeCallback();
		}
	}
	
	/**
	 * Requests the profile by code and account and returns the request id. Failure shows the
	 * message and closes the screen; success parses the JSON into profile and binds it.
	 */
	private String unregisterResumeCallback()
	{
		String requestId = CircleApi.requestUserInfo(this, userCode, userAccount, new ApiRequestHandler<JSONObject>(this)
		{
			@Override
			public void onError(int errCode, String errDesc)
			{
				closeProgress();
				ToastUtils.show(CircleDetailsActivity.this, ApiHelper.parseErrorDesc(errDesc));
				finish();
			}
			
			@Override
			public void onSuccess(JSONObject result)
			{
				closeProgress();
				profile = CircleApi.parseProfilePage(result.toString());
				bindProfile();
			}
		});
		return requestId;
	}
	
	/**
	 * Does nothing when profile or its PersonInfo is null.
	 */
	private void bindProfile()
	{// 自动适配信息
		if (profile != null)
		{
			PersonInfoBean personInfo = profile.PersonInfo;
			if (personInfo != null)
			{
				// 设置头像
				ImageLoader.getInstance(this).displayImage(personInfo.PhotoUrl, mRivLogo, ImageUtils.buildDisplayOptions(3026));
				// 设置昵称
				String userName = personInfo.UserName;
				if (TextUtils.isEmpty(userName))
				{
				}
				mItvName.setText(userName);
				// 设置性别
				switch (personInfo.Gender)
				{
					// Gender 0 clears the icon, and 1 and 2 set the male and female icons; any
					// other value keeps the previous icon.
					case 0:
						mItvName.setIcon(0);
						break;
					
					case 1:
						mItvName.setIcon(R.drawable.icon_circle_man);
						break;
					
					case 2:
						mItvName.setIcon(R.drawable.icon_circle_woman);
						break;
				}
				// 设置vip图标,0=没有图标,1=vip1,2=vip2,3=vip3,4=vip4,5=vip5,6=vip6,7=vip7
				int vipIcon = 0;
				// VipLevel 1 to 7 map to badges; 0 or any other value leaves vipIcon at 0, which
				// hides the badge.
				switch (personInfo.VipLevel)
				{
					case 0:
						vipIcon = 0;
						break;
					case 1:
						vipIcon = R.drawable.icon_circle_vip1;
						break;
					case 2:
						vipIcon = R.drawable.icon_circle_vip2;
						break;
					case 3:
						vipIcon = R.drawable.icon_circle_vip3;
						break;
					case 4:
						vipIcon = R.drawable.icon_circle_vip4;
						break;
					case 5:
						vipIcon = R.drawable.icon_circle_vip5;
						break;
					case 6:
						vipIcon = R.drawable.icon_circle_vip6;
						break;
					case 7:
						vipIcon = R.drawable.icon_circle_vip7;
						break;
				}
				if (vipIcon > 0)
				{
					mIvVip.setImageResource(vipIcon);
					mIvVip.setVisibility(View.VISIBLE);
				}
				else
				{
					mIvVip.setVisibility(View.GONE);
				}
				// 设置认证图标: 已实名认证显示实名图标,仅手机认证显示手机图标,都未认证不显示
				int authIcon = R.drawable.icon_mine_auth_name_pass;
				// Traced cases: identity verified keeps the real-name icon whatever the phone flag
				// is; identity unverified with phone verified gives the phone icon; neither
				// verified gives 0, which hides it.
				if (!personInfo.IsIdentityVerified || personInfo.IsPhoneVerified)
				{
					if (!personInfo.IsIdentityVerified && personInfo.IsPhoneVerified)
					{
						authIcon = R.drawable.icon_mine_auth_phone_pass;
					}
					else if (!personInfo.IsIdentityVerified || !personInfo.IsPhoneVerified)
					{
						authIcon = 0;
					}
				}
				if (authIcon > 0)
				{
					mIvAuth.setImageResource(authIcon);
					mIvAuth.setVisibility(View.VISIBLE);
				}
				else
				{
					mIvAuth.setVisibility(View.GONE);
				}
				
				// The badge row is hidden only when both the VIP and auth icons are hidden.
				if (vipIcon == 0 && authIcon == 0)
				{
					mLlImage.setVisibility(View.GONE);
				}
				else
				{
					mLlImage.setVisibility(View.VISIBLE);
				}
				// 设置关注图标
				if (profile.PersonInfo != null && AppConfig.loginBean != null && profile.PersonInfo.UserCode != AppConfig.loginBean.CustomerId)
				{// 0:无关注，1：已关注，2：被关注，3：互相关注（关注一起）
					// This branch runs for another user, whose code differs from the logged-in
					// CustomerId, and sets the follow icon and "other" texts. The own profile, or
					// no login, takes the else branch, where the follow icon is not set.
					updateFollowIcon();
					mTvNoLable.setText(ResourceUtils.getStringById(R.string.circle_details_no_lable_other));
					if (profile.OrgCode > 0)
					{
						mTvShop.setText(ResourceUtils.getStringById(R.string.circle_details_shop_other));
					}
				}
				else
				{
					mTvNoLable.setText(ResourceUtils.getStringById(R.string.circle_details_no_lable_self));
					if (profile.OrgCode > 0)
					{
						mTvShop.setText(ResourceUtils.getStringById(R.string.circle_details_shop_self));
					}
				}
				// 设置自定义标签
				List<LabelInfoBean> list = profile.PersonCustomizeLabel;
				if (list != null && list.size() > 0)
				{
					// The cast requires the parsed label list to be an ArrayList.
					mFlvlable.setLabels((ArrayList<LabelInfoBean>) profile.PersonCustomizeLabel, true);
					mRllable.setVisibility(View.VISIBLE);
					mTvNoLable.setVisibility(View.GONE);
				}
				else
				{
					mRllable.setVisibility(View.GONE);
					mTvNoLable.setVisibility(View.VISIBLE);
				}
				// 设置地址
				String address = "";
				// Joins Province, City and District with single spaces and skips empty parts; for
				// example "A", "", "C" gives "A C".
				address += !TextUtils.isEmpty(personInfo.Province) ? personInfo.Province + " " : "";
				address += !TextUtils.isEmpty(personInfo.City) ? personInfo.City + " " : "";
				address += !TextUtils.isEmpty(personInfo.District) ? personInfo.District : "";
				mTvArea.setText(address);
				// 设置动态图片
				bindDynamicImages();
				// 设置所属商家
				if (profile.OrgCode > 0)
				{
					mTvShop.setVisibility(View.VISIBLE);
					mViewShopLine.setVisibility(View.VISIBLE);
					// The type becomes 2 only for an organisation profile opened with an account,
					// such as from the scanner; when opened by code alone, the intent value stays.
					if (!TextUtils.isEmpty(userAccount))
					{
						followType = 2;
					}
				}
				else
				{
					mTvShop.setVisibility(View.GONE);
					mViewShopLine.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	// 设置最新动态图片
	private void bindDynamicImages()
	{
		// Old images are cleared first because bindProfile runs on every reload.
		mLlvDynamic.removeAllViews();
		ArrayList<PictureBean> pictures = (ArrayList<PictureBean>) profile.MsgPicList;
		if (pictures != null && pictures.size() > 0)
		{
			// At most three pictures are shown: with five, subList(0, 3) keeps the first three.
			// The cast again requires an ArrayList.
			if (pictures.size() > 3)
			{
				pictures = new ArrayList<PictureBean>(pictures.subList(0, 3));
			}
			for (int i = 0; i < pictures.size(); i++)
			{
				PictureBean pictureBean = pictures.get(i);
				// A null entry passes a null URL to the loader.
				String pictureUrl = pictureBean != null ? pictureBean.PictureUrl : null;
				ImageLoader.getInstance(this).displayImage(pictureUrl, createDynamicImageView(), ImageUtils.buildDisplayOptions(3027));
			}
			mLlvDynamic.setVisibility(View.VISIBLE);
		}
		else
		{
			mLlvDynamic.setVisibility(View.GONE);
		}
	}
	
	private ImageView createDynamicImageView()
	{
		ImageView view = new ImageView(this);
		// Each image is added to the container first, then sized as a px120 square with a px10
		// right margin and stretched with FIT_XY.
		mLlvDynamic.addView(view);
		int width = ResourceUtils.getDimensionPixelOffset(R.dimen.px120);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
		view.setLayoutParams(params);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}
	
	private void updateFollowIcon()
	{
		// FollowStatus 0 to 3 map to four icons; any other value keeps the current image.
		switch (profile.FollowStatus)
		{
			case 0:// 无关注
				mIvConcern.setImageResource(R.drawable.btn_no_attention);
				break;
			case 1:// 已关注
				mIvConcern.setImageResource(R.drawable.btn_add_followed);
				break;
			case 2:// 被关注
				mIvConcern.setImageResource(R.drawable.btn_other_attention);
				break;
			case 3:// 互相关注
				mIvConcern.setImageResource(R.drawable.btn_follow_together);
				break;
		}
		// The follow icon's touch area is widened on every refresh.
		ViewUtils2.expandTouchArea(mIvConcern, 60);
	}
	
	// 查看动态
	private void openPersonalTrends()
	{
		// A followType of 2 marks the target as a merchant for the trends screen, which also gets
		// the user code and OrgCode.
		boolean isMerchent = followType == 2;
		if (profile != null && profile.PersonInfo != null)
		{
			startActivity(new Intent(this, PersonalTrendsActivity.class).putExtra("tag_personal_is_from_merchant", isMerchent).putExtra("tag_user_id", profile.PersonInfo.UserCode).putExtra("tag_org_code", profile.OrgCode));
		}
	}
	
	// 查看商家
	private void openShop()
	{
		if (profile != null)
		{
			// Opens the shop by OrgCode, passing the current follow status and comefrom 13.
			startActivity(new Intent(this, BusinessDetailActivity.class).putExtra("shop_id", profile.OrgCode).putExtra("follow_status", profile.FollowStatus).putExtra("comefrom", 13));
		}
	}
	
	// 关注用户
	private void onFollowClicked()
	{
		// Status 0 or 2 follows at once, and 1 or 3 asks for confirmation first. The guard is set
		// before either path and released by the request callbacks, the dialog's cancel, or an
		// exception while starting.
		switch (profile.FollowStatus)
		{
			case 0:
			case 2:
				if (!followRequesting)
				{
					try
					{
						followRequesting = true;
						followUser(null);
					}
					catch (Exception e)
					{
						followRequesting = false;
					}
				}
				break;
			case 1:
			case 3:
				if (!followRequesting)
				{// 进行关注请求时不让用户点击,以免重复操作
					followRequesting = true;
					showCancelFollowDialog();
				}
				break;
		}
	}
	
	// 取消关注对话框
	private void showCancelFollowDialog()
	{
		// Confirm dismisses the dialog and unfollows; cancel dismisses it and releases the guard.
		final ConfirmDialog dialog = new ConfirmDialog(this, ResourceUtils.getFormattedString(R.string.circle_near_cancel_attention_tip, getUserName()), null);
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener()
		{
			
			@Override
			public void onClick()
			{
				dialog.dismiss();
				try
				{
					cancelFollow();
				}
				catch (Exception e)
				{
					followRequesting = false;
				}
			}
		});
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener()
		{
			
			@Override
			public void onClick()
			{
				dialog.dismiss();
				followRequesting = false;
			}
		});
		dialog.show();
	}
	
	// 取消关注
	private void cancelFollow()
	{
		// Unfollows by the profile's user code; on success 1 becomes 0 and 3 becomes 2.
		String requestId = CircleApi.unfollow(this, profile.PersonInfo.UserCode, new ApiRequestHandler<JSONObject>(this)
		{
			@Override
			public void onError(int errCode, String errDesc)
			{
				closeProgress();
				ToastUtils.show(CircleDetailsActivity.this, ApiHelper.parseErrorDesc(errDesc));
				followRequesting = false;
			}
			
			@Override
			public void onSuccess(JSONObject result)
			{
				closeProgress();
				switch (profile.FollowStatus)
				{
					case 1:
						profile.FollowStatus = 0;
						break;
					
					case 3:
						profile.FollowStatus = 2;
						break;
				}
				updateFollowIcon();
				ToastUtils.show(CircleDetailsActivity.this, R.string.cilcle_details_cancel_attention_success);
				// 发送通知,刷新界面
				CircleEventNotifier.getInstance().notifyStatusChange(true, 14);
				followRequesting = false;
			}
		});
		showProgress(requestId, false);
	}
	
	// 预览头像
	private void previewAvatar()
	{
		// Opens the image viewer at position 0 with the avatar as its only image, and only when
		// the URL is non-empty.
		PersonInfoBean personInfo = profile.PersonInfo;
		if (personInfo != null && !TextUtils.isEmpty(personInfo.PhotoUrl))
		{
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(personInfo.PhotoUrl);
			startActivity(new Intent(this, ImageViewActivity.class).putStringArrayListExtra("imagePathKey", imgList).putExtra("imagePositionKey", 0));
		}
	}
	
	/**
	 * Returns "" when PersonInfo is absent; used in toast and dialog text.
	 */
	private String getUserName()
	{
		PersonInfoBean personInfo = profile.PersonInfo;
		return personInfo != null ? personInfo.UserName : "";
	}
	
	/**
	 * The left view goes through registerNetworkReceiver, so it sets the result the same way back
	 * does.
	 */
	@OnClick(value = {R.id.left_view, R.id.riv_logo, R.id.iv_concern, R.id.tv_shop, R.id.rl_dynamic})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_view:
				registerNetworkReceiver();
				break;
			case R.id.riv_logo:
				previewAvatar();
				break;
			case R.id.iv_concern:
				onFollowClicked();
				break;
			case R.id.tv_shop:// 查看商家资料
				openShop();
				break;
			case R.id.rl_dynamic:
				openPersonalTrends();
				break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so back always goes through registerNetworkReceiver, which sets the
		// result when a profile is loaded.
		registerNetworkReceiver();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the profile on every resume, so changes made on other screens show up.
		applyStatusBarStyle();
	}
}
