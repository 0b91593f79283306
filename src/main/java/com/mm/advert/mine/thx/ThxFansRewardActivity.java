/*
 * Lists fans reward records for a chosen month, using the list and month condition of
 * AccountCommonListActivity. The TAG_IS_THX intent extra chooses between the thxFansReward and
 * fansReward endpoints and is also passed to the adapter; it defaults to false. When the month
 * condition changes, the adapter reloads with the new SearchMonth.
 */
package com.mm.advert.mine.thx;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class ThxFansRewardActivity extends AccountCommonListActivity {
    private FansRewardAdapter rewardAdapter;

    /**
     * This is the intent extra key read in setInitDataView. ThxActivity sets it to true.
     */
    public static String TAG_IS_THX = "tag_is_thx";
    private boolean isThx;

    @OnClick({
            R.id.left_view, R.id.right_view
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey79);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setInitDataView() {
        setTitle(R.string.thx_thank_fance);
        setRightTxt(R.string.my_trading_currency_desc);
        // The listener uses rewardAdapter, which is assigned further down this method. Condition
        // changes must therefore not arrive before this method finishes.
        setConditonChangeListener(new ConditionChangeListener() {
            @Override
            public void onConditionChanged(boolean isLoadNextPageType, String paramsSearch) {
                RequestParams params = new RequestParams();
                params.put("SearchMonth", paramsSearch);
                rewardAdapter.reload(params);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            isThx = intent.getBooleanExtra(TAG_IS_THX, false);
        }

        RequestParams params = new RequestParams();
        // The first load uses the current search value, so it matches the condition shown.
        params.put("SearchMonth", getParamSearchValue());
        rewardAdapter = new FansRewardAdapter(this, listView, (isThx ? ApiUrls.thxFansReward
                : ApiUrls.fansReward), params, isThx);
        rewardAdapter.setEmptyTipRes(R.string.not_reward_empty);
        rewardAdapter.setEmptyIconRes(R.drawable.no_consume_record);
        listView.setAdapter(rewardAdapter);
    }
}
