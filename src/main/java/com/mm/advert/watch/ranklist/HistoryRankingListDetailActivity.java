/*
 * Shows one historical ranking list. It reads the type, period style and period value from the
 * starting Intent, puts the time and name labels in the header, and binds a RanklistAdapter to the
 * pull-to-refresh list with request parameters built from those values. registerNetworkReceiver
 * must run before applyStatusBarStyle, because the parameters come from the fields it fills.
 */
package com.mm.advert.watch.ranklist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 历史排行榜详情页面
 */
public class HistoryRankingListDetailActivity extends BaseActivity {
    @ViewInject(R.id.history_rank_list_pull_to_refresh)
    private PullToRefreshSwipeListView mListView;

    /**
     * Defaults used when the Intent or its extras are missing.
     */
    private int rankListType = 0;
    private int timeStyle = 0;
    private String timeValue = "";

    /**
     * Extra keys that HistoryOfRankingListConditionActivity fills when it starts this screen.
     */
    public static final String NAMETEXT = "nameText";
    public static final String NAMEVALUE = "nameValue";
    public static final String TIMESTYLE = "timeStyle";
    public static final String TIMETEXT = "timeText";
    public static final String TIMEVALUE = "timeValue";

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_history_ranking_list_detail);
        setTitle(R.string.history_ranking_list);
        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    private void registerNetworkReceiver() {
        Intent intent = getIntent();
        if (intent != null) {
            ((TextView) findViewById(R.id.history_rank_list_top_title)).setText(intent.getStringExtra(TIMETEXT) + "  " +
                    intent.getStringExtra(NAMETEXT));
            // NAMEVALUE carries the type code; a missing int extra becomes 0.
            rankListType = intent.getIntExtra(NAMEVALUE, 0);
            timeStyle = intent.getIntExtra(TIMESTYLE, 0);
            timeValue = intent.getStringExtra(TIMEVALUE);
        }
    }

    private void applyStatusBarStyle() {
        RequestParams rp = new RequestParams();
        // Type, period and date come from the Intent, and the page size is fixed at 50.
        rp.put("Type", rankListType);
        rp.put("period", timeStyle);
        rp.put("date", timeValue);
        rp.put("pageSize", 50);
        // The type is given to the adapter separately as well as inside the parameters.
        RanklistAdapter rankListAdapter = new RanklistAdapter(this, mListView, ApiUrls.HISTORY_RANKING_LIST, rp, rankListType);
        mListView.setAdapter(rankListAdapter);
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }
}
