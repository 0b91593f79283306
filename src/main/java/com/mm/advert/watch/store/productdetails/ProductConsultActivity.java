/*
 * Shows a merchant's consultation contacts and lets the user call them or open a consultation.
 * addViewIntoContent reads the organisation code, source type, extend id, product code and consult
 * type from the intent, then registerNetworkReceiver posts OrgCode and TypeId to the
 * product-consult endpoint. A successful response is parsed into a ConsultSnapBean and shown. That
 * snapshot is stored in consultSnap, which stays null until a response arrives, and every click
 * handler checks it before acting.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.ConsultActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 产品咨询界面
 */

public class ProductConsultActivity extends BaseActivity {

    @ViewInject(R.id.merchant_name)
    private TextView mMerchantNameTv;

    @ViewInject(R.id.call_number_one)
    private TextView mCallNumberOne;

    @ViewInject(R.id.enterprise_phone)
    private TextView mEnterpriseNumber;

    @ViewInject(R.id.call_number_two)
    private TextView mCallNumberTwo;

    /**
     * Each of these three ids is -1 when its intent extra is absent.
     */
    private long orgCode = -1L;
    private long extendId = -1L;
    private long productCode = -1L;
    public static final String PROCUDT_CODE_KEY = "product_code_key";
    public static final String ORG_CODE_KEY = "org_code_key";
    /**
     * Intent key for the consult type, which is sent as TypeId and defaults to 1.
     */
    public static final String PRODUCT_CONSULT_TYPE = "product_consult_type";
    /**
     * Assigned only in showSnapBean. While it is null, the send and dial buttons do nothing.
     */
    private ConsultSnapBean consultSnap;
    /**
     * Read from "type_key" (default -1) and forwarded unchanged under the same key to
     * ConsultActivity.
     */
    private int sourceType;
    private int consultType;


    /**
     * Parses the response JSON into the wrapped bean with Gson. If parsing throws, the stack trace
     * is printed and the Data of a freshly constructed BaseResponseBean is returned instead.
     */
    private ConsultSnapBean parseSnapBean(String response) {
        BaseResponseBean<ConsultSnapBean> result = new BaseResponseBean<>();
        try {
            result = new Gson().fromJson(response, new TypeToken<BaseResponseBean<ConsultSnapBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.Data;
    }
    /**
     * The caller passes a non-null bean. Only the first two service lines are shown; further
     * entries are ignored, and absent ones leave the layout text as it was.
     */
    private void showSnapBean(ConsultSnapBean consultSnapBean) {
        consultSnap = consultSnapBean;
        mMerchantNameTv.setText(ResourceUtils.getFormattedString(R.string.product_consult_merchant_name,
                consultSnapBean.OrgName));
        if (consultSnap.ServiceLines != null) {
            if (consultSnap.ServiceLines.size() > 0) {
                mCallNumberOne.setText(consultSnap.ServiceLines.get(0));
            }
            if (consultSnap.ServiceLines.size() > 1) {
                mCallNumberTwo.setText(consultSnap.ServiceLines.get(1));
            }
        }
        mEnterpriseNumber.setText(consultSnap.OrgTel);
    }
    /**
     * When the request fails, a failed view is shown whose click calls this method again, so
     * retries repeat the same post with the same parameters.
     */
    private void registerNetworkReceiver() {
        RequestParams params = new RequestParams();
        params.put("OrgCode", orgCode);
        params.put("TypeId", consultType);
        String key = RequestManager.getInstance(this).post(ApiUrls.PRODUCT_CONSULT_INFO, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorNo, String strMsg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerNetworkReceiver();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                ConsultSnapBean consultSnapBean = parseSnapBean(response.toString());
                // A null Data leaves the screen unchanged, and consultSnap stays null.
                if (consultSnapBean != null) {
                    showSnapBean(consultSnapBean);
                }
            }
        });
        // The progress indicator is tied to this request's key and is closed in both callbacks.
        showProgress(key, false);
        addRequestKey(key);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_store_product_consult);
        setTitle(R.string.regist_request_help);
        Intent intent = getIntent();
        if (intent != null) {
            sourceType = intent.getIntExtra("type_key", -1);
            orgCode = IntentUtils.getLongExtra(intent, ORG_CODE_KEY, -1L);
            extendId = IntentUtils.getLongExtra(intent, "extendid_key", -1L);
            productCode = IntentUtils.getLongExtra(intent, PROCUDT_CODE_KEY, -1L);
            consultType = intent.getIntExtra(PRODUCT_CONSULT_TYPE, 1);
        }
        registerNetworkReceiver();
    }

    @OnClick({R.id.send_consult, R.id.enterprise_phone_img, R.id.call_number_one_img, R.id.call_number_two_img,
            R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_consult:
                // Uses the OrgCode from the server snapshot, not the orgCode from the intent, as
                // the "id_key" extra.
                if (consultSnap != null) {
                    Intent intent = new Intent(this, ConsultActivity.class);
                    intent.putExtra("id_key", consultSnap.OrgCode);
                    intent.putExtra("type_key", sourceType);
                    intent.putExtra("extendid_key", extendId);
                    intent.putExtra(PROCUDT_CODE_KEY, productCode);
                    startActivity(intent);
                }
                break;
            case R.id.call_number_one_img:
                // Each dial icon checks the list length first, so a merchant with fewer service
                // lines simply ignores that icon.
                if (consultSnap != null && consultSnap.ServiceLines != null && consultSnap.ServiceLines.size() > 0) {
                    PhoneDialer.showDialDialog(this, consultSnap.ServiceLines.get(0), -1);
                }
                break;
            case R.id.call_number_two_img:
                if (consultSnap != null && consultSnap.ServiceLines != null && consultSnap.ServiceLines.size() > 1) {
                    PhoneDialer.showDialDialog(this, consultSnap.ServiceLines.get(1), -1);
                }
                break;
            case R.id.enterprise_phone_img:
                // Dials the organisation telephone from the snapshot.
                if (consultSnap != null) {
                    PhoneDialer.showDialDialog(this, consultSnap.OrgTel, -1);
                }
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }
}
