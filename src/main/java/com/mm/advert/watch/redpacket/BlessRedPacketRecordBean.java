package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 祝福类型详情
 *
 */
public class BlessRedPacketRecordBean extends BaseBean {
    /**
     * 详情id
     */
    public String DetailId;
    /**
     * 广告/红包的代码
     */
    public long AdvertCode;
    /**
     * 内容
     */
    public String Content;
    /**
     * 拆开的序号
     */
    public int OpenSn;
    /**
     * 描述
     */
    public String Desc;
    /**
     * 广告/红包的标题
     */
    public String AdvertName;
    /**
     * 图片路径
     */
    public String PictureUrl;
    /**
     * 拆红包记录列表
     */
    public List<RedPacketRecordBean> RecordList;

}
