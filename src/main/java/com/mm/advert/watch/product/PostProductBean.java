/*
 * Plain holder for one product's code, spec text and trade quantity, kept as public fields.
 */
package com.mm.advert.watch.product;

import com.mz.platform.base.BaseBean;

/**
 * 
 * @功能：提交到服务器的商品对象
 */
public class PostProductBean extends BaseBean {

	public long ProductCode;

	public String ProductSpec;

	public int TransQty;//交易数量
}
