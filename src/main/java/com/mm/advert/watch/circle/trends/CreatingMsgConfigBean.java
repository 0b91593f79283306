/*
 * Describes one posting limit for a message type: the limit value, the remaining count and the
 * unit it is counted in.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.base.BaseBean;

/** 动态限制设置 */
public class CreatingMsgConfigBean extends BaseBean {
    private static final long serialVersionUID = 6933937595486558993L;
    public int MsgType; // 限制类型
    public int Limit; // 限制值
    public int Remain; // 剩余次数
    public int Unit; // 限制单位
}
