/*
 * Lists the user's shipping addresses from ADDRESS_LIST through an AddressManageAdapter. The list
 * reloads whenever an add or edit result arrives with RESULT_OK and data. It keeps the code from
 * the last DEL_ADDRESS_CODE result in mSelectedAddressCode. That code goes back under the same key
 * with RESULT_OK whenever the user leaves by the left button or the back key.
 */
package com.mm.advert.watch.store.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class DeliveryAddressManageActivity extends BaseActivity {

    /**
     * Request code for the add screen started here; a RESULT_OK reply triggers a reload.
     */
    public static final int REQUEST_ADD_ADDRESS = 1001;

    /**
     * Request code whose replies are read for DEL_ADDRESS_CODE; DeliveryAddressCheckActivity
     * reuses it when launching its own edit screen.
     */
    public static final int REQUEST_EDIT_ADDRESS = 1002;

    /**
     * 收货地址数据
     */
    public static final String DILIVERY_ADDRESS_DATA_KEY = "delivery_address_data_key";

    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    private AddressManageAdapter mAdapter;

    /**
     * Code of the address last deleted or set as default; it stays 0 until such a result arrives.
     */
    private long mSelectedAddressCode;

    /**
     * Builds the adapter against ADDRESS_LIST with no parameters and an empty-state view, then
     * attaches it; the adapter does the loading.
     */
    private void registerNetworkReceiver() {
        RequestParams params = new RequestParams();
        mAdapter = new AddressManageAdapter(this, mListView, ApiUrls.ADDRESS_LIST, params);
        View noDeliveryContentView = getLayoutInflater().inflate(R.layout.layout_no_delivery_address, null);
        mAdapter.setEmptyView(noDeliveryContentView);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_delivery_address_manage_entry);
        setTitle(R.string.delivery_address_manage_title);

        registerNetworkReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_EDIT_ADDRESS) {
                if (mAdapter != null) {
                    // The current value is passed as the fallback for when the reply lacks the
                    // extra.
                    mSelectedAddressCode = IntentUtils.getLongExtra(data, DeliveryAddressCheckActivity.DEL_ADDRESS_CODE,
                            mSelectedAddressCode);
                    mAdapter.reload();
                }
            } else if (requestCode == REQUEST_ADD_ADDRESS) {//更新地址列表
                if (mAdapter != null) {
                    mAdapter.reload();
                }
            }
        }
    }

    @OnClick({R.id.left_view, R.id.right_view, R.id.add_new_delivery_address_container, R.id.add_new_delivery_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                // Returns RESULT_OK even when nothing changed, carrying 0 if no address was acted
                // on.
                Intent intent = new Intent();
                intent.putExtra(DeliveryAddressCheckActivity.DEL_ADDRESS_CODE, mSelectedAddressCode);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.add_new_delivery_address_container:
            // Both the add container and the add button start the add screen.
            case R.id.add_new_delivery_address:
                Intent intent1 = new Intent();
                intent1.setClass(this, DeliveryAddressAddActivity.class);
                startActivityForResult(intent1, REQUEST_ADD_ADDRESS);
                break;

        }
    }

    /**
     * Back gives the same result as the left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent();
            intent.putExtra(DeliveryAddressCheckActivity.DEL_ADDRESS_CODE, mSelectedAddressCode);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
