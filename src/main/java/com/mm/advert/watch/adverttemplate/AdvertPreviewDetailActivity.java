/*
 * Preview variant of the advert template screen: reading and skipping do nothing, and the advert
 * parameters come from intent extras.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.util.IntentUtils;

public class AdvertPreviewDetailActivity extends AdvertTemplateActivity {
	
	@Override
	public void readAdvert(String strAdvertCode, int nAdvertType) {
		
	}

	@Override
	public void skipAdvert() {
		
	}

	@Override
    public void addAdvertParam() {
		// Missing extras fall back to -1, 0 and 0.
		mThrowCode = IntentUtils.getLongExtra(getIntent(), "throw_code", -1L);
		mAdvertCode = IntentUtils.getLongExtra(getIntent(), "advert_code", 0L);
		mVersionId = getIntent().getIntExtra("version_id", 0);//预览广告使用
		
		setPreviewAdvertParam(-1, mThrowCode,
				mAdvertCode, mVersionId);
	}

	

}
