package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 众筹-赏金红包类型
 */

public class SubTypeListBean extends BaseBean {

	private static final long serialVersionUID = -5151574989729824986L;
	public long TpCode;// long 赏金红包模板code
	public int TpType;// int 赏金红包模板类型
	public String TpName;// string 赏金红包模板
	public String Content;// string 内容
	/**
	 * Same picture fields as BlessThrowBean, where the URL field is spelled PictrueUrl.
	 */
	public String PictureId;
	public String PictureUrl;// string 图片url
}
