package com.mz.platform.widget.datapicker.view;

import android.content.Context;

/**
 * Numbers from min to max, one item each; item i shows min + i.
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

    private int minValue;
    private int maxValue;

    /**
     * The digits 0 to 9.
     */
    public NumericWheelAdapter(Context context) {
        this(context, 0, 9);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // max below min gives no items
        return maxValue < minValue ? 0 : maxValue - minValue + 1;
    }

    @Override
    public String getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }
}
