/*
 * Feeds a pager with banner images that appear to loop. getCount reports Integer.MAX_VALUE for two
 * or more banners, and instantiateItem maps each page position back onto the list with a modulo.
 * Each page inflates layout_user_banner and loads the banner's Image through the shared
 * ImageLoader. It can also stretch the image and show an "index/total" label. A tap opens
 * ImageViewActivity with every banner URL and the tapped index.
 */
package com.mz.platform.common.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerAdapter extends PagerAdapter {
	/**
	 * banner传过来的数据集合
	 */
	private List<BannerBean> banners;

	private Context context;
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	/**
	 * Both flags stay false with the three-argument constructor, so pages get no number label and
	 * no stretching.
	 */
	private boolean showNumber;
	private boolean fitXY;

	/**
	 * bannerAdapter构造函数
	 * 
	 * @param context
	 * @param banners
	 * @param bitmapOptions
	 *            数据库中设计的图片参数数值
	 */
	public ImageBannerAdapter(Context context, List<BannerBean> banners,int bitmapOptions) {
		super();
		this.banners = banners;
		imageLoader = ImageLoader.getInstance(context);
		displayOptions = ImageUtils.buildDisplayOptions(bitmapOptions);
		this.context = context;
	}

	/**
	 * bannerAdapter构造函数2
	 * @param context
	 * @param banners
	 * @param bitmapOptions	数据库中设计的图片参数数值
	 * @param needNumber	是否在页面上显示数字
	 * @param fitXY			是否填满条目
	 */
	public ImageBannerAdapter(Context context, List<BannerBean> banners,
			int bitmapOptions, boolean needNumber ,boolean fitXY) {
		super();
		this.banners = banners;
		imageLoader = ImageLoader.getInstance(context);
		displayOptions = ImageUtils.buildDisplayOptions(bitmapOptions);
		this.context = context;
		this.showNumber = needNumber;
		this.fitXY = fitXY;
	}

	@Override
	public int getCount() {
		// Null gives 0 and one banner gives 1, so there is no swiping; two or more report
		// Integer.MAX_VALUE. An empty list never reaches the modulo in instantiateItem.
		return banners == null ? 0 : banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity check is enough because instantiateItem returns the page view itself as the
		// key object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.layout_user_banner, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.user_banner_image);
		TextView textView = (TextView) view.findViewById(R.id.user_banner_num);
		
		// Wraps the virtual position onto the list: with 3 banners, position 7 gives 7 % 3 = 1,
		// the second banner.
		BannerBean banner = banners.get(position % banners.size());
		
		imageLoader.displayImage(banner.Image , imageView , displayOptions);
		
		if (fitXY) {
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} 
		
		//支持显示图片第几张
		if(showNumber){
			textView.setVisibility(View.VISIBLE);
			
			// Shows the 1-based real index, so position 7 with 3 banners yields "2/3".
			String num = (position % banners.size()+1)+"/"+banners.size();
			// Only the range from the start up to the slash, "2" in "2/3", is passed to sizedSpan
			// with 14.
			SpannableString spannableString = ViewUtils2.sizedSpan(num, 0 , num.indexOf('/') , 14);
			
			textView.setText(spannableString);
		}
		else{
			textView.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilt on every tap from all banners in list order. The position extra uses the
				// same modulo as the page, so the viewer starts on the tapped image.
				ArrayList<String> imagepaths = new ArrayList<String>();
				for (BannerBean bannerObj:banners) {
					imagepaths.add(bannerObj.Image);
				}
				Intent intent = new Intent(context, ImageViewActivity.class);
				intent.putStringArrayListExtra("imagePathKey", imagepaths);
				intent.putExtra("imagePathKey", imagepaths);
				intent.putExtra("imagePositionKey", position%banners.size());
				context.startActivity(intent);
				
			}
		});
		container.addView(view);
		return view;
	}
}
