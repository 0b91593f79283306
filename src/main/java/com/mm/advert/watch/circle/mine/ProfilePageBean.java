/*
 * Groups data for a profile page: an organisation code, the person's info, custom labels, message
 * pictures and a follow status value, all as public fields.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class ProfilePageBean extends BaseBean{
	private static final long serialVersionUID = 3113881292165941296L;
	
	public long OrgCode;
	public PersonInfoBean PersonInfo;
	public List<LabelInfoBean> PersonCustomizeLabel;
	public List<PictureBean> MsgPicList;
	public int FollowStatus;
	
	
}
