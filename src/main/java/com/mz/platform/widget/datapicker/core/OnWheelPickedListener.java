package com.mz.platform.widget.datapicker.core;

/**
 * Called when a wheel comes to rest on another item after the user scrolled it.
 */
public interface OnWheelPickedListener {

    /**
     * @param picker the wheel that moved
     * @param index  the index of the item it now rests on
     * @param item   the text of that item
     */
    void onWheelPicked(AbstractWheelPicker picker, int index, Object item);
}
