/*
 * Response holder wrapping a list of top-level categories with a list id and a result type.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 商品分类结构
 */
public class ProductStairsClassifyBean extends BaseBean {
    public String ListID;
    public int    ResultType;
    public List<FirstCategoryInfoBean> List;
}
