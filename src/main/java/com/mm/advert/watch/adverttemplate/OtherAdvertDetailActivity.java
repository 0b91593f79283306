/*
 * Reads the advert code from the intent extra "advert_code", defaulting to 0, and passes it with
 * the value 50 to setOtherAdvertParam; skip and read do nothing.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.util.IntentUtils;

/**
 * 其他广告详情
 */
public class OtherAdvertDetailActivity extends AdvertTemplateActivity {

	@Override
	public void addAdvertParam() {
		mAdvertCode = IntentUtils.getLongExtra(getIntent(), "advert_code", 0L);
		setOtherAdvertParam(50, mAdvertCode);
	}

	@Override
	public void skipAdvert() {
	}

	@Override
	public void readAdvert(String advertUrl, int advertCode) {
	}
}
