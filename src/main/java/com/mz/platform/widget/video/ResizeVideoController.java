/*
 * Lays out the video control overlay and sizes it either to the video's ratio or to a 16:9 box. A
 * non-null tag at construction, which the attribute-set constructors can take from an XML
 * android:tag, inflates the full-screen controller layout; otherwise the normal one is used.
 * onLayout pins the bottom bar to the bottom edge and centres the loading, play and error views in
 * the space above it.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.advert.R;

public class ResizeVideoController extends RelativeLayout {
	public ResizeVideoController(Context context) {
		super(context);
		inflateLayout(context);
	}

	public ResizeVideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public ResizeVideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	/**
	 * The setters only store these values; they apply at the next measure pass.
	 */
	private boolean resizeEnabled;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private boolean isFullScreen = false;
	
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (this.getTag() == null) {
			isFullScreen = false;
			inflater.inflate(R.layout.layout_video_controller, this);
		} else {
			isFullScreen = true;
			inflater.inflate(R.layout.layout_full_screen_video_controller, this);
		}
	}
	
	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int childCount = getChildCount();
		
		// The bottom bar's height is found first, so the centring below does not depend on child
		// order. It stays 0 when there is no bottom bar.
		int bottom2 = 0;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if(view.getId() == R.id.bottom_layout){
				bottom2 = view.getMeasuredHeight();
				break;
			}
		}
		
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			switch (view.getId()) {
			case R.id.bottom_layout:
				{
					if(isFullScreen){
						view.layout(0, b - t - view.getMeasuredHeight(), view.getMeasuredWidth(), b - t);
						// This cast requires the parent of play_progress to be a LinearLayout. The
						// negative margin shifts the bar up by the px132 dimension.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.play_progress).getLayoutParams();
						layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.px132);
					}else{
						view.layout(0, b - t - view.getMeasuredHeight(), view.getMeasuredWidth(), b - t);
					}
				}
				break;
			case R.id.loading_layout:
			case R.id.play:
			case R.id.error_msg:
				{
					// Centred above the bottom bar: in a 1080x607 box with a 100-pixel bar, a
					// 200x200 view gets left (1080-200)/2 = 440 and top (607-100-200)/2 = 153.
					int left = (r - l - view.getMeasuredWidth()) / 2;
					int top = (b - bottom2 - t - view.getMeasuredHeight()) / 2;
					view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call measures the children, which onLayout needs for their measured sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(this.resizeEnabled && (videoWidth > 0) && (videoHeight > 0)){
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
			int height = getDefaultSize(videoHeight, heightMeasureSpec);
			
			if ((videoWidth > 0) && (videoHeight > 0)) {
				// A 1280x720 video in 1080x1080 gives height 720*1080/1280 = 607 and keeps the
				// width at 1080.
				if(videoWidth * height > videoHeight * width){
					height = videoHeight * width / videoWidth;
				}else if(videoWidth * height < videoHeight * width){
					width = videoWidth * height / videoHeight;
				}
			}
			setMeasuredDimension(width, height);
		}else{
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
			// Width 1080 gives 1080/16*9 = 607.5, truncated to 607.
			int height = (int)(width / 16f * 9);
			setMeasuredDimension(width, height);
		}
	}

	public void setResize(boolean resizeEnabled) {
		this.resizeEnabled = resizeEnabled;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
}
