/*
 * Zoomable image view from the photo-view library whose only addition is turning view taps into a
 * photo-click callback with no arguments.
 */
package com.mz.platform.widget.scaleimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片控件，单击图片时通知点击监听
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A single tap anywhere on the view, on the photo or beside it, is reported.
	 */
	public void setClickListener(final OnPhotoClickListener listener) {
		// A null listener clears the tap listener instead of wrapping null.
		if (listener == null) {
			setOnViewTapListener(null);
			return;
		}
		setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// The view and tap coordinates are dropped; the listener learns only that a tap
				// happened.
				listener.onPhotoClick();
			}
		});
	}

	public interface OnPhotoClickListener {
		void onPhotoClick();
	}
}
