/*
 * Data holder for one category in a product list: id, name and level.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 商品列表类别结构bean
 */
public class ProductListCategoryBean extends BaseBean {

    public int CateId;        //类别ID
    public String CateName;   //类别名称
    public int Level;         //类别等级

}
