/*
 * Navigation parameters of a content item; banner clicks are ignored without them.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

public class CityContentParamsBean extends BaseBean {

    public String Id;

    public String Title;

    public String Type;

    public String Url;

    public int DataType;
}
