/*
 * Bundles the header views of a mall grid screen into one object: the header and its bar, a
 * page-top image, a left image, middle text, a right image and right-top text.
 */
package com.mm.advert.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.platform.base.BaseBean;

public class MallGridViewListenerBean extends BaseBean
{
    private static final long serialVersionUID = 7903044435328493193L;

    public View headView;
    public View headViewBar;
    public ImageView ivPageTop;
    public ImageView ivLeftImage;
    public TextView tvMiddle;
    public ImageView ivRight;
    public TextView tvRightTop;

    /**
     * Stores each view reference as given, with no null checks.
     */
    public MallGridViewListenerBean(View headView,View headViewBar, ImageView ivPageTop, ImageView ivLeftImage, TextView tvMiddle, ImageView ivRight, TextView tvRightTop)
    {
        this.headView = headView;
        this.headViewBar = headViewBar;
        this.ivPageTop = ivPageTop;
        this.ivLeftImage = ivLeftImage;
        this.tvMiddle = tvMiddle;
        this.ivRight = ivRight;
        this.tvRightTop = tvRightTop;
    }
}
