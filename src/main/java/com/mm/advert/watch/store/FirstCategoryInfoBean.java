/*
 * Data holder for one top-level product category, with its second-level categories nested in
 * SubList.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 一级目录项
 */
public class FirstCategoryInfoBean extends BaseBean {

    public int Level1Code;    //一级编码
    public String Level1Name;  //一级类目名称
    public int CategoryCode;   //分类编号
    public String ProductCategoryPicture;
    public ArrayList<SecondCategoryInfoBean> SubList; //二级
}
