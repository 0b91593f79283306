/*
 * Loading header/footer that spins its drawable two full turns every 1.2 s, repeating without end,
 * once the pull is released or refreshing starts. On reset, the spin stops and the image matrix is
 * cleared. Pull progress does not rotate the image.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * An auto-rotate loading layout.
 * 
 */
public class RotateLoadingLayout extends LoadingLayout {

	private final boolean rotateEnabled;

	private final Matrix matrix;
	private final Animation rotateAnimation;

	private float halfWidth;
	private float halfHeight;

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		rotateAxis = defaultRotation;
		rotateCenter = defaultRotation;

		rotateEnabled = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// The MATRIX scale type lets resetMatrix put the drawable back in its untransformed
		// position.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		imageView.setImageMatrix(matrix);

		// Turns 0 to 720 degrees around the view's own centre, restarting each 1200 ms cycle.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	private void resetMatrix() {
		if (null != matrix) {
			matrix.reset();
			imageView.setImageMatrix(matrix);
		}
	}

	@Override
	protected void onRefreshing() {
		imageView.startAnimation(rotateAnimation);
	}

	@Override
	protected void onPull(float scaleOfLayout) {
	}

	@Override
	public void onLoadedDrawable(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Half the intrinsic size, rounded; for example, a 45 px wide drawable gives 23.
			halfWidth = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			halfHeight = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void onReset() {
		// The animation is cleared before the matrix reset, so the image comes to rest
		// untransformed.
		imageView.clearAnimation();
		resetMatrix();
	}

	@Override
	protected void onRelease() {

		imageView.startAnimation(rotateAnimation);
	}

	@Override
	protected void onPullToRefresh() {
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}
}
