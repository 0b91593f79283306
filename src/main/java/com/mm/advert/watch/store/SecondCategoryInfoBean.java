/*
 * Data holder for one second-level category, with its code, name, category number, picture and
 * IsSelected flag.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 二级购物中心的bean
 */
public class SecondCategoryInfoBean extends BaseBean {
    public int Level2Code;            //二级编码
    public String Level2Name;          //二级类目名称
    public int CategoryCode;           //分类编号
    public String ProductCategoryPicture; //二级图片信息
    public boolean IsSelected;        //是否选中
}
