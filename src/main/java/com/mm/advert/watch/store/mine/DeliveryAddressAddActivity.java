/*
 * Screen for creating a shipping address, or editing one passed in the intent, and saving it to
 * the server. addViewIntoContent inflates the layout, fills the fields from any incoming
 * ShippingAddressBean and leaves mShippingAddress non-null. The location row opens an area picker
 * that writes codes and names into that bean. The save button validates the text fields, copies
 * them into the bean and posts the whole bean as JSON. It then hands the bean back to the caller
 * with the AddressCode taken from the response. The bean is the one piece of state these steps
 * share.
 */
package com.mm.advert.watch.store.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.datapicker.DataPicker;

import org.json.JSONObject;

public class DeliveryAddressAddActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable ShippingAddressBean, used both for the incoming
     * address to edit and for the saved address in the result. DeliveryAddressCheckActivity uses
     * the same key.
     */
    public static final String DELIVERY_ADDRESS_KEY = "delivery_address_key";

    @ViewInject(R.id.nameInput)
    private EditText mDeliveryPersonValue;
    @ViewInject(R.id.telValue)
    private EditText mDeliveryTelValue;
    @ViewInject(R.id.locationValue)
    private TextView mLocationValue;
    @ViewInject(R.id.detailAdressValue)
    private EditText mDetailAddressValue;
    /**
     * Address being built; null until addViewIntoContent runs, which replaces a missing one with a
     * blank bean.
     */
    private ShippingAddressBean mShippingAddress;

    /**
     * Sets the add title and the save button. When the intent carries an address, it switches to
     * the edit title and copies location, street, name and phone into the views. Province, city
     * and district are joined with a single tab here, while the picker callback joins them with
     * two.
     */
    private void registerNetworkReceiver() {
        setTitle(R.string.add_delivery_address);
        setRightTxt(R.string.save);

        if (getIntent() != null) {
            mShippingAddress = (ShippingAddressBean) getIntent().getSerializableExtra(DELIVERY_ADDRESS_KEY);
            if (mShippingAddress != null) {
                setTitle(R.string.edit_delivery_address);
                // The location row gets the black text color once it holds a real location; the
                // picker callback does the same.
                mLocationValue.setTextColor(ResourceUtils.getColor(R.color.common_btn_black_text));
                mLocationValue.setText(mShippingAddress.Province + "\t" + mShippingAddress.City +
                        "\t" + mShippingAddress.District);
                mDetailAddressValue.setText(mShippingAddress.Address);
                mDeliveryPersonValue.setText(mShippingAddress.ContactName);
                mDeliveryTelValue.setText(mShippingAddress.ContactTel);
            }
        }
    }

    /**
     * Opens a three-level area picker preselected with the bean's current codes, which are 0 in a
     * freshly created bean.
     */
    private void applyStatusBarStyle() {
        DataPicker.showAreaPicker(3, this, "", mShippingAddress.ProvinceCode, mShippingAddress.CityCode, mShippingAddress.DistrictCode, new DataPicker
                .AreaPickListener() {

            @Override
            public void onAreaPicked(int provinceCode, int ProvinceId, String province, int cityCode, int CityId,
                          String city, int districtCode, int DistrictId, String district) {
                // Both codes and names go into the bean because the save step serializes the whole
                // bean. The Province name also drives the first check in registerResumeCallback.
                mShippingAddress.ProvinceCode = provinceCode;
                mShippingAddress.CityCode = cityCode;
                mShippingAddress.DistrictCode = districtCode;
                mShippingAddress.Province = province;
                mShippingAddress.City = city;
                mShippingAddress.District = district;
                mLocationValue.setTextColor(ResourceUtils.getColor(R.color.common_btn_black_text));
                mLocationValue.setText(province + "\t\t" + city +
                        "\t\t" + district);
            }
        });
    }

    /**
     * Checks fields in a fixed order and reports only the first problem as a toast: missing
     * province, empty street, empty name, empty phone, then a phone failing
     * ApiHelper.isLengthEleven. For example, with a province picked and a street entered but no
     * name, tipId becomes delivery_address_person_tip and false is returned without touching the
     * bean. The three text fields are copied into mShippingAddress only when every check passes.
     */
    private boolean registerResumeCallback() {
        // -1 means no check failed; any other value is a string resource to show.
        int tipId = -1;

        String name = mDeliveryPersonValue.getEditableText().toString();
        String tel = mDeliveryTelValue.getEditableText().toString();
        String address = mDetailAddressValue.getEditableText().toString();

        if (TextUtils.isEmpty(mShippingAddress.Province)) {
            tipId = R.string.delivery_address_location_tip;
        } else if (TextUtils.isEmpty(address)) {
            tipId = R.string.delivery_address_street_tip;
        } else if (TextUtils.isEmpty(name)) {
            tipId = R.string.delivery_address_person_tip;
        } else if (TextUtils.isEmpty(tel)) {
            tipId = R.string.delivery_address_null_phone_tip;
        } else if (!ApiHelper.isLengthEleven(tel)) {
            tipId = R.string.delivery_address_phone_tip;
        }

        if (tipId != -1) {
            ToastUtils.show(this, tipId);
            return false;
        } else {
            mShippingAddress.Address = address;
            mShippingAddress.ContactName = name;
            mShippingAddress.ContactTel = tel;
            return true;
        }
    }

    /**
     * Validation runs first, so nothing is sent while a field is missing or invalid.
     */
    private void unregisterResumeCallback() {
        if (registerResumeCallback()) {
            Gson gson = new Gson();
            RequestParams params = new RequestParams();
            // The whole bean goes as the raw JSON body rather than as form parameters. That
            // includes codes, names, IsDefault and, for an edited address, its AddressCode.
            String data = gson.toJson(mShippingAddress);
            params.setBody(data);

            // The string from post is passed to showProgressDialog along with true. Both callbacks
            // close that dialog before doing anything else.
            showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.SAVE_ADDRESS, params,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onError(int errorCode, String errorDesc) {
                            closeProgressDialog();
                            ToastUtils.show(DeliveryAddressAddActivity.this, ApiHelper.parseErrorDesc(errorDesc));
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            closeProgressDialog();
                            // The message from ApiHelper.getErrorMessage is shown even on success.
                            ToastUtils.show(DeliveryAddressAddActivity.this, ApiHelper.getErrorMessage(json));

                            // The AddressCode from the response overwrites the bean's, so the
                            // caller receives the bean carrying the code the server returned.
                            AddAddrBean result = AddAddrBusiness.parseResult(json);
                            Intent data = new Intent();
                            mShippingAddress.AddressCode = result.AddressCode;
                            data.putExtra(DELIVERY_ADDRESS_KEY, mShippingAddress);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }), true);
        }
    }

    /**
     * Order matters here. The layout is added before registerNetworkReceiver writes to its views.
     * A blank bean is created only if no address came in, so the picker and the validation always
     * have a bean to write to.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_delivery_address_add);
        registerNetworkReceiver();
        if (mShippingAddress == null) {
            mShippingAddress = new ShippingAddressBean();
        }
    }

    /**
     * The left button leaves without setting a result, the right button saves, and the location
     * row opens the picker.
     */
    @OnClick({R.id.location_content, R.id.right_view, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                unregisterResumeCallback();
                break;
            case R.id.location_content:
                applyStatusBarStyle();
                break;
            default:
                break;
        }
    }

}
