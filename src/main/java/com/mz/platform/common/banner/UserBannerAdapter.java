/*
 * Feeds a looping banner pager whose pages also navigate. Each page loads one CommonBannerBean
 * picture. A tap parses the bean's Params with ApiHelper, and the bean's Type, often together with
 * the parsed Type, picks a detail, web or membership screen to start. The optional click listener
 * is notified before that choice is made. If no branch builds an Intent, the tap does nothing
 * beyond that notification.
 */
package com.mz.platform.common.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.BindBannerActivity;
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.businessdetail.OrganizationDetailActivity;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mm.advert.watch.redpacket.RedPacketAdvertDetailActivity;
import com.mm.advert.watch.uservip.UserVipActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class UserBannerAdapter extends PagerAdapter {
	/**
	 * banner传过来的数据集合
	 */
	private List<CommonBannerBean> banners;
	private Context mContext;
	private ImageLoader mImageLoader;
	private ImageOptions mDisplayOptions;
	private OnBannerClickListener mOnBannerClickListener;

	/**
	 * bannerAdapter构造函数
	 *
	 * @param context
	 * @param banners
	 * @param bitmapOptions 数据库中设计的图片参数数值
	 */
	public UserBannerAdapter(Context context, List<CommonBannerBean> banners, int bitmapOptions) {
		super();
		this.banners = banners;
		mContext = context;
		mImageLoader = ImageLoader.getInstance(mContext);
		// Accepts option codes 3000 to 3017 inclusive. Any other value, such as 2999, gets the
		// options for 3000 and only prints a stack trace, so a bad code never stops construction.
		if (bitmapOptions >= 3000 && bitmapOptions <= 3017) {
			mDisplayOptions = ImageUtils.buildDisplayOptions(bitmapOptions);

		} else {
			mDisplayOptions = ImageUtils.buildDisplayOptions(3000);
			try {
				throw (new Throwable("bitmapOptionsType error"));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// Null gives 0 and one banner gives 1. Two or more report Integer.MAX_VALUE so swiping can
		// continue, and positions are wrapped with a modulo in instantiateItem.
		return banners == null ? 0 : banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext, R.layout.layout_user_banner, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.user_banner_image);

		// Final so the click listener captures this page's bean. With 4 banners, position 10 maps
		// to index 2.
		final CommonBannerBean banner = banners.get(position % banners.size());

		// Type -1 banners take their picture from PictureUrl; every other type uses Image.
		if (banner.Type==-1){
			mImageLoader.displayImage(banner.PictureUrl, imageView, mDisplayOptions);
		}else{
			mImageLoader.displayImage(banner.Image, imageView, mDisplayOptions);
		}

		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnBannerClickListener != null) {
					mOnBannerClickListener.onItemClick();
				}
				Intent intent = null;
				// Parsed again on every tap. A null result leaves intent null in each branch that
				// checks params, so those taps open nothing.
				CommonBannerParams params = ApiHelper.parseBannerParams(banner.Params);
				switch (banner.Type) {
					// Uses the bean's own BiddingId, not the parsed params, so this case navigates
					// even when Params cannot be parsed.
					case -1:// 聚obo
						intent = new Intent(mContext, BindBannerActivity.class);
						intent.putExtra("bind_banner_id", banner.BiddingId);
						break;
					case 1:// 冠名商品
						if (params != null) {
							intent = new Intent(mContext, ProductDetailActivity.class);
							intent.putExtra("productCode", params.Id);
						}
						break;
					case 2:// 写字楼（机构和商家）
						if (params != null) {
							// This nested Type comes from the parsed params and picks the screen
							// within the category. A params Type with no branch leaves intent
							// null.
							if (params.Type == 0) {// 普通机构
								intent = new Intent(mContext, BusinessDetailActivity.class);
								intent.putExtra("shop_id", params.Id);
							} else if (params.Type == 1) {// 人不在场广告

							} else if (params.Type == 2) {// 特惠
								intent = new Intent(mContext, OrganizationDetailActivity.class);
								intent.putExtra("enterprise_id", params.Id);
								intent.putExtra("comefrom", 0);
							}
						}
						break;
					case 3:// 广告
						if (params != null) {
							if (params.Type == 0) {// 人在场广告
								intent = new Intent(mContext, WatchNormalAdvertDetailActivity.class);
								// Each advert branch sends throw_code 0 and the params Id as
								// advert_code. Only come_from, look_type and the target activity
								// differ between advert kinds.
								intent.putExtra("throw_code", 0L);
								intent.putExtra("advert_code", params.Id);
								intent.putExtra("come_from", 0);
								intent.putExtra("look_type", 20);
							} else if (params.Type == 1) {// 红包广告
								intent = new Intent(mContext, RedPacketAdvertDetailActivity.class);
								intent.putExtra("throw_code", 0L);
								intent.putExtra("advert_code", params.Id);
								intent.putExtra("come_from", 1);
								intent.putExtra("look_type", 21);
							} else if (params.Type == 2) {// 人不在场广告
								intent = new Intent(mContext, WatchPublicAdvertDetailActivity.class);
								intent.putExtra("throw_code", 0L);
								intent.putExtra("advert_code", params.Id);
								intent.putExtra("come_from", 0);
								intent.putExtra("look_type", 30);
							} else if (params.Type == 3) {// 聚obo
								intent = new Intent(mContext, BindBannerActivity.class);
								intent.putExtra("bind_banner_id", params.Id);
							}
						}

						break;
					case 9:// h5
						if (params != null) {
							intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra(WebViewActivity.WEB_TYPE_KEY, params.Code);
						}
						break;
					case 6:// 会员ui

						// Needs no params, so this branch and the -1 branch are the only ones that
						// always start an activity.
						intent = new Intent(mContext, UserVipActivity.class);

						// 标记需要重新请求身份信息
						AppConfig.loginBean.NeedRequest = true;

						break;

					case 14:// 全城交易item
						if (params != null) {
							intent = new Intent(mContext, GoodsDetailActivity.class);
							intent.putExtra("product_id", params.Id);
						}
						break;
					case 15:// 全城交易 店铺
						if (params != null) {
							intent = new Intent(mContext, ShopDetailActivity.class);
							// Sends the params Id under the same product_id key that the goods
							// branch uses.
							intent.putExtra("product_id", params.Id);
						}
						break;
					default:

						break;
				}
				// Any Type without a case, such as 4, falls to default and starts nothing.
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}

	/**
	 * Called on each page tap, before the target screen is chosen, whenever a listener is
	 * assigned.
	 */
	public interface OnBannerClickListener {
		public void onItemClick();
	}

}
