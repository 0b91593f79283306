/*
 * Serializable bean for one phone contact with its follow-related data: name forms, phone, codes,
 * avatar sources, status, time and account. Equality depends on display name and phone number
 * only.
 */
package com.mm.advert.watch.circle.mine;

import android.text.TextUtils;

import com.mz.platform.base.BaseBean;

public class CircleContactFollowBean extends BaseBean
{
	
	private static final long serialVersionUID = 1415102570537423575L;
	
	public String DisplayName;// 名字
	public String FirstChar;// 名字首字母大写
	public String ShortName;// 首字母缩写
	public String PinyinName;// 全名拼音
	public String UserName;// 客户名字
	public String PhoneNumber;// 电话号码
	public long ContactId;
	public long UserCode;// 好友的客户代码
	public String LogoUrl;// 好友的头像
	public String PhotoUri;// 用户头像地址
	public String[] NameCharArr;// 名字字符数组
	/**
	 * Status starts at -1 until a value is assigned.
	 */
	public int Status = -1;
	public long Time;
	public String UserAccount;
	
	@Override
	public boolean equals(Object o)
	{
		boolean isequal = false;
		
		if (o != null && o instanceof CircleContactFollowBean)
		{
			CircleContactFollowBean other = (CircleContactFollowBean) o;
			// Both the other bean's name and phone must be non-empty and match this one, so beans
			// with an empty name or phone are never equal, not even to themselves.
			if (!TextUtils.isEmpty(other.DisplayName) && !TextUtils.isEmpty(other.PhoneNumber) && other.DisplayName.equals(DisplayName) && other.PhoneNumber.equals(PhoneNumber))
			{
				isequal = true;
			}
		}
		
		return isequal;
	}
}
