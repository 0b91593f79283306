/*
 * Pairs a data Id with its version string Ver, both kept as text.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class DataVerBean extends BaseBean
{

    public String Id;
    public String Ver;
}
