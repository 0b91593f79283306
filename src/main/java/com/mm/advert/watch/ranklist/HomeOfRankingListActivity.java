/*
 * Builds the ranking-list home screen from grouped JSON cached in the file at getPath().
 * registerNetworkReceiver renders any cached copy at once and then requests fresh content by
 * digest key. A reply with ContentType 2 and non-empty text overwrites the cache and re-renders.
 * showRankingLists inflates one titled grid per non-empty group, and each cell opens a detail
 * screen chosen by the item's Type. HistoryOfRankingListConditionActivity reads the same cache
 * file for its defaults and is opened from the right image.
 */
package com.mm.advert.watch.ranklist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.uservip.BannerJsonBean;
import com.mm.advert.watch.uservip.VipApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;

import java.util.List;

import org.json.JSONObject;

/**
 * 排行榜首页Activity
 */
public class HomeOfRankingListActivity extends BaseActivity {
    @ViewInject(R.id.right_view)
    private TextView mRightView;
    public final int RANKINGLISTOFFANS = 0;
    public final int RANKINGLISTOFSELLER = 1;
    public final int RANKINGLISTOFCHARACT = 2;

    /**
     * Assigned in addViewIntoContent before the first read.
     */
    private String rankingListPath = "";// 排行榜缓存文件路径

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ranking_list);
        setTitle(R.string.rankinglistactivity_title);
        setRightDrawable(R.drawable.ranklist_clock_selector);

        // Must be set before registerNetworkReceiver, which reads and writes this path.
        rankingListPath = getPath();

        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        String result = FileUtils.readFile(rankingListPath).trim();
        if (!TextUtils.isEmpty(result)) {
            // The right view becomes visible only when cached content exists.
            mRightView.setVisibility(View.VISIBLE);
            List<HomeOfRankingListBean> homeOfRankingBeans = RanklistApi.parseHomeRanklist(result);
            showRankingLists(homeOfRankingBeans);
        }
        showProgress(VipApi.requestContent(this, DigestKeys.digestKey40,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        BannerJsonBean bannerJsonBean = VipApi.parseBanner(response.toString());
                        // Only a reply of ContentType 2 with text is used; any other reply leaves
                        // the cached rendering in place.
                        if (bannerJsonBean != null && bannerJsonBean.ContentType == 2 && !TextUtils.isEmpty(bannerJsonBean
                                .ContentText)) {
                            // The cache is written before rendering, so the next visit and the
                            // history screen start from this copy.
                            FileUtils.writeFile(bannerJsonBean.ContentText, rankingListPath);
                            List<HomeOfRankingListBean> homeOfRankingBeans = RanklistApi.parseHomeRanklist(bannerJsonBean.ContentText);
                            showRankingLists(homeOfRankingBeans);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        closeProgress();
                        // The retry view reruns the whole method, rendering the cache again and
                        // repeating the request.
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                registerNetworkReceiver();
                            }
                        });
                    }
                }), false);
    }


    private void showRankingLists(List<HomeOfRankingListBean> insertList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutRanklist = (LinearLayout) findViewById(R.id.layout_ranking_list);
        // Clearing first lets a fresh reply replace the cached rendering instead of adding to it.
        layoutRanklist.removeAllViews();
        for (int j = 0; j < insertList.size(); j++) {
            // Declared final so each grid's click listener refers to its own group.
            final HomeOfRankingListBean listBean = insertList.get(j);
            // Null or empty groups are skipped, so no title appears without a grid.
            if (listBean == null || listBean.Items == null || listBean.Items.size() == 0) {
                continue;
            }
            View itemView = inflater.inflate(R.layout.ranking_list_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.ranking_list_item_title);
            title.setText(listBean.FieldName);
            layoutRanklist.addView(itemView);
            AdapterGirdView mGridView = (AdapterGirdView) itemView.findViewById(R.id.ranking_list_item_gridview);
            mGridView.setAdapter(new RanklistDetailAdapter(this, listBean.Items));
            mGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (listBean.Items == null || listBean.Items.size() <= 0) {
                        return;
                    }
                    int size = listBean.Items.size();
                    if (size % 2 == 0 || position != size) {
                        RankingListBean rankingListBean = listBean.Items.get(position);
                        Intent intent;
                        // Items with Type below 300 open AdvertUserRanklistDetailActivity and
                        // others open DishonestMerchantActivity; both receive the same five
                        // extras.
                        if (rankingListBean.Type < 300) {
                            intent = new Intent(HomeOfRankingListActivity.this, AdvertUserRanklistDetailActivity.class);
                        } else {
                            intent = new Intent(HomeOfRankingListActivity.this, DishonestMerchantActivity.class);
                        }
                        intent.putExtra("Type", rankingListBean.Type);
                        intent.putExtra("MonthRankName", rankingListBean.MonthRankName);
                        intent.putExtra("Name", rankingListBean.Name);
                        intent.putExtra("TotalRankName", rankingListBean.TotalRankName);
                        intent.putExtra("WeekRankName", rankingListBean.WeekRankName);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @OnClick({R.id.left_view, R.id.right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_image:
                Intent intent = new Intent(this, HistoryOfRankingListConditionActivity.class);
                this.startActivity(intent);
                break;
        }
    }

    /**
     * Static so the history screen can locate the same cache file: the cache directory followed by
     * a fixed file name.
     */
    public static String getPath() {
        return FileUtils.getCachePath() + "rankListInfo";
    }
}
