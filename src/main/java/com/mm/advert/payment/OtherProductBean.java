package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any field change
 * alters it.
 */
public class OtherProductBean extends BaseBean {

	public long ProductCode;

	// / <summary>
	// / 商品名称
	// / </summary>
	public String ProductName;

	// / <summary>
	// / 虚拟币支付的金额
	// / </summary>
	public double SilverPrice;

	// / <summary>
	// / 现金支付的金额
	// / </summary>
	public double CashPrice;

	// / <summary>
	// / 产品图片
	// / </summary>
	public String PictureUrl;

	// / <summary>
	// 已销售数量
	// / </summary>
	public int SoldCount;

	// / <summary>
	// / 划线价格
	// / </summary>
	public double FalsePrice;
	
	public int ProductType;
}
