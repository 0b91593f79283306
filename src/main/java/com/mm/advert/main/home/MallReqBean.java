/*
 * Request body holding a list of DataVerBean entries in Dv and a string Fv.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 描述：商城数据基础接口
 */

public class MallReqBean extends BaseBean {
    public List<DataVerBean> Dv;
    public String Fv;
}
