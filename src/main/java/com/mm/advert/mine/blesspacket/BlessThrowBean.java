package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-新发布赏金红包
 */
public class BlessThrowBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * AdvertCode holds the same kind of long code as SaveRedbagBean.AdvertCode.
	 */
	public long AdvertCode;// 红包众筹code
	public int TpType;// int 赏金红包模板类型
	public long TpCode;// long 赏金红包模板code
	public String KeyWord;// string 口令
	public String PictureId;// string 图片id
	public String PictrueUrl;// string 图片url
	public String FromName;// string 谁发的
	public String ToName;// string 发给谁
	public String WishWords;// string 祝福语
	public boolean isStepOneComplete;// true:第一步完成

	public boolean isStepTwoComplete;// true 步骤二是否完成
	/**
	 * Step-two data; CheckDataOver sets its own isStepTwoComplete.
	 */
	public BlessThrowInfoBean ThrowInfo;// 投放信息
}
