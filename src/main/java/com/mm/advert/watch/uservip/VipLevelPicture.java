/*
 * Draws a seven-column VIP level track with a draggable thumb that shows the target level, and
 * lets the user drag the thumb to pick a level. Each onDraw re-reads the current level from
 * AppConfig.loginBean, recomputes the column geometry from the view width, then paints through
 * drawLevels using the target held in UserVipActivity.mTempVipLevel. onTouchEvent relies on the
 * geometry and thumb rectangle from the last draw. It maps the finger x to a level no lower than
 * the current one, writes that level back to mTempVipLevel, redraws and notifies
 * OnLevelChangeListener.
 */
package com.mm.advert.watch.uservip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.ResourceUtils;

/**
 * 用户权限等级
 */
public class VipLevelPicture extends View {

	private Bitmap mThumbBitmap;
	private int mThumbWidth; // 拖动图片的宽度
	private int mThumbHeight; // 拖动图片的高度
	/**
	 * Width of one of the seven equal columns; the circle for level k is centred at mColumnWidth *
	 * (k - 1) + mColumnWidth / 2.
	 */
	public int mColumnWidth; // 每列的宽度

	public int mViewWidth; // 控件宽度

	private int mCurrentLevel; // 当前等级
	private int mTargetLevel; // 滑到目标等级

	/**
	 * Y of the track line and circle centres: one thumb height plus 8 dp from the top, so the
	 * thumb sits above the line.
	 */
	private int mLineY; // Y轴对应的值
	private int mCircleRadius = 12; // 圆的半径
	private Paint mStrokePaint; // 画笔描边渲染器
	private Paint mTextPaint; // 文本渲染器
	private float mTextBaseline; // 基线
	private int mThumbLeft; // 椭圆的图片left值
	/**
	 * Hit area for ACTION_DOWN, rebuilt on each draw wherever the thumb was painted; touch
	 * handling therefore needs at least one draw first.
	 */
	private Rect mThumbRect; // 触摸区域

	private int mLabelY; // 等级字符串的位置
	/**
	 * Canvas of the draw in progress, stored by onDraw so that drawLevels can paint; drawLevels
	 * works only inside onDraw.
	 */
	private Canvas mCanvas;

	/**
	 * Bounds for the thumb's left edge while dragging: at the minimum it is centred on the current
	 * level, at the maximum on level 7.
	 */
	private int mMinThumbX; // 图片Thumb最小X值
	private int mMaxThumbX; // 图片Thumb最大X值

	/**
	 * Finger x range in which the thumb follows the finger; outside it the thumb snaps to the
	 * target column.
	 */
	private int mMinDragX; // 拖动区域的最小X值
	private int mMaxDragX; // 拖动区域的最大X值

	private int mColumnX1; // 等级一的位置
	private int mColumnX2; // 等级二的位置
	private int mColumnX3; // 等级三的位置
	private int mColumnX4; // 等级四的位置
	private int mColumnX5; // 等级五的位置
	private int mColumnX6; // 等级六的位置

	private int mTouchX; // Touch后的X值
	private int mTouchY; // Touch后的Y值

	private int mDownX; // 点击时X
	private int mDownY; // 点击时Y

	/**
	 * True from an ACTION_DOWN on the thumb until ACTION_UP; the activity clears it before a
	 * button-driven redraw so the thumb snaps to its column.
	 */
	public boolean mDragging = false; // 是否拖动
	private boolean mInDragArea = false; // 手指头是否在拖动区域内

	private OnLevelChangeListener mLevelChangeListener;

	public VipLevelPicture(Context context) {
		super(context);
		init();
	}

	public VipLevelPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private String[] mLevelLabels; // 显示的等级对应的文字

	private int mFontSize = ResourceUtils.getDimensionPixelSize(R.dimen.font_36px); // 文本大小

	private void init() {

		// 获取当前等级
		mCurrentLevel = AppConfig.loginBean.VipLevel;
		// 设置目标等级为当前等级
		mTargetLevel = mCurrentLevel;

		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.FILL);
		mStrokePaint.setStrokeWidth(ResourceUtils.dpToPx(4.0f));

		// Thumb size comes from the drag_vip drawable and sets the vertical layout: the line sits
		// below the thumb and the labels below the line.
		mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drag_vip);
		mThumbHeight = mThumbBitmap.getHeight();
		mThumbWidth = mThumbBitmap.getWidth();

		mLineY = mThumbHeight + ResourceUtils.dpToPx(8.0f);
		mLabelY = mLineY + mThumbHeight / 2 + ResourceUtils.dpToPx(5.0f);

		mLevelLabels = ResourceUtils.getStringArray(R.array.user_vip_level);

		mTextPaint = new Paint();
		mTextPaint.setColor(ResourceUtils.getColor(R.color.layout_white));
		mTextPaint.setTextSize(mFontSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Vertical position of the level number inside the thumb, derived from the font's top and
		// bottom metrics.
		mTextBaseline = mThumbHeight - (mThumbHeight - fontHeight) / 2f - fontMetrics.bottom
				- fontMetrics.bottom / 2f;

		// 当前等级增加一级
		UserVipActivity.mTempVipLevel = mCurrentLevel < 7 ? mCurrentLevel + 1 : mCurrentLevel;
	}

	/**
	 * Paints the track for the target in mTempVipLevel, using mCanvas and the geometry set by
	 * onDraw. Example with width 700 and target 3: columns are 100 wide, the red line runs to 262,
	 * circles at 50, 150 and 250 are red, the grey line starts at 261, and circles 350 to 650 are
	 * grey.
	 */
	public void drawLevels() {

		mTargetLevel = UserVipActivity.mTempVipLevel;

		// 当等级值为0时
		if (mTargetLevel == 0) {
			// Target 0 is drawn as level 1, so the thumb never sits left of the first column.
			mTargetLevel = 1;
		}

		mThumbLeft = mColumnWidth * (mTargetLevel - 1)
				+ mColumnWidth / 2 - mThumbWidth / 2;

		mStrokePaint.setColor(ResourceUtils.getColor(R.color.layout_red_main));

		// 画出已达到等级的红色线
		if (mTargetLevel == 0) {
			mCanvas.drawLine(0, mLineY, mColumnWidth / 2 + mCircleRadius,
					mLineY, mStrokePaint);
		} else if (mTargetLevel == 7) {
			mCanvas.drawLine(0, mLineY, mViewWidth, mLineY, mStrokePaint);
		} else {
			mCanvas.drawLine(0, mLineY, mColumnWidth / 2 + mColumnWidth
					* (mTargetLevel - 1) + mCircleRadius, mLineY, mStrokePaint);
		}

		// 绘出各个红色等级的圆
		for (int i = 0; i < mTargetLevel; i++) {
			mCanvas.drawCircle(mColumnWidth / 2 + mColumnWidth * i, mLineY,
					mCircleRadius, mStrokePaint);
		}

		mStrokePaint.setColor(ResourceUtils.getColor(R.color.layout_grey3));

		// 画出来没有达到的等级的线
		if (mTargetLevel < 7 && mTargetLevel > 0) {
			mCanvas.drawLine(mColumnWidth / 2 + mColumnWidth
					* (mTargetLevel - 1) + mCircleRadius - 1, mLineY, mViewWidth,
					mLineY, mStrokePaint);
		}

		// 绘出剩下圆
		for (int i = mTargetLevel; i < 7; i++) {
			mCanvas.drawCircle(mColumnWidth / 2 + mColumnWidth * i, mLineY,
					mCircleRadius, mStrokePaint);
		}

		// 绘出拖动的Bitmap(椭圆)
		if (mDragging) {

			// Clamping keeps the dragged thumb between the current-level and level-7 positions;
			// here mTouchX serves as the thumb's left edge, not its centre.
			mTouchX = mTouchX > mMaxThumbX ? mMaxThumbX : mTouchX;
			mTouchX = mTouchX < mMinThumbX ? mMinThumbX : mTouchX;
			mThumbRect = new Rect(mTouchX, 0,
					mTouchX + mThumbWidth, mThumbHeight);
			// Inside the drag area the thumb follows the finger, with a red line from the
			// current-level position to its centre; outside it, the thumb snaps to the target
			// column.
			if (mInDragArea) {
				// 当前等级到目标等级的线
				mStrokePaint.setColor(ResourceUtils.getColor(R.color.layout_red_main));
				mCanvas.drawLine(mMinThumbX, mLineY,
						mTouchX + mThumbWidth / 2, mLineY, mStrokePaint);
				// 椭圆图片
				mCanvas.drawBitmap(mThumbBitmap, mTouchX, 0, mStrokePaint);
			} else {
				mThumbRect = new Rect(mThumbLeft, 0,
						mThumbLeft + mThumbBitmap.getWidth(),
						mThumbHeight);
				mCanvas.drawBitmap(mThumbBitmap, mThumbLeft, 0, mStrokePaint);
			}

			// 椭圆图片上的字(即等级数)
			if (mInDragArea) {
				mCanvas.drawText("" + mTargetLevel, mTouchX
						+ mThumbWidth / 2, mTextBaseline, mTextPaint);
			} else {
				mCanvas.drawText("" + mTargetLevel, mThumbLeft
						+ mThumbWidth / 2, mTextBaseline, mTextPaint);
			}
		} else {
			mThumbRect = new Rect(mThumbLeft, 0,
					mThumbLeft + mThumbWidth, mThumbHeight);
			// 椭圆图片
			mCanvas.drawBitmap(mThumbBitmap, mThumbLeft, 0, mStrokePaint);
			// 椭圆图片上的字(即等级数)
			mCanvas.drawText("" + mTargetLevel, mThumbLeft
					+ mThumbWidth / 2, mTextBaseline, mTextPaint);
		}

		// 绘出各个等级的文字
		mStrokePaint.setTextSize(ResourceUtils.dpToPx(9.0f));
		mStrokePaint.setColor(ResourceUtils.getColor(R.color.layout_grey3));
		mStrokePaint.setAntiAlias(true);
		for (int i = 0; i < mCurrentLevel; i++) {
			String label = mLevelLabels[i];
			mCanvas.drawText(label, mViewWidth / 14 + mColumnWidth
					* i - mStrokePaint.measureText(label) / 2, mLabelY, mStrokePaint);
		}
		mStrokePaint.setColor(ResourceUtils.getColor(R.color.black_deep_font));
		for (int i = mCurrentLevel; i < 7; i++) {
			String label = mLevelLabels[i];
			mCanvas.drawText(label, mViewWidth / 14 + mColumnWidth
					* i - mStrokePaint.measureText(label) / 2, mLabelY, mStrokePaint);
		}
	}

	/**
	 * Recomputes all geometry on every frame, so a width change or a refreshed loginBean level
	 * takes effect on the next invalidate. Example with width 700: columns are 100, centres run 50
	 * to 650, and mMaxThumbX is 650 - thumbWidth / 2.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;

		// 获取当前用户的等级
		mCurrentLevel = AppConfig.loginBean.VipLevel;

		mViewWidth = getWidth();// 获取控件的宽度
		mColumnWidth = mViewWidth / 7;// 每一等份的宽度

		mColumnX1 = mColumnWidth / 2;
		mColumnX2 = mColumnX1 + mColumnWidth;
		mColumnX3 = mColumnX2 + mColumnWidth;
		mColumnX4 = mColumnX3 + mColumnWidth;
		mColumnX5 = mColumnX4 + mColumnWidth;
		mColumnX6 = mColumnX5 + mColumnWidth;

		// 椭圆图最小X的位置
		mMinThumbX = mColumnWidth * (mCurrentLevel - 1)
				+ mColumnWidth / 2 - mThumbWidth / 2;
		// 椭圆图最大X的位置
		mMaxThumbX = mViewWidth - mColumnX1 - mThumbWidth / 2;

		// X轴拖动最小的位置
		mMinDragX = mColumnWidth / 2 - mThumbWidth / 2;
		// X轴拖动最大的位置
		mMaxDragX = mViewWidth - mColumnX1 - mThumbWidth / 2 - mCircleRadius / 2;

		drawLevels();
	}

	/**
	 * Claims the gesture only when ACTION_DOWN lands on the thumb; otherwise mDragging stays false
	 * and the superclass handles the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 请求不拦截
			getParent().requestDisallowInterceptTouchEvent(true);

			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();
			if (mThumbRect.contains(mTouchX, mTouchY)) {

				mDragging = true; // 拖动
				mDownX = (int) event.getX();
				mDownY = (int) event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 请求不拦截
			getParent().requestDisallowInterceptTouchEvent(true);

			mInDragArea = true;
			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();

			// 判断手指是否在拖动区域内
			if (mTouchX < mMaxDragX && mTouchX > mMinDragX) {
				// 在拖动区域内
			} else {
				mInDragArea = false;
			}

			// Maps x to a level using boundaries half a column past each centre, that is,
			// multiples of mColumnWidth. With width 700, x = 260 lies between 200 and 300 and
			// gives level 3. An x exactly on a boundary matches no branch and keeps the previous
			// target.
			if (mTouchX < mColumnX1 + mColumnWidth / 2) {
				mTargetLevel = 1;
			} else if (mTouchX > mColumnX1 + mColumnWidth / 2
					&& mTouchX < mColumnX2 + mColumnWidth / 2) {
				mTargetLevel = 2;
			} else if (mTouchX > mColumnX2 + mColumnWidth / 2
					&& mTouchX < mColumnX3 + mColumnWidth / 2) {
				mTargetLevel = 3;
			} else if (mTouchX > mColumnX3 + mColumnWidth / 2
					&& mTouchX < mColumnX4 + mColumnWidth / 2) {
				mTargetLevel = 4;
			} else if (mTouchX > mColumnX4 + mColumnWidth / 2
					&& mTouchX < mColumnX5 + mColumnWidth / 2) {
				mTargetLevel = 5;
			} else if (mTouchX > mColumnX5 + mColumnWidth / 2
					&& mTouchX < mColumnX6 + mColumnWidth / 2) {
				mTargetLevel = 6;
			} else if (mTouchX > mColumnX6 + mColumnWidth / 2) {
				mTargetLevel = 7;
			}

			// 如果滑到的 目标等级 比当前等级小,则显示当前等级
			if (mTargetLevel <= mCurrentLevel) {
				mTargetLevel = mCurrentLevel;
			}

			// Published before the listener is notified, so both the listener and the next draw
			// read the new target.
			UserVipActivity.mTempVipLevel = mTargetLevel;

			this.postInvalidate();

			mDownX = (int) event.getX();
			mDownY = (int) event.getY();

			if (mLevelChangeListener != null) {
				mLevelChangeListener.onLevelChanged();
			}

			break;
		case MotionEvent.ACTION_UP:
			// 请求拦截事件由父控件处理
			getParent().requestDisallowInterceptTouchEvent(false);

			mInDragArea = false;
			mDragging = false;
			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();

			if (mTouchX < mColumnX1 + mColumnWidth / 2) {
				mTargetLevel = 1;
			} else if (mTouchX > mColumnX1 + mColumnWidth / 2
					&& mTouchX < mColumnX2 + mColumnWidth / 2) {
				mTargetLevel = 2;
			} else if (mTouchX > mColumnX2 + mColumnWidth / 2
					&& mTouchX < mColumnX3 + mColumnWidth / 2) {
				mTargetLevel = 3;
			} else if (mTouchX > mColumnX3 + mColumnWidth / 2
					&& mTouchX < mColumnX4 + mColumnWidth / 2) {
				mTargetLevel = 4;
			} else if (mTouchX > mColumnX4 + mColumnWidth / 2
					&& mTouchX < mColumnX5 + mColumnWidth / 2) {
				mTargetLevel = 5;
			} else if (mTouchX > mColumnX5 + mColumnWidth / 2
					&& mTouchX < mColumnX6 + mColumnWidth / 2) {
				mTargetLevel = 6;
			} else if (mTouchX > mColumnX6 + mColumnWidth / 2) {
				mTargetLevel = 7;
			}

			// 如果滑到的 目标等级 比当前等级小,则显示当前等级
			if (mTargetLevel <= mCurrentLevel) {
				mTargetLevel = mCurrentLevel;
			}

			// A release always leaves at least one level to buy. Release notifies the listener
			// so the activity text matches the released level.
			if (mCurrentLevel == mTargetLevel) {
				mTargetLevel = mTargetLevel + 1;
			}

			UserVipActivity.mTempVipLevel = mTargetLevel;

			this.postInvalidate();

			if (mLevelChangeListener != null) {
				mLevelChangeListener.onLevelChanged();
			}

			break;
		}

		// After ACTION_UP mDragging is false, so release events also reach the superclass.
		if (!mDragging) {
			return super.onTouchEvent(event);
		}

		return true;
	}

	/**
	 * 添加回调来更新活动界面
	 *
	 */
	public interface OnLevelChangeListener {
		void onLevelChanged();
	}

	/**
	 * 设置用户等级改变回调
	 */
	public void setVipTextViewListener(OnLevelChangeListener listener) {
		mLevelChangeListener = listener;
	}
}
