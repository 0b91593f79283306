/*
 * Server model for one product category: id, name, image URL and level.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

/**
 * 描述：商品大类
 */

public class ProductCategoryBean extends BaseBean{

    public int CateId;
    public String CateName;
    public String ImgUrl;
    public int Level;

}
