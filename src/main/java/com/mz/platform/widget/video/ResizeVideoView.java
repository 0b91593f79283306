package com.mz.platform.widget.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Variant whose measure ignores the decoded video size and uses the size passed to setVideoWidth
 * and setVideoHeight.
 */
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
	private int videoWidth2 = 0;
	private int videoHeight2 = 0;
	
	public int getVideoHeight() {
		return videoHeight2;
	}

	public int getVideoWidth() {
		return videoWidth2;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without resize or a size, the height is 9/16 of the width: 720 wide gives 405.
		if(this.resizeEnabled && (videoWidth2 > 0) && (videoHeight2 > 0)){
			int width = getDefaultSize(videoWidth2, widthMeasureSpec);
			int height = getDefaultSize(videoHeight2, heightMeasureSpec);
			
			if ((videoWidth2 > 0) && (videoHeight2 > 0)) {
				if(videoWidth2 * height > videoHeight2 * width){
					height = videoHeight2 * width / videoWidth2;
				}else if(videoWidth2 * height < videoHeight2 * width){
					width = videoWidth2 * height / videoHeight2;
				}
			}
			setMeasuredDimension(width, height);
		}else{
			int width = getDefaultSize(videoWidth2, widthMeasureSpec);
			int height = (int)(width / 16f * 9);
			setMeasuredDimension(width, height);
		}
	}

	public void setResize(boolean resizeEnabled) {
		this.resizeEnabled = resizeEnabled;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight2 = videoHeight;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth2 = videoWidth;
	}
}
