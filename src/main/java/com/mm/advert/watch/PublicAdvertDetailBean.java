package com.mm.advert.watch;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/** 联盟档期详情 */
public class PublicAdvertDetailBean extends BaseBean {
	public long Id;// 档期ID
	public String Title;// 文章标题
	public ArrayList<String> Pictures;// 图片集合
	public String Content;// 详情
	public String Address;// 地址
	public String Tel;// 联系电话
	public int GameEarning;// 游戏盈利
	public int NormalEarning;// 一般盈利
	public String Link;// 网页地址
	public boolean IsShowTel;// 是否展示电话号码。true-展示 false-不展示
	public boolean IsShowAddress;// 是否展示地址。true-展示 false-不展示
	public boolean IsCollect;// 是否收藏
	public PublicMerchantInfo PublicOrgInfo;// 普通商家信息

	/** 档期商家信息 */
	public static class PublicMerchantInfo {
		public int Id;// 商家ID
		public String Name;// 商家名称
		public String LogoUrl;// 商家logo
	}
}
