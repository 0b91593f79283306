/*
 * Constants and common fields for home frame items: Type tells fixed from unfixed position, and
 * Category holds one of the module codes 20 to 26 defined here.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

/**
 * 首页框架有数据项的父类
 */
public class FrameItemBean extends BaseBean {
    /*** 框架数据项类型：固定项 */
    public static final int FRAME_TYPE_FIXED = 1;
    /*** 框架数据项类型：不固定项 */
    public static final int FRAME_TYPE_UNFIXED = 2;

    /*** 标题模块类型：标题模块 */
    public static final int FRAME_CATEGORY_TITLE = 23;

    /**
     * 一个专题
     */
    public static final int FRAME_CATEGORY_ONE_TOPIC = 20;
    /**
     * 两个专题
     */
    public static final int FRAME_CATEGORY_TWO_TOPIC = 21;
    /**
     * 三个专题
     */
    public static final int FRAME_CATEGORY_THREE_TOPIC = 22;

    /*** 图片广告模块类型：单图片广告模块 */
    public static final int FRAME_CATEGORY_SINGLE_BANNER = 25;
    /*** 图片广告模块类型：多图片广告模块 */
    public static final int FRAME_CATEGORY_MULTI_BANNER = 24;

    public static final int FRAME_CATEGORY_FUNCTION = 26;

    /**
     * Holds one of the FRAME_CATEGORY codes, 20 to 26.
     */
    public int Category;
    public String Id;
    /**
     * 类型：<br>
     * {@value #FRAME_TYPE_FIXED} &nbsp;为固定位置项<br>
     * {@value #FRAME_TYPE_UNFIXED} &nbsp;为不固定位置项
     */
    public int Type;
    public int SortId;

}
