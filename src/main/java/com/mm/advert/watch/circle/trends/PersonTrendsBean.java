/*
 * Pairs a post's author info with whether the post is the viewer's own, whether the author is
 * followed, and the post type.
 */
package com.mm.advert.watch.circle.trends;

public class PersonTrendsBean {
    public UserInfoBean UserInfo;
    public boolean IsMine; // 是自己的动态
    public boolean IsFollowing;
    public int MsgType; // 动态类型
}
