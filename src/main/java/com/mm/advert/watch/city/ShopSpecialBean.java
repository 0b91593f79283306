/*
 * Holds one shop of a special page: its id, name, area, category, distance text and products.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class ShopSpecialBean extends BaseBean {

	    public long ShopId;

	    public String ShopName;

	    public String AreaName;

	    public String CateName;

	    public String Distance;

	    public List<ShopGoodsBean> Products;

}
