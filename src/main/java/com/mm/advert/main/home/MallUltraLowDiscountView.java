/*
 * Horizontal scroller for ultra-low discount items. It keeps each item's discount image square and
 * reports layout size changes to an ItemPositionListener.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.widget.HorizontalAdaptScrollerView;

/**
 * 描述：节点控件：超低折扣
 */

public class MallUltraLowDiscountView extends HorizontalAdaptScrollerView {

    private ItemPositionListener layoutListener;

    private int height, width;

    public MallUltraLowDiscountView(Context context, float aspectRatio) {
        super(context, aspectRatio);
    }

    public MallUltraLowDiscountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MallUltraLowDiscountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void adjustItemLayout(View view, RecyclerView.LayoutParams holder) {
        // Items without a discount_img view are left alone. Otherwise the image takes the item
        // width from the holder params and the same value as its height. The cast expects
        // LinearLayout params from the item layout.
        View discountImg = view.findViewById(R.id.discount_img);
        if (discountImg != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)discountImg.getLayoutParams();
            params.width = holder.width;
            params.height = params.width; // 宽高等比
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // As in MallHotView, the listener gets the new width and height only on a changed layout
        // after a nonzero size was stored. The first layout is therefore not reported.
        if (layoutListener != null && changed) {
            if (height != 0 && width != 0) {
                layoutListener.onItemSelected(right - left, bottom - top);
            }
        }
        height = bottom - top;
        width = right - left;
    }

    public void setOnLayoutListener(ItemPositionListener listener) {
        layoutListener = listener;
    }
}
