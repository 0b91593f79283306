/*
 * Shows shipping addresses loaded by the pull-to-refresh base adapter and tracks one selected
 * address by its code, not its row position. selectedAddressCode can come from the constructor,
 * from setSelectedIndex, or from the first default address bound while it is -1.
 * resetSelectedAddress can clear it back to -1. Check-box taps and row taps change the selection
 * and redraw the list. getSelectedAddress resolves the code against the loaded items, falling back
 * to a default address.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.store.mine.ShippingAddressBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShippingAddressAdapter extends PullToRefreshListAdapter {
	/**
	 * -1 means no address is chosen yet; binding a default address then claims the selection.
	 */
	private long selectedAddressCode = -1;

	public ShippingAddressAdapter(Context context, PullToRefreshSwipeListView swipeListView, String url,
			RequestParams params, long selectedAddressCode) {
		super(context, swipeListView, url, params);
		this.selectedAddressCode = selectedAddressCode;
	}

	@Override
	protected View getItemView(int position) {
		// Each row is inflated without a parent, so the layout's root layout parameters are not
		// applied.
		return LayoutInflater.from(context).inflate(R.layout.adapter_receive_addr_selector_item, null);
	}

	protected ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.defaultFlag = (ImageView) convertView.findViewById(R.id.default_flag);
		holder.deliveryAddress = (TextView) convertView.findViewById(R.id.delivery_address);
		holder.deliveryPerson = (TextView) convertView.findViewById(R.id.delivery_person);
		holder.selectArrow = (CheckBox) convertView.findViewById(R.id.item_arrow_right);
		holder.deliveryTel = (TextView) convertView.findViewById(R.id.delivery_tel);
		holder.itemContainer = convertView.findViewById(R.id.item_container);
		return holder;
	}

	/**
	 * Clears the selection only when the removed code is the selected one. For example, removing
	 * 42 while 42 is selected resets to -1, so the next bind selects the default address again; no
	 * redraw is triggered here.
	 */
	public void resetSelectedAddress(long addressCode) {
		if (addressCode == this.selectedAddressCode) {
			this.selectedAddressCode = -1;
		}

	}

	/**
	 * 按行选中地址；-1 不按行选中（保留按地址编码的选择）
	 */
	public void setSelectedIndex(int index) {
		// Out-of-range indexes, including -1, are ignored and keep the current code-based
		// selection.
		if (index >= 0 && index < getCount()) {
			this.selectedAddressCode = ((ShippingAddressBean) getItem(index)).AddressCode;
			notifyDataSetChanged();
		}
	}

	public class ViewHolder {
		public TextView deliveryPerson;
		public TextView deliveryTel;
		public TextView deliveryAddress;
		public ImageView defaultFlag;
		public CheckBox selectArrow;
		public View itemContainer;
	}

	protected void fillViewHolder(final ViewHolder holder, final ShippingAddressBean bean, int position) {
		holder.deliveryPerson.setText(ResourceUtils.getStringById(R.string.delivery_person_des) + bean.ContactName);
		// Empty province, city or district parts are dropped before concatenation, so "A", "", "C"
		// and street "D" display as the label followed by "ACD".
		holder.deliveryAddress.setText(ResourceUtils.getStringById(R.string.delivery_address_des)
				+ (TextUtils.isEmpty(bean.Province) ? "" : bean.Province)
				+ (TextUtils.isEmpty(bean.City) ? "" : bean.City)
				+ (TextUtils.isEmpty(bean.District) ? "" : bean.District) + bean.Address);
		holder.deliveryTel.setText(bean.ContactTel);
		holder.defaultFlag.setVisibility(bean.IsDefault ? View.VISIBLE : View.GONE);
		// While nothing is selected, the first default address bound becomes the selection, and it
		// is then checked in the same bind.
		if (selectedAddressCode == -1 && bean.IsDefault) {
			selectedAddressCode = bean.AddressCode;
		}
		if (bean.AddressCode == selectedAddressCode) {
			holder.selectArrow.setChecked(true);
		} else {
			holder.selectArrow.setChecked(false);
		}
		// The listener runs after the check box has toggled. If it is now checked, this row
		// becomes the selection and a redraw unchecks the others. If it was unchecked while
		// already selected, it is re-checked, so tapping cannot clear the selection.
		holder.selectArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.selectArrow.isChecked()) {
					if (selectedAddressCode != bean.AddressCode) {
						selectedAddressCode = bean.AddressCode;
						notifyDataSetChanged();
					}
				} else if (selectedAddressCode == bean.AddressCode) {
					holder.selectArrow.setChecked(true);
				}
			}
		});
		holder.itemContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row tap goes through the check box, so the same selection rules apply.
				holder.selectArrow.performClick();
			}
		});

	}

	@SuppressWarnings("unchecked")
	protected void bindView(Object holder, Object data, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		ShippingAddressBean bean = (ShippingAddressBean) data;
		fillViewHolder(viewHolder, bean, position);
	}

	@SuppressWarnings("unchecked")
	protected void onResponseText(String responseText) {
		try {
			List<ShippingAddressBean> resultBeans = new Gson().fromJson(responseText,
					new TypeToken<List<ShippingAddressBean>>() {
					}.getType());
			if (resultBeans != null && resultBeans.size() > 0) {
				this.items = new ArrayList<Object>();
				appendItems(resultBeans);
			} else {
				appendItems(null);
			}
		} catch (Exception e) {
			appendItems(null);
		}
	}

	@SuppressWarnings("rawtypes")
	public ShippingAddressBean getSelectedAddress() {
		ShippingAddressBean defaultAddress = null;
		if (items != null) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				ShippingAddressBean receiveAddrBean = (ShippingAddressBean) iterator.next();
				if (receiveAddrBean.AddressCode == selectedAddressCode) {
					return receiveAddrBean;
				}
				if (receiveAddrBean.IsDefault) {
					defaultAddress = receiveAddrBean;
				}
			}
		}
		return defaultAddress;
	}

	@Override
	protected Object createHolder(View convertView) {
		return buildHolder(convertView);
	}
}
