/*
 * Shows the business list layout under its title. Of the registered clickable views, only the back
 * view does anything: it closes the screen.
 */
package com.mm.advert.mine;

import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;

public class BusinessListActivity extends BaseActivity {

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_business_list);
		setTitle(R.string.mine_site_exchange_entry_title);
		if (getIntent() != null) {

		}
	}

	@OnClick( { R.id.left_view, R.id.site_exchange_type_one_list, R.id.site_exchange_type_two_list })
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
