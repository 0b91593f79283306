/*
 * Holds one product's data, extending BaseBean with a serialVersionUID: its code, name, type,
 * picture and two prices. It also has an isChecked flag that marks selection.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

/**
 * 商品信息
 */
public class ProductsForMomentsBean extends BaseBean {
    /**
     * 是否选中
     */
    public boolean isChecked;
    private static final long serialVersionUID = 5620516057413999731L;
    //图片信息
    public PictureBean Picture;
    public double FirstPrice;
    public double SecondPrice;
    /**
     * 商品代码
     */
    public long ProductCode;
    /**
     * 商品名称
     */
    public String ProductName;
    /**
     * 商品类型
     */
    public int ProductType;

}
