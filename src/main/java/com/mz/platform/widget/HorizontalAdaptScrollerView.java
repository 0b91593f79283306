/*
 * Lays items out in one horizontal row and sizes each item from the view's own width when the item
 * is attached, so a fixed number of items fits on screen. A decoration adds the spacing as a left
 * gap on every item and a right gap after the last one. The width subtracts that gap, so each item
 * plus its gap takes width / aspectRatio. Subclasses receive the computed layout params through
 * adjustItemLayout.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mz.platform.util.ResourceUtils;

/**
 * 横向滚动的列表，每项宽度 = 控件宽度 / aspectRatio（即一屏显示 aspectRatio 项），项之间相隔 horizontalSpacing。
 * 子类可在 adjustItemLayout 中按算好的宽度调整项内的布局。
 */
public class HorizontalAdaptScrollerView extends RecyclerView {

    private float aspectRatio = 1f;
    private int horizontalSpacing;

    private final ItemDecoration spacingDecoration = new ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = horizontalSpacing;
            // The last item, by adapter position, also gets a right gap, which closes the row.
            if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = horizontalSpacing;
            }
        }
    };

    public HorizontalAdaptScrollerView(Context context, float aspectRatio) {
        super(context);
        this.aspectRatio = aspectRatio;
        init(context);
    }

    public HorizontalAdaptScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalAdaptScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(spacingDecoration);
    }

    /**
     * 项之间的间距，像素
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        // Only the offsets are recomputed here; item widths are computed when a child is attached,
        // using the spacing in effect at that moment.
        invalidateItemDecorations();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Before the first measure the measured width is 0, so the screen width is used instead.
        // Example: width 1080, aspectRatio 2.5 and spacing 20 give 1080 / 2.5 - 20 = 412 px. With
        // its 20 px gap each item spans 432 px, which is 2.5 items per screen.
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : ResourceUtils.getScreenWidth();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // 布局参数在测量前改好，这里不再 requestLayout
        lp.width = (int) (width / aspectRatio) - horizontalSpacing;
        adjustItemLayout(child, lp);
    }

    /**
     * 项宽度已算好后调用，子类调整项内的布局
     */
    protected void adjustItemLayout(View view, RecyclerView.LayoutParams params) {
    }
}
