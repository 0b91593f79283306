package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 我的赏金红包列表-赏金红包详情
 */

public class MyBlessRedPacketDetailBean extends BaseBean {

	private static final long serialVersionUID = -3035771958368161677L;

	public long AdvertCode;// long 赏金红包code
	public String AdvertName;// string 众筹名称
	public String PictureUrl;// string 图片url
	public boolean IsThrowFollower;// bool 是否只发给关注自己用户
	public int Gender;// int 性别
	public int MinAge;// int 最小年龄
	public int MaxAge;// int 最大年龄
	/**
	 * Plain strings here, unlike the ThrowRegionBean list used when publishing; targeting fields
	 * are flattened.
	 */
	public ArrayList<String> ThrowRegion;// 赏金红包投放目标
	public String StartTime;// string 赏金红包开始日期
	public String EndTime;// string 赏金红包结束日期
	public int ThrowQty;// int 人数

}
