package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 赏金红包-赏金红包模板
 */

public class RedPacketTemplateBean extends BaseBean {

	private static final long serialVersionUID = 6670854966537744230L;
	public int TpType;// int 赏金红包模板类型
	public String TypeName;// string 模板类型名称
	public String PictureUrl;// string 主图片地址
	/**
	 * Each entry carries its own TpType and TpCode, the pair BlessThrowBean stores for a template.
	 */
	public List<SubTypeListBean> TpList;// [SubTypeList] 赏金红包类型
}
