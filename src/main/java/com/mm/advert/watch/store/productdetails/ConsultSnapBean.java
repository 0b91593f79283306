/*
 * Plain data holder for a merchant's consultation contacts: organisation code, name, telephone and
 * service phone lines.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class ConsultSnapBean extends BaseBean {

    public long OrgCode;
    public String OrgName;
    public String OrgTel;
    public ArrayList<String> ServiceLines;
}
