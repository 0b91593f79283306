/*
 * Shows a paged list of the user's orders and turns each order's numeric status into a set of
 * action buttons. The pull-to-refresh base class loads pages from the given URL and passes each
 * raw response to onResponseText, which parses it into BeanOrder items. For each row it gets a
 * view from getItemView, a holder from createHolder, and then calls bindView, which fills the text
 * and hands off to updateStatusView. Button handlers open confirmation dialogs and send requests
 * through OrderRequests or VipOrderApi; a reply then reloads the list, removes a row or redraws
 * one row's status. The context must be a BaseActivity, because every handler casts it to show and
 * close progress and to start activities.
 */
package com.mm.advert.watch.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.payment.ActivityBankofTransferTwoStep;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.BeanOrder;
import com.mm.advert.payment.OrderRequests;
import com.mm.advert.payment.RefreshOrderBean;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.uservip.VipOrderApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class MyOrderListAdapter extends PullToRefreshListAdapter{

	/**
	 * Holds a row's child views, looked up once in createViewHolder, so binding can write to them
	 * without repeated findViewById calls.
	 */
	class OrderViewHolder{
		public TextView productName;
		public TextView statusText;
		public Button payButton;
		public Button affirmButton;
		public TextView orderNum;
		public RoundedImageView companyImage;
		public TextView companyName;
		public TextView productNum;
		public TextView productPrice;
		public Button cancelButton;
		public TextView orderTime;
		public View orderLine;
		public View bottomLine;
		public RelativeLayout enterpriseLayout;
		public Button phoneButton;
		public Button extendReceiveButton;
		public Button refreshButton;
		public Button deliveryConfirmButton;
		public Button deleteButton;
	}
	
	public MyOrderListAdapter(Context context,
			PullToRefreshSwipeListView listView, String url,
			RequestParams params) {
		super(context, listView, url, params);
	}

	@Override
	protected View getItemView(int position) {
		// The view is inflated without a parent, so the root layout params of the item XML are not
		// applied at this point.
		return LayoutInflater.from(context).inflate(R.layout.my_order_main_activity_list_item, null);
	}

	/**
	 * Any id missing from the item layout leaves its field null, and the binding code then fails
	 * when it sets that view's text or visibility.
	 */
	protected OrderViewHolder createViewHolder(View view){
		OrderViewHolder holder=new OrderViewHolder();
		holder.enterpriseLayout=(RelativeLayout)view.findViewById(R.id.jump_enterprise_direct_detail);
		holder.productName=(TextView)view.findViewById(R.id.my_order_product_name_tv);
		holder.statusText=(TextView)view.findViewById(R.id.my_order_stauts_tv);
		holder.orderNum = (TextView) view.findViewById(R.id.order_num);
		holder.cancelButton=(Button)view.findViewById(R.id.my_order_cancel_order_btn_momali);
		holder.payButton=(Button)view.findViewById(R.id.my_order_pay_btn_momali);
		holder.refreshButton=(Button)view.findViewById(R.id.my_order_refresh_status);
		holder.phoneButton = (Button) view.findViewById(R.id.my_order_phone);
		holder.deleteButton=(Button)view.findViewById(R.id.my_order_del);
		holder.affirmButton=(Button)view.findViewById(R.id.my_order_affrime_btn_momali);
		holder.companyName=(TextView)view.findViewById(R.id.my_order_company_name_tv_momali);
		holder.productNum=(TextView)view.findViewById(R.id.my_order_product_num_tv_momali);
		holder.productPrice=(TextView)view.findViewById(R.id.my_order_product_price_tv_momali);
		holder.orderTime=(TextView)view.findViewById(R.id.my_order_time_tv_momali);
		holder.companyImage=(RoundedImageView)view.findViewById(R.id.my_order_company_product_image_momali);
		holder.orderLine=view.findViewById(R.id.order_line);
		holder.deliveryConfirmButton=(Button) view.findViewById(R.id.my_order_delivery_confirmation_btn);
		holder.extendReceiveButton=(Button) view.findViewById(R.id.my_order_extend_receive_btn);
		holder.bottomLine = view.findViewById(R.id.order_bottom_line);
		return holder;
	}
	
	/**
	 * Fills the plain fields of one row and then lets updateStatusView choose its buttons; it runs
	 * again each time a row view is reused for another order.
	 */
	protected void bindView(OrderViewHolder viewHolder, final BeanOrder order, final int position){
		// Only the last row shows the bottom divider: with getCount() of 5, only position 4 makes
		// it visible.
		if(position==getCount()-1)
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		else
			viewHolder.bottomLine.setVisibility(View.GONE);
		
		viewHolder.companyName.setText(order.EnterpriseName);
		// The listener is recreated on every bind, so a reused row opens the detail for its
		// current EnterpriseId and never the previous order's.
		viewHolder.enterpriseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusinessDetailActivity.class);
                intent.putExtra("shop_id", order.EnterpriseId);
                intent.putExtra("comefrom", 0);
                context.startActivity(intent);
            }
        });
		viewHolder.productName.setText(order.Title);
		viewHolder.productNum.setText("×" + NumberFormatter.formatCount(order.ItemCount));
		// The price shown is OrderAmount alone, formatted to two decimals; the bank transfer
		// screen is given OrderAmount plus Postage instead.
		viewHolder.productPrice.setText("¥" + NumberFormatter.format(order.OrderAmount, 2, false));
		updateStatusView(order, viewHolder, position);
	}

	/**
	 * Also called from the refresh handler after the status changes, so it must be able to redraw
	 * a row that was already bound.
	 */
	private void updateStatusView(final BeanOrder order, final OrderViewHolder viewHolder, final int position) {
		// Every optional button is hidden first because row views are reused; each status case
		// then shows only its own buttons.
		viewHolder.orderNum.setVisibility(View.VISIBLE);
		viewHolder.orderNum.setText(order.OrderSerialNo);
		viewHolder.cancelButton.setVisibility(View.GONE);
		viewHolder.payButton.setVisibility(View.GONE);
		viewHolder.refreshButton.setVisibility(View.GONE);
		viewHolder.affirmButton.setVisibility(View.GONE);
		viewHolder.phoneButton.setVisibility(View.GONE);
		viewHolder.deleteButton.setVisibility(View.GONE);
		viewHolder.deliveryConfirmButton.setVisibility(View.GONE);
		Resources resources = context.getResources();
		// A status with no case here leaves all the reset buttons hidden and does not set
		// statusText.
		switch (order.OrderStatus) {
		// Cancel and pay both appear; isPay is true, so the pay click goes to payOrder and the -1
		// transfer type is never read.
		case 101:
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setText(resources.getText(R.string.do_pay));
			viewHolder.statusText.setText(context.getResources().getText(R.string.status_not_pay));
			setButtonActions(viewHolder, order, true, -1);
			break;
		// Statuses 504, 106, 109 and 501 share the same handling: a status text plus a delete
		// button bound through bindDeleteButton.
		case 504:
			viewHolder.statusText.setText(resources.getText(R.string.status_close));
			bindDeleteButton(viewHolder, order, position);
			break;
		// The refresh button asks the server for the current status and redraws only this row.
		case 102:
			viewHolder.refreshButton.setVisibility(View.VISIBLE);
			viewHolder.statusText.setText(resources.getText(R.string.status_paying));
			bindRefreshButton(viewHolder, order, position);
			break;
		case 103:
			viewHolder.statusText.setText(resources.getText(R.string.status_exception));
			setCallPhoneButton(viewHolder, resources);
			break;
		// Statuses 104 and 107 show the same buttons and differ only in their text and in the
		// transfer type, 1 or 2, that goTransfer passes on.
		case 104:
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setText(resources.getText(R.string.go_bank_transfer));
			viewHolder.statusText.setText(resources.getText(R.string.status_waitting_bank_transfer));
			setButtonActions(viewHolder, order, false, 1);
			break;
		case 105:
			viewHolder.phoneButton.setVisibility(View.VISIBLE);
			viewHolder.statusText.setText(resources.getText(R.string.pay_bank_audit));
			setCallPhoneButton(viewHolder, resources);
			break;
		case 106:
			viewHolder.statusText.setText(resources.getText(R.string.status_bank_audit_failure));
			bindDeleteButton(viewHolder, order, position);
			break;
		case 107:
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setVisibility(View.VISIBLE);
			viewHolder.payButton.setText(resources.getText(R.string.go_bank_transfer));
			viewHolder.statusText.setText(resources.getText(R.string.status_waitting_pos_transfer));
			setButtonActions(viewHolder, order, false, 2);			
			break;
		case 108:
			viewHolder.statusText.setText(resources.getText(R.string.pay_pos_audit));
			setCallPhoneButton(viewHolder, resources);
			break;
		case 109:
			viewHolder.statusText.setText(resources.getText(R.string.status_pos_audit_failure));
			bindDeleteButton(viewHolder, order, position);
			break;
		case 501:
			viewHolder.statusText.setText(resources.getText(R.string.translation_success));
			bindDeleteButton(viewHolder, order, position);
			break;
		}
	}
	
	// isPay: open the payment selection; otherwise open the transfer screen with the given transfer type
	private void setButtonActions(final OrderViewHolder holder, final BeanOrder order, final boolean isPay, final int bankType) {
		// These listeners are replaced only when a status that shows these buttons is bound; for
		// other statuses the buttons are GONE, so any older listener cannot be tapped.
		holder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) {
					return;
				}
				if (isPay) {
					payOrder(order);
				} else {
					goBankTransfer(holder, order, bankType);
				}
			}
		});
		// Cancelling needs confirmation in a dialog; the negative button only dismisses it.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ConfirmDialog dialog = 
						new ConfirmDialog(context, R.string.order_cancel_dialog, null);
				dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
					
					@Override
					public void onClick() {
						dialog.dismiss();
						// Sends OrderRequests.refreshOrder for this serial number; both callbacks
						// close the progress first, and on success the whole list is reloaded.
						String url = OrderRequests.refreshOrder(context, 
								order.OrderSerialNo, 
								new ApiRequestHandler<JSONObject>(this){

									@Override
									public void onError(int reqId,
											String errorResponse) {
										((BaseActivity) context).closeProgress();
										ToastUtils.show(context, ApiHelper.parseErrorDesc(errorResponse));
									}

									@Override
									public void onSuccess(JSONObject obj) {
										((BaseActivity) context).closeProgress();
										reload();
										ToastUtils.show(context, R.string.order_cancel_toast);
									}
						});
						((BaseActivity) context).showProgress(url, false);
					}
				});
				dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
					
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
	}

	/**
	 * Does not pass the list's bean on; it fetches the order detail again and opens payment
	 * selection with the parsed result.
	 */
	private void payOrder(BeanOrder order) {
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", order.OrderSerialNo);
		params.put("OrderType", Integer.valueOf(order.OrderType));
		String url = VipOrderApi.requestOrderDetail(context, params, 
				new ApiRequestHandler<JSONObject>(MyOrderListAdapter.this) {

					@Override
					public void onError(int reqId, String errorResponse) {
						((BaseActivity) context).closeProgress();
						ToastUtils.show(context, ApiHelper.parseErrorDesc(errorResponse));
					}

					@Override
					public void onSuccess(JSONObject obj) {
						((BaseActivity) context).closeProgress();
						BeanOrder order = VipOrderApi.parseBeanOrder(obj.toString());
						// If the detail cannot be parsed, the progress is closed and nothing else
						// happens.
						if (order == null) {
							return;
						}
						// Started with request code 24, so the result goes to the hosting
						// activity's onActivityResult and not to this adapter.
						Intent intent = new Intent(context, 
								ActivityPaymentSelectMain.class);
						intent.putExtra("order_bean_key", order);
						((Activity) context).startActivityForResult(intent, 24);
					}
					
				}); 
		((BaseActivity) context).showProgress(url, false);
	}
	
	/**
	 * Opens the transfer screen directly, with no request, using the amounts already in the list
	 * bean.
	 */
	private void goBankTransfer(OrderViewHolder holder, BeanOrder order, int type) {
		if (order == null) {
			return;
		}
		Intent intent = new Intent(context, ActivityBankofTransferTwoStep.class);
		// The total includes postage: with Postage 10 and OrderAmount 90, total_price_key is 100.
		intent.putExtra("total_price_key", (order.Postage + order.OrderAmount));
		intent.putExtra("order_type_key", order.OrderType);
		intent.putExtra("ORDER_num_KEY", order.OrderSerialNo);

		// type is the 1 or 2 that updateStatusView chose for status 104 or 107.
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, 24);
	}
	
	/**
	 * The order and holder are captured at bind time, and the reply changes that same BeanOrder
	 * object.
	 */
	private void bindRefreshButton(final OrderViewHolder holder, final BeanOrder order, final int position) {
		holder.refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = OrderRequests.confirmOrder(context, 
						order.OrderSerialNo, 
						new ApiRequestHandler<JSONObject>(this) {

							@Override
							public void onError(int reqId, String errorResponse) {
								((BaseActivity) context).closeProgress();
								ToastUtils.show(context, ApiHelper.parseErrorDesc(errorResponse));
							}

							@Override
							public void onSuccess(JSONObject obj) {
								((BaseActivity) context).closeProgress();
								RefreshOrderBean data = OrderRequests.parseRefreshOrder(obj.toString());
								if (data == null) {
									return;
								}
								// Only the local bean's status changes; the row is redrawn without
								// a reload, and a new status with no switch case leaves the row
								// with no action buttons.
								order.OrderStatus = data.InterfaceOrderStatus;
								updateStatusView(order, holder, position);
								ToastUtils.show(context, R.string.order_refresh_toast);
								
							}
							
						});
				((BaseActivity) context).showProgress(url, true);
			}
		});
	}

	/**
	 * Makes the phone button visible itself, so callers do not need to show it first.
	 */
	protected void setCallPhoneButton(final OrderViewHolder holder, final Resources resources) {
		holder.phoneButton.setVisibility(View.VISIBLE);
		holder.phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ConfirmDialog dialog = 
						new ConfirmDialog(context, R.string.contact_customer_dialog, R.string.tip);
				dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
					
					@Override
					public void onClick() {
						dialog.dismiss();
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						Intent carIntent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + resources.getText(R.string.phone_number_content)));
						context.startActivity(carIntent);
					}
				});
				dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
					
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
	}

	/**
	 * Deletion uses OrderRequests.cancelOrder, with confirmation first; the negative button only
	 * dismisses the dialog.
	 */
	public void bindDeleteButton(final OrderViewHolder holder, final BeanOrder order, final int position) {
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ConfirmDialog dialog = new ConfirmDialog(context, R.string.order_del_dialog, R.string.order_del);
				dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
						String url = OrderRequests.cancelOrder(context, order.OrderSerialNo, new ApiRequestHandler<JSONObject>(this) {
							
							@Override
							public void onSuccess(JSONObject obj) {
								((BaseActivity) context).closeProgress();
								
								ToastUtils.show(context, context.getResources().getString(R.string.order_del_toast));
								// Removes the row at the position captured when the row was bound,
								// without reloading from the server.
								removeItem(position);
							}
							
							@Override
							public void onError(int reqId, String errorResponse) {
								((BaseActivity) context).closeProgress();
								ToastUtils.show(context, ApiHelper.parseErrorDesc(errorResponse));
							}
						});
						((BaseActivity) context).showProgress(url, true);
					}
				});
				dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	@Override
	protected int getRowHeight() {
		// Every row gets the same fixed height, taken from the px480 dimension resource.
		return ResourceUtils.getDimensionPixelOffset(R.dimen.px480);
	}

	@Override
	protected void onResponseText(String response) {
		// Parses one page of the envelope with Gson; a null result and any exception both still
		// call appendItems(null), so the base class is told about every page, even a failed one.
		try {
			Gson gson = new Gson();
			PageBean<BeanOrder> pageBean = 
					gson.fromJson(response, new TypeToken<PageBean<BeanOrder>>() {}.getType());
			if (pageBean != null) {
				appendItems(pageBean.PageData);
			}else {
				appendItems(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems(null);
		}
	}

	/**
	 * Connects the untyped callbacks of the base class to the typed methods above; the casts
	 * assume the base class only passes holders made by createHolder and BeanOrder items.
	 */
	@Override
	protected void bindView(Object viewHolder, Object item, int position) {
		bindView((OrderViewHolder)viewHolder, (BeanOrder)item, position);
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

}
