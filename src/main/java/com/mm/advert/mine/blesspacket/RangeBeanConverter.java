/*
 * Converts dictionary entries into minute-range and time-range beans. Both methods skip null
 * entries, and they return null instead of an empty list when the input is null or empty, or when
 * no entry yields a bean.
 */
package com.mm.advert.mine.blesspacket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.common.DictionaryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时长转化,用于数据字典
 */
public class RangeBeanConverter {

	/**
	 * 时长的转化
	 */
	public static List<MinuteRangeBean> toMinuteRangeList(List<DictionaryBean> dictionaryBeans) {
		List<MinuteRangeBean> mLists = null;
		if (dictionaryBeans != null && !dictionaryBeans.isEmpty()) {
			for (int i = 0; i < dictionaryBeans.size(); i++) {
				DictionaryBean dictionaryBean = dictionaryBeans.get(i);
				if (dictionaryBean != null) {
					MinuteRangeBean minuteRangeBean = new MinuteRangeBean();
					minuteRangeBean.MinuteRanage = dictionaryBean.ItemCode; // 时段代码
					minuteRangeBean.MinuteDesc = dictionaryBean.Text;
					// Value must be an integer string. parseInt throws NumberFormatException,
					// which is not caught here, so one bad entry aborts the whole conversion.
					minuteRangeBean.Minute = Integer.parseInt(dictionaryBean.Value);

					if (mLists == null) {
						mLists = new ArrayList<MinuteRangeBean>();
					}
					mLists.add(minuteRangeBean);
				}
			}
		}
		return mLists;
	}

	/**
	 * 时间范围--转化
	 */
	public static List<TimeRangeBean> toTimeRangeList(List<DictionaryBean> dictionaryBeans) {
		List<TimeRangeBean> mLists = null;
		if (dictionaryBeans != null && !dictionaryBeans.isEmpty()) {
			for (int i = 0; i < dictionaryBeans.size(); i++) {
				DictionaryBean dictionaryBean = dictionaryBeans.get(i);
				if (dictionaryBean != null && !TextUtils.isEmpty(dictionaryBean.Value)) {
					try {
						// Here Value holds JSON for a TimeRangeBean; empty values are skipped
						// above, and an entry with invalid JSON is printed and skipped without
						// stopping the loop.
						TimeRangeBean timeRangeBean = new Gson().fromJson(dictionaryBean.Value, new TypeToken<TimeRangeBean>(){}.getType());
						if (timeRangeBean != null) {
							if (mLists == null) {
								mLists = new ArrayList<TimeRangeBean>();
							}
							mLists.add(timeRangeBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mLists;
	}
}
