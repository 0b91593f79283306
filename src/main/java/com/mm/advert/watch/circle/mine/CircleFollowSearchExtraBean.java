/*
 * Serializable bean carrying extra follow-search data: recommended users, a count and a match
 * flag.
 */
package com.mm.advert.watch.circle.mine;

import com.mm.advert.watch.circle.trends.RecommendTrendsBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class CircleFollowSearchExtraBean extends BaseBean {

    private static final long serialVersionUID = -7598986604829877294L;

    public List<RecommendTrendsBean> RecommendUser;
    public long Count;
    public boolean IsMatch;

}
