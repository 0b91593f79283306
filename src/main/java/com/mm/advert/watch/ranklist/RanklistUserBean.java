package com.mm.advert.watch.ranklist;

import com.mz.platform.base.BaseBean;

/**
 * Holds the user's week, month and total rank as strings, as parsed by RanklistApi.parseUserBean
 * from a response's Data field.
 */
public class RanklistUserBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String WeekRank;           //周榜排名
    public String MonthRank;         //月榜排名
    public String TotalRank;         //总排名
}
