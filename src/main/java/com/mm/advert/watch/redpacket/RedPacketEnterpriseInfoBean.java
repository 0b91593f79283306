/*
 * Holds an enterprise's numeric id, name and photo string as public fields of a serializable
 * BaseBean.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

/** 活动企业总部信息*/
public class RedPacketEnterpriseInfoBean extends BaseBean{

    private static final long serialVersionUID = -2440312912291766658L;

    /** 企业编号 */
    public long Id;
    
    /** 企业名称 */
    public String Name;
    
    /** 企业相册 */
    public String Photo;
}
