/*
 * Builds the pull indicator in code: a centred row of an icon frame (icon with a progress bar over
 * it) and a text column, held at the frame's bottom for a header and at its top for a
 * PULL_FROM_END footer. Background, text colours and icon come from the PullToRefresh attributes,
 * with a subclass default icon. The final methods pull, pullToRefresh, releaseToRefresh,
 * refreshing and reset set the title for that phase, then call the matching abstract hook, so
 * subclasses supply only the animation. Two hooks and reset run inside this constructor.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * 下拉刷新的头部(或上拉的尾部)：图标、进度条、提示文字。视图在代码中构建
 * (pull_to_refresh_header_vertical / horizontal 的内容)，动画由子类的钩子实现。
 */
public abstract class LoadingLayout extends FrameLayout {

	protected ImageView imageView;
	protected Interpolator interpolator = new LinearInterpolator();
	protected float rotateAxis;
	protected float rotateCenter;
	protected float defaultRotation;

	/**
	 * Its height is what getContentSize reports.
	 */
	private final LinearLayout innerLayout;
	private final ProgressBar progressBar;
	private final TextView textView;
	private final TextView subTextView;

	/**
	 * Picked once from the mode in the constructor and never changed afterwards.
	 */
	private final CharSequence pullLabel;
	private final CharSequence releaseLabel;
	private final CharSequence refreshingLabel;

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 10dp, used both as the row's padding and as the gap between icon and text.
		int pad = (int) (10 * density);

		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.setPadding(pad, pad, pad, pad);

		FrameLayout iconFrame = new FrameLayout(context);
		int iconSize = (int) (30 * density);
		imageView = new ImageView(context);
		imageView.setId(R.id.pull_to_refresh_image);
		// Icon and progress bar share one centred 30dp frame, so only one of them should be
		// visible; reset shows the icon and hides the bar.
		iconFrame.addView(imageView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setId(R.id.pull_to_refresh_progress);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		iconFrame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		innerLayout.addView(iconFrame);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		textView = new TextView(context);
		textView.setId(R.id.pull_to_refresh_text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(Color.DKGRAY);
		subTextView = new TextView(context);
		subTextView.setId(R.id.pull_to_refresh_sub_text);
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subTextView.setTextColor(Color.GRAY);
		subTextView.setVisibility(View.GONE);
		texts.addView(textView);
		texts.addView(subTextView);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = pad;
		innerLayout.addView(texts, textParams);
		// Sideways pulling keeps only the icon; the text column is gone.
		if (scrollDirection == Orientation.HORIZONTAL) {
			texts.setVisibility(View.GONE);
		}

		// 头部贴着底边出现，尾部贴着顶边出现
		addView(innerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

		// Only PULL_FROM_END gets the load-more labels; every other mode gets the refresh labels.
		if (mode == Mode.PULL_FROM_END) {
			pullLabel = "上拉加载更多";
			releaseLabel = "松开加载更多";
			refreshingLabel = "正在加载...";
		} else {
			pullLabel = "下拉刷新";
			releaseLabel = "松开刷新";
			refreshingLabel = "正在刷新...";
		}

		// hasValue and the null check both guard, so a background is set only when the attribute
		// is present and resolves.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (background != null) {
				setBackgroundDrawable(background);
			}
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (colors != null) {
				textView.setTextColor(colors);
			}
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
			ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			if (colors != null) {
				subTextView.setTextColor(colors);
			}
		}

		Drawable imageDrawable = null;
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		}
		// Later matches win. A footer with ptrDrawable and ptrDrawableBottom uses
		// ptrDrawableBottom, and ptrDrawableEnd beats both; a header ranks ptrDrawableStart, then
		// ptrDrawableTop, then ptrDrawable.
		if (mode == Mode.PULL_FROM_END) {
			if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableEnd)) {
				imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableEnd);
			} else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableBottom)) {
				imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableBottom);
			}
		} else {
			if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)) {
				imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
			} else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableTop)) {
				imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableTop);
			}
		}
		if (imageDrawable == null) {
			// getDefaultDrawableResId is called here, before the subclass constructor body has
			// run, so it must not rely on subclass fields.
			imageDrawable = getResources().getDrawable(getDefaultDrawableResId());
		}
		imageView.setImageDrawable(imageDrawable);
		// Likewise runs during construction; a subclass sets up its animation from this drawable
		// here.
		onLoadedDrawable(imageDrawable);

		// Starts in the pull state: pull label, icon shown, progress bar hidden, and onReset
		// called.
		reset();
	}

	/** 头部内容的高度，即松手刷新所需的拉动距离 */
	public final int getContentSize() {
		// In pixels, and 0 until the row has been laid out.
		return innerLayout.getHeight();
	}

	public final void pull(float scaleOfLayout) {
		onPull(scaleOfLayout);
	}

	public final void pullToRefresh() {
		textView.setText(pullLabel);
		onPullToRefresh();
	}

	public final void releaseToRefresh() {
		textView.setText(releaseLabel);
		onRelease();
	}

	public final void refreshing() {
		textView.setText(refreshingLabel);
		onRefreshing();
	}

	public final void reset() {
		// Restores the icon and hides the progress bar as well as the label, so this is the call
		// that ends a refresh.
		textView.setText(pullLabel);
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		onReset();
	}

	protected abstract void onRefreshing();

	protected abstract void onPull(float scaleOfLayout);

	public abstract void onLoadedDrawable(Drawable imageDrawable);

	protected abstract void onReset();

	protected abstract void onRelease();

	protected abstract void onPullToRefresh();

	protected abstract int getDefaultDrawableResId();
}
