/*
 * Data holder for one silver-coin product, with its price, two discount ratios, unit points,
 * recommend flag, advert id, distance and exchange type.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 银币商品结构
 */
public class SilverProductBean extends BaseBean {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = -5012642745268690761L;

    public long Id;               //商品编号
    public String Name;           //商品名称
    public String PictureUrl;     //商品图片
    public double UnitPrice;      //原价
    public double FirstPrice;     //第一个折字折扣比
    public double SecondPrice;    //第二个折字折扣比
    public long UnitIntegral;     //单位积分
    public boolean IsRecommend;   //是否推荐
    public int AdvertId;          //广告ID
    public String Distance;       //距离
    public int ExchangeType;      //支付方式
}
