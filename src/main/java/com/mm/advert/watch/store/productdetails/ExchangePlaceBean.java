/*
 * Data holder for an exchange pickup place: exchange days, managers, coordinates, address and
 * location names, opening time, phone and address code.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class ExchangePlaceBean extends BaseBean {

    public List<Integer> ExchangeDay;
    public List<ExchangeManagerInfo> ExchangeManagers;
    public double Lat;
    public double Lng;
    public String  AddressName;
    public String  ExchangeTime;
    public String  LocationName;
    public String  Tel;
    public long AddressCode;
}
