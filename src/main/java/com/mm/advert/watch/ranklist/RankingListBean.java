package com.mm.advert.watch.ranklist;

public class RankingListBean {

    /**
     * Name
     * 		类型		说明
     *      Name						string	列表数据对象名称
     *      Type						int		对象编码
     *      TotalRankName				string	总排名
     *      MonthRankName				string	月份排名
     *      Description				    string	榜单描述
     **/
    public String Name;
    /**
     * On the home screen, a Type below 300 opens AdvertUserRanklistDetailActivity, otherwise
     * DishonestMerchantActivity.
     */
    public int Type;
    public String TotalRankName;
    public String MonthRankName;
    public String WeekRankName;

    public String Description;
    public String PictureUrl;

}
