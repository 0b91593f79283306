/*
 * Service data for one module: Id, Ver, StyleCode and its list of content items.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 描述：服务接口之节点数据
 */

public class ModuleDataBean extends BaseBean{

    public String Id;
    public String Ver;
    public int StyleCode;
    public List<MallContentItemBean> Data;

}
