/*
 * Holds an organization's detail parsed by BusinessApi. OrganizationDetailActivity shows its name,
 * logo, introduction, phone and address, lists Adverts, and uses HasMoreAdvert to decide whether
 * the link to the full advert list is shown.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class OrganizationDetailBean extends BaseBean {
    private static final long serialVersionUID = -3954872430474323595L;
    /**
     * 组织ID
     */
    public long PublicServiceOrgId;

    /**
     * 组织名称
     */
    public String Name;

    /**
     * 组织图片地址
     */
    public String LogoUrl; 

    /**
     * 组织简介
     */
    public String Introduction;

    /**
     * 组织电话
     */
    public String Tel;

    /**
     * 组织地址
     */
    public String Address;  

    /**
     * 组织广告集合
     */
    public List<AdvertBean> Adverts;
    /**
     * When false, the activity hides the row that leads to AllOrganizationActivity.
     */
    public boolean HasMoreAdvert;
}
