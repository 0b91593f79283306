/*
 * Shows a bidding banner advert through the shared template screen. It passes the advert id and
 * the banner id from the intent, each 0 when the extra is missing.
 */
package com.mm.advert.main;

import com.mm.advert.watch.adverttemplate.AdvertTemplateActivity;
import com.mz.platform.util.IntentUtils;

/**
 * 聚obo（竞价）横幅广告详情
 */
public class BindBannerActivity extends AdvertTemplateActivity {

	@Override
	public void addAdvertParam() {
		setBiddingAdvertParam(IntentUtils.getLongExtra(getIntent(), "advert_id", 0L),
				IntentUtils.getLongExtra(getIntent(), "bind_banner_id", 0L));
	}

	/**
	 * Skipping and reading do nothing for this advert type.
	 */
	@Override
	public void skipAdvert() {
	}

	@Override
	public void readAdvert(String advertUrl, int advertCode) {
	}
}
