/*
 * One follow-list entry: a follow status with organisation and person details.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class MyCircleFollowBean extends BaseBean {

	private static final long serialVersionUID = -9072065379837083645L;
	public int FollowStatus;
	public CircleOrgBean OrgInfo;
	public CirclePersonBean PersonInfo;
}
