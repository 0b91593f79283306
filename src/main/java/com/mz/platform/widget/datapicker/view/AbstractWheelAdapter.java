/*
 * Base for wheel adapters: it keeps a DataSetObservable that observers register with and
 * unregister from, and derives emptiness from the subclass's item count. Subclasses supply the
 * count and the per-index text.
 */
package com.mz.platform.widget.datapicker.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.mz.platform.widget.datapicker.core.WheelAdapter;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 *
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {
    
    // Observers
    private final DataSetObservable datasetObservers = new DataSetObservable();
   
    
    /**
     * Subclasses return the display text for an index; it is package-private, so only adapters in
     * this package can implement it.
     */
    abstract String getItemText(int index) ;
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.registerObserver(observer);
    }
 
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.unregisterObserver(observer);
    }
    
    @Override
    public boolean isEmpty() {
        // An adapter reporting zero items counts as empty.
        return getItemsCount() == 0;
    }
}
