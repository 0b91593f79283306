package com.mz.platform.widget.datapicker.core;

import android.database.DataSetObserver;

/**
 * Source of the items a wheel shows. The item text is read through AbstractWheelAdapter, which
 * declares it package-private.
 */
public interface WheelAdapter {

    int getItemsCount();

    boolean isEmpty();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
