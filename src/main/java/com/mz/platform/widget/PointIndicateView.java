/*
 * Draws one dot per page and recolors the dots when the bound ViewPager or Gallery changes page.
 * Binding rebuilds the dots, jumps the widget to a start page, and wraps the caller's listener in
 * an internal one that first updates the dots and then forwards every callback. For a cyclic
 * adapter with more items than real pages, the start moves near the adapter's middle and each
 * position is reduced modulo the page count.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

/**
 * 页面指示点：绑定ViewPager或Gallery，高亮当前页。cyclic 时按 position % count 计算当前点
 */
public class PointIndicateView extends LinearLayout {

    /** ViewPager页面切换监听 */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** Gallery选中监听 */
    public interface OnIndicatorSelectedListener extends AdapterView.OnItemSelectedListener {
    }

    private int count;
    private boolean cyclic;
    private final int dotSize = ResourceUtils.dpToPx(6);
    private final int dotSpacing = ResourceUtils.dpToPx(4);

    private ViewPager pager;
    private PageChangeListener pageListener;
    private OnIndicatorSelectedListener galleryListener;

    /**
     * The internal ViewPager listener is kept in a field so it can be removed from a pager bound
     * earlier.
     */
    private final ViewPager.OnPageChangeListener pagerWatcher = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectPoint(position);
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PointIndicateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PointIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * 绑定ViewPager
     *
     * @param viewPager 已设置适配器的ViewPager
     * @param count 实际页数
     * @param current 初始页
     * @param cyclic 适配器是否循环（页数大于实际页数，按取模显示）
     * @param listener 页面切换回调，可为null
     */
    public void bindViewPager(ViewPager viewPager, int count, int current, boolean cyclic,
            PageChangeListener listener) {
        // Unregistering from the old pager stops it from moving the dots after a rebind.
        if (pager != null) {
            pager.removeOnPageChangeListener(pagerWatcher);
        }
        pager = viewPager;
        pageListener = listener;
        buildPoints(count, cyclic);
        PagerAdapter adapter = viewPager.getAdapter();
        int start = current;
        if (cyclic && count > 0 && adapter != null && adapter.getCount() > count) {
            // 从循环适配器的中间开始，两个方向都能滑动
            int middle = adapter.getCount() / 2;
            // Rounding middle down to a multiple of count keeps start % count equal to current.
            // Example: adapter count 1000, count 3 and current 1 give middle 500, then 500 - 500 %
            // 3 = 498 and start 499; 499 % 3 = 1 selects dot 1.
            start = middle - middle % count + current;
        }
        // The jump happens before the internal listener is added, so the caller's listener is not
        // told about it; selectPoint sets the dot directly.
        viewPager.setCurrentItem(start, false);
        viewPager.addOnPageChangeListener(pagerWatcher);
        selectPoint(start);
    }

    /**
     * 绑定Gallery
     */
    public void bindGallery(Gallery gallery, int count, int current, boolean cyclic,
            OnIndicatorSelectedListener listener) {
        // Gallery holds a single selection listener, so binding replaces any listener it had, and
        // the caller's listener is wrapped instead.
        galleryListener = listener;
        buildPoints(count, cyclic);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectPoint(position);
                if (galleryListener != null) {
                    galleryListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (galleryListener != null) {
                    galleryListener.onNothingSelected(parent);
                }
            }
        });
        SpinnerAdapter adapter = gallery.getAdapter();
        int start = current;
        if (cyclic && count > 0 && adapter != null && adapter.getCount() > count) {
            int middle = adapter.getCount() / 2;
            start = middle - middle % count + current;
        }
        gallery.setSelection(start);
        selectPoint(start);
    }

    private void buildPoints(int count, boolean cyclic) {
        this.count = count;
        this.cyclic = cyclic;
        // Dots are recreated on every bind; with count 0 none remain. Each dot is 6 dp square with
        // 4 dp margins on both sides, giving 8 dp between neighbours. Each dot stays blank until
        // selectPoint gives it a background.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotSpacing;
            lp.rightMargin = dotSpacing;
            addView(point, lp);
        }
    }

    private void selectPoint(int position) {
        if (count <= 0) {
            return;
        }
        // Without cyclic mode the position is used as is, so a position at or past count
        // highlights no dot. Every dot gets a fresh oval drawable, and the selected one uses
        // R.color.layout_red_main.
        int index = cyclic ? position % count : position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? ResourceUtils.getColor(R.color.layout_red_main) : 0xFFCCCCCC);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
