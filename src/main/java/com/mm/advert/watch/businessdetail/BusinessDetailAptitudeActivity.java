/*
 * Shows a shop's qualification images on three tabs, all using CompanyQualificationFragment. Each
 * tab gets a setType value keyed by its index. After the tabs are built, a single request fetches
 * the pictures for five type codes. The result is kept here and exposed through getBean. On
 * success, the fragment on tab 0 is asked to initialise itself.
 */
package com.mm.advert.watch.businessdetail;

import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业资资质
 */
public class BusinessDetailAptitudeActivity extends BaseTabActivity {

	private List<MerchantPicBean> merchantPics;
	private long shopId;
	@Override
	public void init() {
		setTitle(R.string.advert_watch_ad_detail_aptitude);
		shopId = com.mz.platform.util.IntentUtils.getLongExtra(getIntent(),
				"shop_id", 0l);
		initTabs();
	}

	private void initTabs() {

		// The three entries match the three titles below by position; tabParams keys 0 to 2 give
		// each fragment its setType.
		List tabs = new ArrayList();
		tabs.add(CompanyQualificationFragment.class);
		tabs.add(CompanyQualificationFragment.class);
		tabs.add(CompanyQualificationFragment.class);
		Map tabParams = new HashMap();

		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("setType", 1108);
		tabParams.put(0, params1);

		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("setType", 4001);
		tabParams.put(1, params2);

		Map<String, Object> params3 = new HashMap<String, Object>();
		params3.put("setType", 1106);
		tabParams.put(2, params3);

		// A failure building the tabs is only printed, and loading still runs.
		try {
			addViews(new String[] { ResourceUtils.getStringById(R.string.company_qualification),
					ResourceUtils.getStringById(R.string.exchange_commitent_book),
					ResourceUtils.getStringById(R.string.business_place)}, tabs, tabParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ViewUtils.inject(this);
		loadQualifications();
	}

	private void loadQualifications() {
		List<Integer> qualifications = new ArrayList<Integer>();
		qualifications.add(1101);
		qualifications.add(1102);
		qualifications.add(1103);
		qualifications.add(4001);
		qualifications.add(1106);

		// One request covers every type code. The list is stored only on success.
		showProgress(CategoryApi.requestBusinessResTypes(this, qualifications, shopId,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int errorCodes, String errorDesc) {
						// On error, a failed view is shown whose click retries the whole request.
						showFailedView(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								loadQualifications();
							}
						});
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						merchantPics = CategoryApi.parseMerchantPics(data.toString());
						// Only the fragment at tab 0 is told to initialise.
						if(getFragment(0) instanceof CompanyQualificationFragment){
							((CompanyQualificationFragment)getFragment(0)).initData();
						}
					}
				}), true);
	}

	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

	/**
	 * Returns null until the request has succeeded.
	 */
	public List<MerchantPicBean> getBean() {
		return merchantPics;
	}
}
