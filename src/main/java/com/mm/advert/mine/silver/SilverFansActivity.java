/*
 * Two-tab screen that lists fans' contributions as a total tab and a detail tab. init sets the
 * title, registers the two fragment classes with their tab labels through BaseTabActivity, then
 * injects the click handler so the left view closes the screen.
 */
package com.mm.advert.mine.silver;

import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SilverFansActivity extends BaseTabActivity {

	@OnClick(R.id.left_view)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}

	public MySilverFansDetailFragment getMySilverFansDetailFragment() {
		// Index 1 is the second class added in init; the cast depends on that order.
		MySilverFansDetailFragment fragment = (MySilverFansDetailFragment) getFragment(1);
		return fragment;
	}

	@Override
	public void init() {
		setTitle(R.string.my_money_from_fans);
		List classes = new ArrayList();
		classes.add(MySilverFansTotalFragment.class);
		classes.add(MySilverFansDetailFragment.class);

		// A failure while adding tabs is printed and init continues.
		try {
			addViews(
					new String[] {
							ResourceUtils.getStringById(R.string.myfans_total),
							ResourceUtils.getStringById(R.string.myfans_detail) },
					classes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Injection binds the OnClick handler above to the left view.
		ViewUtils.inject(this);

	}
}
