/*
 * Draws a single-thumb bar whose value offset lies in min..max, with a tip bubble above the thumb
 * showing the formatted value and text labels at both ends of the track. The track is inset by
 * thumbWidth/2, the label's width and labelGap on each side, and getThumbPos and dragTo map
 * between value and x inside that inset. touchState goes to 1 on a DOWN that hits, to 2 on the
 * first MOVE; UP or CANCEL after a drag reports offset to the listener through finishDrag.
 */
package com.mz.platform.widget;

import android.annotation.SuppressLint;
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
 * 单向的进度条
 *
 */
public class MzSeekBar extends View {
	private int min, max;
	/**
	 * Current value; set directly by setOffset, setMin and dragging, with no clamping to min..max
	 * here.
	 */
	private int offset;
	// 是否正在拖动滑块：1 为是
	private int dragging;
	// 触摸状态：0 未按下，1 已按下，2 拖动中
	private int touchState;
	/**
	 * Copy of dragging taken on DOWN; onDraw uses it only to choose the drawing order.
	 */
	private int lastTarget;
	// Drawble
	private Drawable thumbDrawable;
	private Drawable tipDrawable;
	private Drawable tipPressedDrawable;
	private Drawable trackDrawable;
	private Drawable progressDrawable;
	private Paint textPaint;
	private Paint progressPaint;
	private int thumbWidth;
	private int thumbHeight;
	private int trackHeight;
	private MzSeekBarListener listener;
	private int tipHeight;
	private int tipTop;
	
	private String leftLabel;
	private String rightLabel;
	
	private Paint labelPaint;
	/**
	 * Space between each end label and the track; setListner also adds twice this to the formatted
	 * max width.
	 */
	private int labelGap = ResourceUtils.getDimensionPixelSize(R.dimen.px20);

	public interface MzSeekBarListener {
		public void onValueChanged(int value);

		public String formatValue(int value);
	}

	public MzSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Default end labels are set before init; setLeftLabel and setRightLabel can replace them
		// later.
		leftLabel = "1km";
		rightLabel = "10km";
		
		init(attrs);
	}

	public MzSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		leftLabel = "1km";
		rightLabel = "10km";
		
		init(attrs);
	}

	public MzSeekBar(Context context) {
		super(context);
		
		leftLabel = "1km";
		rightLabel = "10km";
		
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
	 * Maps offset to the thumb's x centre inside the inset track. Example: width 800, thumbWidth
	 * 100, labelGap 20, both labels 50 wide, range 0..100, offset 50: travel 800 - 100 - 40 - 100
	 * = 560, so x = 280 + 50 + 50 + 20 = 400.
	 */
	private int getThumbPos() {
		float percent = (float) (offset - min) / (float) (max - min);
		return (int) (percent * (getWidth() - thumbWidth - labelGap * 2
				- labelPaint.measureText(leftLabel) - labelPaint.measureText(rightLabel))
				+ thumbWidth / 2 + labelPaint.measureText(leftLabel) + labelGap);
	}
	
	private void drawThumb(Canvas canvas, boolean isMin) {
		int x = getThumbPos();
		thumbDrawable.setBounds(x - thumbHeight / 2, getHeight()
				- thumbHeight, x + thumbHeight / 2, getHeight());
		thumbDrawable.draw(canvas);
		// 画提示的背景图片和文字
		int centerX = x;
		int left = centerX - thumbWidth / 2;
		int right = centerX + thumbWidth / 2;
		int top = tipTop;
		int bot = tipTop + tipHeight;
		// The pressed tip image is used only when isMin is true and a touch is active on the
		// thumb.
		if(isMin && dragging == 1 && touchState != 0){
		    tipPressedDrawable.setBounds(left, top, right, bot);
            tipPressedDrawable.draw(canvas);
		}else{
		    tipDrawable.setBounds(left, top, right, bot);
		    tipDrawable.draw(canvas);
		}
		// 画文字
		String text = getMinText();
		int width = (int) textPaint.measureText(text);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float baselinY = (tipTop + tipHeight / 2)
				- (fontMetrics.top + fontMetrics.bottom) / 2;
		canvas.drawText(text, x - width / 2, baselinY, textPaint);
		
		//画左右两侧的文字: label
		int gap = (thumbDrawable.getBounds().height() - trackDrawable.getBounds().height()) / 2;
		canvas.drawText(leftLabel, thumbWidth/2, getHeight() - gap, labelPaint);
		int rightX = (int) (getWidth() - thumbWidth / 2 - labelPaint.measureText(rightLabel));
		canvas.drawText(rightLabel, rightX, getHeight() - gap, labelPaint);
	}

	@SuppressWarnings("deprecation")
	private void init(AttributeSet attrs) {
		thumbDrawable = getResources().getDrawable(
				R.drawable.seekbar_thumb);
		tipDrawable = getResources().getDrawable(
				R.drawable.seekbar_tip_bg);
		tipPressedDrawable = getResources().getDrawable(
		        R.drawable.seekbar_tip_bg_press);
		trackDrawable = getResources().getDrawable(
				R.drawable.seekbar_bg);
		progressDrawable = getResources().getDrawable(R.drawable.seek_bar_front);
		// 默认的进度
		min = 0;
		max = ResourceUtils.getDimensionPixelSize(R.dimen.px100);
		thumbWidth = ResourceUtils.getDimensionPixelSize(R.dimen.px100);
		tipHeight = ResourceUtils.getDimensionPixelSize(R.dimen.px70);
		trackHeight = trackDrawable.getIntrinsicHeight();
		thumbHeight = thumbDrawable.getIntrinsicHeight();

		textPaint = new Paint();
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(ResourceUtils
				.getDimensionPixelSize(R.dimen.font_18px));
		textPaint.setColor(ResourceUtils
				.getColor(R.color.common_btn_black_text));
		dragging = 0;
		touchState = 0;
		lastTarget = 0;

		progressPaint = new Paint();
		progressPaint.setColor(ResourceUtils.getColor(
				R.color.common_btn_red_text));

		tipTop = ResourceUtils.getDimensionPixelSize(R.dimen.px8);
		
		labelPaint = new Paint();
		labelPaint.setColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
		labelPaint.setTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.font_26px));
	}

	/**
	 * Inverse of getThumbPos: x minus the left inset, divided by the travel width, clamped to 0..1
	 * and scaled to the range. With the example numbers in getThumbPos, x 400 gives 280 / 560 =
	 * 0.5 and value 50.
	 */
	private void dragTo(MotionEvent ev) {
		float x = ev.getX();
		int width = (int) (getWidth() - thumbWidth - labelGap * 2
				- labelPaint.measureText(leftLabel) - labelPaint.measureText(rightLabel));
		float percent = (x - thumbWidth / 2 - labelPaint.measureText(leftLabel) - labelGap) / width;
		percent = clamp(percent, 0, 1);
		int value = (int) (percent * (max - min) + min);

		if (value != offset) {
			setThumbPosition(value);
		}
	}

	/**
	 * Any DOWN to the right of the thumb's left edge counts as a hit, at any height, and sets
	 * dragging to 1; a touch left of the thumb falls through to the base class.
	 */
	private boolean hitTest(float x, float y) {
		boolean hit = false;
		boolean hit1 = x > getThumbPos() - thumbWidth / 2;
		if (hit1) {
		    dragging = 1;
		}
		
		hit = hit1;

		return hit;
	}

	/**
	 * Reports offset only when dragging is 1, then resets state and passes a copied CANCEL event
	 * to the View base class to end its own press handling.
	 */
	private void finishDrag(MotionEvent ev) {
		if (listener != null ) {
		    if (dragging == 1) {
		        listener.onValueChanged(offset);
             }
		}
		touchState = 0;
		dragging = 0;
		cancelTouch(ev);
		invalidate();
	}

	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private String getMinText() {
		return listener != null ? listener.formatValue(offset) : "最小" + offset;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Draws the inset track, then the progress image from the track's left end to the thumb
	 * centre, then the thumb and tip.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 长条
		int thumbPos = 0;
		int left = (int) (thumbWidth / 2 + labelPaint.measureText(leftLabel) + labelGap);
		int top = getHeight() - thumbHeight / 2 - trackHeight / 2;
		int right = (int) (getWidth() - thumbWidth / 2 - labelPaint.measureText(rightLabel) - labelGap);
		int bottom = getHeight() - (thumbHeight - trackHeight) / 2;
		trackDrawable.setBounds(left, top, right, bottom);
		trackDrawable.draw(canvas);
		
		// 2.中间部分
		thumbPos = getThumbPos();
		top = getHeight() - (thumbHeight + trackHeight) / 2;
		right = thumbPos;
		bottom = getHeight() - (thumbHeight - trackHeight) / 2;
		progressDrawable.setBounds(left, top, right, bottom);
		progressDrawable.draw(canvas);
		
		// Both calls draw the same thumb at the same place; the order decides which tip image ends
		// on top, and with lastTarget 1 the call with isMin true, which can show the pressed
		// image, is drawn last.
		if (lastTarget == 1) {
			drawThumb(canvas, false);
			drawThumb(canvas, true);
		} else {
			drawThumb(canvas, true);
			drawThumb(canvas, false);
		}
	}

	/**
	 * Keeps the parent's width but fixes the height to a spacing dimension plus the thumb image
	 * height.
	 */
	@SuppressLint("NewApi")
    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightSize = ResourceUtils.getDimensionPixelSize(R.dimen.px82) + thumbDrawable.getIntrinsicHeight();
		setMeasuredDimension(getMeasuredWidthAndState(), heightSize);
	}

	/**
	 * Has no enabled check. An UP before any MOVE resets touchState without reporting, and the
	 * first MOVE stops parent views from intercepting the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean processed = true;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (hitTest(event.getX(), event.getY())) {
					touchState = 1;
					lastTarget = dragging;
				} else {
					processed = super.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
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
		return processed;
	}

	/**
	 * A new label changes the track inset and so the thumb position on the next draw; no redraw is
	 * requested here.
	 */
	public void setLeftLabel(String left) {
	    leftLabel = left;
	}
	
	/**
	 * Widens thumbWidth to fit the formatted max plus 2 * labelGap, never narrowing it; call after
	 * setMax.
	 */
	public void setListner(MzSeekBarListener listner) {
		listener = listner;
		if (listener != null) {
			int max = (int) textPaint.measureText(listener.formatValue(this.max));
			max += labelGap * 2;
			if (max > thumbWidth) {
				thumbWidth = max;
			}
		}
	}

	/**
	 * Unlike setMin, leaves offset unchanged; none of these public setters requests a redraw.
	 */
	public void setMax(int value) {
		max = value;
	}

	public void setMin(int value) {
		min = value;
		offset = min;
	}

	public void setOffset(int value) {
		offset = value;
	}

	/**
	 * Used by dragTo; stores the value and redraws.
	 */
	private void setThumbPosition(int value) {
		offset = value;
		invalidate();
	}
	
	public void setRightLabel(String right) {
	    rightLabel = right;
	}

}
