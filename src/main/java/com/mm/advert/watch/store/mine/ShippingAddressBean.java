/*
 * Shipping address passed between the address screens as a Serializable intent extra and sent
 * whole as the JSON body when saved. AddressCode identifies it in set-default and delete requests.
 * The area picker writes the province, city and district codes and names together.
 */
package com.mm.advert.watch.store.mine;

import com.mz.platform.base.BaseBean;

/**
 * 收货地址
 */
public class ShippingAddressBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 收件人姓名
     */
    public String ContactName;

    /**
     * 收件人电话
     */
    public String ContactTel;

    /**
     * 收件人地址
     */
    public String Address;

    /**
     * 是否默认地址
     */
    public boolean IsDefault;

    /**
     * 省份代码
     */
    public int ProvinceCode;

    /**
     * 城市代码
     */
    public int CityCode;

    /**
     * 城区代码
     */
    public int DistrictCode;

    /**
     * 省
     */
    public String Province;

    /**
     * 市
     */
    public String City;

    /**
     * 区
     */
    public String District;

    /**
     * 收货地址代码
     */
    public long AddressCode;

}
