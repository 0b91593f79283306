/*
 * Holds the header views that CityHeaderScrollListener restyles while scrolling, passed in through
 * the constructor.
 */
package com.mm.advert.main.city;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.platform.base.BaseBean;

/**
 * 商圈顶部所有的控件
 */
public class CityListViewListenerBean extends BaseBean {

    private static final long serialVersionUID = 7903044435328493193L;
    /**
     * Header container whose background is tinted by scroll and hidden during pull-to-refresh.
     */
    public View headView;

    public ImageView ivPageTop;

    public TextView tvLeftText;

    public TextView tvMiddle;

    public ImageView ivRight;

    /**
     * Message badge that shows the unread count.
     */
    public TextView tvRightTop;

    public CityListViewListenerBean(View headView, ImageView ivPageTop, TextView tvLeftText,
            TextView tvMiddle, ImageView ivRight, TextView tvRightTop) {
        this.headView = headView;
        this.ivPageTop = ivPageTop;
        this.tvLeftText = tvLeftText;
        this.tvMiddle = tvMiddle;
        this.ivRight = ivRight;
        this.tvRightTop = tvRightTop;
    }
}
