/*
 * Shows one banner image whose click opens a stored link through UrlUtil. initView builds the
 * image view in code with a fixed aspect ratio, and loadBanner sets both the picture and the link.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.UrlUtil;
import com.mz.platform.util.image.ImageLoader;

public class BannerImageView extends LinearLayout {
	
	private ImageView imageView;
	private Context context;
	private String linkUrl;
	
	public BannerImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		imageView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		int width = ResourceUtils.getDisplayMetrics().widthPixels;
		// The height keeps a 690:220 ratio to the full screen width, using integer division: a
		// 1080-pixel screen gives 1080 * 220 / 690 = 344.
		int height = width * 220 / 690;
		int margin = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.setMargins(margin, margin, margin, margin);
		addView(imageView, params);
		
		imageView.setOnClickListener(clickListener);
	}
	
	public void loadBanner(String imageUrl, String linkUrl) {
		// An empty image URL skips loading, but the link is still replaced, so a click uses
		// whatever link was passed last.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance(context).displayImage(imageUrl, imageView, ImageUtils.buildDisplayOptions(3013));
		}
		
		this.linkUrl = linkUrl;
	}
	
	/**
	 * 监听
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick( View view ) {
			// Runs even if loadBanner was never called, in which case linkUrl is null.
			UrlUtil.openUrl(context, linkUrl);
		}
	};

}
