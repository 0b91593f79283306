package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

/**
 * 描述：节点控件：推荐商品
 */

public class RecommendProductBean extends BaseBean{

    public long ProductCode;
    public String ProductName;
    public String Price; // 原价
    public float CashPrice; // 现价
    public String TradeName; // 商品标签
    public String Image; // 商品图片
    public String PictureUrl; // 商品详情
    public float FalsePrice; // 原价
    public float SilverPrice; // 银币价格
    public int ProductType; // 活动商品标识
    public int SaleCount; // 销售量

    /**
     * True marks a bottom placeholder entry, not a real product; Price is text, while CashPrice,
     * FalsePrice and SilverPrice are floats.
     */
    public boolean Empty; // 标识底部用于占位
}
