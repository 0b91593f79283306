/*
 * Data holder for a merchant's profile. It holds address, coordinates, counts, VIP level, picture
 * list, labels and a follow status stored as an int.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class BusinessMechantBean extends BaseBean{
	
	private static final long serialVersionUID = 3810251672564002533L;
 public String Address ;
 /**
  * 关注状态
  * */
public int FollowStatus ;
public String OrgName;
public double PointsRatio;
public int  AdvertOnlineCount;
public int  PostboardCount;
public double Lng ;
public int AdvertPlayedTimes;
public boolean IsCb;
public List<BussinessPicListBean>BussinessPicList;
public String Tel ;
public int SoldAmount;
public String PointsRatioExample;
public double Lat ;
public long OrgCode ;
public long UserCode ;
public String UserName ;
public OrgContentBean OrgContent ;
public int ProductCount ;
public int OrgVipLevel ;
public int RedbagThrowCount;
public int ShipFastTimes;
public List<LabelInfoBean>OrgLabel;
public String LogoUrl;  //商店logo

}
