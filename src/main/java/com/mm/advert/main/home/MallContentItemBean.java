/*
 * One mall content entry shared by several section types. It carries banner routing fields (Image,
 * Params, Type), text, event and price fields, business logo fields, hot-sale heading fields with
 * nested HotSoldProductBean data, and an IsNew flag.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class MallContentItemBean extends BaseBean {

    public String Image;
    public MallContentParamsBean Params;
    public String Url;

    public int Type;
    public int DataType;
    public String Title;
    public String Desc;
    public String Event;
    public String Value;

    public String Name;
    public String Price;
    public int Label;

    public String Logo;

    public String Id;
    public String HeadLine;
    public String SubHead;
    public String LogoImage;
    public int Count;

    public List<HotSoldProductBean> Data;

    public boolean IsNew;
}
