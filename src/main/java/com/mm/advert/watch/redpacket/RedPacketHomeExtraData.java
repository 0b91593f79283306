/*
 * Holds the home-screen summary: the balance and earnings by advert, fans and personal packets, a
 * profile-completeness type, the charity amount, and the totals of unopened, opened and expired
 * packets. RedPacketHomeActivity.setValue shows the balances and puts the three totals into the
 * tab titles.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

/**
 * 红包首页附加数据
 */
public class RedPacketHomeExtraData extends BaseBean {
    private static final long serialVersionUID = -5621064087856522840L;

    /** 余额 */
    public double Balance;

    /** 通过广告赚到的钱 */
    public double EarnedByAdvert;

    /** 通过粉丝赚到的钱 */
    public double EarnedByFans;

    /** 通过个人红包赚到的钱 */
    public double EarnedByPersonal;

    /** 个人登录账号的用户资料完善性 */
    public int SurveyCompleteType;

    /** LoveMoney 用户目前有的平台公益金额 */
    public double LoveMoney;
    
    /** TotalUnreadAds 用户所有未拆的红包数 */
    public int TotalUnreadAds;
    
    /** TotalExpiredAds 用户所有已过期的红包数 */
    public int TotalExpiredAds;
    
    /** TotalReadAds 用户所有已拆的红包数 */
    public int TotalReadAds;
}
