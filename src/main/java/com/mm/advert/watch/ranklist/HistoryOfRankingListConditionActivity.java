/*
 * Lets the user pick a ranking-list type (personal or enterprise) and a period (month or week),
 * then opens HistoryRankingListDetailActivity with that choice. addViewIntoContent runs
 * registerNetworkReceiver, which seeds the default personal and enterprise types from the home
 * ranking-list cache file and fetches month and week lists whose first entries become the default
 * period. applyStatusBarStyle then ticks the personal and month boxes. rankListType, timeValue and
 * the two label TextViews hold the shared selection state. The check-change listener and
 * onActivityResult update that state, the search button reads it, and onClick keeps each pair of
 * checkboxes exclusive.
 */
package com.mm.advert.watch.ranklist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.Logger;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnCompoundButtonCheckedChange;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：历史排行榜搜索条件Activity
 */
public class HistoryOfRankingListConditionActivity extends BaseActivity implements
        OnCheckedChangeListener {

    /**
     * Type code sent to the detail page; it starts as personalStyleType and is changed by the
     * customer checkbox, by a fetched enterprise default or by the style chooser's result.
     */
    private int rankListType = 0;
    /**
     * The month and week values and texts hold the first entry of each fetched list and stay empty
     * until that response arrives or if it fails.
     */
    private String monthValue = "";
    private String weekValue = "";
    private String monthText = "";
    private String weekText = "";
    private String personalStyleName = "";// 默认选中的个人榜单类型
    /**
     * Currently selected period value; the search button refuses to continue while it is empty.
     */
    private String timeValue = "";
    private String timeText = "";

    /**
     * Intent extras read in registerNetworkReceiver; both default to false when absent.
     */
    public static final String IS_WEEK_LIST = "is_week_list";
    public static final String IS_ENTERPRISE = "is_enterprise";
    public static final String BEAN_INFO = "beanInfo";
    /**
     * Request codes that let onActivityResult tell a style choice from a time choice.
     */
    public static final int REQUEST_CODE_STYLE = 1002;
    public static final int REQUEST_CODE_TIME = 1003;

    @ViewInject(R.id.ranking_list_condition_time)
    private TextView mTxtRankListTime;
    @ViewInject(R.id.ranking_list_condition_style)
    private TextView mTxtRankListStyle;
    @ViewInject(R.id.ranking_list_condition_month_checkbox)
    private CheckBox mCheckBoxMonth;
    @ViewInject(R.id.ranking_list_condition_week_checkbox)
    private CheckBox mCheckBoxWeek;
    @ViewInject(R.id.ranking_list_condition_customer_checkbox)
    private CheckBox mCheckBoxCustomer;
    @ViewInject(R.id.ranking_list_condition_enterprise_checkbox)
    private CheckBox mCheckBoxEnterprise;

    /**
     * Decides which fetched list, week or month, supplies the default period.
     */
    private boolean isWeekList;
    private boolean isEnterprise;
    /**
     * Fallback type kept when the cache has no first group or that group has no items;
     * enterpriseStyleType below likewise falls back to 201.
     */
    private int personalStyleType = 101;
    private String enterpriseStyleName = "";// 默认选中的企业榜单类型
    private int enterpriseStyleType = 201;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_history_ranking_list_condition);
        setTitle(R.string.history_ranking_list_condition_activity_title);
        setRightTxt(R.string.illustration);
        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    private void registerNetworkReceiver() {
        isWeekList = this.getIntent().getBooleanExtra(IS_WEEK_LIST, false);
        isEnterprise = this.getIntent().getBooleanExtra(IS_ENTERPRISE, false);
        // Reads the same cache file that HomeOfRankingListActivity writes, so the defaults follow
        // the last home-screen content.
        String rankListInfo = FileUtils.readFile(HomeOfRankingListActivity.getPath()).trim();
        if (!TextUtils.isEmpty(rankListInfo)) {
            List<HomeOfRankingListBean> listsBeans = RanklistApi.parseHomeRanklist(rankListInfo);
            // Group 0 supplies the personal default and group 1 the enterprise default, each taken
            // from that group's first item.
            if (listsBeans != null && listsBeans.size() > 0) {
                if (listsBeans.get(0).Items.size() > 0) {
                    personalStyleName = listsBeans.get(0).Items.get(0).Name;
                    personalStyleType = listsBeans.get(0).Items.get(0).Type;
                }
            }
            if (listsBeans != null && listsBeans.size() > 1) {
                if (listsBeans.get(1).Items.size() > 0) {
                    enterpriseStyleName = listsBeans.get(1).Items.get(0).Name;
                    enterpriseStyleType = listsBeans.get(1).Items.get(0).Type;
                }
            }
        }
        // Personal is the starting type, matching the customer box that applyStatusBarStyle ticks.
        rankListType = personalStyleType;

        //榜单时间--月份
        this.addRequestKey(RanklistApi.fetchMonthList(this, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Only the first month entry is used. It becomes the shown period only outside
                // week mode; in week mode the values are just stored so that ticking month later
                // can use them.
                List<TextValueBean> list = RanklistApi.parseTextValues(response.toString());
                if (list != null && list.size() > 0) {
                    monthValue = list.get(0).Value;
                    monthText = list.get(0).Text;
                    if (!TextUtils.isEmpty(monthValue) && !isWeekList) {
                        timeValue = monthValue;
                        mTxtRankListTime.setText(monthText);
                        mCheckBoxMonth.setChecked(true);
                        mCheckBoxWeek.setChecked(false);
                    }
                    // In enterprise mode the enterprise box is ticked, and rankListType is set
                    // directly to the enterprise default here as well.
                    if (isEnterprise) {
                        mCheckBoxEnterprise.setChecked(true);
                        mCheckBoxCustomer.setChecked(false);
                        rankListType = enterpriseStyleType;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are only logged, so the month value stays empty and the time label and
                // search tip reflect that.
                Logger.d("HistoryOfRankingListConditionActivity-Moth", errorMsg);
            }
        }));
        //榜单时间--周
        this.addRequestKey(RanklistApi.fetchWeekList(this, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject response) {
                List<TextValueBean> list = RanklistApi.parseTextValues(response.toString());
                if (list != null && list.size() > 0) {
                    weekValue = list.get(0).Value;
                    weekText = list.get(0).Text;
                    // In week mode the week box is ticked. Unticking month then reaches
                    // onCheckedChanged, which copies the same week text and value, keeping label
                    // and value in step.
                    if (!TextUtils.isEmpty(weekValue) && isWeekList) {
                        timeValue = weekValue;
                        mTxtRankListTime.setText(weekText);
                        mCheckBoxWeek.setChecked(true);
                        mCheckBoxMonth.setChecked(false);
                    }
                    if (isEnterprise) {
                        mCheckBoxEnterprise.setChecked(true);
                        mCheckBoxCustomer.setChecked(false);
                        rankListType = enterpriseStyleType;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // As with months, a failed week fetch only logs and leaves weekValue empty.
                Logger.d("HistoryOfRankingListConditionActivity-Week", errorMsg);
            }
        }));
    }

    /**
     * The month box is ticked before its listener is attached, so this first tick does not copy
     * monthValue; the default period comes from the fetch callbacks instead.
     */
    private void applyStatusBarStyle() {
        mCheckBoxCustomer.setChecked(true);
        mCheckBoxMonth.setChecked(true);
        mCheckBoxMonth.setOnCheckedChangeListener(this);
        mTxtRankListStyle.setText(personalStyleName);
        // When the cached enterprise type is 300 or more, the enterprise box is hidden and the
        // personal box is made unclickable, leaving personal as the only choice; the 201 fallback
        // keeps both visible.
        if (enterpriseStyleType >= 300) {
            mCheckBoxEnterprise.setVisibility(View.GONE);
            mCheckBoxCustomer.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled chooser leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_STYLE) {
            if (data != null) {
                // The style chooser returns the type under "key" (-1 if missing) and its label
                // under "value". The time chooser returns "value" and "text".
                rankListType = data.getIntExtra("key", -1);
                mTxtRankListStyle.setText(data.getStringExtra("value"));
            }
        } else if (requestCode == REQUEST_CODE_TIME) {
            if (data != null) {
                timeValue = data.getStringExtra("value");
                mTxtRankListTime.setText(data.getStringExtra("text"));
            }
        }
    }

    @OnClick({R.id.left_view, R.id.right_view, R.id.ranking_list_condition_month_checkbox, R.id.ranking_list_condition_week_checkbox,
            R.id.ranking_list_condition_customer_checkbox, R.id.ranking_list_condition_enterprise_checkbox, R.id.ranking_list_condition_search_btn, R.id
            .ranking_list_condition_style_view, R.id.ranking_list_condition_time_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                Intent intentWebView = new Intent(this, WebViewActivity.class);
                intentWebView.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey37);
                startActivity(intentWebView);
                break;
            // A click has already toggled the box, so setting the partner to the opposite state
            // leaves exactly one box of each pair ticked. A week click changes the month box, and
            // that change reaches onCheckedChanged, which updates timeValue.
            case R.id.ranking_list_condition_month_checkbox:
                if (mCheckBoxMonth.isChecked()) {
                    mCheckBoxWeek.setChecked(false);
                } else {
                    mCheckBoxWeek.setChecked(true);
                }
                break;
            case R.id.ranking_list_condition_week_checkbox:
                if (mCheckBoxWeek.isChecked()) {
                    mCheckBoxMonth.setChecked(false);
                } else {
                    mCheckBoxMonth.setChecked(true);
                }
                break;
            case R.id.ranking_list_condition_enterprise_checkbox:
                if (mCheckBoxEnterprise.isChecked()) {
                    mCheckBoxCustomer.setChecked(false);
                } else {
                    mCheckBoxCustomer.setChecked(true);
                }
                break;
            case R.id.ranking_list_condition_customer_checkbox:
                if (mCheckBoxCustomer.isChecked()) {
                    mCheckBoxEnterprise.setChecked(false);
                } else {
                    mCheckBoxEnterprise.setChecked(true);
                }
                break;
            // fromType 1 asks the chooser for a ranking type; it receives the current label and
            // whether personal is ticked.
            case R.id.ranking_list_condition_style_view:
                Intent it = new Intent(this, RankingListConditionChooseActivity.class);
                it.putExtra("fromType", 1);
                it.putExtra("titleName", getString(R.string.history_ranking_list_condition_range));
                it.putExtra("selectRanklistName", mTxtRankListStyle.getText().toString());
                it.putExtra("isCheck", mCheckBoxCustomer.isChecked());
                startActivityForResult(it, REQUEST_CODE_STYLE);
                break;
            // The time chooser gets fromType 3 when month is ticked and 2 for week, together with
            // the current type.
            case R.id.ranking_list_condition_time_view:
                Intent its = new Intent(this, RankingListConditionChooseActivity.class);
                its.putExtra("titleName", getString(R.string.history_ranking_list_condition_time));
                its.putExtra("rankListType", rankListType);
                if (mCheckBoxMonth.isChecked()) {
                    its.putExtra("fromType", 3);
                } else {
                    its.putExtra("fromType", 2);
                }
                its.putExtra("selectRanklistName", mTxtRankListTime.getText().toString());
                startActivityForResult(its, REQUEST_CODE_TIME);
                break;
            case R.id.ranking_list_condition_search_btn:

                // Without a period value only a tip is shown; nothing is opened.
                if (TextUtils.isEmpty(timeValue)) {
                    showMsg(R.string.history_ranking_list_condition_time_tips, R.string.tip);
                } else {
                    Intent intent = new Intent(this, HistoryRankingListDetailActivity.class);
                    intent.putExtra(HistoryRankingListDetailActivity.NAMETEXT, mTxtRankListStyle.getText().toString());
                    intent.putExtra(HistoryRankingListDetailActivity.NAMEVALUE, rankListType);
                    // TIMESTYLE is 2 for month and 3 for week, the reverse of the fromType values
                    // sent to the time chooser.
                    if (mCheckBoxMonth.isChecked()) {
                        intent.putExtra(HistoryRankingListDetailActivity.TIMESTYLE, 2);
                    } else {
                        intent.putExtra(HistoryRankingListDetailActivity.TIMESTYLE, 3);
                    }
                    intent.putExtra(HistoryRankingListDetailActivity.TIMETEXT, mTxtRankListTime.getText().toString());
                    intent.putExtra(HistoryRankingListDetailActivity.TIMEVALUE, timeValue);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Keeps rankListType, the period value and both labels matching the ticked boxes.
     */
    @Override
    @OnCompoundButtonCheckedChange({R.id.ranking_list_condition_month_checkbox, R.id.ranking_list_condition_customer_checkbox})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Unticking personal means enterprise is chosen, so the enterprise default replaces
            // any type picked earlier through the chooser, and the reverse on re-ticking.
            case R.id.ranking_list_condition_customer_checkbox:
                if (isChecked) {
                    rankListType = personalStyleType;
                    mTxtRankListStyle.setText(personalStyleName);
                } else {
                    rankListType = enterpriseStyleType;
                    mTxtRankListStyle.setText(enterpriseStyleName);
                }
                break;
            case R.id.ranking_list_condition_month_checkbox:
                if (isChecked) {
                    this.timeText = monthText;
                    timeValue = monthValue;
                } else {
                    this.timeText = weekText;
                    timeValue = weekValue;
                }
                // If the chosen period's list has not arrived or came back empty, the prompt text
                // is shown instead of a blank label.
                if (TextUtils.isEmpty(timeValue)) {
                    mTxtRankListTime.setText(getString(R.string.history_ranking_list_condition_time_tips));
                } else {
                    mTxtRankListTime.setText(timeText);
                }
                break;
        }
    }
}
