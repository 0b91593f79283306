package com.mm.advert.mine.thx;

import com.mz.platform.base.BaseBean;

/**
 * 直接粉丝
 */
public class DirectFansBean extends BaseBean {

    /**
     * Fixed serial id for Java serialization. Change it only when instances serialized earlier
     * must no longer load.
     */
    private static final long serialVersionUID = 817159325961606310L;
    public String Name;//直接粉丝名称
    public long CustomerId;//客户ID
    public String IconUrl;//直接粉丝图像
    public String Phone;//直接粉丝号码
    public String PhoneWithoutMask; //不打掩码手机号码
    public int Level;
    public int VipLevel;//会员级别
    public int VerifyCount;//有效粉丝数量
    public int UnVerifyCount;//无效粉丝数量
    public boolean WakerFlag;//是否醒者
    public boolean IsVerified;//是否认证
    public int CompressDay; //压缩天数
}
