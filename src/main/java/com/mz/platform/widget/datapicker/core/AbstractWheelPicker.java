/*
 * Runs the wheel on a single pixel value, position, clamped to 0 through (count - 1) * itemHeight,
 * from which currentItem is derived by rounding. Drags move position directly. On release a fast
 * fling runs on the Scroller, and computeScroll feeds its offsets back until the fling ends. It
 * then starts a short snap scroll to the nearest item, and when that ends, settle reports the item
 * if it differs from pickedItem. Subclasses supply the count and the labels and call
 * onItemsChanged when they change.
 */
package com.mz.platform.widget.datapicker.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mm.advert.R;

/**
 * A vertical wheel: a list of items scrolled with the finger, which comes to rest with one item
 * between the two selection lines. The position is kept in pixels (item index times item
 * height); when the wheel settles on an item other than the last picked one, the listener hears
 * of it. Setting the item in code does not call the listener.
 */
public abstract class AbstractWheelPicker extends View {

    private static final int SNAP_DURATION = 200;

    protected int visibleCount;
    protected int itemSpace;
    protected int textSize;
    protected int textColor;
    protected int lineColor;
    protected int lineWidth;
    protected boolean sameSize;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint();

    private OnWheelPickedListener pickedListener;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int touchSlop;
    private float lastY;
    private float downY;
    private boolean dragging;
    /**
     * True only while the Scroller runs a snap, so computeScroll can tell a finished snap, which
     * settles, from a finished fling, which still needs a snap.
     */
    private boolean snapping;
    /** scroll position in pixels; item i is centred at position i * itemHeight */
    private int position;
    private int itemHeight;
    private int currentItem;
    /**
     * Last item reported to the listener or set from code; settle compares against it, so a wheel
     * that comes back to where it started reports nothing.
     */
    private int pickedItem;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        currentItem = a.getInt(R.styleable.WheelPicker_wheel_item_index, 0);
        sameSize = a.getBoolean(R.styleable.WheelPicker_wheel_item_same_size, true);
        visibleCount = a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 5);
        itemSpace = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_space, (int) (16 * density));
        textSize = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_text_size, (int) (16 * density));
        textColor = a.getColor(R.styleable.WheelPicker_wheel_text_color, 0xff333333);
        lineColor = a.getColor(R.styleable.WheelPicker_wheel_line_color, 0xffdddddd);
        lineWidth = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_line_width, Math.max(1, (int) density));
        a.recycle();
        // A count below 1 would give a zero-height wheel, so at least one row is always shown.
        if (visibleCount < 1) {
            visibleCount = 1;
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        // Row height is the font's line spacing rounded up plus itemSpace, and at least 1, so
        // dividing by itemHeight never divides by zero.
        itemHeight = Math.max(1, (int) Math.ceil(textPaint.getFontSpacing()) + itemSpace);
        // The index from the attribute is not clamped here; a later setCurrentItem or
        // onItemsChanged brings it within the item count.
        position = currentItem * itemHeight;
        pickedItem = currentItem;
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    /** number of items on the wheel */
    protected abstract int getItemCount();

    /** text shown for the item at index */
    protected abstract String getItemLabel(int index);

    public void setOnWheelPickedListener(OnWheelPickedListener listener) {
        pickedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item at once, clamped to the items there are, without calling the listener.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        snapping = false;
        currentItem = clampIndex(index);
        pickedItem = currentItem;
        position = currentItem * itemHeight;
        invalidate();
    }

    /**
     * For subclasses whose items changed: keeps the current index where the new items allow it.
     */
    protected void onItemsChanged() {
        setCurrentItem(currentItem);
        requestLayout();
    }

    private int clampIndex(int index) {
        int count = getItemCount();
        if (index >= count) {
            index = count - 1;
        }
        return index < 0 ? 0 : index;
    }

    private int maxPosition() {
        return Math.max(0, getItemCount() - 1) * itemHeight;
    }

    private void setPosition(int pos) {
        position = Math.max(0, Math.min(pos, maxPosition()));
        // Example: itemHeight 40 and position 130 give 3.25, which rounds to item 3; from 140 on,
        // the row nearest the lines is item 4.
        currentItem = clampIndex(Math.round(position / (float) itemHeight));
        invalidate();
    }

    /** widest item text, for sizing */
    protected int measureWidestLabel() {
        int count = getItemCount();
        float widest = 0;
        for (int i = 0; i < count; i++) {
            String label = getItemLabel(i);
            if (label != null) {
                widest = Math.max(widest, textPaint.measureText(label));
            }
        }
        return (int) Math.ceil(widest);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra itemSpace leaves a margin beside the widest label; the height fits exactly
        // visibleCount rows, so 5 rows of 40 px make 200 px plus padding.
        int width = measureWidestLabel() + getPaddingLeft() + getPaddingRight() + itemSpace;
        int height = itemHeight * visibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half the sum of ascent and descent, negated, shifts the baseline so the text is
        // vertically centred on y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One row beyond each half of the visible rows is drawn, so partly scrolled rows at the
        // edges appear; with 5 visible, half is 3 and rows first - 3 to first + 3 are drawn.
        int half = visibleCount / 2 + 1;
        int first = Math.round(position / (float) itemHeight);
        for (int i = first - half; i <= first + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            String label = getItemLabel(i);
            if (label == null) {
                continue;
            }
            float y = centerY + i * itemHeight - position;
            // items fade towards the edges of the wheel
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            // Example: with half 3, a row two rows from the centre has distance 2 / 3.5 ≈ 0.57 and
            // alpha about 109; alpha never drops below 15% of full.
            textPaint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance)));
            canvas.drawText(label, centerX, y + baseline, textPaint);
        }
        textPaint.setAlpha(255);
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items lets the touch go to other views, since there is nothing
        // to scroll.
        if (!isEnabled() || getItemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap on the spot; the wheel may then rest between
                // items until the touch ends and snaps it.
                scroller.forceFinished(true);
                snapping = false;
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moves count only once the finger has gone past touchSlop from the down point, so
                // a tap with a little jitter stays a tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int dy = (int) (lastY - y);
                    setPosition(position + dy);
                    // Only whole pixels are applied and lastY moves by the same amount, so
                    // fractions carry over: going from 100 to 99.4 gives dy 0 and lastY stays 100;
                    // then 98.8 gives dy 1 and lastY becomes 99.
                    lastY -= dy;
                } else {
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because a downward fling, with positive velocity,
                        // should move toward earlier items, a smaller position; the fling is
                        // bounded to 0 and maxPosition.
                        scroller.fling(0, position, 0, -velocity, 0, 0, 0, maxPosition());
                        invalidate();
                    } else {
                        snap();
                    }
                } else {
                    // a tap above or below the selection lines moves the wheel by the rows tapped
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    // Example: with itemHeight 40, a tap 85 px below the centre gives round(2.125)
                    // = 2, so the wheel scrolls two items forward; a tap on the selected row
                    // scrolls by 0.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToItem(currentItem + rows);
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch snaps whatever was reached to the nearest item instead of
                // flinging.
                snap();
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollToItem(int index) {
        int target = clampIndex(index) * itemHeight;
        // Already on the item, so there is nothing to animate and the item is reported at once.
        if (target == position) {
            settle();
            return;
        }
        snapping = true;
        scroller.startScroll(0, position, 0, target - position, SNAP_DURATION);
        invalidate();
    }

    private void snap() {
        scrollToItem(Math.round(position / (float) itemHeight));
    }

    /** the wheel is at rest on currentItem: report it when it differs from the last pick */
    private void settle() {
        snapping = false;
        if (currentItem != pickedItem) {
            pickedItem = currentItem;
            if (pickedListener != null) {
                pickedListener.onWheelPicked(this, currentItem, getItemLabel(currentItem));
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // setPosition clamps and updates currentItem as the scroll runs, so the drawn rows and
            // getCurrentItem follow the animation.
            setPosition(scroller.getCurrY());
            if (scroller.isFinished()) {
                if (snapping) {
                    settle();
                } else {
                    snap();
                }
            } else {
                postInvalidate();
            }
        } else if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }
}
