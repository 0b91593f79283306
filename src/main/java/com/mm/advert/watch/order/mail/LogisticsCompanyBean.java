/*
 * Holds one logistics company: the int Code used to match a preselection, the displayed Name, and
 * the list's checked flag.
 */
package com.mm.advert.watch.order.mail;

import com.mz.platform.base.BaseBean;

public class LogisticsCompanyBean extends BaseBean {
    public int Code;
    public String Name;
    public boolean IsChecked;
}
