/*
 * Grid view that reports its new width and height to an ItemPositionListener when a layout pass
 * changes its bounds. The first layout with a size is not reported.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.util.AttributeSet;

import com.mz.platform.widget.AdapterGirdView;

public class MallAdapterGridView extends AdapterGirdView
{
    private int height,width;
    private ItemPositionListener layoutListener;

    public MallAdapterGridView(Context context)
    {
        super(context);
    }

    public MallAdapterGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MallAdapterGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 布局变化后回调宽高
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Reports only on a changed layout after a non-zero size was stored, so the first real
        // layout only records the size. The listener receives width r-l, then height b-t.
        if(layoutListener != null && changed && height != 0 && width != 0)
        {
            layoutListener.onItemSelected(r-l, b-t);
        }

        // Stored after the check, so the next pass tests against this layout's size.
        height = b - t;
        width = r - l;
    }

    public void setOnLayoutListener(ItemPositionListener layoutListener)
    {
        this.layoutListener = layoutListener;
    }


}
