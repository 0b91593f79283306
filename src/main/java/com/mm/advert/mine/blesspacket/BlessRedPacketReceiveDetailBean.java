/*
 * Holds one receiver row of a blessing red packet: the user's code, photo URL, display name, the
 * amount opened and when it was opened.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

public class BlessRedPacketReceiveDetailBean extends BaseBean {

    private static final long serialVersionUID = -4023475765652307532L;
    /**
     * 用户码
     */
    public long UserCode;
    /**
     * 用户头像
     */
    public String PhotoUrl;
    /**
     * 展示名称
     */
    public String ShowName;
    /**
     * 拆开金额
     */
    public double OpenAmount;
    /**
     * 拆开时间
     */
   public String OpenTime;
}
