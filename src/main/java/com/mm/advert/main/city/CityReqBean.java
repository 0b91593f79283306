/*
 * Request body with a city, an Fv string and a list of id and version pairs.
 */
package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class CityReqBean extends BaseBean {
    public String City;
    public String Fv;
    public List<DataVerBean> Dv;
}
