package com.mm.advert.watch.ranklist;

import java.util.List;

/**
 * Group order matters: the history screen takes group 0 as personal and group 1 as enterprise.
 */
public class HomeOfRankingListBean {
    /**
     * Grouping
     * 		Name		类型	说明
     *      FieldName	string	名称
     *      Items		array	数据列表
     * */
    public String FieldName;
    public List<RankingListBean> Items;
}
