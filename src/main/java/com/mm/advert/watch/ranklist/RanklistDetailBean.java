/*
 * Holds one ranking entry in public fields: rank, title, ranking value, picture address,
 * enterprise id, VIP levels, the IsCb flag and phone.
 */
package com.mm.advert.watch.ranklist;

import com.mz.platform.base.BaseBean;

public class RanklistDetailBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public int Rank;               //排名
    public String Title;             //标题
    public String Value;             //排名的数值
    public String PictureUrl;          //图片地址
    public long EnterpriseId;   //企业的ID
    public int VipLevel;      //VIP等级
    public boolean IsCb;
    public int OrgVipLevel;   //机构VIP等级
    public String Phone;             //电话
}
