/*
 * Serializable bean with following and follower counts plus a new-follower flag.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class CircleFollowStatusBean extends BaseBean {

    private static final long serialVersionUID = 6736640442194440103L;

    public boolean HasNewFollower;// 是否有新的被关注
    public long FollowingCount;
    public long FollowerCount;

}
