package com.mm.advert.watch.store.mine;

/**
 * Same product fields as FavoriteProductBean without prices, plus Time.
 */
public class ProductHistoryItemBean {

    /**
     * 商品ID
     */
    public long ProductId;
    /**
     * 活动ID
     */
    public long AdvertId;
    /**
     * 商品名称 商品名称
     */
    public String ProductName;

    /**
     * 图片地址 图片地址
     */
    public String PictureUrl;

    /**
     * 商品类型
     */
    public int ProductType;

    /**
     * 时间
     */
    public long Time;
}
