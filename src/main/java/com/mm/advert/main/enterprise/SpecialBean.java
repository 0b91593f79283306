/*
 * Holds one product entry of a special-subject list as public fields: cash, silver and old prices,
 * stock and sold counts, and a product type.
 */
package com.mm.advert.main.enterprise;

import com.mz.platform.base.BaseBean;

public class SpecialBean extends BaseBean{
	
    public long ProductId;
    
    public double CashPrice;
      
    public double SilverPrice;

    public double OldPrice;
    
    public String ProductName;
    
    public boolean IsNew;
    
    public String PictureUrl;
    
    public String LabelName;

    public int SoldQty;

    public int StoreQty;
    
    public int ProductType; //产品类型

}
