/*
 * Describes one frame of the mall home layout: its Id, whether it is fixed or unfixed, its
 * Category and its sort position. It also declares the constants those fields are compared
 * against. Two separate sets of category constants share the values 1 to 3.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class FrameItemBean extends BaseBean
{

    public String Id;
    public int Type; // 1固定 2不定
    public int Category;
    public int SortId;

    public final static int FRAME_TYPE_FIXED = 1;
    public final static int FRAME_TYPE_UNFIXED = 2;

    public final static int FRAME_CATEGORY_SINGLE_BANNER = 1; //单图轮播
    public final static int FRAME_CATEGORY_FUNCTION = 2; //图标区
    public final static int FRAME_CATEGORY_HORIZONTAL_SCROLL = 3; //横向轮播
    public final static int FRAME_CATEGORY_TWO_TOPIC = 4; //两列主题区域
    public final static int FRAME_CATEGORY_THREE_TOPIC = 5; //三列主题区域
    public final static int FRAME_CATEGORY_FOUR_TOPIC = 6; //四列主题区域
    public final static int FRAME_CATEGORY_ASYMMETRIC_LEFT_TOPIC = 7; //左侧大标题主题区域
    public final static int FRAME_CATEGORY_ASYMMETRIC_RIGHT_TOPIC = 8; //右侧大标题主题区域
    public final static int FRAME_CATEGORY_TWO_BUSINESS = 9; //两商家推荐
    public final static int FRAME_CATEGORY_TWO_PRODUCT = 10; //两商品推荐
    public final static int FRAME_CATEGORY_SIGNLE_PRODUCT_RECOMMEND = 11;       //单商品推荐
    public final static int FRAME_CATEGORY_HOT_RECOMEND = 12;           //热购区
    public final static int FRAME_CATEGORY_PICK_SILVER = 13;            //捡银子

    /**
     * This second set reuses values 1 to 3 of the first. MULTI_BANNER equals SINGLE_BANNER, TITLE
     * equals FUNCTION, and HOT equals HORIZONTAL_SCROLL. Because of this, one switch cannot list
     * constants from both sets.
     */
    public final static int FRAME_CATEGORY_MULTI_BANNER = 1; //多图轮播
    public final static int FRAME_CATEGORY_TITLE = 2; //标题
    public final static int FRAME_CATEGORY_HOT = 3; //爆款拼图

}
