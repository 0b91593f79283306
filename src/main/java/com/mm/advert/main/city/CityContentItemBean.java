/*
 * One content entry shown in a banner, grid or function module; banner clicks ignore entries whose
 * Params is null.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

public class CityContentItemBean extends BaseBean {

    public String Title; //内容标题

    public String Image; //图片Url

    public int Type; //类型

    public String Value; //key, Value 对

    public String Name;

    public String Desc;

    public CityContentParamsBean Params;

    public String City;

    public String Url;

    public String Price;

    public String Event;
    public int Count;
}
