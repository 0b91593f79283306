/*
 * Holds an account's profile as public fields. Ints start at 0 and booleans at false, while
 * strings and Labels stay null until they are set. AppConfig keeps one instance of it in its
 * static loginBean field.
 */
package com.mm.advert.account;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class LoginBean extends BaseBean {
    /**
     * Birthday, GoldOrderLastDate and MerchantGoldOrderLastDate are kept as raw strings, and
     * nothing here parses them.
     */
    public String Birthday;
    public int BusinessCardId = 0;
    public String City;
    public int CityId = 0;
    public int ConsumerBankStatus = 0;
    public int CustomerId = 0;
    public String DetailedAddress;
    public String District;
    public int DistrictId = 0;
    public int Education = 0;
    public String Email;
    public int EnterpriseCreatedGold = 0;
    /**
     * EnterpriseId is the only id held as a long; the other ids are int.
     */
    public long EnterpriseId = 0;
    public String EnterpriseLogoUrl;
    public String EnterpriseName;
    public int EnterpriseStatus = 0;
    public int Gender = 0;
    public String GoldOrderLastDate;
    public boolean HasBuyHugeGold = false;
    public boolean HasGoldOrder = false;
    public boolean HasMerchantGoldOrder = false;
    public boolean HasParent = false;
    public int IdentityStatus = 0;
    public boolean IsCb = false;
    public boolean IsConsumerBank = false;
    public boolean IsDeleted = false;
    public boolean IsDeviceThankful = false;
    public boolean IsEnterpriseVip = false;
    public boolean IsExchangeAdmin = false;
    public boolean IsInfoGiftCompleted = false;
    public boolean IsPhoneVerified = false;
    public boolean IsSilver = false;
    public boolean IsTemp = false;
    /**
     * Labels defaults to null, not an empty list, so code that walks it must check for null first.
     */
    public List<LabelInfoBean> Labels;
    public String MerchantGoldOrderLastDate;
    public boolean NeedRequest = false;
    public int OrgVipLevel = 0;
    public String OtherPhone;
    public String ParentPhone;
    public String PhotoUrl;
    public String Province;
    public int ProvinceId = 0;
    public String QQ;
    public int SetPayPwdStatus = 0;
    public int Sex = 0;
    public int ThankfulLevel = 0;
    public String TrueName;
    public String UserName;
    public int VipLevel = 0;
    public boolean WakerFlag = false;
    public String Weibo;
    public String Weixin;
    public int YearlyIncome = 0;
}
