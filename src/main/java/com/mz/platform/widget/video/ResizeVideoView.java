/*
 * Replaces CustomVideoView's measurement without calling it. With resizing on and a size given
 * through the setters, it fits that size into the measure specs keeping its ratio; otherwise it
 * measures a 16:9 box from the width.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.util.AttributeSet;

public class ResizeVideoView extends CustomVideoView {

	public ResizeVideoView(Context context) {
		super(context);
	}

	public ResizeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean resizeEnabled;
	/**
	 * Kept apart from the parent's private size fields, which onPrepared fills; only the setters
	 * change these.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	
	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(this.resizeEnabled && (videoWidth > 0) && (videoHeight > 0)){
			// getDefaultSize returns the spec size under EXACTLY and AT_MOST, so a 1280x720 video
			// in up to 1080x1080 measures 1080x607.
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
			int height = getDefaultSize(videoHeight, heightMeasureSpec);
			
			if ((videoWidth > 0) && (videoHeight > 0)) {
				if(videoWidth * height > videoHeight * width){
					height = videoHeight * width / videoWidth;
				}else if(videoWidth * height < videoHeight * width){
					width = videoWidth * height / videoHeight;
				}
			}
			setMeasuredDimension(width, height);
		}else{
			// Under an UNSPECIFIED width, videoWidth is used; at 0 this measures 0x0.
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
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
