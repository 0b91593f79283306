/*
 * Holds a post's detail: message info, comments, author, follow and forward flags, forwarded
 * source data, message type and ownership.
 */
package com.mm.advert.watch.circle.trends;

import java.util.List;

public class TrendsDetailBean {
    public MsgInfoBean MsgInfo;
    public List<TrendsCommentBean> Comments;
    public UserInfoBean UserInfo;
    public boolean IsFollowing;
    public boolean IsForward;
    public int ForwardStatus;
    public TrendsForwardDataBean ForwardData;
    public int MsgType;
    public boolean IsMine;
}
