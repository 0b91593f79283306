/*
 * Data holder for a recommended trend owner: merchant and user codes, logo URL and user type.
 */
package com.mm.advert.watch.circle.trends;

public class RecommendTrendsBean {

    /**
     * 商家编号
     */
    public long OrgCode ;
    /**
     * 显示Logo
     */
    public String PhotoUrl;
    /**
     * 用户编号
     */
    public long UserCode ;
    /**
     * 用户类型（1:个人 2：商家）
     */
    public int UserType ;

}
