/*
 * Vertical letter index bar. setChars supplies the letters, onMeasure sizes the bar from the
 * letter count, and onDraw divides the actual height evenly among the letters. onTouchEvent maps
 * the finger's y position to a letter, highlights it in red and reports each newly touched letter
 * once. With type 0 the bar also tints its background while pressed.
 */
package com.mz.platform.common.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 右侧字母索引条：竖排显示字母，手指按到或滑到某个字母时回调该字母
 */
public class QuickLocationRightTool extends View {

    /** 字母变化回调 */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Never null, because setChars replaces null with an empty list.
     */
    private ArrayList<String> chars = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    /** 0：按住时显示半透明背景；其它：背景不变 */
    private int type;
    /**
     * -1 means no letter is touched, so none is drawn highlighted.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickLocationRightTool(Context context) {
        super(context);
        init();
    }

    public QuickLocationRightTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickLocationRightTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is 12 scaled pixels, so it follows the user's font-size setting.
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setChars(ArrayList<String> chars) {
        this.chars = chars == null ? new ArrayList<String>() : chars;
        // A layout pass is requested because the measured height depends on the letter count.
        requestLayout();
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 宽：一个字母加两边留白；高：给定的高度，wrap_content 时每个字母一行，不超过父布局给的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 with "W" measuring 20px the width is 20 + 32 = 52px plus
        // horizontal padding.
        int width = (int) (paint.measureText("W") + 16 * density) + getPaddingLeft() + getPaddingRight();
        // The row height is the font spacing plus 4dp; resolveSize lets an exact height win and
        // caps the total at an AT_MOST limit.
        int rowHeight = (int) (paint.getFontSpacing() + 4 * density);
        int height = rowHeight * chars.size() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = chars.size();
        if (size == 0) {
            return;
        }
        // Uses the real height rather than the measured row height: 26 letters in 520px give 20px
        // cells.
        float itemHeight = (float) getHeight() / size;
        float x = getWidth() / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == touchedIndex ? ResourceUtils.getColor(R.color.layout_red_main) : 0xFF666666);
            // Centers each glyph in its cell; with ascent -9 and descent 3 the offset is +3, so
            // cell 0 of 20px gets baseline 10 + 3 = 13.
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(chars.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = chars.size();
        int action = event.getAction();
        // Release or cancel always clears the highlight, even with no letters, so the red mark and
        // tint never stay behind.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            if (type == 0) {
                setBackgroundColor(0x00000000);
            }
            invalidate();
            return true;
        }
        if (size == 0) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && type == 0) {
            setBackgroundColor(0x40000000);
        }
        // Scales y to a cell index; for example y 250 in 520px with 26 letters gives 12.5,
        // truncated to 12. The clamps keep drags above or below the bar on the first or last
        // letter.
        int index = (int) (event.getY() / getHeight() * size);
        if (index < 0) {
            index = 0;
        } else if (index >= size) {
            index = size - 1;
        }
        // Reports only on a change, so moving within one letter's cell does not repeat the
        // callback.
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(chars.get(index));
            }
            invalidate();
        }
        // Consuming every event keeps the move events coming for the whole drag.
        return true;
    }
}
