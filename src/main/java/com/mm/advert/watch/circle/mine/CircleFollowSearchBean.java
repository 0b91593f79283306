/*
 * Serializable bean for one follow-search result. It combines organisation and person info, the
 * follow status, a distance string and each side's custom labels.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class CircleFollowSearchBean extends BaseBean {

    private static final long serialVersionUID = 3320969526419946952L;

    public OrgInfoBean OrgInfo;
    public PersonInfoBean PersonInfo;
    public int FirstShow;
    public int FollowStatus;
    public String Distance;
    public List<LabelInfoBean> OrgCustomizeLabel;
    public List<LabelInfoBean> PersonCustomizeLabel;

}
