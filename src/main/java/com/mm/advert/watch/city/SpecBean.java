/*
 * Holds one product spec: its id, name, stock quantity and two prices.
 */
package com.mm.advert.watch.city;

public class SpecBean {

    public String SpecId;

    public String SpecName;

    public int StoreQty;

    public double CashPrice;

    public double SilverPrice;
}
