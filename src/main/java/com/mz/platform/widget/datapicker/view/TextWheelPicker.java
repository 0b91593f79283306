package com.mz.platform.widget.datapicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;

/**
 * A wheel of text items taken from an AbstractWheelAdapter.
 */
public class TextWheelPicker extends AbstractWheelPicker {

    private AbstractWheelAdapter adapter;
    /** date columns keep the width of their widest item, so the row does not shift as days change */
    private boolean isDatePicker;
    /** 0: a shadow line at the right edge parts this column from the next; 1: right-most column, none */
    private int shadowGravity;

    public TextWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the items. The current index is kept where the new items reach it, else it moves
     * to the last item.
     */
    public void setAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        onItemsChanged();
    }

    public void setIsDatePicker(boolean isDatePicker) {
        this.isDatePicker = isDatePicker;
        requestLayout();
    }

    public void setShadowGravity(int gravity) {
        shadowGravity = gravity;
        invalidate();
    }

    @Override
    protected int getItemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String getItemLabel(int index) {
        return adapter == null ? null : adapter.getItemText(index);
    }

    @Override
    protected int measureWidestLabel() {
        int widest = super.measureWidestLabel();
        if (isDatePicker) {
            // room for the longest date item ("2100年" / "31日") whatever the current range
            widest = Math.max(widest, (int) Math.ceil(textPaint.measureText("0000年")));
        }
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowGravity != 1) {
            float x = getWidth() - lineWidth / 2f;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
