/*
 * A compound bar with digg, comment and share buttons, their counts, two optional dividers and a
 * digg animation. init inflates the layout into this view and caches its children, and every other
 * method only updates those children. The count setters write text, the listener setters attach to
 * each button's wrapper so the whole area is tappable, and isDigged swaps the icon and count
 * color. showDiggAnimation plays a GIF on the digg icon together with a TrendsDiggPopWindow
 * anchored to the base line, then settles into the digged state when the GIF completes.
 */
package com.mm.advert.watch.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 圈子操作的view
 * 
 */
public class CircleOperationView extends LinearLayout {

	private Context mContext;

	private GifImageView mDiggImage;
	private ImageView mCommentImage, mShareImage;

	private TextView mDiggNum, mCommentNum, mShareNum;

	private View mDivider1, mDivider2;

	private RelativeLayout mDiggRl, mCommentRl, mShareRl;

	private View mBaseLine;

	private boolean mNeedDivider;

	/**
	 * Held as a field so the completion callback stops the same drawable that was started.
	 */
	private GifDrawable mGifDrawable;

	public CircleOperationView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CircleOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CircleOperationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		// Attaches the inflated children directly to this layout, so the findViewById calls below
		// resolve them from this view. Every constructor runs this before any setter can be used.
		LayoutInflater.from(mContext).inflate(R.layout.layout_circle_operation_view, this, true);
		mDiggImage = (GifImageView) findViewById(R.id.circle_trends_content_operation_digg_image);

		mCommentImage = (ImageView) findViewById(R.id.circle_trends_content_operation_comment_image);
		mShareImage = (ImageView) findViewById(R.id.circle_trends_content_operation_share_image);

		mDiggNum = (TextView) findViewById(R.id.circle_trends_content_operation_digg_num);

		mCommentNum = (TextView) findViewById(R.id.circle_trends_content_operation_comment);
		mShareNum = (TextView) findViewById(R.id.circle_trends_content_operation_share);

		mDivider1 = findViewById(R.id.circle_trends_content_operation_divider1);
		mDivider2 = findViewById(R.id.circle_trends_content_operation_divider2);

		mDiggRl = (RelativeLayout) findViewById(R.id.circle_trends_content_operation_digg_wrapper);
		mCommentRl = (RelativeLayout) findViewById(R.id.circle_trends_content_operation_comment_wrapper);
		mShareRl = (RelativeLayout) findViewById(R.id.circle_trends_content_operation_share_wrapper);

		mBaseLine = findViewById(R.id.circle_operation_base_line);
	}

	/**
	 * 是否显示分割线
	 * 
	 * @param needDivider
	 *            是否显示分割线
	 * 
	 */
	public void displayDivider(boolean needDivider) {
		// mNeedDivider only records the flag; both dividers follow it together.
		mNeedDivider = needDivider;
		if (mNeedDivider) {
			mDivider1.setVisibility(View.VISIBLE);
			mDivider2.setVisibility(View.VISIBLE);
		} else {
			mDivider1.setVisibility(View.GONE);
			mDivider2.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示成已点赞状态
	 * 
	 * @param digged
	 *            是否点赞
	 */
	public void isDigged(boolean digged) {
		if (digged) {
			mDiggImage.setImageResource(R.drawable.trends_digg_little);
			// The digged state uses the red text color and the not-digged state uses gray.
			mDiggNum.setTextColor(ResourceUtils.getColorStateList(R.color.common_btn_new_red_text));
		} else {
			mDiggImage.setImageResource(R.drawable.trends_not_digg_little);
			mDiggNum.setTextColor(ResourceUtils.getColorStateList(R.color.red_packet_advert_add_main_gray2));
		}
	}

	/**
	 * 设置评论数文本
	 * 
	 * @param commentNum
	 *            评论数
	 */
	public void setCommentNum(int commentNum) {
		mCommentNum.setText(String.valueOf(commentNum));
	}

	/**
	 * 设置点赞数文本
	 * 
	 * @param diggNum
	 *            点赞数
	 */
	public void setDiggNum(int diggNum) {
		mDiggNum.setText(String.valueOf(diggNum));
	}

	public void setOnCommentListener(OnClickListener listener) {
		mCommentRl.setOnClickListener(listener);
	}

	public void setOnDiggListener(OnClickListener listener) {
		mDiggRl.setOnClickListener(listener);
	}

	public void setOnShareListener(OnClickListener listener) {
		mShareRl.setOnClickListener(listener);
	}

	/**
	 * 设置分享数文本
	 * 
	 * @param shareNum
	 *            分享数
	 */
	public void setShareNum(int shareNum) {
		mShareNum.setText(String.valueOf(shareNum));
	}

	/**
	 * 显示点赞动画
	 */
	public void showDiggAnimation() {

		try {
			// Decoding the GIF can run out of memory; in that case the animation is skipped and
			// the icon stays however setImageResource left it.
			mDiggImage.setImageResource(R.drawable.trends_digg_gif_little);

			// The cast assumes the GIF resource yields a GifDrawable.
			mGifDrawable = (GifDrawable) mDiggImage.getDrawable();
		} catch (OutOfMemoryError e) {
			return;
		}

		// Rewinds to the first frame in case this drawable has already played.
		mGifDrawable.reset();

		mGifDrawable.addAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationCompleted() {
				if (mGifDrawable != null) {
					mGifDrawable.stop();
				}
				// Once the GIF has finished, switches to the static digged icon, which replaces
				// the animated drawable.
				isDigged(true);
			}
		});

		TrendsDiggPopWindow popupWindow = new TrendsDiggPopWindow(mContext);
		// The popup animation is given the GIF's duration so both end together.
		popupWindow.setDraution(mGifDrawable.getDuration());
		popupWindow.setOnPlusListener(new TrendsDiggPopWindow.OnPlusListener() {
			@Override
			public void onPlus() {

			}
		});

		// Anchored under mBaseLine and aligned horizontally to the digg icon, with a px8 right
		// margin.
		popupWindow.show(mBaseLine, mDiggImage, ResourceUtils.getDimensionPixelSize(R.dimen.px8));
		// The GIF starts right after the popup is shown so both animations begin together.
		mGifDrawable.start();
	}
}
