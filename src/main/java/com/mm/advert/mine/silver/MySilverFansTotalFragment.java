/*
 * Shows the user's total silver earnings from fans as totals plus a per-level list, optionally
 * limited to a date range. At startup data is loaded only if the logged-in account has a verified
 * phone; otherwise the no-result view is shown. Loading posts the range to the fans total
 * endpoint. A successful response is parsed with Gson and pushed into the totals text views and
 * the level list adapter. Start and end dates come from a date picker or are filled in by the
 * search click, and a text watcher reveals the clear icon once both are set.
 */
package com.mm.advert.mine.silver;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.thx.DirectFansActivity;
import com.mm.advert.mine.thx.ThxLeavelBean;
import com.mm.advert.mine.thx.ThxTotalBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 总收益
 */
public class MySilverFansTotalFragment extends BaseFragment {
    @ViewInject(R.id.share_result)
    private ScrollView mSvResult;
    @ViewInject(R.id.no_share_result)
    private LinearLayout mNoView;
    @ViewInject(R.id.fans_money_list_title)
    private TextView mFansMoneyListTitle;
    @ViewInject(R.id.fans_silver_list_title)
    private TextView mFansSilverListTitle;
    @ViewInject(R.id.fans_cash_total_ll)
    private LinearLayout mFansCashTotalLL;
    @ViewInject(R.id.fans_cash_lose_ll)
    private LinearLayout mFansCashLoseLL;
    @ViewInject(R.id.direct_number)
    private TextView mTvDirectNumber;
    @ViewInject(R.id.fans_silver_total_number)
    private TextView mTvSilverTotal;
    @ViewInject(R.id.fans_silver_lost_number)
    private TextView mTvSilverLost;
    @ViewInject(R.id.fans_cash_total_number)
    private TextView mTvCashTotal;
    @ViewInject(R.id.fans_cash_lost_number)
    private TextView mTvCashLost;
    private FansLevelAdapter levelAdapter;
    @ViewInject(R.id.floor_list)
    private CanInScrollviewListView mFansList;
    @ViewInject(R.id.fans_start_time)
    private TextView mTvStartTime;
    @ViewInject(R.id.fans_end_time)
    private TextView mTvEndTime;
    @ViewInject(R.id.fans_time_clear)
    private ImageView mIvClear;
    @ViewInject(R.id.thx_between_tip)
    private TextView mTvTips;
    /**
     * Sent as the Type request parameter and passed to the level adapter to identify this screen.
     */
    public static final int MYSILVERFANSTOTALFRAGMENT = 1;
    /**
     * Number of placeholder levels built before the first response arrives.
     */
    private final int levelCount = 6;
    /**
     * Attached to both date fields; it only shows the clear icon, and the clear click hides it
     * again.
     */
    private TextWatcher dateWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String startStr = mTvStartTime.getText().toString();
            String endStr = mTvEndTime.getText().toString();
            if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
                mIvClear.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showTotal(final ThxTotalBean totalBean) {
        if (totalBean != null) {
            mNoView.setVisibility(View.GONE);
            mSvResult.setVisibility(View.VISIBLE);
            // The direct fans count comes from the first detail entry and is set only when no date
            // range is entered, so a filtered result leaves the earlier count in place.
            if (totalBean.Details.size() > 0 && TextUtils.isEmpty(mTvStartTime.getText()) && TextUtils.isEmpty(mTvEndTime.getText())) {
                mTvDirectNumber.setText(getString(R.string.single, totalBean.Details.get(0).FansCount));
            }
            mTvSilverTotal.setText(NumberFormatter.format(totalBean.EarnByFans, 2,
                    false));//已获得银币
            mTvSilverLost.setText(NumberFormatter.format(totalBean.Miss, 2, false));//已失去银币
            mTvCashTotal.setText(NumberFormatter.format(totalBean.EarnCashByFans, 2,
                    false));//已获得现金
            mTvCashLost.setText(NumberFormatter.format(totalBean.CashMiss, 2, false));//已失去现金
            // The cash totals get their text but are then hidden, in line with the cash sections
            // that loadIfVerified hides.
            mTvCashTotal.setVisibility(View.GONE);
            mTvCashLost.setVisibility(View.GONE);
            // levelAdapter exists only after initLevelList, which runs only for verified accounts.
            if (levelAdapter != null)
                levelAdapter.updateList(totalBean.Details);
        }
    }

    /**
     * Empty start and end strings request the unfiltered totals; the retry handler below reuses
     * the same range.
     */
    private void loadFansRecords(final String startTime, final String endTime) {
        RequestParams params = new RequestParams();
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        params.put("Type", MYSILVERFANSTOTALFRAGMENT);
        this.showProgress(RequestManager.getInstance(getActivity()).post(
                ApiUrls.FANS_TOTAL, params, new ApiRequestHandler<JSONObject>(getActivity()) {

                    @Override
                    public void onError(int eCode, String eMsg) {
                        closeProgress();
                        int errorcode = ApiHelper.parseErrorCode(eMsg);
                        // These two error codes switch to the no-result view; any other error
                        // shows the failed view with a retry.
                        if (errorcode == 32061 || errorcode == 32062) {
                            mNoView.setVisibility(View.VISIBLE);
                            mSvResult.setVisibility(View.GONE);
                        } else {
                            showFailedView(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFansRecords(startTime, endTime);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject content) {
                        closeProgress();
                        // Any parsing or view exception is printed and dropped, so the screen
                        // keeps its previous values.
                        try {
                            // The tip reflects the requested range, not the response: an
                            // unfiltered request shows fans_tip, otherwise both dates are
                            // formatted into fans_tip_between.
                            if (TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTime)) {
                                mTvTips.setText(R.string.fans_tip);
                            } else {
                                mTvTips.setText(String.format(getString(R.string.fans_tip_between), startTime, endTime));
                            }
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic ThxTotalBean type, so Data is parsed
                            // into that bean rather than a map.
                            BaseResponseBean<ThxTotalBean> thxTotalBean = gson
                                    .fromJson(
                                            content.toString(),
                                            new TypeToken<BaseResponseBean<ThxTotalBean>>() {
                                            }.getType());
                            if (thxTotalBean != null) {
                                if (thxTotalBean.Data != null)
                                    showTotal(thxTotalBean.Data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }), false);
    }

    private void pickDate(final boolean isStartTime) {
        // The picker is anchored on yesterday, with an offset of -90 passed to DataPicker.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        DataPicker.showOffsetDate(context, calendar, -90,
                new DataPicker.DateTimePickListener() {
                    @Override
                    public void onDateTimePicked(final int year, final int month, final int day, final int hour, final int minute) {
                        // The picked date is built without zero padding, so year Y, month 3, day 5
                        // gives Y-3-5, unlike the yyyy-MM-dd values the search click fills in.
                        String time = year + "-" + month + "-" + day;
                        if (isStartTime) {
                            String endTime = mTvEndTime.getText().toString();
                            // A start date is accepted when no end is set or when
                            // DateUtils.isDateInOrder reports the two in order; otherwise a toast
                            // is shown and the field keeps its old text.
                            if (TextUtils.isEmpty(endTime) || DateUtils.isDateInOrder(time, endTime)) {
                                mTvStartTime.setText(time);
                            } else {
                                ToastUtils.show(context, R.string.advert_step_two_silver_end_time_error);
                            }
                        } else {
                            String startTime = mTvStartTime.getText().toString();
                            // The same order check is applied to the end date, against the current
                            // start.
                            if (TextUtils.isEmpty(startTime) || DateUtils.isDateInOrder(startTime, time)) {
                                mTvEndTime.setText(time);
                            } else {
                                ToastUtils.show(context, R.string.advert_step_two_silver_end_time_error);
                            }
                        }
                    }
                });
    }

    private void loadIfVerified() {
        // Watchers and the level list are set up only for verified accounts, so unverified users
        // never get the clear icon or level rows.
        if (AppConfig.loginBean.IsPhoneVerified) {
            mTvStartTime.addTextChangedListener(dateWatcher);
            mTvEndTime.addTextChangedListener(dateWatcher);
            initLevelList();
            loadFansRecords("", "");
        } else {
            mNoView.setVisibility(View.VISIBLE);
            mSvResult.setVisibility(View.GONE);
        }
        // The money title and both cash sections are hidden whether or not the account is
        // verified.
        mFansMoneyListTitle.setVisibility(View.GONE);
        mFansCashTotalLL.setVisibility(View.GONE);
        mFansCashLoseLL.setVisibility(View.GONE);
    }

    private void initLevelList() {
        // Builds six levels numbered 1 to 6 with zero counts and earnings, all unlocked, so the
        // list has rows before the server answers; showTotal later replaces them through
        // updateList.
        List<ThxLeavelBean> leavelBeans = new ArrayList<ThxLeavelBean>();
        for (int i = 0; i < levelCount; i++) {
            ThxLeavelBean thxLeavelBean = new ThxLeavelBean();
            thxLeavelBean.LevelAt = i + 1;
            thxLeavelBean.EarnByFans = 0f;
            thxLeavelBean.FansCount = 0;
            thxLeavelBean.IsUnLocked = true;
            thxLeavelBean.VerifyCount = 0;
            leavelBeans.add(thxLeavelBean);
        }
        mFansList.setShowDivider(true);
        levelAdapter = new FansLevelAdapter(getActivity(), leavelBeans, MYSILVERFANSTOTALFRAGMENT);
        mFansList.setAdapter(levelAdapter);
    }

    @OnClick({R.id.direct_fans_content, R.id.btn_result_share,
            R.id.btn_no_result_share, R.id.fans_start_time, R.id.fans_end_time,
            R.id.fans_time_search, R.id.fans_time_clear, R.id.right_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.direct_fans_content://直接粉丝明细
                Intent intent = new Intent(getActivity(),
                        DirectFansActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_no_result_share:
            case R.id.btn_result_share:
                // Sharing goes ahead only when the verify-dialog check returns false.
                if(!PermissionBusiness.showVerifyDialogWithIds(context, 3, new int[]{0, R.string.can_not_share, 0})) {
                    ApiHelper.shareByKeyOnly(getActivity(),
                            ApiHelper.hashKeyL);
                }
                break;
            case R.id.fans_start_time:
                pickDate(true);
                break;
            case R.id.fans_end_time:
                pickDate(false);
                break;
            case R.id.fans_time_search:
                // A half-filled range is completed before searching: a missing end becomes
                // yesterday and a missing start becomes 91 days before today. Both empty searches
                // with no range, and both filled are sent as shown.
                String starTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(starTime)
                        && TextUtils.isEmpty(endTime)) {
                    calendar.add(Calendar.DATE, -1);
                    endTime = DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
                    // Setting the field fires dateWatcher, which shows the clear icon now that
                    // both fields hold text.
                    mTvEndTime.setText(endTime);
                } else if (TextUtils.isEmpty(starTime)
                        && !TextUtils.isEmpty(endTime)) {
                    calendar.add(Calendar.DATE, -91);
                    starTime = DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
                    mTvStartTime.setText(starTime);
                }
                loadFansRecords(starTime, endTime);
                break;
            case R.id.fans_time_clear:
                // Clearing only empties the fields and hides the icon; it does not reload, so the
                // shown totals stay until the next search.
                mTvStartTime.setText("");
                mTvEndTime.setText("");
                mIvClear.setVisibility(View.GONE);
                break;
            case R.id.right_view:
                Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                helpIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey10);
                startActivity(helpIntent);
                break;
        }
    }

    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(), R.layout.activity_thx_share, null);
        // The result share button is hidden on the inflated layout before the fields are injected.
        view.findViewById(R.id.btn_result_share).setVisibility(View.GONE);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        loadIfVerified();
    }

}
