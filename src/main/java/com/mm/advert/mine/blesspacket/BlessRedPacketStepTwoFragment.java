/*
 * Second step of setting up a bless red packet: the user enters how many people may receive it,
 * picks a target, a start time and a validity period, and the fragment checks them into a
 * BlessThrowInfoBean. Unit price, minimum person count and the minute and validity option lists
 * all come from the hosting BlessRedPacketSettingActivity, so the fragment must be attached to
 * that activity. Typing a count updates the shown total price, and the target is set through
 * AdvertSetTargetActivity and read back in onActivityResult. The two pickers store the chosen
 * MinuteRangeBean or TimeRangeBean as the text view's tag, which CheckDataOver and computeEndTime
 * then read to build the start and end times.
 */
package com.mm.advert.mine.blesspacket;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.datapicker.DataPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 赏金红包-红包设置-分发设置-2
 */
public class BlessRedPacketStepTwoFragment extends BaseFragment {

	@ViewInject(R.id.red_packet_step_two_person_count_etd)
	private EditText mDistributePeople;// 领取人限制数

	@ViewInject(R.id.bless_red_packet_price)
	private TextView mBlessPacketPrice;// 金额

	@ViewInject(R.id.red_packet_advert_step_two_normal_target_tv)
	private TextView mPutTarget;
	@ViewInject(R.id.red_packet_advert_step_two_start_time_tv)
	private TextView mStartTime;
	@ViewInject(R.id.red_packet_advert_step_two_normal_validity_tv)
	private TextView mValidityPeriod;

	@ViewInject(R.id.followed_me)
	private CheckBox mIsFollowed;// 是否只发给关注自己用户
	/**
	 * Chosen target, null until AdvertSetTargetActivity returns one; CheckDataOver will not
	 * complete while it is null, and it is sent as the starting value when the target screen is
	 * reopened.
	 */
	private ThrowTargetBean throwTarget;
	/**
	 * Extra key for sending the current target; the result is read back under the same literal
	 * "target".
	 */
	public static final String TARGET = "target";
	/**
	 * Lowest allowed receiver count, read from the host activity in initData and used in the hint
	 * and the error toast.
	 */
	private int minPersonCount;
	/**
	 * Price per receiver from the host activity, multiplied by the typed count for the displayed
	 * amount.
	 */
	private double unitPrice;
	/**
	 * Overwritten on each CheckDataOver call as the form is read.
	 */
	private String startTime;
	private int personCount;
	/**
	 * Sent to AdvertSetTargetActivity as "where_from"; it is not changed in this fragment.
	 */
	private int whereFrom = 1;

	@Override
	public View getContainerView() {
		View contentView = View.inflate(getActivity(), R.layout.activity_bless_red_packet_two, null);
		// Binds the @ViewInject fields and the @OnClick handler to this layout; the view fields
		// stay null until this has run.
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void initData() {
		// Casts the host to BlessRedPacketSettingActivity, so any other host fails here.
		unitPrice = ((BlessRedPacketSettingActivity) context).getmUnitPrice();
		minPersonCount = ((BlessRedPacketSettingActivity) context).getmPutCount();
		mDistributePeople.setHint(ResourceUtils.getFormattedString(R.string.bless_red_packet_step_two_normal_person_count_limit, minPersonCount));
		// The listener gets the parsed count, e.g. unit price 0.5 and count 20 show 10 through
		// NumberFormatter.
		RangeTextWatcher rangeTextWatcher = new RangeTextWatcher(1, 999999999, mDistributePeople, new RangeTextWatcher.OnRangeChangedListener() {

			@Override
			public void onRangeChanged(int value, int inRange) {
				mBlessPacketPrice.setText(NumberFormatter.format(unitPrice * value));
			}
		});
		mDistributePeople.addTextChangedListener(rangeTextWatcher);
	}

	/**
	 * Opens a date-and-hour picker whose minute column lists the host's MinuteRangeBean values,
	 * preselecting the date already in the text and the minute whose MinuteDesc matches the view's
	 * tag.
	 */
	private void showMinutePicker(final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		String curValue = textView.getText().toString();
		Date curDate = null;
		// Empty text, or text that parseDate turns into null, leaves the calendar at the current
		// time, so the picker opens at now.
		if (!TextUtils.isEmpty(curValue)) {
			curDate = DateUtils.parseDate(curValue, "yyyy-MM-dd HH:mm");
		}
		if (curDate != null) {
			calendar.setTime(curDate);
		}

		// The tag holds the last accepted MinuteRangeBean; before the first pick it is null and
		// index 0 is preselected.
		MinuteRangeBean curMinuteRange = (MinuteRangeBean) textView.getTag();
		int minuteIndex = 0;
		final List<MinuteRangeBean> minuteRanges = ((BlessRedPacketSettingActivity) context).getMinuteRangeList();
		final List<Integer> minuteRangeDescs;
		if (minuteRanges != null && minuteRanges.size() > 0) {
			minuteRangeDescs = new ArrayList<Integer>();
			for (int i = 0; i < minuteRanges.size(); i++) {
				MinuteRangeBean minuteRange = minuteRanges.get(i);
				if (minuteRange != null) {
					minuteRangeDescs.add(minuteRange.Minute);
					if (curMinuteRange != null && TextUtils.equals(curMinuteRange.MinuteDesc, minuteRange.MinuteDesc)) {
						minuteIndex = i;
					}
				}
			}
		} else {
			minuteRangeDescs = null;
		}
		DataPicker.showDayPickerWithMinutes(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), minuteRangeDescs, minuteIndex, "", new DataPicker.DateTimePickListener() {
					@Override
					public void onDateTimePicked(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteIndex) {
						// Any failure while building the time, such as an index outside
						// minuteRanges, is printed and leaves the text and tag unchanged.
						try {
							MinuteRangeBean curMinuteRange = minuteRanges.get(minuteIndex);
							StringBuilder strTime = new StringBuilder();
							// Builds the "yyyy-MM-dd HH:mm" text that isStartTimeInvalid and the
							// opening parse expect; e.g. hour 9 with Minute 5 gives "09:05".
							strTime.append(year).append("-").append(formatTwoDigits(monthOfYear)).append("-").append(formatTwoDigits(dayOfMonth)).append(" ")
									.append(formatTwoDigits(hourOfDay)).append(":").append(formatTwoDigits(curMinuteRange.Minute));
							String times = strTime.toString();
							if (!TextUtils.isEmpty(times)) {
								// A start in the past shows a toast and keeps the previous value.
								if (isStartTimeInvalid(times)) {
									ToastUtils.show(context, R.string.bless_red_packet_advert_step_two_start_time_error);
								} else {
									textView.setText(times);
									// Text and tag are set together, so the tag matches the shown
									// minute.
									textView.setTag(curMinuteRange);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Lists each TimeRangeBean's TimeDesc, preselects the entry equal to the current text (the
	 * first one otherwise), and on a pick stores the bean as the tag and its description as the
	 * text; with no options nothing opens.
	 */
	private void showValidityPicker(final TextView textView) {
		final List<TimeRangeBean> timeRanges = ((BlessRedPacketSettingActivity) context).getTimeRangeList();
		if (timeRanges != null && timeRanges.size() > 0) {
			String[] timeRangeDescs = new String[timeRanges.size()];
			for (int i = 0; i < timeRanges.size(); i++) {
				timeRangeDescs[i] = timeRanges.get(i).TimeDesc;
			}
			int timeRangeIndex = 0;
			String curTimeRangeDesc = textView.getText().toString();
			if (!TextUtils.isEmpty(curTimeRangeDesc)) {
				for (int i = 0; i < timeRangeDescs.length; i++) {
					String timeRangeDesc = timeRangeDescs[i];
					if (TextUtils.equals(timeRangeDesc, curTimeRangeDesc)) {
						timeRangeIndex = i;
						break;
					}
				}
			}
			DataPicker.showStringArrayPicker(context, timeRangeDescs, timeRangeIndex, null, 0, "", "", new DataPicker.SimplePickListener() {

				@Override
				public void onSimplePicked(int index, String value1, int value2, String value3) {
					// computeEndTime later reads this tag for the hour count.
					textView.setTag(timeRanges.get(index));
					textView.setText(value1);
				}
			});
		}
	}

	/**
	 * A start before now is invalid; the check is shared by the picker and submit.
	 */
	private boolean isStartTimeInvalid(String startTime) {
		Date startDate = DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm");
		return DateUtils.isBefore(startDate, new Date());
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String formatTwoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Checks the form in a fixed order (target, count entered, count at least the minimum, start
	 * time set and not past, validity set) and shows a toast at the first failure. A null argument
	 * is replaced by a new bean, and the throw fields are filled only when every check passes.
	 */
	public BlessThrowInfoBean CheckDataOver(BlessThrowInfoBean infoBean) {
		if (infoBean == null) {
			infoBean = new BlessThrowInfoBean();
		}
		// Cleared first, so a bean that passed earlier is marked incomplete when a check now
		// fails.
		infoBean.isStepTwoComplete = false;
		if (throwTarget == null) {
			ToastUtils.show(context, R.string.advert_step_two_target_null);
		} else {
			String distributePeopleStr = mDistributePeople.getText().toString().trim();
			if (TextUtils.isEmpty(distributePeopleStr)) {
				ToastUtils.show(context, R.string.advert_step_two_normal_person_count_null);
			} else {
				personCount = Integer.parseInt(distributePeopleStr);
				// E.g. with a minimum of 10, an input of 8 shows the error formatted with 10.
				if (personCount < minPersonCount) {
					ToastUtils.show(context, ResourceUtils.getFormattedString(R.string.red_packet_step_two_person_count_error, minPersonCount));
				} else {
					startTime = mStartTime.getText().toString().trim();
					// The field still showing the not-set text means no start was picked.
					if (TextUtils.equals(startTime, ResourceUtils.getStringById(R.string.advert_step_two_not_set))) {
						ToastUtils.show(context, R.string.advert_step_two_start_time_null);
					} else {
						String strTime = startTime;
						if (isStartTimeInvalid(strTime)) {
							ToastUtils.show(context, R.string.bless_red_packet_advert_step_two_start_time_error);
						} else {
							String period = mValidityPeriod.getText().toString().trim();
							if (TextUtils.equals(period, ResourceUtils.getStringById(R.string.advert_step_two_not_set))) {
								ToastUtils.show(context, R.string.advert_step_two_validity_null);
							} else {
								if (mIsFollowed.isChecked()) {
									infoBean.IsThrowFollower = true;
								} else {
									infoBean.IsThrowFollower = false;
								}
								infoBean.isStepTwoComplete = true;
								infoBean.ThrowTarget = throwTarget;
								infoBean.ThrowQty = personCount;
								infoBean.StartTime = startTime;
								// Appending ":00" adds seconds so the start fits computeEndTime's
								// "yyyy-MM-dd HH:mm:ss" pattern.
								infoBean.EndTime = computeEndTime(startTime + ":00", mValidityPeriod);
							}
						}
					}
				}
			}
		}
		return infoBean;
	}

	/**
	 * Parses the start, adds the tagged TimeRangeBean.Time hours through the HOUR field (a lenient
	 * Calendar carries overflow into the next half-day or day), and formats it back; e.g. 10:30:00
	 * with Time 2 gives 12:30:00. Any failure, such as a missing tag, yields an empty string.
	 */
	private String computeEndTime(String startTime, TextView textView) {
		String endTime = "";
		try {
			TimeRangeBean timeRangeBean = (TimeRangeBean) textView.getTag();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(startTime));
			int hours = calendar.get(Calendar.HOUR);
			calendar.set(Calendar.HOUR, hours + timeRangeBean.Time);
			endTime = formatter.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endTime;
	}

	/**
	 * Handles the back-to-step-one, target, start time and validity rows; other ids do nothing.
	 */
	@OnClick({ R.id.bless_red_packet_advert_step_one_tv, R.id.red_packet_advert_step_two_normal_target_ll, R.id.red_packet_advert_step_two_normal_start_time_rl, R.id.red_packet_advert_step_two_normal_validity_rl })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bless_red_packet_advert_step_one_tv:// 上一步
			((BlessRedPacketSettingActivity) context).switchFragment(0);// 跳转到步骤一
			break;
		case R.id.red_packet_advert_step_two_normal_target_ll:// 红包目标
			Intent i = new Intent(context, AdvertSetTargetActivity.class);
			i.putExtra(TARGET, throwTarget);
			i.putExtra("where_from", whereFrom);
			// Request code 1 is the one onActivityResult checks for the target result.
			startActivityForResult(i, 1);
			break;
		case R.id.red_packet_advert_step_two_normal_start_time_rl:
			showMinutePicker(mStartTime);
			break;
		case R.id.red_packet_advert_step_two_normal_validity_rl:
			showValidityPicker(mValidityPeriod);
			break;
		default:
			break;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful target result with data is used; a cancel keeps the previous target.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null) {
			throwTarget = (ThrowTargetBean) intent.getSerializableExtra("target");
			// A result without a target clears it and shows the not-set label.
			if (throwTarget != null) {
				mPutTarget.setText(ResourceUtils.getStringById(R.string.advert_step_two_set));
			} else {
				mPutTarget.setText(ResourceUtils.getStringById(R.string.advert_step_two_not_set));
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	};
}
