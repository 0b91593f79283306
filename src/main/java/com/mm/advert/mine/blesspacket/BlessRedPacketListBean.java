/*
 * Holds one row of the blessing red packet list as public fields: the throw and packet codes,
 * display time, wish text, picture URL, count and status.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

public class BlessRedPacketListBean extends BaseBean {

    private static final long serialVersionUID = 8338816164895464802L;
    /**
     * 祝福红包码
     */
    public long ThrowCode;
    /**
     * 红包码
     */
    public long AdvertCode;
    /**
     * 展示时间(string)
     */
    public String ShowTime;
    /**
     * 祝福语(string)
     */
    public String AdvertName;
    /**
     * 图片(string)
     */
    public String PictureUrl;
    /**
     * 个数(int)
     */
    public int ThrowQty;
    /**
     * 状态(int)
     */
    public int Status;

}
