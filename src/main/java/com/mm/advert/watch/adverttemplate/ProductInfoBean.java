/*
 * Holds a ShowCount and a list of PrdouctListBean entries; the list stays null until assigned.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 商品列表信息
 */
public class ProductInfoBean extends BaseBean {
	private static final long serialVersionUID = 2646798892268996331L;
	public int ShowCount;
	public ArrayList<PrdouctListBean> ProductList;
}
