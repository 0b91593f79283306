package com.mm.advert.main.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 商城首页有数据模块的父类，含有所有数据模块共有的变量
 */
public class ModuleDataBean extends BaseBean {

    /** 当前模块数据类型 */
    public int StyleCode;
    /** 当前模块ID */
    public String Id;
    /** 当前模块版本号 */
    public String Ver;
    /** 当前模块数据 */
    public List<CityContentItemBean> Data;

}
