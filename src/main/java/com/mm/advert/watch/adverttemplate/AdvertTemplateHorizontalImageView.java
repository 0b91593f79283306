/*
 * Pages through a list of image URLs in a ScrollerViewPager and shows a current/total counter.
 * setAdapter installs the images and, when the counter is enabled and there are two or more
 * images, starts auto scrolling; page changes then update the counter through the listener set in
 * initView. setIsCanClick and setNeedIndicateView only take effect if they are called before
 * setAdapter.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;

public class AdvertTemplateHorizontalImageView extends LinearLayout {
	
	private Context context;
	private ScrollerViewPager viewPager;
	private ArrayList<String> images;
	private AdvertImagePagerAdapter adapter;
	private TextView pageText;
	private int currentPage = 0;
	private boolean needIndicateView = true;
	private boolean canClick = true;
	
	public AdvertTemplateHorizontalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_template_horizontal_scroll_images, null);
		addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		viewPager = (ScrollerViewPager) findViewById(R.id.scroll_view_pager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				pageText.setText(getCurrentPageStr() + "");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		pageText = (TextView) findViewById(R.id.page_change_text_view);
	}
	
	public void startAutoPlay() {
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
	}
	
	public void stopAutoPlay() {
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
	}
	
	/**
	 * Needs images to be set, so it is only valid after a non-empty setAdapter. The position is
	 * wrapped by the image count: position 5 with 3 images gives 5 % 3 + 1, shown as 3/3.
	 */
	public String getCurrentPageStr() {
		return (currentPage % images.size() + 1) + "/" + images.size();
	}
	
	public void setAdapter(ArrayList<String> images) {
		// A null or empty list is ignored, and any earlier images and adapter stay in place.
		if (images != null && images.size() > 0) {
			this.images = images;
			adapter = new AdvertImagePagerAdapter(context, this.images);
			viewPager.setAdapter(adapter);
			adapter.setClickable(canClick);
			
			viewPager.setInterval(3000L);
			// Without the counter, auto scroll is never started here, though startAutoPlay can
			// still start it.
			if (needIndicateView) {
				pageText.setVisibility(View.VISIBLE);
				pageText.setText(getCurrentPageStr() + "");
				if (this.images.size() > 1) {
					viewPager.startAutoScroll();
				}
			} else {
				pageText.setVisibility(View.GONE);
			}
		}
	}
	
	public void setIsCanClick(boolean canClick) {
		this.canClick = canClick;
	}
	
	public void setNeedIndicateView(boolean needIndicateView) {
		this.needIndicateView = needIndicateView;
	}
	
}
