package com.mm.advert.watch.circle.mine;

import com.mm.advert.watch.circle.trends.RecommendTrendsBean;

import java.util.List;

/**
 * Callback for finished trend searches. token tells which kind of search produced data.
 */
public interface SearchResultListener {
    /**
     * 当搜索执行完成时发出通知.
     * 
     * @param data 搜索结果
     * @param searchAll true：是全部搜索，false：不是全部搜索
     * @param token 类型（关键字搜索、获取全部列表、获取不同话题的搜索结果）
     * @return void
     */
    public void onSearchDone(List<RecommendTrendsBean> data, boolean searchAll, int token);
}
