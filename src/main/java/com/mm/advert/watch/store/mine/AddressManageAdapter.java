/*
 * Shows the user's delivery addresses in a pull-to-refresh swipe list and handles the actions on
 * each row. JSON handed to onResponseText replaces the whole list. createViewHolder caches each
 * inflated row's views, and fillItem writes one ShippingAddressBean into them and wires its
 * clicks. Set-default and delete send requests through AddAddrBusiness and call reload() on
 * success, while edit passes the bean to DeliveryAddressAddActivity for a result. The callbacks
 * cast context, so it must be a BaseActivity, and a DeliveryAddressManageActivity for edit to
 * work.
 */
package com.mm.advert.watch.store.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

public class AddressManageAdapter extends PullToRefreshListAdapter {
	
	public AddressManageAdapter(Context context,PullToRefreshSwipeListView listView, String actionCode, RequestParams params) {
		super(context,listView, actionCode, params);
		// context is the field that every click handler and request callback below reads and
		// casts.
		this.context = context;
		this.listView = listView;
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.layout_store_delivery_address_item, null);
	}

	/**
	 * Holds the views of one row, found once in createViewHolder, so that binding a row does not
	 * repeat the findViewById lookups.
	 */
	class AddressViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView addressText;
		ImageView defaultIcon;
		TextView setDefaultText;
		TextView editText;
		TextView deleteText;
		LinearLayout setDefaultLayout;
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	protected AddressViewHolder createViewHolder(View view) {
		AddressViewHolder holder = new AddressViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.consignee);
		holder.phoneText = (TextView) view.findViewById(R.id.phone_number);
		holder.addressText = (TextView) view.findViewById(R.id.delivery_stress_address);
		holder.defaultIcon = (ImageView) view.findViewById(R.id.default_pic);
		holder.setDefaultText = (TextView) view.findViewById(R.id.set_default);
		holder.editText = (TextView) view.findViewById(R.id.deit);
		holder.deleteText = (TextView) view.findViewById(R.id.delete);
		holder.setDefaultLayout = (LinearLayout) view.findViewById(R.id.ly_set_default);
		return holder;
	}

	@Override
	protected void bindView(Object holder,Object object,int position){
		fillItem((AddressViewHolder)holder, (ShippingAddressBean)object, position);
	}
	
	protected void fillItem(final AddressViewHolder holder,final ShippingAddressBean bean,final int position) {
		holder.nameText.setText(bean.ContactName);
		holder.phoneText.setText(bean.ContactTel);
		// Province, city and district are joined with no separators, and the city is dropped when
		// it equals the province ignoring case. For example, Province "X", City "x", District "Y"
		// and Address "Z" give "XYZ".
		String address = (bean.Province != null ? bean.Province : "") + 
			(bean.City != null && !(bean.City.equalsIgnoreCase(bean.Province)) ? bean.City : "") +
			(bean.District != null ? bean.District : "") +
			bean.Address;
		holder.addressText.setText(address);
		if (bean.IsDefault) {
			holder.defaultIcon.setBackgroundResource(R.drawable.delivery_check);
			holder.setDefaultText.setText(ResourceUtils.getStringById(R.string.delivery_set_defaulted));
			// The listener is cleared so that clicking the set-default area of the current default
			// address does nothing.
			holder.setDefaultLayout.setOnClickListener(null);
		} else {
			holder.defaultIcon.setBackgroundResource(R.drawable.not_delivery_check);
			holder.setDefaultText.setText(ResourceUtils.getStringById(R.string.delivery_set_default));
			holder.setDefaultLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultAddress(bean, holder);
				}
			});
		}
		holder.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is attached as an extra, which compiles only because it is Serializable
				// or Parcelable. Request code 1001 is the code under which the activity gets the
				// edit result back.
				Intent intent = new Intent(context, DeliveryAddressAddActivity.class);
				intent.putExtra("delivery_address_key", bean);
				((DeliveryAddressManageActivity) context).startActivityForResult(intent, 1001);
			}
		});
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion happens only after the user confirms in the dialog.
				showDeleteConfirm(position, bean);
			}
		});
	}

	@Override
	protected void onResponseText(String jsonStr) {
		try {
			Gson gson = new Gson();
			List<ShippingAddressBean> beanList = gson.fromJson(jsonStr, new TypeToken<List<ShippingAddressBean>>() {
			}.getType());
			if (beanList != null) {
				resetData();
				appendItems(beanList);
			}else{
				appendItems((List)null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems((List)null);
		}
	}

	@Override
	protected void onNoData() {
		// Clears the shown rows when the request returns no data.
		resetData();
		appendItems((List)null);
	}
	
	private void showDeleteConfirm(final int position,final ShippingAddressBean bean) {
		final ConfirmDialog dialog = new ConfirmDialog(context, R.string.delivery_delete_tip, null);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
			@Override
			public void onClick() {
				// Starts the delete request before dismissing, so a confirmation always leads to
				// exactly one request.
				deleteAddress(bean, position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends the delete for bean.AddressCode and shows a progress dialog tied to the returned
	 * request key. On success the dialog is closed, confirmDelete drops the row at position, and
	 * reload() fetches the list again. On error the server's message is shown in a long toast, and
	 * the list is left unchanged.
	 */
	private void deleteAddress(ShippingAddressBean bean,final int position){
		String requestKey = AddAddrBusiness.postUserDeleteAddress(context, bean.AddressCode, new ApiRequestHandler<JSONObject>(context){
			@Override
			public void onSuccess(JSONObject jsonObj){
				((BaseActivity)context).closeProgressDialog();
				confirmDelete(position);
				reload();
			}
			
			@Override
			public void onError(int statusCode, String error) {
				((BaseActivity)context).closeProgressDialog();
				ToastUtils.show(context, ApiHelper.parseErrorDesc(error), Toast.LENGTH_LONG);
			}
		});
		((BaseActivity)context).showProgressDialog(requestKey, true);
	}
	
	/**
	 * Sends the set-default request and registers its key with the activity through addRequestKey,
	 * without showing a progress dialog. The callbacks still call closeProgressDialog. On success
	 * reload() refreshes every row, so the old default loses its check mark.
	 */
	private void setDefaultAddress(ShippingAddressBean bean,final AddressViewHolder holder) {
		String requestKey = AddAddrBusiness.postSetPrimary(context, bean.AddressCode, new ApiRequestHandler<JSONObject>(context) {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				((BaseActivity)context).closeProgressDialog();
				reload();
			}

			@Override
			public void onError(int statusCode, String error) {
				((BaseActivity)context).closeProgressDialog();
				ToastUtils.show(context, ApiHelper.parseErrorDesc(error), Toast.LENGTH_LONG);
			}
		});
		((BaseActivity)context).addRequestKey(requestKey);
	}
}
