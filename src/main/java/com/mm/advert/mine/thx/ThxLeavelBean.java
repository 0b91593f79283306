/*
 * Holds per-level fans figures: level, counts, an unlock flag and two earnings amounts.
 */
package com.mm.advert.mine.thx;

import com.mz.platform.base.BaseBean;

public class ThxLeavelBean extends BaseBean {
    private static final long serialVersionUID = -6957376002275102611L;
    public int LevelAt;//粉丝等级
    public int FansCount;//粉丝数量
    public boolean IsUnLocked;//是否解锁
    public double EarnByFans;
    public double CashEarnByFans;
    public int VerifyCount;//有效粉丝数量
}
