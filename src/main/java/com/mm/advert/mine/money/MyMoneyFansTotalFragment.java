/*
 * Summarises what the user has earned through fans, with cash totals and a breakdown by level,
 * either overall or for a chosen date range. For phone-verified users, initData attaches date
 * watchers, fills the level list with six zeroed placeholder levels and requests the overall
 * summary; other users get the no-result view. The start and end fields are filled from a date
 * picker, and the search button completes a missing end or start before requesting that range.
 * Each successful response replaces the tip text, the totals and the level rows, while the silver
 * sections stay hidden.
 */
package com.mm.advert.mine.money;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.silver.FansLevelAdapter;
import com.mm.advert.mine.thx.DirectFansActivity;
import com.mm.advert.mine.thx.ThxLeavelBean;
import com.mm.advert.mine.thx.ThxTotalBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.DateUtils;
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

public class MyMoneyFansTotalFragment extends BaseFragment {

	/**
	 * Sent as the Type parameter of the summary request and passed to FansLevelAdapter.
	 */
	public static final int MYMONEYFANSTOTALFRAGMENT = 2;// 我的现金红包fragement

	@ViewInject(R.id.no_share_result)
	private LinearLayout mNoView;
	@ViewInject(R.id.share_result)
	private ScrollView mSvResult;
	@ViewInject(R.id.direct_number)
	private TextView mTvDirectNumber;
	@ViewInject(R.id.fans_silver_total_number)
	private TextView mTvSilverTotal;
	@ViewInject(R.id.fans_silver_total_ll)
	private LinearLayout mFansSilverTotalLL;
	@ViewInject(R.id.fans_silver_lost_number)
	private TextView mTvSilverLost;
	@ViewInject(R.id.fans_silver_lose_ll)
	private LinearLayout mFansSilverLoseLL;
	@ViewInject(R.id.fans_cash_total_number)
	private TextView mTvCashTotal;
	@ViewInject(R.id.fans_cash_lost_number)
	private TextView mTvCashLost;
	@ViewInject(R.id.thx_between_tip)
	private TextView mTvTips;
	@ViewInject(R.id.fans_start_time)
	private TextView mTvStartTime;
	@ViewInject(R.id.fans_end_time)
	private TextView mTvEndTime;
	@ViewInject(R.id.fans_time_clear)
	private ImageView mIvClear;
	@ViewInject(R.id.floor_list)
	private CanInScrollviewListView mFansList;
	@ViewInject(R.id.fans_silver_list_title)
	private TextView mFansSilverListTitle;
	@ViewInject(R.id.fans_money_list_title)
	private TextView mFansMoneyListTitle;

	private FansLevelAdapter fansLevelAdapter;

	/**
	 * Number of placeholder rows shown before the first response arrives.
	 */
	private final int levelCount = 6;

	@Override
	public View getContainerView() {

		View fragmentLayout = View.inflate(getActivity(), R.layout.activity_thx_share, null);
		// The result share button is hidden before injection and stays hidden.
		fragmentLayout.findViewById(R.id.btn_result_share).setVisibility(View.GONE);
		ViewUtils.inject(this, fragmentLayout);
		return fragmentLayout;
	}

	@Override
	public void initData() {

		loadInitialData();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String startTime = mTvStartTime.getText().toString();
			String endTime = mTvEndTime.getText().toString();
			// Shows the clear icon once both dates are filled; only the clear action hides it
			// again.
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				mIvClear.setVisibility(View.VISIBLE);
			}
		}
	};

	private void loadInitialData() {

		// Only verified users get the watchers, the placeholder list and the request; everyone
		// else sees the no-result view and nothing is fetched.
		if (AppConfig.loginBean.IsPhoneVerified) {
			mTvStartTime.addTextChangedListener(textWatcher);
			mTvEndTime.addTextChangedListener(textWatcher);
			initLevelList();
			// Empty start and end mean no range, which onSuccess reports with the plain fans_tip
			// text.
			requestFansSummary("", "");
		} else {
			mNoView.setVisibility(View.VISIBLE);
			mSvResult.setVisibility(View.GONE);
		}

		//隐藏小绿金蛋
		mFansSilverListTitle.setVisibility(View.GONE);
		// These silver sections are hidden whether or not the user is verified.
		mFansSilverTotalLL.setVisibility(View.GONE);
		mFansSilverLoseLL.setVisibility(View.GONE);
	}

	private void initLevelList() {

		List<ThxLeavelBean> list = new ArrayList<>();
		for (int i = 0; i < levelCount; i++) {
			ThxLeavelBean bean = new ThxLeavelBean();
			// Levels are numbered from 1, giving rows 1 to 6, each with zero counts and unlocked.
			bean.LevelAt = i + 1;
			bean.EarnByFans = 0;
			bean.FansCount = 0;
			bean.IsUnLocked = true;
			bean.VerifyCount = 0;
			list.add(bean);
		}
		mFansList.setShowDivider(true);
		fansLevelAdapter = new FansLevelAdapter(getActivity(), list, MYMONEYFANSTOTALFRAGMENT);
		mFansList.setAdapter(fansLevelAdapter);
	}

	private void requestFansSummary(final String startTime, final String endTime) {

		RequestParams params = new RequestParams();
		params.put("StartTime", startTime);
		params.put("EndTime", endTime);
		params.put("Type", MYMONEYFANSTOTALFRAGMENT);
		ApiRequestHandler<JSONObject> listener = new ApiRequestHandler<JSONObject>(getActivity()) {

			@Override
			public void onError(int statusCode, String errorMsg) {

				closeProgress();
				int errorCode = ApiHelper.parseErrorCode(errorMsg);
				// These two error codes switch to the no-result view; any other error offers a
				// retry with the same start and end.
				if (errorCode == 32061 || errorCode == 32062) {
					mNoView.setVisibility(View.VISIBLE);
					mSvResult.setVisibility(View.GONE);
				} else {
					showFailedView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							requestFansSummary(startTime, endTime);
						}
					});
				}
			}

			@Override
			public void onSuccess(JSONObject response) {

				closeProgress();
				try {

					// The tip describes the range that was queried: plain when both dates are
					// empty, otherwise fans_tip_between filled with start then end.
					if (TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTime)) {
						mTvTips.setText(R.string.fans_tip);
					} else {
						mTvTips.setText(String.format(getString(R.string.fans_tip_between), startTime, endTime));
					}
					Gson gson = new Gson();
					BaseResponseBean<ThxTotalBean> baseResponse = gson.fromJson(response.toString(), new TypeToken<BaseResponseBean<ThxTotalBean>>() {
					}.getType());
					// A response without Data leaves the previous totals and rows in place. A
					// parse exception is printed and has the same effect.
					if (baseResponse != null && baseResponse.Data != null) {
						bindTotal(baseResponse.Data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		showProgress(RequestManager.getInstance(getActivity()).post(ApiUrls.FANS_TOTAL, params, listener), false);
	}

	private void bindTotal(ThxTotalBean bean) {

		if (bean != null) {
			mNoView.setVisibility(View.GONE);
			mSvResult.setVisibility(View.VISIBLE);

			// The direct-fans count comes from the first level, and only when both date fields are
			// empty; a date-filtered search leaves the last value showing.
			if (bean.Details.size() > 0 && TextUtils.isEmpty(mTvStartTime.getText()) && TextUtils.isEmpty(mTvEndTime.getText())) {
				mTvDirectNumber.setText(getString(R.string.single, bean.Details.get(0).FansCount));
			}

			mTvSilverTotal.setText(NumberFormatter.format(bean.EarnByFans, 2, false));
			mTvSilverLost.setText(NumberFormatter.format(bean.Miss, 2, false));
			//隐藏小绿金蛋
			mTvSilverTotal.setVisibility(View.GONE);
			mTvSilverLost.setVisibility(View.GONE);

			mTvCashTotal.setText(NumberFormatter.format(bean.EarnCashByFans, 2, false));
			mTvCashLost.setText(NumberFormatter.format(bean.CashMiss, 2, false));

			if (fansLevelAdapter != null) {
				// Replaces the placeholder rows with the levels returned by the server.
				fansLevelAdapter.updateList(bean.Details);
			}
		}
	}

	@OnClick({ R.id.btn_result_share, R.id.btn_no_result_share, R.id.right_view, R.id.direct_fans_content, R.id.fans_time_clear, R.id.fans_start_time, R.id.fans_end_time, R.id.fans_time_search })
	private void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_result_share:
			case R.id.btn_no_result_share:
				// Sharing happens only when the verify dialog call returns false.
				if (!PermissionBusiness.showVerifyDialogWithIds(context, 3, new int[] { 0, R.string.can_not_share, 0 })) {
					ApiHelper.shareByKeyOnly(getActivity(), ApiHelper.hashKeyL);
				}
				break;
			case R.id.direct_fans_content:
				startActivity(new Intent(getActivity(), DirectFansActivity.class));
				break;
			case R.id.fans_start_time:
				showDatePicker(true);
				break;
			case R.id.fans_end_time:
				showDatePicker(false);
				break;
			case R.id.fans_time_clear:
				// Clearing does not send a request; the next search with both fields empty fetches
				// the overall summary.
				mTvStartTime.setText("");
				mTvEndTime.setText("");
				mIvClear.setVisibility(View.GONE);
				break;
			case R.id.fans_time_search:
				String startTime = mTvStartTime.getText().toString();
				String endTime = mTvEndTime.getText().toString();
				Calendar clendar = Calendar.getInstance();
				// A lone start date gets yesterday as its end, and a lone end date gets a start 91
				// days before today (searching on day 100 of a year fills in day 9). When both
				// fields are filled or both are empty they pass through unchanged.
				if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
					clendar.add(Calendar.DAY_OF_MONTH, -1);
					endTime = DateUtils.formatDate(clendar.getTimeInMillis(), "yyyy-MM-dd");
					mTvEndTime.setText(endTime);
				} else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
					clendar.add(Calendar.DAY_OF_MONTH, -91);
					startTime = DateUtils.formatDate(clendar.getTimeInMillis(), "yyyy-MM-dd");
					mTvStartTime.setText(startTime);
				}
				requestFansSummary(startTime, endTime);
				break;
			case R.id.right_view:
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey10);
				startActivity(intent);
				break;
		}
	}

	private void showDatePicker(final boolean isStart) {

		Calendar clendar = Calendar.getInstance();
		// The picker starts at yesterday and is given -90 as its offset.
		clendar.add(Calendar.DAY_OF_MONTH, -1);
		DataPicker.showOffsetDate(context, clendar, -90, new DataPicker.DateTimePickListener() {

			@Override
			public void onDateTimePicked(int year, int month, int day, int hour, int minute) {

				// Parts are joined without padding, so year, month 3 and day 5 give year-3-5.
				String timeStr = year + "-" + month + "-" + day;

				if (isStart) {
					String endTime = mTvEndTime.getText().toString();
					// If DateUtils.isDateInOrder rejects the pair, the pick is refused with a
					// toast and the field keeps its old value. The end branch applies the same
					// check with the roles swapped.
					if (!TextUtils.isEmpty(endTime) && !DateUtils.isDateInOrder(timeStr, endTime)) {
						ToastUtils.show(context, R.string.advert_step_two_silver_end_time_error);
					} else {
						mTvStartTime.setText(timeStr);
					}
				} else {
					String startTime = mTvStartTime.getText().toString();
					if (!TextUtils.isEmpty(startTime) && !DateUtils.isDateInOrder(startTime, timeStr)) {
						ToastUtils.show(context, R.string.advert_step_two_silver_end_time_error);
					} else {
						mTvEndTime.setText(timeStr);
					}
				}
			}
		});
	}
}
