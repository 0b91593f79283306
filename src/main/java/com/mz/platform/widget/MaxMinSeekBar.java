/*
 * Draws a horizontal range bar with two draggable thumbs that pick a low and a high value inside
 * min..max, each topped by a tip bubble showing its formatted value. A touch goes through
 * onTouchEvent: ACTION_DOWN runs hitTest, which records the thumb under the finger in dragTarget;
 * the first MOVE starts the drag, and each MOVE maps x to a value through dragTo and updateValue;
 * UP or CANCEL after a drag calls finishDrag to report the value to the listener. touchState,
 * dragTarget and lastTarget are shared between the touch path and onDraw, which reads them to pick
 * the pressed tip image and the order in which the thumbs are drawn.
 */
package com.mz.platform.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

/**
 * 双向的进度条
 * 
 */
public class MaxMinSeekBar extends View {
	// 当前选中的最小值和最大值
	private int minOffset, maxOffset;
	// 进度条的取值范围
	private int min, max;
	// 正在拖动的滑块：1 为最小值，2 为最大值
	private int dragTarget;
	// 触摸状态：0 未按下，1 已按下，2 拖动中
	private int touchState;
	// 上一次拖动的滑块
	private int lastTarget;
	// Drawble
	private Drawable thumbDrawable;
	private Drawable tipDrawable;
	private Drawable tipPressedDrawable;
	private Drawable trackDrawable;
	private Paint textPaint;
	private Paint progressPaint;
	/**
	 * Horizontal footprint of each thumb and its tip; it also reserves thumbWidth/2 at each end of
	 * the track, and setListner can widen it to fit the formatted max text.
	 */
	private int thumbWidth;
	private int thumbHeight;
	private int trackHeight;
	private MaxMinListener listener;
	private int tipHeight;
	// 最小值与最大值之间的分界值
	private int minOne;
	/**
	 * When true, updateValue keeps the low value below minOne and the high value at or above
	 * minOne, instead of only keeping them apart from each other; only setLimitValue turns it on.
	 */
	private boolean limitEnabled = false;
	/**
	 * This class's own flag, read by onTouchEvent; when false, touches are returned as handled and
	 * no dragging happens.
	 */
	private boolean enabled = true;
	private int tipTop;

	/**
	 * Callbacks for the final value of a drag and for the text shown in each tip; formatMax is
	 * also used by setListner to size the thumbs.
	 */
	public interface MaxMinListener {
		public void onMinValueChanged(int value);

		public void onMaxValueChanged(int value);

		public String formatMin(int min);

		public String formatMax(int max);
	}

	public MaxMinSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public MaxMinSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MaxMinSeekBar(Context context) {
		super(context);
		init(null);
	}

	private float clamp(float x, float min, float max) {
		if (x < min) {
			return min;
		} else if (x > max) {
			return max;
		}
		return x;
	}

	/**
	 * Maps a value to the x centre of its thumb, leaving thumbWidth/2 free at each side. Example:
	 * width 600, thumbWidth 100, range 0..100, value 10 gives 0.1 * 500 + 50 = 100. Expects max to
	 * differ from min.
	 */
	private int getThumbX(boolean isMin) {
		float percent = (float) ((isMin ? minOffset : maxOffset) - min)
				/ (float) (max - min);
		return (int) (percent * (getWidth() - thumbWidth) + thumbWidth / 2);
	}

	/**
	 * Stores a dragged value while keeping the two thumbs ordered. Without a limit, a low value
	 * reaching maxOffset becomes maxOffset - 1 and a high value reaching minOffset becomes
	 * minOffset + 1, so with values 30 and 50, dragging the low thumb to 60 leaves it at 49. With
	 * a limit of 50, the low value is capped at 49 and the high value is raised to at least 50.
	 */
	private void updateValue(int value, boolean isMin) {
		if (limitEnabled) {
			if (isMin) {
				if (value >= minOne) {
					minOffset = minOne - 1;
				} else {
					minOffset = value;
				}
			} else {
				if (value < minOne) {
					maxOffset = minOne;
				} else {
					maxOffset = value;
				}
			}
		} else {
			if (isMin) {
				if (value >= maxOffset) {
					minOffset = maxOffset - 1;
				} else {
					minOffset = value;
				}
			} else {
				if (value <= minOffset) {
					maxOffset = minOffset + 1;
				} else {
					maxOffset = value;
				}
			}
		}
		invalidate();
	}

	/**
	 * Draws one thumb at the bottom edge, centred on its value, then the tip bubble at tipTop
	 * spanning thumbWidth, then the value text centred in it. The thumb bounds use thumbHeight for
	 * both sides, so it is drawn square.
	 */
	private void drawThumb(Canvas canvas, boolean isMin) {
		int x = getThumbX(isMin);
		thumbDrawable.setBounds(x - thumbHeight / 2,
				getHeight() - thumbHeight, x + thumbHeight / 2, getHeight());
		thumbDrawable.draw(canvas);
		// 画提示的背景图片和文字
		int centerX = x;
		int left = centerX - thumbWidth / 2;
		int right = centerX + thumbWidth / 2;
		int top = tipTop;
		int bot = tipTop + tipHeight;
		// The pressed tip image is used only for the thumb being held, while a touch is active.
		if((isMin && dragTarget == 1 && touchState != 0) || (!isMin && dragTarget == 2 && touchState != 0)){
		    tipPressedDrawable.setBounds(left, top, right, bot);
		    tipPressedDrawable.draw(canvas);
		}else{
		    tipDrawable.setBounds(left, top, right, bot);
		    tipDrawable.draw(canvas);
		}
		// 画文字
		String text = isMin ? getMinText() : getMaxText();
		int width = (int) textPaint.measureText(text);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Centres the text vertically in the tip by moving the midpoint of the font's top and
		// bottom offsets onto the tip's middle line.
		float baselinY = (tipTop + tipHeight / 2)
				- (fontMetrics.top + fontMetrics.bottom) / 2;
		canvas.drawText(text, x - width / 2, baselinY, textPaint);
	}

	/**
	 * Loads the drawables and paints and sets the default range 0..100 with values 10 and 90;
	 * track and thumb heights come from the drawables' intrinsic sizes, so layout depends on those
	 * images.
	 */
	private void init(AttributeSet attrs) {
		thumbDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_thumb);
		tipDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_tip_bg);
		tipPressedDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_tip_bg_press);
		trackDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_bg);
		// 默认的进度
		min = 0;
		max = 100;
		minOffset = 10;
		maxOffset = 90;
		thumbWidth = ResourceUtils.getDimensionPixelOffset(R.dimen.px100);
		tipHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.px70);
		trackHeight = trackDrawable.getIntrinsicHeight();
		thumbHeight = thumbDrawable.getIntrinsicHeight();

		textPaint = new Paint();
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ResourceUtils
				.getDimensionPixelOffset(R.dimen.font_18px));
		textPaint.setColor(ResourceUtils
				.getColor(R.color.common_btn_black_text));
		dragTarget = 0;
		touchState = 0;
		lastTarget = 0;

		progressPaint = new Paint();
		progressPaint.setColor(ResourceUtils.getColor(
				R.color.common_btn_red_text));

		tipTop = ResourceUtils.getDimensionPixelOffset(R.dimen.px8);
	}

	private void dragTo(MotionEvent ev) {
		float x = ev.getX();
		// Inverse of getThumbX: x becomes a fraction of the travel width, clamped to 0..1, then
		// scaled onto the range and truncated. Example: width 600, thumbWidth 100, x 350 gives 300
		// / 500 = 0.6, so value 60 on 0..100.
		float percent = (x - thumbWidth / 2) / (getWidth() - thumbWidth);
		percent = clamp(percent, 0, 1);
		int value = (int) (percent * (max - min) + min);
		int currentOffset = dragTarget == 1 ? minOffset : maxOffset;
		// Skips updateValue, and so the redraw, when the truncated value has not changed.
		if (value != currentOffset) {
			updateValue(value, dragTarget == 1);
		}
	}

	/**
	 * Tries the thumb dragged last first, so where the two thumbs overlap, the one drawn on top by
	 * onDraw is the one picked up. Only x is checked; y is ignored.
	 */
	private boolean hitTest(float x, float y) {
		boolean hit = false;
		if (lastTarget == 0) {
			hit = checkHit(true, x, y) || checkHit(false, x, y);
		} else {
			hit = checkHit(lastTarget == 1, x, y) || checkHit(lastTarget != 1, x, y);
		}
		return hit;
	}

	/**
	 * A hit is any x strictly inside thumbWidth around the thumb centre; as a side effect it
	 * records that thumb in dragTarget.
	 */
	private boolean checkHit(boolean isMin, float x, float y) {
		boolean hitX = (x > getThumbX(isMin) - thumbWidth / 2 && x < getThumbX(isMin)
				+ thumbWidth / 2);

		if (hitX) {
			if (isMin){
				dragTarget = 1;
			}else{
				dragTarget = 2;
			}
		}
		return hitX;
	}

	/**
	 * Reports the final value of the dragged thumb, clears the touch state, then passes a copied
	 * event with action CANCEL to the View base class so its own press handling ends.
	 */
	private void finishDrag(MotionEvent ev) {
		if (listener != null) {
			if (dragTarget == 1) {
				listener.onMinValueChanged(minOffset);
			} else {
				listener.onMaxValueChanged(maxOffset);
			}
		}
		touchState = 0;
		dragTarget = 0;
		cancelTouch(ev);
		invalidate();
	}

	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private String getMaxText() {
		// Without a listener the tip shows a fixed prefix followed by the raw number.
		return listener != null ? listener.formatMax(maxOffset) : "最大" + maxOffset;
	}

	private String getMinText() {
		return listener != null ? listener.formatMin(minOffset) : "最小" + minOffset;
	}

	public int getMax() {
		return max;
	}

	public int getMaxOffset() {
		return maxOffset;
	}

	public int getMin() {
		return min;
	}

	public int getMinOffset() {
		return minOffset;
	}

	/**
	 * Draws the track, the highlighted span between the two thumb centres, then both thumbs. The
	 * thumb touched last is drawn last so it stays on top where they overlap; with lastTarget 0
	 * the max thumb is drawn last.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 长条
		int left = thumbWidth / 2;
		// The track is centred vertically on the thumb's middle line, which sits thumbHeight/2
		// above the bottom edge.
		int top = getHeight() - thumbHeight / 2 - trackHeight / 2;
		int right = getWidth() - thumbWidth / 2;
		int bottom = getHeight() - (thumbHeight - trackHeight) / 2;
		trackDrawable.setBounds(left, top, right, bottom);
		trackDrawable.draw(canvas);
		// 2.中间部分
		int startX = getThumbX(true);
		int endX = getThumbX(false);
		int y = getHeight() - (thumbHeight + trackHeight) / 2;
		canvas.drawRect(startX, y, endX, getHeight() - (thumbHeight - trackHeight) / 2, progressPaint);
		if (lastTarget == 1) {
			drawThumb(canvas, false);
			drawThumb(canvas, true);
		} else if (lastTarget == 2) {
			drawThumb(canvas, true);
			drawThumb(canvas, false);
		} else {
			drawThumb(canvas, true);
			drawThumb(canvas, false);
		}
	}

	/**
	 * Keeps the measured width from the parent's spec but fixes the height to a spacing dimension
	 * plus the thumb image height, whatever the height spec says.
	 */
	@TargetApi(11)
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightSize = ResourceUtils.getDimensionPixelOffset(R.dimen.px82) + thumbDrawable.getIntrinsicHeight();
		setMeasuredDimension(getMeasuredWidthAndState(), heightSize);
	}

	/**
	 * When enabled is false, every event returns true without reaching the base class, so the view
	 * swallows all touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean processed = true;
	    if(enabled){
    		// touchState goes from 0 to 1 on a DOWN that hits a thumb, from 1 to 2 on the first
    		// MOVE, and back to 0 on UP or CANCEL; events outside this path go to the View base
    		// class.
    		switch (event.getActionMasked()) {
    			case MotionEvent.ACTION_DOWN:
    				if (hitTest(event.getX(), event.getY())) {
    					touchState = 1;
    					lastTarget = dragTarget;
    				} else {
    					processed = super.onTouchEvent(event);
    				}
    				break;
    			case MotionEvent.ACTION_CANCEL:
    			case MotionEvent.ACTION_UP:
    				// An UP with no MOVE before it (touchState 1) only resets the state and
    				// reports nothing to the listener.
    				if (touchState == 2) {
    					finishDrag(event);
    				} else {
    					touchState = 0;
    					processed = super.onTouchEvent(event);
    				}
    				break;
    			case MotionEvent.ACTION_MOVE:
    				switch (touchState) {
    				case 1:
    					touchState = 2;
    					// Stops parent views, such as scrolling containers, from taking over the
    					// gesture once dragging has begun.
    					getParent().requestDisallowInterceptTouchEvent(true);
    					dragTo(event);
    					break;
    				case 2:
    					dragTo(event);
    					break;
    				default:
    					processed = super.onTouchEvent(event);
    					break;
    				}
    				break;
    			default:
    				processed = super.onTouchEvent(event);
    				break;
    		}
	    }
		return processed;
	}
	
	/**
	 * Overrides View.setEnabled without calling super, so only this class's flag and the highlight
	 * colour change; postInvalidate can be called from any thread.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	    this.enabled = enabled;
	    if(enabled){
	        progressPaint.setColor(ResourceUtils.getColor(
	                R.color.common_btn_red_text));
	    }else{
	        progressPaint.setColor(ResourceUtils.getColor(
	                R.color.layout_grey1));
	    }
	    postInvalidate();
	}

	/**
	 * Limit mode turns on only when the value lies strictly between min and max; otherwise minOne
	 * is still stored but the flag keeps its previous value. Nothing here turns it off.
	 */
	public void setLimitValue(int value){
	    minOne = value;
	    if(minOne > min && minOne < max){
	        limitEnabled = true;
	    }
	}
	
	/**
	 * Widens thumbWidth, and so each tip, until the formatted max value plus twice a padding
	 * dimension fits; it never narrows it. Call after setMax, since it measures the current max.
	 */
	public void setListner(MaxMinListener listner) {
		listener = listner;
		if (listener != null) {
			int max = (int) textPaint.measureText(listener.formatMax(this.max));
			max += ResourceUtils.getDimensionPixelSize(R.dimen.px15) * 2;
			if (max > thumbWidth) {
				thumbWidth = max;
			}
		}
	}

	/**
	 * Also moves the high value to the new max, as setMin moves the low value to the new min. No
	 * redraw is requested.
	 */
	public void setMax(int value) {
		max = value;
		maxOffset = max;
	}

	/**
	 * Stores the value as given, with no range or ordering check and no redraw.
	 */
	public void setMaxOffset(int value) {
		maxOffset = value;
	}

	public void setMin(int value) {
		min = value;
		minOffset = min;
	}

	public void setMinOffset(int value) {
		minOffset = value;
	}
}
