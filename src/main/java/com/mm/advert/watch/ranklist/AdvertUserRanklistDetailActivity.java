/*
 * Shows a user ranking screen with three RanklistFragment tabs for the total, month and week
 * periods, set up from Intent extras. init reads the extras and calls setupTabs, which builds the
 * tabs and starts loadRanklist when the type is below 200. The loaded RanklistUserBean is kept in
 * rankBean, and onPageChanged uses it to set the float word of the tab being shown.
 */
package com.mm.advert.watch.ranklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertUserRanklistDetailActivity extends BaseTabActivity {

	/**
	 * These are Intent extra keys; callers must use these names for init to find the values.
	 */
	public static final String RANKLIST_MONTH_NAME = "MonthRankName"; // 月份名称
	public static final String RANKLIST_WEEK_NAME = "WeekRankName"; // 周名称
	public static final String RANKLIST_TOTAL_NAME = "TotalRankName"; // 总记录名称
	public static final String RANKLIST_TITLE_NAME = "Name";
	public static final String RANKLIST_TYPE_NAME = "Type";

	private RanklistUserBean rankBean;
	private String totalRankName;
	private String monthRankName;
	private String weekRankName;
	private String title;
	/**
	 * Stays -1 when no Type extra is given, which is below 200 and so still triggers loadRanklist.
	 */
	private int type = -1;

	private void setupTabs() {
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		// Tabs are built only when all three tab names were passed. Otherwise the screen keeps
		// just its title and no ranking is loaded.
		if (TextUtils.isEmpty(totalRankName)
				|| TextUtils.isEmpty(monthRankName)
				|| TextUtils.isEmpty(weekRankName))
			return;
		String[] mTabTitles = new String[] { totalRankName, monthRankName,
				weekRankName };
		try {
			List fragments = new ArrayList();
			fragments.add(RanklistFragment.class);
			fragments.add(RanklistFragment.class);
			fragments.add(RanklistFragment.class);

			// Keyed by tab index. Each entry carries the type and a period, with periods 1, 2 and
			// 3 in the same order as the total, month and week titles.
			Map mapAttrs = new HashMap();
			Map<String, Integer> attrs = new HashMap<String, Integer>();
			attrs.put("setArgmentType", type);
			attrs.put("setArgmentPeriod", 1);
			mapAttrs.put(0, attrs);

			Map<String, Integer> attrs2 = new HashMap<String, Integer>();
			attrs2.put("setArgmentType", type);
			attrs2.put("setArgmentPeriod", 2);
			mapAttrs.put(1, attrs2);

			Map<String, Integer> attrs3 = new HashMap<String, Integer>();
			attrs3.put("setArgmentType", type);
			attrs3.put("setArgmentPeriod", 3);
			mapAttrs.put(2, attrs3);

			addViews(mTabTitles, fragments, mapAttrs);

			// For a type of 200 or more, rankBean stays null, so onPageChanged returns early.
			if (type < 200)
				loadRanklist();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadRanklist() {
		RequestParams params = new RequestParams();
		params.put(RANKLIST_TYPE_NAME, type);
		showProgress(RanklistApi.requestRanklistUser(this,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String msg) {
						closeProgress();
						showMsg(ApiHelper.parseErrorDesc(msg),
								R.string.tip);
						// A click on the failed view reruns the whole request.
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								loadRanklist();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						rankBean = RanklistApi.parseUserBean(json);
						if (rankBean == null)
							ToastUtils.show(AdvertUserRanklistDetailActivity.this,
									R.string.load_data_failed);
						else {
							// Only the first tab gets its float word here; the other tabs get
							// theirs from onPageChanged.
							if (isFragmentListNull())
								return;
							((RanklistFragment) getFragment(0))
									.setFloatWord(rankBean.TotalRank);
						}
					}
				}, params), false);
	}

	@Override
	public void onPageChanged(int arg0) {
		if (rankBean == null)
			return;

		// The page index maps to a rank field: 0 to total, 1 to month and 2 to week, matching the
		// tab order built in setupTabs.
		switch (arg0) {
		case 0:
			((RanklistFragment) getFragment(0))
					.setFloatWord(rankBean.TotalRank);
			break;
		case 1:
			((RanklistFragment) getFragment(1))
					.setFloatWord(rankBean.MonthRank);
			break;
		case 2:
			((RanklistFragment) getFragment(2))
					.setFloatWord(rankBean.WeekRank);
			break;

		default:
			break;
		}
	}

	@Override
	public void init() {
		ViewUtils.inject(this);
		// 获得上个页面传来的参数
		Intent i = getIntent();
		if (i != null) {
			type = i.getIntExtra(RANKLIST_TYPE_NAME, -1);
			title = i.getStringExtra(RANKLIST_TITLE_NAME);
			totalRankName = i.getStringExtra(RANKLIST_TOTAL_NAME);
			monthRankName = i.getStringExtra(RANKLIST_MONTH_NAME);
			weekRankName = i.getStringExtra(RANKLIST_WEEK_NAME);
		}
		// 头部title
		setupTabs();

	}
	
	@OnClick(value = { R.id.left_view})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}

}
