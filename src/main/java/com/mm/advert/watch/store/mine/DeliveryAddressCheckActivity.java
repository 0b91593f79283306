/*
 * Shows one shipping address read-only and offers edit, set-as-default and delete. The address
 * arrives as a Serializable extra under DeliveryAddressAddActivity.DELIVERY_ADDRESS_KEY. Editing
 * launches DeliveryAddressAddActivity with that bean; when an updated bean returns, the views are
 * redrawn and mAddressChanged is set. Set-default and delete share one request method that posts
 * the AddressCode and, on success, finishes with RESULT_OK and the code under DEL_ADDRESS_CODE.
 * Leaving by the back key or left button returns RESULT_OK with an empty intent only after an
 * edit; otherwise no result is set.
 */
package com.mm.advert.watch.store.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class DeliveryAddressCheckActivity extends BaseActivity {

    /**
     * Result extra key carrying the AddressCode of the address just deleted or made default.
     * DeliveryAddressManageActivity reads it and sends it back under the same key.
     */
    public static final String DEL_ADDRESS_CODE = "del_address_code";

    @ViewInject(R.id.address_value)
    private TextView mAddressValue;
    @ViewInject(R.id.detail_address_value)
    private TextView mDetailAddressValue;
    @ViewInject(R.id.person_value)
    private TextView mPersonValue;
    @ViewInject(R.id.tel_value)
    private TextView mTelValue;
    private ShippingAddressBean mShippingAddress;

    /**
     * Set after an edit returns, so leaving reports RESULT_OK even though no code is attached.
     */
    private boolean mAddressChanged = false;

    /**
     * delete chooses the endpoint: true posts to DELETE_ADDRESS, false to SET_DEFAULT_ADDRESS,
     * with AddressCode as the single parameter. Nothing is sent when no address was passed in.
     */
    private void setTranslucentStatus(final boolean delete) {
        if (mShippingAddress != null) {
            RequestParams params = new RequestParams();
            params.put("AddressCode", mShippingAddress.AddressCode);

            showProgressDialog(RequestManager.getInstance(this).post(
                    delete ? ApiUrls.DELETE_ADDRESS : ApiUrls.SET_DEFAULT_ADDRESS,
                    params, new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onError(int errorCode, String errorDesc) {
                            closeProgressDialog();
                            ToastUtils.show(DeliveryAddressCheckActivity.this, ApiHelper.parseErrorDesc(errorDesc),
                                    1);
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            closeProgressDialog();
                            // Only set-default confirms with a toast; a successful delete just
                            // closes the screen.
                            if (!delete) {
                                ToastUtils.show(DeliveryAddressCheckActivity.this,
                                        ResourceUtils.getStringById(R.string.delivery_setting_success),
                                        1);
                            }

                            // Both outcomes finish with the same extra, the code of the address
                            // acted on.
                            Intent intent = new Intent();
                            intent.putExtra(DEL_ADDRESS_CODE, mShippingAddress.AddressCode);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }), true);
        }
    }

    /**
     * Null or empty province, city and district are replaced by the empty string before joining,
     * so a missing part shows as nothing rather than the text null. For example, Province "A",
     * City null and District "B" display as A, tab, tab, B. The bean's own fields are rewritten
     * too, so a later edit starts from empty strings.
     */
    private void registerNetworkReceiver() {
        if (mShippingAddress != null) {
            if (TextUtils.isEmpty(mShippingAddress.Province)) {
                mShippingAddress.Province = "";
            }
            if (TextUtils.isEmpty(mShippingAddress.City)) {
                mShippingAddress.City = "";
            }
            if (TextUtils.isEmpty(mShippingAddress.District)) {
                mShippingAddress.District = "";
            }
            mAddressValue.setText(mShippingAddress.Province + "\t" + mShippingAddress.City +
                    "\t" + mShippingAddress.District);
            mDetailAddressValue.setText(mShippingAddress.Address);
            mPersonValue.setText(mShippingAddress.ContactName);
            mTelValue.setText(mShippingAddress.ContactTel);
        }
    }

    /**
     * Set-default is sent straight away, without the confirmation that delete asks for.
     */
    private void applyStatusBarStyle() {
        setTranslucentStatus(false);
    }

    /**
     * Delete asks first. The positive button sends the delete request and closes the dialog; the
     * negative button only closes it.
     */
    private void registerResumeCallback() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.delivery_delete_tip, 0);
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                setTranslucentStatus(true);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The bean is read from the intent before registerNetworkReceiver fills the views. Without the
     * extra, the views stay as laid out.
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_delivery_address_check);
        setTitle(R.string.delivery_address_title);
        setRightTxt(R.string.CollectConsultActivity_tip6);
        if (getIntent() != null) {
            mShippingAddress = (ShippingAddressBean) getIntent().getSerializableExtra(
                    DeliveryAddressAddActivity.DELIVERY_ADDRESS_KEY);
        }
        registerNetworkReceiver();
    }

    /**
     * Handles only RESULT_OK replies with data under REQUEST_EDIT_ADDRESS. The returned bean,
     * including the AddressCode set by the add screen, replaces the current one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case DeliveryAddressManageActivity.REQUEST_EDIT_ADDRESS:
                    ShippingAddressBean address = (ShippingAddressBean) data.getSerializableExtra(
                            DeliveryAddressAddActivity.DELIVERY_ADDRESS_KEY);
                    if (address != null) {
                        mShippingAddress = address;
                        registerNetworkReceiver();
                        mAddressChanged = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The right button launches DeliveryAddressAddActivity for editing, using
     * DeliveryAddressManageActivity's request code so that onActivityResult matches it.
     */
    @OnClick({R.id.set_default_address, R.id.delete_delivery_address, R.id.left_view, R.id.right_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                // Same exit rule as the back key in onKeyDown.
                if (mAddressChanged) {
                    setResult(Activity.RESULT_OK, new Intent());
                }
                finish();
                break;
            case R.id.right_view: {
                Intent intent = new Intent(this, DeliveryAddressAddActivity.class);
                if (mShippingAddress != null) {
                    intent.putExtra(DeliveryAddressAddActivity.DELIVERY_ADDRESS_KEY, mShippingAddress);
                }
                startActivityForResult(intent, DeliveryAddressManageActivity.REQUEST_EDIT_ADDRESS);
            }
            break;
            case R.id.set_default_address:
                applyStatusBarStyle();
                break;
            case R.id.delete_delivery_address:
                registerResumeCallback();
                break;
        }
    }

    /**
     * Back is consumed here so the result can be set before finishing; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAddressChanged) {
                setResult(Activity.RESULT_OK, new Intent());
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
