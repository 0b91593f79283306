/*
 * Holds one shop entry in a category listing: board code, address, title, identity type, praise
 * count and image.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class CategoryInfoShopListBean extends BaseBean {
    private static final long serialVersionUID = 1572393462354635803L;

    public long PostBoardCode;
    public String Address;
    public String Title;
    public int IdentityType;// 认证类型
    public int PraiseQty;
    public String ImageUrl;

}
