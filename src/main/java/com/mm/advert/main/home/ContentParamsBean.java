/*
 * Holds the numeric Id and string Code parameters attached to a ContentItemBean.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

public class ContentParamsBean extends BaseBean
{

    public int Id;
    public String Code;
}
