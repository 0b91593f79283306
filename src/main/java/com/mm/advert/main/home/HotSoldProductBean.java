/*
 * One product in a hot-sale block: image, Id, trade name and price as text.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class HotSoldProductBean extends BaseBean
{

    public String Image;
    public String Id;
    public String TradeName;
    public String Price;
}
