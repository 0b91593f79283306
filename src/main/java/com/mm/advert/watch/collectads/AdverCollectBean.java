/*
 * Data record for one collected advert shown in the advert collection list.
 */
package com.mm.advert.watch.collectads;

import com.mz.platform.base.BaseBean;

/**
 * 收藏广告
 */
public class AdverCollectBean extends BaseBean 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 是否会员
	 */
	public boolean IsVip;
	/** 图片路径
	 * 
	 */
	public String PictureUrl;
	/**
	 * 标题
	 */
	public String Name;

	/**
	 * 公司名称
	 */
	public String EnterpriseName;
	public double FirstPrice;
	public double SecondPrice;
	/**
	 * Code and Type are copied into the Items entry that deleteAdverts sends when this advert is
	 * removed.
	 */
	public long Code;
	public int Type;
	/**
	 * 收藏时间
	 */
	public String CollectDate;
	/**
	 * 是否银币购买
	 */
	public boolean IsSilver;

	/** 到期 */
	public boolean IsExpired;
	
	public boolean isCheck;
	
	/**帖子GUID*/
	public String PostBoardGuid;
}
