/*
 * Lets the user report a circle post. On opening, it reads the post code from the launching intent
 * and fetches the report-reason dictionary to fill the reason choices. On submit, it posts the
 * code, the chosen reason and the typed text, then returns RESULT_OK and closes. Both requests
 * show progress while they run, and every callback closes that progress before doing anything
 * else.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;

import com.mm.advert.R;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.common.activity.CommonComplainActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mm.advert.config.ApiUrls;

import java.util.List;

import org.json.JSONObject;

/**
 * 动态投诉页面
 */
public class CircleComplainActivity extends CommonComplainActivity {

	/**
	 * The code of the post being reported, sent as MsgCode. It stays 0 when the intent is null or
	 * lacks the extra.
	 */
	private long productCode;

	@Override
	public void getData() {
		Intent data = getIntent();
		if (data != null) {
			productCode = IntentUtils.getLongExtra(data, "product_code", 0L);
		}

		String requestID = DictionaryHelper.getDictionary(this, "MomentsReportReason",
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						
						List<DictionaryBean> list = DictionaryHelper
								.parseDictionaryBeanList(response.toString());
						// A null or empty dictionary leaves the reason choices uninitialised, with
						// no message shown.
						if (list != null && list.size() > 0) {
							initDictionaryReasonData(list);
						}
					}
			
		});
		showProgress(requestID, false);
	}

	@Override
	public void submitData() {
		RequestParams params = new RequestParams();
		params.put("MsgCode", productCode);
		// The chosen reason's extraData must parse as a decimal integer; for example "3" sends
		// ExposeType 3, and a non-numeric value makes parseInt throw before any request is sent.
		params.put("ExposeType", Integer.parseInt(selectedReason.extraData));
		params.put("ExposeContent", getInputData());
		String requestID = RequestManager.getInstance(this).post(ApiUrls.REPORT_MOMENT,
				params, new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int statusCode, String message) {
						closeProgressDialog();
						ToastUtils.show(CircleComplainActivity.this,
								ApiHelper.parseErrorDesc(message));
					}

					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
						ToastUtils.show(CircleComplainActivity.this,
								R.string.direct_advert_submit_successful);
						// RESULT_OK tells the caller the report went through; the keyboard is
						// hidden before the activity finishes.
						setResult(RESULT_OK);
						hideIMM();
						finish();

					}
		
		});
		showProgressDialog(requestID, true);
	}

}
