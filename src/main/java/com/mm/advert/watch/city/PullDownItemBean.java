package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

/**
 * Data holder for one pull-down list entry with an id, a name, a checked flag and pId.
 */
public class PullDownItemBean extends BaseBean {
    public int id;
    public String name;
    public boolean isCheck;
    public int pId;
}
