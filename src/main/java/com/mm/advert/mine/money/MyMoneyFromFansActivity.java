/*
 * Hosts the fans money screen as two tabs, the summary fragment first and then the monthly detail
 * fragment, titled from the myfans_total and myfans_detail strings. Pressing the back view
 * finishes the activity.
 */
package com.mm.advert.mine.money;

import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * my money of cash red pack 
 */
public class MyMoneyFromFansActivity extends BaseTabActivity {

	@Override
	public void init() {

		setTitle(R.string.my_money_from_fans);
		List fragments = new ArrayList<>();
		fragments.add(MyMoneyFansTotalFragment.class);
		fragments.add(MyMoneyFansDetailFragment.class);
		try {
			addViews(new String[] { ResourceUtils.getStringById(R.string.myfans_total), ResourceUtils.getStringById(R.string.myfans_detail) }, fragments);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewUtils.inject(this);
	}

	public MyMoneyFansDetailFragment getMyMoneyFansDetailFragment() {
		// Index 1 depends on the detail fragment being the second class added in init.
		return (MyMoneyFansDetailFragment) getFragment(1);
	}

	@OnClick({ R.id.left_view })
	private void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
		}
	}
}
