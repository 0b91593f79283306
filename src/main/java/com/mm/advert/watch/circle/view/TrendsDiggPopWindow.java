/*
 * A popup that plays a short fade-and-scale animation on its text and then dismisses itself. show
 * places it below an anchor at the horizontal position of a given button and starts the animation.
 * The duration defaults to 800 ms, and setDraution overrides it if called before show. The
 * optional plus listener runs when the animation starts.
 */
package com.mm.advert.watch.circle.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.advert.R;

public class TrendsDiggPopWindow extends PopupWindow {

	private Context mContext;
	private int duration;

	private TextView mPlusTxt;

	public interface OnPlusListener {
		void onPlus();
	}

	private OnPlusListener listener;

	public TrendsDiggPopWindow(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_trends_digg_popup, null);

		mPlusTxt = (TextView) view.findViewById(R.id.circle_trends_digg_plus);
		setBackgroundDrawable(new BitmapDrawable());

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// The default animation length in milliseconds, used unless setDraution is called before
		// show.
		duration = 800;
	}

	/**
	 * 设置动画总时长
	 * 
	 * @param duration
	 */
	public void setDraution(int duration) {
		this.duration = duration;
	}

	/**
	 * 设置加1监听
	 * 
	 * @param listener
	 */
	public void setOnPlusListener(OnPlusListener listener) {
		this.listener = listener;
	}

	/**
	 * 弹出动画
	 * 
	 * @param anchor
	 *            参考View
	 * @param view
	 *            点赞按钮
	 * @param marginright
	 *            右边距
	 */
	public void show(View anchor, View view, int marginright) {
		if (anchor == null || view == null) {
			return;
		}
		int[] position = new int[2];
		view.getLocationInWindow(position);

		// Uses the text width as currently measured. Example: a button at window x 300 with width
		// 60, a text width of 20 and a margin of 8 give 300 + (30 - 20) - 8 = 302.
		int xoff = view.getWidth() / 2 - mPlusTxt.getWidth();

		showAsDropDown(anchor, position[0] + xoff - marginright, 0);

		diggPlus();

	}

	private void diggPlus() {

		// Both animations run from 10% to full opacity and size, and the scale pivots at the
		// text's top-left corner because no pivot is given.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		// 缩放动画
		ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f);

		// 创建动画集
		AnimationSet as = new AnimationSet(true);
		// 将Alpha动画和缩放动画添加到动画集
		as.addAnimation(aa);
		as.addAnimation(sa);

		// 设置动画时间，这个动画集中的所有动画执行的时间都一致
		as.setDuration(duration);
		mPlusTxt.startAnimation(as);
		// The listener is added right after startAnimation, but the animation only begins on the
		// next draw, so onAnimationStart still fires.
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mPlusTxt.setVisibility(View.VISIBLE);

				if (listener != null) {
					listener.onPlus();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPlusTxt.setVisibility(View.GONE);
				// Posting to a Handler on the current thread's looper defers the dismissal until
				// after this animation callback returns, instead of dismissing inside it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						TrendsDiggPopWindow.this.dismiss();
					}
				});
			}
		});
	}
}
