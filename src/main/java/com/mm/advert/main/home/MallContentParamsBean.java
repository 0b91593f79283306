/*
 * Routing parameters carried by a MallContentItemBean: bidding and advert ids, code, id, title,
 * type text and data type.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class MallContentParamsBean extends BaseBean
{

    public long BiddingId;
    public long AdvertId;
    public String Code;
    public String Id;
    public String Title;
    public String Type;

    public int DataType;
}
