/*
 * Data holder for one top-level entry in the cascading category list, with its subcategories and
 * an isCheck flag.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 购物中心里的级联分类项
 */
public class StairsClassifyBean extends BaseBean {
    public int Level1Code;
    public String Level1Name;
    public int CategoryCode;
    public String ProductCategoryPicture;
    public List<SecondCategoryInfoBean> SubList;
    public boolean isCheck;
}
