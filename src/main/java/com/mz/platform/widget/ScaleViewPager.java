/*
 * ViewPager whose touch interception catches IllegalArgumentException from the base class, prints
 * the stack trace, and does not intercept that event instead of letting the exception propagate.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScaleViewPager extends ViewPager{

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context,AttributeSet htmlAttrs) {
        super(context, htmlAttrs);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false leaves the event to the child views.
        return false;
    }

}
