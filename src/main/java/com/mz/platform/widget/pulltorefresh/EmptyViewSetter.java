/*
 * Declares one callback that installs an empty-state view.
 */
package com.mz.platform.widget.pulltorefresh;

import android.view.View;

public interface EmptyViewSetter {
	public void setEmptyViewInternal(View emptyView);
}
