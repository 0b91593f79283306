/*
 * Data for one favorited product in the favorites list. ProductFavoriteActivity reads ProductId
 * and ProductType from it to build the request sent when an entry is deleted.
 */
package com.mm.advert.watch.store.mine;

import com.mz.platform.base.BaseBean;

public class FavoriteProductBean extends BaseBean {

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
     * 现价
     */
    public double SecondPrice;

    /**
     * 原价
     */
    public double UnitPrice;

    /**
     * 商品类型
     */
    public int ProductType;

}
