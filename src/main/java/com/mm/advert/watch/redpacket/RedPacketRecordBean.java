/*
 * Holds one opening record as public fields: account, account type, user type, user name, VIP
 * level, and the open time and amount, both kept as strings.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

public class RedPacketRecordBean extends BaseBean {
    private static final long serialVersionUID = -2933926302368993789L;

    /** 用户账号 */
    public String UserAccount;

    /** 用户账号类型 */
    public int UserAccountType;

    /** 用户类型 */
    public int UserType;

    /** 用户名 */
    public String UserName;

    /** VIP等级 */
    public int VipLevel;

    /** 开拆时间 */
    public String OpenTime;

    /** 开拆金额 */
    public String OpenAmount;

}
