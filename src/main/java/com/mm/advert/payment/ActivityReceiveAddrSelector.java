/*
 * Lets the user pick a delivery address from a server-loaded list and hands the choice back to the
 * screen that opened it. init injects click bindings, then builds the adapter from the incoming
 * intent's selected address id, then sets up the title bar and attaches the adapter; that order
 * matters because the setup step uses the adapter. The right title button opens the address
 * management screen for a result, and an OK result makes the adapter reset its selection and
 * reload. The left button and the back key both return the adapter's selected address under
 * ADDR_BACK_KEY with RESULT_OK.
 */
package com.mm.advert.payment;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.store.mine.DeliveryAddressManageActivity;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

public class ActivityReceiveAddrSelector extends BaseListActivity implements
		View.OnClickListener {

	public static final String CURRENT_SELECT_ADDR_ID = "current_select_addr_id"; // intent携带的当前所选中的地址
	public static final String ADDR_BACK_KEY = "addr_back_key"; // 返回给上个activity的键名

	/**
	 * Sent with the management screen launch and matched in onActivityResult to recognise its
	 * reply.
	 */
	private final int requestCode = 24; // 请求码
	private ShippingAddressAdapter addrAdapter;
	/**
	 * Last code read from the management screen's result; it is -1 when that result carries no
	 * "del_address_code" extra.
	 */
	private long deletedAddressCode;

	// 读取传入的地址并创建适配器
	private void registerNetworkReceiver() {
		// 获取输入
		Intent intent = getIntent();
		// Returning here leaves addrAdapter unset, so the rest of init runs without an adapter.
		if (intent == null) {
			showCancelableMsg("error", R.string.tip);
			return;
		}

		// 获取当前所选中的地址
		long currentAddrId = IntentUtils.getLongExtra(intent,
				CURRENT_SELECT_ADDR_ID, -1L);
		// 初始化适配器
		addrAdapter = new ShippingAddressAdapter(this, mListView,
				ApiUrls.DELIVERY_ADDRESS_LIST, null, currentAddrId);
	}

	// 设置标题栏和列表适配器
	private void applyStatusBarStyle() {
		setTitle(R.string.ActivityReceiveAddrSelector_title);
		setRightTxt(R.string.ActivityReceiveAddrSelector_right);
		setLeftVisibility(View.VISIBLE);

		addrAdapter.setSelectedIndex(-1);
		addrAdapter.setEmptyIconRes(R.drawable.merchant_no_consult_list_icon);
		addrAdapter.setEmptyTipRes(R.string.ActivityReceiveAddrSelector_tip);
		mListView.setAdapter(addrAdapter);
	}

	@Override
	public void init() {
		ViewUtils.inject(this);

		// Must run before applyStatusBarStyle, which configures and attaches the adapter created
		// here.
		registerNetworkReceiver();

		applyStatusBarStyle();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {
				// The code comes from the management screen; -1 is used when it sent none.
				deletedAddressCode = data.getLongExtra("del_address_code", -1L);
				// The selection is reset from the code before reload, so the refreshed list is
				// built without that address kept as selected.
				addrAdapter.resetSelectedAddress(deletedAddressCode);
				addrAdapter.reload();
			}
			
		} else {
			// Any other request code is left to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives the selected address in its
		// onActivityResult.
		Intent intent = new Intent()
				.putExtra(ADDR_BACK_KEY, addrAdapter.getSelectedAddress());
		setResult(RESULT_OK, intent);
		finish();
		
		super.onBackPressed();
	}
	
	/**
	 * These bindings rely on the ViewUtils.inject call in init.
	 */
	@OnClick({R.id.left_view, R.id.right_view})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			Intent intent = new Intent(this, DeliveryAddressManageActivity.class);
			startActivityForResult(intent, requestCode);
			break;

		case R.id.left_view:
			// Reuses the intent variable declared in the right_view case, since all cases of a
			// switch share one scope.
			intent = new Intent()
					.putExtra(ADDR_BACK_KEY, addrAdapter.getSelectedAddress());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
