/*
 * Holds one fans reward record: display strings plus consumption and reward amounts as doubles.
 */
package com.mm.advert.mine.thx;

import com.mz.platform.base.BaseBean;

public class ThxFansRewardBean extends BaseBean {

    private static final long serialVersionUID = -7947215277686913922L;
    public String PicUrl;
    public String Name;
    public String RewardStr;
    public String Time;
    public String Level;
    public double ConsumeAmount; // 消费额
    public double RewardAmount; // 获赠额
}
