package com.mm.advert.mine.follow;

import com.mz.platform.base.BaseBean;

/** 
 * 商户中商品bean 
 */ 
public class MerchantProductBean extends BaseBean
{
	/** 商品图片Url */
	public String PictureUrl;

	/** 商品名称 */
	public String ProductName;

	/** 商品市场价 */
	public double OldPrice;

	/** 商品现金价 */
	public double CashPrice;

	/** 商品银币价 */
	public double SilverPrice;

	/** 商品可售库存 */
	public int OnhandQty;

	/** 商品代码 */
	public long ProductCode;
}
