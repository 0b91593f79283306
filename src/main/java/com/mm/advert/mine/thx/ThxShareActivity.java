/*
 * Shows the logged-in user's fan earnings summary, either for all time or for a chosen date range.
 * registerNetworkReceiver runs when the content is added and again on each resume refresh. For a
 * phone-verified user it builds a placeholder level list once, then calls loadFans with the range
 * in the two date fields. loadFans sends that range to FANS_TOTAL, parses the reply into
 * ThxTotalBean, and showTotal fills in the totals and replaces the level rows. The date fields are
 * set through a picker that rejects out-of-order ranges, a search button that fills in half of a
 * range, and a clear button that timeWatcher reveals.
 */
package com.mm.advert.mine.thx;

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
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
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
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.datapicker.DataPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的粉丝
 * 
 */
public class ThxShareActivity extends BaseActivity {
	@ViewInject(R.id.share_result)
	private ScrollView mSvResult;
	@ViewInject(R.id.no_share_result)
	private LinearLayout mNoView;
	@ViewInject(R.id.thx_between_tip)
	private TextView mTvTips;
	@ViewInject(R.id.fans_start_time)
	private TextView mTvStartTime;
	@ViewInject(R.id.fans_end_time)
	private TextView mTvEndTime;
	@ViewInject(R.id.fans_time_clear)
	private ImageView mIvClear;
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
	
	@ViewInject(R.id.floor_list)
	private CanInScrollviewListView mFansList;
	/**
	 * Number of placeholder rows applyStatusBarStyle creates before the first response replaces
	 * them.
	 */
	private final int levelCount = 6;
	private ThxLevelAdapter levelAdapter;
	
	/**
	 * Null input leaves the screen unchanged. The all-time fan count is written only when both
	 * date fields are empty, so a filtered query keeps the last unfiltered count on screen. Level
	 * rows go to levelAdapter only once it exists.
	 */
	private void showTotal(ThxTotalBean totalBean) {
		if (totalBean != null) {
			mNoView.setVisibility(View.GONE);
			mSvResult.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mTvStartTime.getText()) && TextUtils.isEmpty(mTvEndTime.getText())) {
				mTvDirectNumber.setText(getString(R.string.single, totalBean.AllFansCount));
			}
			mTvSilverTotal.setText(NumberFormatter.format(totalBean.EarnByFans, 2, false));
			mTvSilverLost.setText(NumberFormatter.format(totalBean.Miss, 2, false));
			mTvCashTotal.setText(NumberFormatter.format(totalBean.EarnCashByFans, 2, false));
			mTvCashLost.setText(NumberFormatter.format(totalBean.CashMiss, 2, false));
			
			if (levelAdapter != null) {
				levelAdapter.setData(totalBean.Details);
			}
		}
	}

	/**
	 * Empty strings for both times ask for unfiltered totals, and the same test picks between the
	 * plain tip and the between-dates tip. Type is always sent empty.
	 */
	private void loadFans(final String startTime, final String endTime) {
		RequestParams params = new RequestParams();
		params.put("StartTime", startTime);
		params.put("EndTime", endTime);
		params.put("Type", "");
		showProgress(RequestManager.getInstance(this).get(ApiUrls.FANS_TOTAL, params, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				closeProgress();
				try {
					if(TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTime)){
						mTvTips.setText(R.string.fans_tip);
					}else{
						mTvTips.setText(String.format(getString(R.string.fans_tip_between), startTime, endTime));
					}
					Gson gson = new Gson();
					Type type = new TypeToken<BaseResponseBean<ThxTotalBean>>() {
					}.getType();
					BaseResponseBean<ThxTotalBean> model = gson
							.fromJson(jsonObject.toString(), type);
					// Only a response carrying Data updates the screen. Any exception while
					// parsing is printed and leaves the earlier values shown.
					if (model != null && model.Data != null) {
						showTotal(model.Data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String error) {
				closeProgress();
				// Two error codes switch to the no-result view. Any other error shows the failed
				// view, and its retry repeats loadFans with the same captured range.
				switch (ApiHelper.parseErrorCode(error)) {
				case 32061:
				case 32062:
					mNoView.setVisibility(View.VISIBLE);
					mSvResult.setVisibility(View.GONE);
					break;
				default:
					showFailedView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadFans(startTime, endTime);
						}
					});
					break;
				}		
			}
		}), false);
	}

	/**
	 * 日期对话框
	 */
	private void setTranslucentStatus(final boolean isStart) {
		// isStart chooses which field gets the picked date. The date is built as year-month-day
		// with no zero padding. It is checked against the other field with
		// DateUtils.isDateInOrder, and any date is accepted while that field is empty. An
		// out-of-order pick shows a toast and leaves the field unchanged.
		DataPicker.showOffsetDate(this, Calendar.getInstance(), -90,
				new DataPicker.DateTimePickListener() {
					@Override
					public void onDateTimePicked(int year, int month, int day,
							int hour, int minute) {
						String datetime = year + "-" + month + "-" + day;
						if(isStart){
							String endTime = mTvEndTime.getText().toString();
							if(!TextUtils.isEmpty(endTime) && !(DateUtils.isDateInOrder(datetime, endTime))){
								ToastUtils.show(ThxShareActivity.this, R.string.advert_step_two_silver_end_time_error);
							}else{
								mTvStartTime.setText(datetime);
							}
						}else{
							String startTime = mTvStartTime.getText().toString();
							if(!TextUtils.isEmpty(startTime) && !(DateUtils.isDateInOrder(startTime, datetime))){
								ToastUtils.show(ThxShareActivity.this, R.string.advert_step_two_silver_end_time_error);
							}else{
								mTvEndTime.setText(datetime);
							}
						}
					}
				});
	}
	
	private TextWatcher timeWatcher = new TextWatcher() {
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
			// The clear icon is made visible only here, once both fields hold text. Clearing them
			// hides it again, and the empty text that follows does not bring it back.
			String startTime = mTvStartTime.getText().toString();
			String endTime = mTvEndTime.getText().toString();
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				mIvClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * This runs at layout time and again on every resume. Each run keeps one watcher per field,
	 * builds the placeholder list only the first time and reloads the range the date fields show.
	 */
	private void registerNetworkReceiver() {
		setTitle(R.string.my_fans);
		setRightTxt(R.string.illustration);
		// An unverified phone skips the request and shows the no-result view instead.
		if (AppConfig.loginBean.IsPhoneVerified) {
			mTvStartTime.removeTextChangedListener(timeWatcher);
			mTvEndTime.removeTextChangedListener(timeWatcher);
			mTvStartTime.addTextChangedListener(timeWatcher);
			mTvEndTime.addTextChangedListener(timeWatcher);
			// levelAdapter doubles as the first-run flag: the placeholder list is created once,
			// and later runs only reload.
			if (levelAdapter == null) {
				applyStatusBarStyle();
			}
			loadFans(mTvStartTime.getText().toString(), mTvEndTime.getText().toString());
		} else {
			mNoView.setVisibility(View.VISIBLE);
			mSvResult.setVisibility(View.GONE);
		}
	}
	
	private void applyStatusBarStyle() {
		// Builds levelCount placeholder rows numbered 1 to 6, each unlocked with zero counts and
		// earnings, so the list has rows before any response. showTotal later replaces them
		// through setData.
		List<ThxLeavelBean> datas = new ArrayList<ThxLeavelBean>();
		for (int i = 0; i < levelCount ; i++) {
			ThxLeavelBean bean = new ThxLeavelBean();
			bean.LevelAt = i + 1;
			bean.EarnByFans = 0;
			bean.FansCount = 0;
			bean.IsUnLocked = true;
			bean.VerifyCount = 0;
			datas.add(bean);
		}
		
		mFansList.setShowDivider(true);
		levelAdapter = new ThxLevelAdapter(this, datas);
		mFansList.setAdapter(levelAdapter);
	}

	@OnClick({R.id.left_view, R.id.fans_start_time, R.id.fans_end_time,R.id.fans_time_clear, R.id.fans_time_search, 
			R.id.btn_no_result_share, R.id.btn_result_share, R.id.direct_fans_content, R.id.right_view})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			Intent intent = new Intent(ThxShareActivity.this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey10);
			startActivity(intent);
			break;
		case R.id.fans_start_time:
			setTranslucentStatus(true);
			break;
		case R.id.fans_end_time:
			setTranslucentStatus(false);
			break;
		case R.id.fans_time_clear:
			mTvStartTime.setText("");
			mTvEndTime.setText("");
			mIvClear.setVisibility(View.GONE);
			break;
		case R.id.fans_time_search:
			String startTime = mTvStartTime.getText().toString();
			String endTime = mTvEndTime.getText().toString();
			// Half of a range is filled in before searching, and the computed date is also written
			// into the empty field. With only a start, the end becomes yesterday. With only an
			// end, the start becomes 91 days before today, not before the chosen end. Ranges with
			// both or neither field set pass through unchanged.
			Calendar c = Calendar.getInstance();//当前系统时间
			if(!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
				c.add(Calendar.DAY_OF_MONTH, -1);//只有开始时间时，结束时间取昨天
				endTime = DateUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd");
				mTvEndTime.setText(endTime);
			}else if(TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
				c.add(Calendar.DAY_OF_MONTH, -91);//只有结束时间时，开始时间取91天前
				startTime = DateUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd");
				mTvStartTime.setText(startTime);
				
			}
			loadFans(startTime, endTime);
			break;
		case R.id.btn_no_result_share:
		case R.id.btn_result_share:
			// Sharing goes ahead only when showVerifyDialogWithIds returns false.
			if (!PermissionBusiness.showVerifyDialogWithIds(ThxShareActivity.this, 3, new int[]{0, R.string.can_not_share, 0})) {
				ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyL);
			}
			break;
		case R.id.direct_fans_content:
			startActivity(new Intent(ThxShareActivity.this, DirectFansActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean supportsResumeCallback() {
		return true;
	}
	
	
	@Override
	protected void onResumeRefresh() {
		registerNetworkReceiver();
	}
	
	
	

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_thx_share);
		registerNetworkReceiver();
	}

}
