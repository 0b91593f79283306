/*
 * Data holder for one product a merchant sells directly, with its code, sold-out flag, picture,
 * unit price, quantity sold and name.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 商家直销商品结构
 */
public class DirectProductBean extends BaseBean {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = -282346886152727945L;

    public long ProductCode;                    //商品编号
    public boolean SoldOut;                     //售罄
    public String PictureUrl;                   //商品图片
    public double UnitPrice;                    //商品单价
    public int SoldQty;                         //卖出数量
    public String ProductName;                  //商品名称
}
