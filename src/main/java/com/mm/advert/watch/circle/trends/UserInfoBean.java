/*
 * Plain field holder for a user's display name, logo, gender, codes and two label lists.
 */
package com.mm.advert.watch.circle.trends;

import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class UserInfoBean {
    public int Gender;
    public String ShowLogo;
    public long OrgCode;
    public String ShowName;
    public List<LabelInfoBean> Labels;
    public List<LabelInfoBean> LabelList;
    public long UserCode;
}
