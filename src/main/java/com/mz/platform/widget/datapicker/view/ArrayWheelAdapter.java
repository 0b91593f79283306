/*
 * Wheel adapter backed by a plain array, turning each element into its display text. The Context
 * argument is not kept.
 */
package com.mz.platform.widget.datapicker.view;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
    
   
    private T items[];
  
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
 
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array is treated as zero items rather than failing.
        return items == null?0:items.length;
    }

    @Override
    public String getItemText(int index) {
        // Indexes outside 0..length-1 give null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof String) {
                return (String) item;
            }
            // Non-String elements are shown through toString, and null elements give null text.
            return item != null?item.toString():null;
        }
        return null;
    }
}
