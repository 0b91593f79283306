package com.mm.advert.watch.redpacket;

import com.mm.advert.watch.adverttemplate.ReadAdvertBean;
import com.mm.advert.watch.circle.trends.UserInfoBean;
import com.mz.platform.base.BaseBean;

/**
 * 祝福类型红包详情
 * 
 */
public class BlessRedPacketDetailBean extends BaseBean {
    /**
     * 广告/红包的代码
     */
    public long AdvertCode;

    /**
     * 广告/红包的标题
     */
    public String AdvertName;

    /**
     * 图片路径
     */
    public String PictureUrl;

    /**
     * 投放id
     */
    public String ThrowId;

    /**
     * 红包投放码
     */
    public long ThrowCode;

    /**
     * 拆红包相关信息
     */
    public ReadAdvertBean ReadAdvert;

    /**
     * 用户信息
     */
    public UserInfoBean UserInfo;

    /**
     * 本人是否关注了该用户
     */
    public boolean IsFollowing;
}
