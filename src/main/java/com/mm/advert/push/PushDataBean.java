package com.mm.advert.push;

import com.mz.platform.base.BaseBean;

public class PushDataBean extends BaseBean {
	public int Type;

	public long AdvertCode;

	public long OrgCode;

	public long LotteryCode;

	public long OrderCode;

	public long ProductCode;

	public int ProductType;
	
	public String ContentCode;
	
	public String ParamList;
	
	public String ClassName;
	
	public String PackageName;
	
	public String MsgId;
}
