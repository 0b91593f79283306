/*
 * Holds a titled content section with its type and its list of MerchantContentBean entries.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class OrgContentBean extends BaseBean {
    private static final long serialVersionUID = 3352065872795146362L;

    public String Title;
    public int Type;  //内容类型
    public List<MerchantContentBean> Content;
}
