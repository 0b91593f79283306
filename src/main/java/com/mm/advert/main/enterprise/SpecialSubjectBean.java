/*
 * Product record for a special page: cash, silver and list prices, label, picture, code, name,
 * type and a sold-out flag, all public fields with no logic.
 */
package com.mm.advert.main.enterprise;

import com.mz.platform.base.BaseBean;

public class SpecialSubjectBean extends BaseBean {
    private static final long serialVersionUID = -3555663446731355749L;

    public double CashPrice;

    public double FalsePrice;

    public boolean IsSoldOut;

    public int LabelCode;

    public String LabelName;

    public String PictureUrl;

    public long ProductCode;

    public String ProductName;

    public int ProductType;

    public double SilverPrice;
}
