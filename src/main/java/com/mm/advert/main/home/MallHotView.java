/*
 * Shows a module's hot-sale items as a scrolling marquee of titles, with an optional more button.
 * setData splits the module's items by Type: type 1 entries feed the marquee and a parallel item
 * list, and a type 2 entry becomes the target of the more button. Taps on a marquee line or on
 * more open the matching content through MallRouter. Layout changes after the first measured size
 * are reported to an ItemPositionListener.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：节点控件：热销
 */

public class MallHotView extends LinearLayout {

    private Context context;

    private ImageView moduleIcon;
    private MarqueeView marqueeView;
    private ImageButton moreButton;
    private View moreLine;

    private List<MallContentItemBean> items;
    private MallContentItemBean moreItem;

    /**
     * Size from the previous layout pass. Both stay 0 until the first layout, which keeps the
     * first pass from notifying the listener.
     */
    private int height, width;

    private ItemPositionListener layoutListener;

    public MallHotView(Context context) {
        super(context);
        init(context);
    }

    public MallHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.layout_mall_hot, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));

        moduleIcon = (ImageView)findViewById(R.id.hot_module_icon);

        marqueeView = (MarqueeView)findViewById(R.id.hot_content);
        moreButton = (ImageButton)findViewById(R.id.hot_more);
        moreLine = findViewById(R.id.hot_more_line);
        marqueeView.setOnItemClickListener(new MarqueeView.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(int position, TextView textView) {
                if (items != null && !items.isEmpty()) {
                    // The marquee position indexes items directly because setData adds titles and
                    // items in the same order.
                    MallContentItemBean item = items.get(position);
                    if (item.Params != null) {
                        MallRouter.openContentParams(MallHotView.this.context, item.Params);
                    }
                }

            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreItem is set only when setData met a type 2 entry. That is also the only
                // place this button is made visible.
                if (moreItem.Params != null) {
                    MallRouter.openContentParams(MallHotView.this.context, moreItem.Params);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires only when the bounds changed and a nonzero size was already recorded, passing the
        // new width and then the height.
        if (layoutListener != null && changed) {
            if (height != 0 && width != 0) {
                layoutListener.onItemSelected(right - left, bottom - top);
            }
        }
        height = bottom - top;
        width = right - left;
    }

    public void setData(ModuleDataBean bean) {
        // Null or empty Data leaves the previous marquee and items untouched. Otherwise both are
        // rebuilt, and when there are several type 2 entries the last one wins.
        if (bean.Data != null && !bean.Data.isEmpty()) {
            List<String> marqueuStr = new ArrayList<>();
            items = new ArrayList<>();
            for (MallContentItemBean item : bean.Data) {
                if (item.Type == 1) {
                    marqueuStr.add(item.Title);
                    items.add(item);
                }
                if (item.Type == 2) {
                    moreItem = item;
                    moreButton.setVisibility(VISIBLE);
                    moreLine.setVisibility(VISIBLE);
                }
            }
            marqueeView.updateNotices(marqueuStr);
        }
    }

    public void setOnLayoutListener(ItemPositionListener listener) {
        layoutListener = listener;
    }

}
