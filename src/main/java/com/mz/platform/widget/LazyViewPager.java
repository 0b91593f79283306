/*
 * ViewPager subclass that adds only the two standard constructors and a nested listener type that
 * extends ViewPager's own page-change listener without adding methods.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面由适配器按需创建的ViewPager，页面切换监听使用内部接口
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面切换监听
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
