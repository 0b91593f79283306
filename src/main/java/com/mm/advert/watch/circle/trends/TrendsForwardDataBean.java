/*
 * Holds the source post carried inside a forward: message info, author info, message type and
 * ownership flag.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.base.BaseBean;

public class TrendsForwardDataBean extends BaseBean {
    public MsgInfoBean MsgInfo;
    public UserInfoBean UserInfo;
    public int MsgType;
    /**
     * 被转发的动态是不是自己发布的
     */
    public boolean IsMine;
}
