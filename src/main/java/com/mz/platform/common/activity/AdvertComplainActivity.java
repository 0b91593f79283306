/*
 * Complaint screen for an advert. On load it reads the advert code and type from the launching
 * Intent and fetches the AdvertReportReason dictionary to fill the reason list. On submit it posts
 * the chosen reason and the typed text. selectedReason, getInputData and the progress helpers come
 * from CommonComplainActivity, whose getData and submitData this class overrides.
 */
package com.mz.platform.common.activity;

import android.content.Intent;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告投诉页
 */
public class AdvertComplainActivity extends CommonComplainActivity {

	/**
	 * Both fields stay at -1 when their extras are missing; with no Intent at all they keep Java's
	 * default of 0.
	 */
	private long advertId;
	private int advertType;

	@Override
	public void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			advertId = IntentUtils.getLongExtra(intent, ComplainConstants.EXTRA_ADVERT_CODE, -1L);
			advertType = intent.getIntExtra(ComplainConstants.EXTRA_COMPLAIN_TYPE, -1);
		}
		showProgress(DictionaryHelper.getDictionary(this, "AdvertReportReason",
				new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int code, String message) {
				closeProgress();
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgress();
				List<DictionaryBean> dictionaries = DictionaryHelper
						.parseDictionaryBeanList(object
								.toString());
				// An empty or unparsable reply leaves the reason list untouched; the spinner is
				// closed either way.
				if (dictionaries != null && dictionaries.size() > 0) {
					initDictionaryReasonData(dictionaries);
				}
			}
		}), false);
	}

	@Override
	public void submitData() {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertId);
		params.put("AdvertType", advertType);
		// selectedReason must be set before submitting, since its extraData is read here without a
		// null check.
		params.put("ExposeType", selectedReason.extraData);
		params.put("ExposeContent", getInputData());
		showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.ke, params, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int code, String message) {
				closeProgressDialog();
				ToastUtils.show(AdvertComplainActivity.this, ApiHelper.parseErrorDesc(message));
			}

			@Override
			public void onSuccess(JSONObject object) {
				closeProgressDialog();
				ToastUtils.show(AdvertComplainActivity.this, R.string.direct_advert_submit_successful);
				// RESULT_OK tells the launching screen that the complaint went through. The
				// keyboard is hidden before finish so it does not linger.
				setResult(RESULT_OK);
				hideIMM();
				finish();
			}
		}), true);
	}
}
