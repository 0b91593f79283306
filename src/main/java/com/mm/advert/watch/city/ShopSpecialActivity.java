/*
 * Shows the shops of one special page. The id and name come from the intent, the name becomes the
 * title, and the list adapter loads SPECIAL_SHOP_LIST_URL with SpecialPageID set to the id.
 */
package com.mm.advert.watch.city;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

/**
 * 
 * 商家专题详情
 * 
 */
public class ShopSpecialActivity extends BaseListActivity {

	private String specialId;

	private String specialName;

	private ShopSpecialAdapter listAdapter;

	@OnClick({ R.id.left_view })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// Without an intent both values stay null and the title is set from null.
		if (null != intent) {
			specialId = intent.getStringExtra("key_special_id");
			specialName = intent
					.getStringExtra("key_special_name");
		}
		setTitle(specialName);
		// Grey dividers px20 high separate the shop rows of the wrapped list.
		mListView.getRefreshableView()
				.getWrappedList().setDivider(ResourceUtils.getDrawable(R.color.layout_grey_bg));
		mListView.getRefreshableView()
				.getWrappedList().setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.px20));
		RequestParams params = new RequestParams();
		params.put("SpecialPageID", specialId);
		listAdapter = new ShopSpecialAdapter(this, mListView, ApiUrls.SPECIAL_SHOP_LIST_URL,
				params);
		mListView.setAdapter(listAdapter);
	}

}
