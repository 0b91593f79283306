/*
 * Runs a two-step form for setting up a blessing red packet and then hands the saved packet to
 * payment. On creation it reads the type list, title and source flag from the launching intent. It
 * then fetches the price, the minimum count and the time and minute range dictionaries, which the
 * step fragments read back through the public getters, and shows the step-one fragment. The Next,
 * Previous and Send buttons move between the two fragments kept in stepFragments. Sending checks
 * both steps into the shared blessThrowBean, posts it to the save API and opens payment with
 * request code 1103, whose successful result is passed back to this activity's caller.
 */
package com.mm.advert.mine.blesspacket;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.AdvertApplication;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.BeanOrder;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlessRedPacketSettingActivity extends BaseActivity {
    private FragmentManager fragmentManager;

    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;

    @ViewInject(R.id.silver_next)
    private Button mNext;

    @ViewInject(R.id.silver_previous_step)
    private Button mPreviousStep;

    @ViewInject(R.id.send_blessing)
    private Button mSendBlessing;
    /**
     * Source flag from the launching intent, defaulting to true when the extra is absent; it is
     * copied into the result intent after a successful payment.
     */
    private boolean fromSource;
    /**
     * 0 for step one and 1 for step two; only switchFragment sets it, and the back handlers read
     * it to choose between returning to step one and finishing.
     */
    private int currentStep;
    /**
     * Keyed by step index; the send handler casts entries 0 and 1 to the step-one and step-two
     * fragment classes, so those keys must keep those types.
     */
    private SparseArray<Fragment> stepFragments;
    /**
     * The fragment now on screen; replaceFragment hides it before showing the next one, so it is
     * set as soon as step one is added.
     */
    private Fragment currentFragment;

    /**
     * Switches by hiding rather than removing, so each step keeps what the user entered; a
     * fragment not yet attached is added to main_content once, and later switches only show it.
     * Passing the current fragment does nothing.
     */
    private void replaceFragment(Fragment pFragment) {
        if (currentFragment != pFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!pFragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.main_content, pFragment).commit();
            } else {
                ft.hide(currentFragment).show(pFragment).commit();
            }
            currentFragment = pFragment;
        }
    }

    /**
     * One-time setup called from addViewIntoContent: reads the extras, starts the setup dictionary
     * request, titles the screen with the type name, and shows step one.
     */
    private void registerNetworkReceiver() {
        Intent intent = getIntent();
        fromSource = intent.getBooleanExtra("bless_red_packet_from", true);
        // The model extra must be present, because its size is read below without a null check.
        subTypeList = (ArrayList<SubTypeListBean>) getIntent().getSerializableExtra("bless_red_packet_model");
        typeName = intent.getStringExtra("bless_red_packet_type_name");
        registerResumeCallback();
        setTitle(typeName);
        int listLen = subTypeList.size();
        // Each pass overwrites TpType, so the bean ends up with the last item's TpType; an empty
        // list leaves the bean's default value.
        for (int i = 0; i < listLen; i++) {
            SubTypeListBean subTypeListBean = subTypeList.get(i);
            blessThrowBean.TpType = subTypeListBean.TpType;
        }
        fragmentManager = getSupportFragmentManager();
        stepFragments = new SparseArray<>();
        Fragment fragment1 = new BlessRedPacketStepOneFragment();
        Fragment fragment2 = new BlessRedPacketStepTwoFragment();

        stepFragments.put(0, fragment1);
        stepFragments.put(1, fragment2);
        // Step one is added directly instead of through replaceFragment because there is no
        // current fragment to hide yet; currentStep keeps its default 0 to match.
        fragmentManager.beginTransaction().add(R.id.main_content, fragment1).commit();
        currentFragment = fragment1;
        ((AdvertApplication) getApplicationContext()).beginLocation();
        applyStatusBarStyle();
    }

    /**
     * Loads the PersonalRedbagTimes and RedbagMinuteRange dictionaries in one request and converts
     * them into the lists behind getTimeRangeList and getMinuteRangeList. On error only a toast is
     * shown and both lists stay null.
     */
    private void applyStatusBarStyle() {
        List<String> list = new ArrayList<>();
        list.add("PersonalRedbagTimes");
        list.add("RedbagMinuteRange");
        DictionaryHelper.getDictionaries(this, list, false, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errNo, String errMsg) {
                ToastUtils.show(BlessRedPacketSettingActivity.this, ApiHelper.parseErrorDesc(errMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                List<DictBean> dataList = DictionaryHelper.parseDictionaryList(response.toString());
                if (dataList != null && !dataList.isEmpty()) {
                    for (int index = 0; index < dataList.size(); index++) {
                        DictBean bean = dataList.get(index);
                        if (bean != null) {
                            // Entries are matched by code, so their order in the response does not
                            // matter; unknown codes are ignored and a repeated code replaces the
                            // earlier list.
                            if (TextUtils.equals(bean.DictionaryCode, "PersonalRedbagTimes")) {
                                timeRangeList = RangeBeanConverter.toTimeRangeList(bean.Items);
                            } else if (TextUtils.equals(bean.DictionaryCode, "RedbagMinuteRange")) {
                                minuteRangeList = RangeBeanConverter.toMinuteRangeList(bean.Items);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches PersonalRedbagSetup without cache and registers the request key with the activity.
     * Failure closes the progress indicator, shows the error and finishes the activity.
     */
    private void registerResumeCallback() {
        addRequestKey(DictionaryHelper.getDictionaryNoCache(this, "PersonalRedbagSetup", new ApiRequestHandler<JSONObject>(BlessRedPacketSettingActivity.this) {
            @Override
            public void onError(int errNo, String errMsg) {
                BlessRedPacketSettingActivity.this.closeProgress();
                ToastUtils.show(BlessRedPacketSettingActivity.this, ApiHelper.parseErrorDesc(errMsg));
                BlessRedPacketSettingActivity.this.finish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BlessRedPacketSettingActivity.this.closeProgress();
                List<DictionaryBean> dataList = DictionaryHelper.parseDictionaryBeanList(response.toString());
                // An empty or unparsable list leaves unitPrice and minCount at 0.
                if (dataList == null || dataList.size() <= 0) return;
                int listSize = dataList.size();
                for (int index = 0; index < listSize; index++) {
                    // Values are parsed directly: an item with code UnitPrice and Value "2.5" sets
                    // unitPrice to 2.5, and a non-numeric Value throws NumberFormatException.
                    if (dataList.get(index).ItemCode.equals("UnitPrice")) {
                        unitPrice = Double.parseDouble(dataList.get(index).Value);
                    } else if (dataList.get(index).ItemCode.equals("MinCount")) {
                        minCount = Integer.parseInt(dataList.get(index).Value);
                    }
                }
            }
        }));
    }

    /**
     * The back arrow and Previous share one branch: from step two they return to step one,
     * otherwise they close the screen.
     */
    @OnClick({R.id.left_view, R.id.silver_next, R.id.silver_previous_step, R.id.send_blessing})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.silver_next:
                switchFragment(1);
                break;
            case R.id.silver_previous_step:
            case R.id.left_view:
                if (currentStep == 1) {
                    switchFragment(0);
                } else {
                    this.finish();
                }
                break;
            case R.id.send_blessing:
                // Step two is checked first and writes its result into ThrowInfo. Only when it is
                // complete is step one checked, and an incomplete step one sends the user back to
                // that step instead of submitting.
                blessThrowBean.ThrowInfo = ((BlessRedPacketStepTwoFragment) stepFragments.get(1)).CheckDataOver(blessThrowBean.ThrowInfo);
                blessThrowBean.isStepTwoComplete = blessThrowBean.ThrowInfo.isStepTwoComplete;
                if (blessThrowBean.isStepTwoComplete) {
                    blessThrowBean = ((BlessRedPacketStepOneFragment) stepFragments.get(0)).CheckDataComplete(blessThrowBean);
                    if (blessThrowBean.isStepOneComplete)
                        submit();
                    else
                        switchFragment(0);
                }
                break;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_bless_main);
        // The layout must be inflated before setup so that main_content exists when the first
        // fragment is added.
        registerNetworkReceiver();
    }

    /**
     * Shared form model that both step fragments fill in; submit serializes it as the save request
     * body.
     */
    private BlessThrowBean blessThrowBean = new BlessThrowBean();
    private SaveRedbagBean redbagResult;
    private ArrayList<SubTypeListBean> subTypeList;
    private String typeName;

    /**
     * The range getters are read by the step fragments and return null until applyStatusBarStyle's
     * request succeeds.
     */
    public List<MinuteRangeBean> getMinuteRangeList() {
        return minuteRangeList;
    }

    private double unitPrice;

    public List<SubTypeListBean> getSubTypeListBean() {
        return subTypeList;
    }

    private List<TimeRangeBean> timeRangeList;

    public List<TimeRangeBean> getTimeRangeList() {
        return timeRangeList;
    }

    private List<MinuteRangeBean> minuteRangeList;

    private int minCount;

    /**
     * Returns minCount from the setup dictionary, which is 0 until that request succeeds.
     */
    public int getmPutCount() {
        return minCount;
    }

    public double getmUnitPrice() {
        return unitPrice;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1103 is the request code submit uses for payment. Only RESULT_OK with non-null data is
        // forwarded to the caller, with fromSource added, and then the activity closes; any other
        // result leaves the form open.
        switch (requestCode) {
            case 1103:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            data.putExtra("bless_red_packet_from", fromSource);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back from step two returns to step one; from step one the default back handling runs.
        if (currentStep == 1)
            switchFragment(0);
        else
            super.onBackPressed();
    }

    /**
     * Posts the whole blessThrowBean as JSON with AdvertCode reset to 0, and the progress dialog
     * stays up for the request. On success it builds a payment order from the server's AdvertCode,
     * the step-two ThrowQty and unitPrice, then starts payment for result 1103.
     */
    public void submit() {
        blessThrowBean.AdvertCode = 0l;
        RequestParams params = new RequestParams();
        params.setBody((Object) new Gson().toJson(blessThrowBean));
        showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.SAVE_REDBAG, params, new ApiRequestHandler<JSONObject>(BlessRedPacketSettingActivity.this) {

            @Override
            public void onError(int errNo, String errMsg) {
                BlessRedPacketSettingActivity.this.closeProgressDialog();
                ToastUtils.show(BlessRedPacketSettingActivity.this, ApiHelper.parseErrorDesc(errMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BlessRedPacketSettingActivity.this.closeProgressDialog();
                redbagResult = BlessRedPacketApi.parseSaveResult(response.toString());
                BeanOrder beanOrder = new BeanOrder();
                beanOrder.OrderType = 31;
                beanOrder.CurrencyType = 5;
                // The show count and the item count both equal the throw quantity, so a ThrowQty
                // of 10 bills 10 items at unitPrice each.
                beanOrder.ShowCount = blessThrowBean.ThrowInfo.ThrowQty;
                beanOrder.ItemCount = blessThrowBean.ThrowInfo.ThrowQty;
                beanOrder.AdvertId = redbagResult.AdvertCode;
                beanOrder.EnterpriseName = ResourceUtils.getStringById(R.string.our_company_name);
                beanOrder.ProductName = ResourceUtils.getStringById(R.string.bless_red_packet);
                beanOrder.UnitPrice = unitPrice;
                beanOrder.CurrencyType = 5;
                BlessRedPacketSettingActivity.this.getIntent();
                Intent intent = new Intent(BlessRedPacketSettingActivity.this, ActivityPaymentSelectMain.class);
                intent.putExtra("order_bean_key", beanOrder);
                BlessRedPacketSettingActivity.this.startActivityForResult(intent, 1103);
            }
        }), true);
    }

    /**
     * Records the step, sets which buttons are visible (step 0 shows only Next; step 1 shows
     * Previous and Send) and shows that step's fragment. A new fragment is built only when the
     * stepFragments entry is missing, and it is not stored back into stepFragments.
     */
    public void switchFragment(int index) {
        Fragment newFragment;
        currentStep = index;
        newFragment = stepFragments.get(index);
        switch (index) {
            case 0://1 step
                if (newFragment == null) {
                    newFragment = new BlessRedPacketStepOneFragment();
                }
                mNext.setVisibility(View.VISIBLE);
                mPreviousStep.setVisibility(View.GONE);
                mSendBlessing.setVisibility(View.GONE);
                break;
            case 1://2 step
                if (newFragment == null) {
                    newFragment = new BlessRedPacketStepTwoFragment();
                }
                mNext.setVisibility(View.GONE);
                mPreviousStep.setVisibility(View.VISIBLE);
                mSendBlessing.setVisibility(View.VISIBLE);
                break;
        }
        replaceFragment(newFragment);
    }
}
