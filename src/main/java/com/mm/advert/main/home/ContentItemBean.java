/*
 * Plain holder for one home content entry: display text, image, price, click event data and nested
 * ContentParamsBean parameters, all as public fields.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class ContentItemBean extends BaseBean
{

    public int ProductType;
    public String Title;
    public String Name;
    public String Image;
    public String Desc;
    public String Price;
    public int Type;
    public String Event;
    public String Value;
    public int Label;
    public ContentParamsBean Params;
    public String Url;
}
