package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

/**
 * 惊喜红包Bean
 */
public class SurpriseRedpacketBean extends BaseBean{

    private static final long serialVersionUID = 1L;

    public String Title;// (string): 标题,

    public double TransCash;// (number): 现金流水,

    public String TransTime;// (string): 领取时间
}
