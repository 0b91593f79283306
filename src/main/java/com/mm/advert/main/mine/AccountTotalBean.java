/*
 * Carries four double account totals that AccountTotalParser fills from a response's Data payload;
 * MineFragment displays three of them.
 */
package com.mm.advert.main.mine;

import com.mz.platform.base.BaseBean;

public class AccountTotalBean extends BaseBean {
    private static final long serialVersionUID = 3194460731428253013L;

    //银币积分
    public double SilverIntegral;
    //现金积分
    public double CashIntegral;
    //金币积分
    public double GoldIntegral;
    //物易码
    public double BarterCode;
}
