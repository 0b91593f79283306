/*
 * Carries one followed product's display fields for the product list.
 */
package com.mm.advert.mine.follow;

import com.mz.platform.base.BaseBean;

public class FollowProductBean extends BaseBean
{
	/**商品图片*/
	public String PictureUrl;
	
	/**商品名称*/
	public String ProductName;
	
	/**商品市场价*/
	public double OldPrice;
	
	/**商品现金价*/
	public double CashPrice;
	
	/**商品银币价*/
	public double SilverPrice;
	
	/**商品库存*/
	public int OnhandQty;
	
	/**商品代码*/
	public long ProductCode;
}
