/*
 * Holds one red-packet list cell: advert and throw codes, the sub red-packet id, throw type,
 * direct and valid flags, expected money, expiry text, countdown seconds with a flag that is false
 * by default, title, picture URL, start time, quantity text and the issuing organisation's code
 * and name.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

/** 红包赚赚的主界面的cell信息 */

public class RedPacketHomeBean extends BaseBean {

    private static final long serialVersionUID = -7570513501149687470L;

    /** 广告CODE */
    public long AdvertCode;

    /** 子红包广告ID */
    public String RedbagDetailId;

    /** 投放类型 */
    public int ThrowType;

    /** 是否高价定向红包 */
    public boolean IsDirect;

    /** 是否有效 */
    public boolean IsVaild;

    /** 预期金额 */
    public double MoneyToEarn;

    /** 过期时显示的文字 */
    public String ExpireTimeDesc;

    /** 倒计时 */
    public long RemainSeconds;

    /** 是否倒计时 */
    public boolean IsCountDown = false;

    /** 项目（广告）标题 */
    public String Name;

    /** 红包投放编号 */
    public long RedbagThrowCode;

    /** 图片URL */
    public String PictureUrl;

    /** 开始时间 */
    public String StartTime;

    /** 投放数量描述 */
    public String ThrowQty;

    /** 机构CODE */
    public long OrgCode;

    /** 机构名称 */
    public String EnterpriseName;

    
}
