/*
 * Pairs an Id with a Ver string, the element type of CityReqBean's Dv list.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

public class DataVerBean extends BaseBean {
    public String Id;
    public String Ver;
}
