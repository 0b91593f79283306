/*
 * Shows a shop's logo, name, level badge, product and follower counts and follow button, and
 * forwards clicks on the shop, contact and follow areas to a DetailListener. setShopInfo stores
 * the bean that toggleFollow and the follow click later read, so it must run before either of
 * them. Clicking follow only reports the current state; the view changes its follow label and
 * count only when the host calls toggleFollow.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.OrgLevelViewUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

public class MerchantDetailInfoView extends LinearLayout {

	private Context context;
	private View rootView;
	private RoundedImageView logoView;
	private ImageView vipIcon;
	private ImageView consumerIcon;
	private LinearLayout vipWrapper;
	private TextView nameText;
	private TextView productCountText;
	private TextView followerCountText;
	private TextView contactText;
	private TextView focusText;
	private RelativeLayout contactLayout;
	private RelativeLayout focusLayout;
	private LinearLayout merchantLayout;
	private ShopInfoBean shopInfo;
	private DetailListener detailListener;

	public MerchantDetailInfoView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MerchantDetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_merchant_detail_info, this);
		merchantLayout = (LinearLayout) rootView.findViewById(R.id.advert_template_merchant_layout);
		logoView = (RoundedImageView) rootView.findViewById(R.id.advert_template_merchant_logo);
		vipIcon = (ImageView) rootView.findViewById(R.id.advert_template_merchant_vip_img);
		consumerIcon = (ImageView) rootView.findViewById(R.id.advert_template_merchant_consumer_icon);
		vipWrapper = (LinearLayout) rootView.findViewById(R.id.advert_template_vip_wrapper);
		nameText = (TextView) rootView.findViewById(R.id.advert_template_merchant_name);
		productCountText = (TextView) rootView.findViewById(R.id.advert_template_merchant_goods_number);
		followerCountText = (TextView) rootView.findViewById(R.id.advert_template_merchant_focus_number);
		contactText = (TextView) rootView.findViewById(R.id.advert_template_contact_merchant);
		focusText = (TextView) rootView.findViewById(R.id.advert_template_focus_merchant);
		contactLayout = (RelativeLayout) rootView.findViewById(R.id.advert_template_contact_merchant_layout);
		focusLayout = (RelativeLayout) rootView.findViewById(R.id.advert_template_focus_merchant_layout);
		// Setting click listeners also makes these layouts clickable, so any setClickable(false)
		// call must come after this, as setShopInfo does for previews.
		merchantLayout.setOnClickListener(clickListener);
		contactLayout.setOnClickListener(clickListener);
		focusLayout.setOnClickListener(clickListener);
	}

	/**
	 * 监听
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.advert_template_merchant_layout:
					if (detailListener != null) {
						detailListener.onMerchantClick();
					}
					break;

				case R.id.advert_template_contact_merchant_layout:
					if (detailListener != null) {
						detailListener.onContactClick();
					}
					break;

				case R.id.advert_template_focus_merchant_layout:
					if (detailListener != null) {
						// Passes the state before the change and reads shopInfo, so setShopInfo
						// must have run first.
						detailListener.onFocusClick(shopInfo.IsFollowing);
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Flips the follow state on the stored bean and adjusts the count by one: a followed shop with
	 * 10 followers becomes unfollowed with 9, and the reverse adds one. Because the bean is held
	 * by reference, the caller's ShopInfoBean changes too.
	 */
	public void toggleFollow() {
		if (shopInfo.IsFollowing) {
			shopInfo.FollowerCount = shopInfo.FollowerCount - 1;
		} else {
			shopInfo.FollowerCount = shopInfo.FollowerCount + 1;
		}
		shopInfo.IsFollowing = !shopInfo.IsFollowing;
		setIsFollowing(shopInfo.IsFollowing);
		// The count is set directly here because setIsFollowing updates only the button.
		followerCountText.setText(shopInfo.FollowerCount + "");
	}

	public void setShopInfo(ShopInfoBean shopInfo, boolean isPreview, boolean hasPublished) {
		// A null bean is replaced by a fresh ShopInfoBean, so the fields below read its default
		// values.
		if (shopInfo == null) {
			shopInfo = new ShopInfoBean();
		}
		this.shopInfo = shopInfo;
		ImageLoader.getInstance(context).displayImage(shopInfo.LogoUrl, logoView, ImageUtils.buildDisplayOptions(3008));
		nameText.setText((TextUtils.isEmpty(shopInfo.ShopName) ? "" : shopInfo.ShopName) + "");
		// The contact and follow areas become unclickable for previews. A later call with
		// isPreview false does not make them clickable again, and the shop area stays clickable
		// either way.
		if (isPreview) {
			contactLayout.setClickable(false);
			focusLayout.setClickable(false);
		}
		// Before publishing, placeholder strings replace the real counts.
		if (hasPublished) {
			productCountText.setText(shopInfo.ProductCount + "");
			followerCountText.setText(shopInfo.FollowerCount + "");
		} else {
			productCountText.setText(ResourceUtils.getStringById(R.string.advert_template_empty_tip_shop_number) + "");
			followerCountText.setText(ResourceUtils.getStringById(R.string.advert_template_empty_tip_follow_number) + "");

		}
		OrgLevelViewUtils.showOrgLevel(shopInfo.OrgLevel, nameText, vipIcon);
		setIsFollowing(shopInfo.IsFollowing);
		//商家不显示买家
		consumerIcon.setVisibility(GONE);
		// Level 0 hides the badge wrapper; any other level shows it.
		if (shopInfo.OrgLevel == 0) {
			vipWrapper.setVisibility(View.GONE);
		} else {
			vipWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses the label, text colour and left icon of the follow button; it reads only the
	 * argument, not the stored bean.
	 */
	public void setIsFollowing(boolean isFollowing) {
		if (isFollowing) {
			focusText.setText(ResourceUtils.getStringById(R.string.cancle_focus_merchant) + "");
			focusText.setTextColor(ResourceUtils.getColor(R.color.red_font));
			focusText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.advert_template_cancel_focus_icon), null, null, null);
		} else {
			focusText.setText(ResourceUtils.getStringById(R.string.focus_merchant_1) + "");
			focusText.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
			focusText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.advert_template_focus_icon), null, null, null);
		}
	}

	public interface DetailListener {

		public void onContactClick();

		public void onFocusClick(boolean isFollowing);

		public void onMerchantClick();
	}

	/**
	 * Replaces any earlier listener; with null, all three clicks are ignored.
	 */
	public void setOnMerchantDetailListener(DetailListener detailListener) {
		this.detailListener = detailListener;
	}

}
