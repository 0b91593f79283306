/*
 * Blocks swiping until setPagingEnabled(true) is called: while paging is off, both touch hooks
 * return false without calling the base class, so touches still reach child views.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean pagingEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
    
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
