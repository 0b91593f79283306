/*
 * Holds a user's profile as public fields, makes shallow copies through clone, and compares
 * profiles by value. In equals, a null string and an empty string count as the same value. equals
 * and hashCode cover the same fields, leaving out PhotoId and IsInfoGiftCompleted. Two beans that
 * differ only in those two fields are therefore equal and hash alike, which lets a clone be
 * compared with an edited copy to detect real changes.
 */
package com.mm.advert.mine;

import android.text.TextUtils;

import com.mz.platform.base.BaseBean;

/**
 * 用户详细信息
 */
public class UserInfoBean extends BaseBean implements Cloneable {
	private static final long serialVersionUID = 8202708204271427300L;
	public String PhotoUrl;
	public String PhotoId;
	public String TrueName;
	public int Gender; // 性别
	public String Birthday;
	public String Province;
	public String City;
	public String District;
	public String OtherPhone;
	public String QQ;
	public String Email;
	public String Weibo;
	public String Weixin;
	public String DetailedAddress;
	public int YearlyIncome;// 年收入
	public int ProvinceId; //省id
	public int CityId; //地级市id
	public int DistrictId; //区id
	public int Education; // 学历
    public boolean IsInfoGiftCompleted;//信息完整奖励是否已领取
    
    /**
     * 浅克隆
     */
    @Override
    public Object clone() {
	// super.clone copies each field value. The fields declared here are primitives or immutable
	// Strings, so the copy shares no mutable state with them. If super.clone throws, null is
	// returned.
	UserInfoBean result = null;
	try {
	    result = (UserInfoBean) super.clone();
	} catch (CloneNotSupportedException e) {
	    e.printStackTrace();
	}
	return result;
    }

    
    @Override
    public boolean equals(Object o) {
	
	// Exact class matching means a subclass instance is never equal to a plain UserInfoBean.
	if (o == null || o.getClass() != this.getClass()) {
	    return false;
	}
	
	UserInfoBean bean = (UserInfoBean) o;

	// Each string pair matches when both are non-null and equal, or both are null or empty; for
	// example, null and "" match, but "" and "a" do not.
	if (((PhotoUrl != null && bean.PhotoUrl != null && PhotoUrl.equals(bean.PhotoUrl)) 
		|| (TextUtils.isEmpty(bean.PhotoUrl) && TextUtils.isEmpty(PhotoUrl)))
		&& ((TrueName != null && bean.TrueName != null && TrueName.equals(bean.TrueName)) 
		|| (TextUtils.isEmpty(bean.TrueName) && TextUtils.isEmpty(TrueName)))
		&& Gender == bean.Gender
		&& ((Birthday != null && bean.Birthday != null && Birthday.equals(bean.Birthday)) 
		|| (TextUtils.isEmpty(bean.Birthday) && TextUtils.isEmpty(Birthday)))
		&& ((Province != null && bean.Province != null && Province.equals(bean.Province)) 
		|| (TextUtils.isEmpty(bean.Province) && TextUtils.isEmpty(Province)))
		&& ((City != null && bean.City != null && City.equals(bean.City)) 
		|| (TextUtils.isEmpty(bean.City) && TextUtils.isEmpty(City)))
		&& ((District != null && bean.District != null && District.equals(bean.District)) 
		|| (TextUtils.isEmpty(bean.District) && TextUtils.isEmpty(District)))
		&& ((OtherPhone != null && bean.OtherPhone != null && OtherPhone.equals(bean.OtherPhone)) 
		|| (TextUtils.isEmpty(bean.OtherPhone) && TextUtils.isEmpty(OtherPhone)))
		&& ((QQ != null && bean.QQ != null && QQ.equals(bean.QQ)) 
		|| (TextUtils.isEmpty(bean.QQ) && TextUtils.isEmpty(QQ)))
		&& ((Email != null && bean.Email != null && Email.equals(bean.Email)) 
		|| (TextUtils.isEmpty(bean.Email) && TextUtils.isEmpty(Email)))
		&& ((Weibo != null && bean.Weibo != null && Weibo.equals(bean.Weibo)) 
		|| (TextUtils.isEmpty(bean.Weibo) && TextUtils.isEmpty(Weibo)))
		&& ((Weixin != null && bean.Weixin != null && Weixin.equals(bean.Weixin)) 
		|| (TextUtils.isEmpty(bean.Weixin) && TextUtils.isEmpty(Weixin)))
		&& ((DetailedAddress != null && bean.DetailedAddress != null && DetailedAddress.equals(bean.DetailedAddress)) 
		|| (TextUtils.isEmpty(bean.DetailedAddress) && TextUtils.isEmpty(DetailedAddress)))
		&& YearlyIncome == bean.YearlyIncome
		&& ProvinceId == bean.ProvinceId
		&& CityId == bean.CityId
		&& DistrictId == bean.DistrictId
		&& Education == bean.Education) {
	    return true;
	} else{
	    return false;
	}
    }

    @Override
    public int hashCode() {
	// Uses the same fields as equals; null and "" hash alike.
	int h = 17;
	// Each step multiplies by 31 and adds the next field in the same order as equals; int overflow
	// wraps and does not affect consistency with equals.
	h = 31 * h + strHash(PhotoUrl);
	h = 31 * h + strHash(TrueName);
	h = 31 * h + Gender;
	h = 31 * h + strHash(Birthday);
	h = 31 * h + strHash(Province);
	h = 31 * h + strHash(City);
	h = 31 * h + strHash(District);
	h = 31 * h + strHash(OtherPhone);
	h = 31 * h + strHash(QQ);
	h = 31 * h + strHash(Email);
	h = 31 * h + strHash(Weibo);
	h = 31 * h + strHash(Weixin);
	h = 31 * h + strHash(DetailedAddress);
	h = 31 * h + YearlyIncome;
	h = 31 * h + ProvinceId;
	h = 31 * h + CityId;
	h = 31 * h + DistrictId;
	h = 31 * h + Education;
	return h;
    }

    private static int strHash(String s) {
	// For example, strHash("a") is 97, while both null and "" give 0.
	return TextUtils.isEmpty(s) ? 0 : s.hashCode();
    }
}
