/*
 * Response extra carrying the version of the recommended-product data set and a ResultType flag.
 */
package com.mm.advert.main.home;

import com.mz.platform.base.BaseBean;

/**
 * 描述：接口返回数据，标识商品推荐节点数据集版本号
 */

public class RecommendProductExtraBean extends BaseBean{

    public String Version;
    public int ResultType; // 0：有数据，1：无数据

}
