/*
 * Order confirmation screen. addViewIntoContent reads the order type and the product list from the
 * Intent, then starts two requests: the address list, whose default entry is shown by
 * unregisterResumeCallback, and the confirm-order info, which is parsed into a ConfirmOrderBean
 * and bound by registerResumeCallback. The silver-deduction toggle switches the shared
 * payCashAmount and paySilverAmount between the total and the non-deductible amounts. submitOrder
 * posts the order and opens the payment screen with those amounts. Results from address selection,
 * address creation and payment come back through onActivityResult.
 */
package com.mm.advert.watch.product;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.mm.advert.payment.ActivityReceiveAddrSelector;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.ProductBean;
import com.mm.advert.watch.store.mine.AddAddrBusiness;
import com.mm.advert.watch.store.mine.DeliveryAddressAddActivity;
import com.mm.advert.watch.store.mine.ShippingAddressBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @功能：确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {

	/**
	 * Extra key under which the caller passes a serializable List of ProductBean.
	 */
	public static final String ORDER_PRODUCT="orderProduct";
	public static final int TYPE_CLUB_DEDUCTIBLE = 1;
	public static final int TYPE_SILVER_DEDUCTIBLE = 2;
	@ViewInject(R.id.confirm_no_address_item)
	private TextView mNoAddressItem;
	
	@ViewInject(R.id.confirm_has_address_item)
	private RelativeLayout mHasAddressItem;
	
	@ViewInject(R.id.confirm_modify_person)
	private TextView mPerson;
	
	@ViewInject(R.id.confirm_modify_phone)
	private TextView mPhone;
	
	@ViewInject(R.id.confirm_modify_address)
	private TextView mAddress;
	
	@ViewInject(R.id.confirm_company_name)
	private TextView mCompanyName;
	
	@ViewInject(R.id.confirm_product_img)
	private ImageView mProductImg;
	
	@ViewInject(R.id.confirm_product_name)
	private TextView mProductName;
	
	@ViewInject(R.id.confirm_product_spec)
	private TextView mProductSpec;
	
	@ViewInject(R.id.confirm_product_price)
	private TextView mProductPrice;
	
	@ViewInject(R.id.confirm_product_num)
	private TextView mProductNum;
	
	@ViewInject(R.id.confirm_total_price)
	private TextView mTotalPrice;
	
	@ViewInject(R.id.confirm_city_toggle)
	private ToggleButton mToggleBtn;
	
	@ViewInject(R.id.confirm_club_listview)
	private AdapterListView mListView;
	
	@ViewInject(R.id.confirm_city_toggle_item)
	private RelativeLayout mToggleItem;
	
	@ViewInject(R.id.confirm_city_toggle_space)
	private View mToggleSpace;
	
	@ViewInject(R.id.confirm_order_scene)
	private TextView mScene;
	
	private ConfirmOrderBean confirmOrder;
	
	private DiscountAdapter discountAdapter;
	
	private ShippingAddressBean address;
	
	private List<ProductBean> products;
	
	/**
	 * Type 2 skips the address check, hides the spec line and is the only type that can send
	 * IsDeductible true; type 1 never shows the deduction toggle.
	 */
	private int orderType=1;//订单类型，默认：1
	
	/**
	 * -1 means no address is chosen; for any type other than 2, submitOrder refuses to post while
	 * this value is negative.
	 */
	private long addressCode=-1;//收件人地址编码
	
	private long productCode;//商品编码
	
	//跳转界面的请求code
	private final int requestSelectAddress=111;
	/**
	 * The three request codes (111 to 113) tell onActivityResult whether a result came from
	 * address selection, address creation or payment.
	 */
	private final int requestAddAddress=112;
	private final int requestPayment=113;
	
	/**
	 * The payable amounts handed to the payment screen; registerResumeCallback and the toggle
	 * branches in onClick set them.
	 */
	private double payCashAmount;//需要支付的现金
	
	private double paySilverAmount;//需要支付的银币
	
	/**
	 * Taken from the first product only and sent as CashAmount and SilverAmount when the order is
	 * submitted.
	 */
	private double unitCashPrice;//提交订单时的现金价格
	
	private double unitSilverPrice;//提交订单时的银币价格
		
	/**
	 * Amount times 100, truncated by the long cast; for example 5.5 gives 550. Only whether it is
	 * above zero affects the amounts.
	 */
	private long discountCents=0;//优惠金额（分）
	
	@Override
	public void addViewIntoContent() {
		setTitle(R.string.confirm_order);
		addView(R.layout.activity_confirm_order);
		//读取intent的参数
		Intent intent = getIntent();
		if(intent!=null){
			// An Intent without the extra falls back to type 1.
			orderType = intent.getIntExtra("orderType", 1);
			// Unchecked cast; products may stay null, and every reader checks for that.
			products = (List<ProductBean>) intent.getSerializableExtra(ORDER_PRODUCT);
		}
		// Both requests start here, and each callback binds only its own part of the screen.
		loadDefaultAddress();
		
		registerNetworkReceiver();
	}
	
	/**
	 * 请求数据
	 */
	private void registerNetworkReceiver(){
		// Posts the order type and the product array to fetch the confirm-order info.
		RequestParams params = new RequestParams();
		params.put("OrderType", orderType);
		params.put("Products", applyStatusBarStyle());
		showProgress(RequestManager.getInstance(ConfirmOrderActivity.this).post(ApiUrls.CONFIRM_ORDER_INFO, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int arg0, String arg1) {
						closeProgress();
						ToastUtils.show(ConfirmOrderActivity.this, ApiHelper.parseErrorDesc(arg1));
						// Without the confirm-order info there is nothing to show, so an error
						// closes the screen after the toast.
						finish();
					}

					@Override
					public void onSuccess(JSONObject result) {
						closeProgress();
						// parseConfirmOrder may give null; registerResumeCallback checks
						// confirmOrder before every use.
						confirmOrder = ProductJsonParser.parseConfirmOrder(result.toString());
						
						registerResumeCallback();
					}
				}), false);
	}

	/**
	 * Carries only the product fields the server requests take; Gson writes them under these field
	 * names.
	 */
	public class TempBean extends BaseBean {
		public long ProductCode;
		public String ProductSpec;
		public String SpecId;
		public int TransQty;
	}

	/**
	 * Turns products into a JSONArray through Gson. A null or empty list gives an empty array, and
	 * a JSONException returns null.
	 */
	private JSONArray applyStatusBarStyle() {
		List<TempBean> shoppingCartBeans = new ArrayList<TempBean>();

		if (products != null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				TempBean bean = new TempBean();
				bean.ProductCode = products.get(i).ProductCode;
				bean.ProductSpec = products.get(i).ProductSpec;
				bean.TransQty = products.get(i).TransQty;
				bean.SpecId = products.get(i).SpecId;
				shoppingCartBeans.add(bean);
			}
		}

		String json = new Gson().toJson(shoppingCartBeans,
				new TypeToken<ArrayList<TempBean>>() {
				}.getType());
		JSONArray array = null;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 获取界面与数据绑定
	 */
	private void registerResumeCallback() {
		//银币数量为0点时，获取银币开关显示
		if(confirmOrder!=null){
			// paySilverAmount is set early because the toggle visibility test just below reads it.
			paySilverAmount = confirmOrder.NoDeductibleSilverAmount;
		}
		// The toggle row is shown only when the type is not 1, no non-deductible silver is owed
		// and the server allows silver deduction.
		if(!(orderType==1) && !(paySilverAmount>0) && confirmOrder!=null && confirmOrder.DeductSilverFlag){
			mToggleItem.setVisibility(View.VISIBLE);
			mToggleSpace.setVisibility(View.VISIBLE);
			mScene.setVisibility(View.VISIBLE);
		}else{
			mToggleItem.setVisibility(View.GONE);
			mToggleSpace.setVisibility(View.GONE);
			mScene.setVisibility(View.GONE);	
		}
		
		//默认获取第一个商品
		ProductBean temBean = null;
		// Only the first product drives the shown details and the unit prices; all products are
		// still sent with the request.
		if (products != null && products.size() > 0) {
			temBean = products.get(0);
			
		}	
		
		if(temBean!=null){
			unitCashPrice = temBean.CashPrice;
			unitSilverPrice = temBean.SilverPrice;
			productCode = temBean.ProductCode;
			
			if(TextUtils.isEmpty(temBean.ShopName)){
				mCompanyName.setText("");
			}else{
				mCompanyName.setText(temBean.ShopName);
			}
			
			// 商品信息
			ImageLoader.getInstance(ConfirmOrderActivity.this).displayImage(temBean.PictureUrl,mProductImg,ImageUtils.buildDisplayOptions(3022));
			
			if(TextUtils.isEmpty(temBean.ProductName)){
				mProductName.setText("");
			}else{
				mProductName.setText(temBean.ProductName);
			}
			// Type 2 orders hide the spec line entirely.
			if(orderType==2){
				mProductSpec.setVisibility(View.GONE);
			}else{
				if(TextUtils.isEmpty(temBean.ProductSpec)){
					mProductSpec.setText(R.string.spec);
				}else{
					mProductSpec.setText(Html.fromHtml(String.format(getString(R.string.direct_product_spec), temBean.ProductSpec)));
				}
			}
			
			// The silver price is truncated to a whole number for display.
			mProductPrice.setText(ViewUtils2.formatPrice(temBean.CashPrice, (long) temBean.SilverPrice));
			mProductNum.setText("X"+temBean.TransQty);
		}		
		
		if(confirmOrder!=null){
			
			//不可抵扣部分
			payCashAmount = confirmOrder.NoDeductibleCashAmount;
			paySilverAmount = confirmOrder.NoDeductibleSilverAmount;
			
			//俱乐部可折扣时开关默认关闭，否则银币足够时默认打开
			if(confirmOrder.ClubDiscountFlag){
				// With a club discount the toggle starts off; otherwise it starts on only when
				// EnoughSilver is true.
				mToggleBtn.setChecked(false);
			}else{
				if(confirmOrder.EnoughSilver){
					mToggleBtn.setChecked(true);
				}else{
					mToggleBtn.setChecked(false);
				}
			}		
			
			if(confirmOrder.Discount!=null && confirmOrder.Discount.size()>0){
				for(int i=0;i<confirmOrder.Discount.size();i++){
					// Only Discount entries of Type 2 set discountCents; when several match, the
					// last one wins.
					if(2==confirmOrder.Discount.get(i).Type){
						discountCents = (long) (confirmOrder.Discount.get(i).Amount*100);
					}
				}
				mListView.setVisibility(View.VISIBLE);
				discountAdapter = new DiscountAdapter(ConfirmOrderActivity.this, confirmOrder.Discount);
				mListView.setAdapter(discountAdapter);	
				
				//不能使用银币抵扣时关闭对应优惠项
				if(orderType==2 && (confirmOrder.ClubDiscountFlag || !confirmOrder.EnoughSilver)){
					// For type 2, when silver cannot be used (club discount, or not enough
					// silver), the adapter's special discount starts switched off.
					discountAdapter.updateSpecialDiscount(false);
				}
			}	
			
			// Choice of payable amounts: a positive type-2 discount keeps the non-deductible
			// amounts; otherwise type 1 pays the totals only with a club discount, and other types
			// pay the totals with a club discount or enough silver. For example, type 2 with no
			// discount and EnoughSilver true shows the totals.
			if(discountCents>0){
				payCashAmount = (confirmOrder.NoDeductibleCashAmount);
				paySilverAmount = (confirmOrder.NoDeductibleSilverAmount);
			}else{
				if(orderType==1){
					if(confirmOrder.ClubDiscountFlag){						
						payCashAmount = (confirmOrder.TotalCashAmount);
						paySilverAmount = (confirmOrder.TotalSilverAmount);
					}else{
						payCashAmount = (confirmOrder.NoDeductibleCashAmount);
						paySilverAmount = (confirmOrder.NoDeductibleSilverAmount);
					}
				}else{
					if(confirmOrder.ClubDiscountFlag || confirmOrder.EnoughSilver){						
						payCashAmount = (confirmOrder.TotalCashAmount);
						paySilverAmount = (confirmOrder.TotalSilverAmount);
					}else{
						payCashAmount = (confirmOrder.NoDeductibleCashAmount);
						paySilverAmount = (confirmOrder.NoDeductibleSilverAmount);
					}
				}
			}		
			
			// The silver amount is truncated to a whole number for display.
			mTotalPrice.setText(ViewUtils2.formatPrice(payCashAmount, (long) paySilverAmount));
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both cancel and success finish this screen with RESULT_OK; any other result code leaves
		// it open.
		if (requestCode == requestPayment) {
			if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}

		}else if (requestCode == requestAddAddress){
			if (resultCode == RESULT_OK && data != null) {
				address = (ShippingAddressBean)data.getSerializableExtra("delivery_address_key");
				if(address!=null){
					// Rebinds the address section, which also updates addressCode.
					unregisterResumeCallback();
				}
			}
		}else if (requestCode == requestSelectAddress) {
			if (resultCode == RESULT_OK && data != null) {
				address = (ShippingAddressBean) data.getSerializableExtra("addr_back_key");
				if(address!=null){
					unregisterResumeCallback();
				}else{
					// The selector returned no address, so addressCode is reset and submitOrder
					// will block until one is chosen.
					addressCode = -1;
					mNoAddressItem.setVisibility(View.VISIBLE);
					mHasAddressItem.setVisibility(View.GONE);
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick({R.id.left_view,R.id.confirm_modify_icon,R.id.confirm_no_address_item,R.id.confirm_city_toggle,R.id.confirm_submit_order})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.left_view:
			finish();
			break;
		case R.id.confirm_modify_icon:
			// The current addressCode, -1 when none, is passed along so the selector can mark it.
			Intent intent = new Intent(ConfirmOrderActivity.this, ActivityReceiveAddrSelector.class);
			intent.putExtra("current_select_addr_id", addressCode);//将当前的订单地址传递给地址选择界面

			startActivityForResult(intent, requestSelectAddress);
			break;
		case R.id.confirm_no_address_item:
			Intent i = new Intent(ConfirmOrderActivity.this, DeliveryAddressAddActivity.class);
			startActivityForResult(i, requestAddAddress);
			break;
		case R.id.confirm_city_toggle:
			// isChecked already holds the state the tap switched the toggle to.
			if(mToggleBtn.isChecked()){
				if(confirmOrder!=null){
					if(confirmOrder.ClubDiscountFlag){						
						mToggleBtn.setChecked(false);
						// After a refusal the toggle is also made unclickable, and no code shown
						// here makes it clickable again.
						mToggleBtn.setClickable(false);
						ToastUtils.show(ConfirmOrderActivity.this, R.string.club_discount_tip);
					}else{
						if(confirmOrder.EnoughSilver){
							mToggleBtn.setChecked(true);	
							if(discountAdapter!=null){
								discountAdapter.updateSpecialDiscount(true);
							}
							// Switching deduction on charges the totals.
							payCashAmount = (confirmOrder.TotalCashAmount);
							paySilverAmount = (confirmOrder.TotalSilverAmount);
							mTotalPrice.setText(ViewUtils2.formatPrice(confirmOrder.TotalCashAmount, (long) confirmOrder.TotalSilverAmount));
						}else{
							mToggleBtn.setChecked(false);	
							mToggleBtn.setClickable(false);
							ToastUtils.show(ConfirmOrderActivity.this, R.string.silver_not_enough_tip);
						}
					}					
				}			
			}else{
				if(confirmOrder!=null){
					if(confirmOrder.ClubDiscountFlag){
						// With a club discount only the tip is shown, and the amounts stay
						// unchanged.
						ToastUtils.show(ConfirmOrderActivity.this, R.string.club_discount_tip);
					}else{
						mToggleBtn.setChecked(false);	
						if(discountAdapter!=null){
							discountAdapter.updateSpecialDiscount(false);
						}
						// Switching deduction off charges the non-deductible amounts.
						payCashAmount = (confirmOrder.NoDeductibleCashAmount);
						paySilverAmount = (confirmOrder.NoDeductibleSilverAmount);
						mTotalPrice.setText(ViewUtils2.formatPrice(confirmOrder.NoDeductibleCashAmount, (long) confirmOrder.NoDeductibleSilverAmount));
					}
					
				}
			}
			
			break;
		case R.id.confirm_submit_order:
			submitOrder();
			break;
		}
	}
	
	
	/**
	 * Returns the Data of the response. If parsing throws, the empty response created above is
	 * kept and its Data is returned.
	 */
	private OrderBean parseOrder(String json){
		
		BaseResponseBean<OrderBean> orderResponse = new BaseResponseBean<OrderBean>(); 
		
		try {
			orderResponse=(BaseResponseBean<OrderBean>) new Gson().fromJson(json, new TypeToken<BaseResponseBean<OrderBean>>() { }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Null Data makes submitOrder skip the payment step.
		return orderResponse.Data;
	}
	
	public class OrderBean  extends BaseBean{
		private static final long serialVersionUID = 1L;
		
		public long OrderCode;
		
	}
	
	/**
	 * 默认加载收件地址
	 */
	private void loadDefaultAddress() {
		// Loads the saved addresses to pick the default one; progress is shown while the request
		// runs.
		showProgress(RequestManager.getInstance(this).get(ApiUrls.ADDRESS_LIST,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject result) {
						closeProgress();
						List<ShippingAddressBean> addressList = AddAddrBusiness
								.parseAddrInfo(result.toString());

						// Takes the first address marked IsDefault. If none is marked, address
						// keeps its earlier value, which is null on first load.
						if(addressList!=null && addressList.size()>0){
							for(int i=0;i<addressList.size();i++){
								if(addressList.get(i).IsDefault){
									address = addressList.get(i);
									break;
								}
							}
							
						}
						
						// Runs even when no address was found, so the no-address item is shown.
						unregisterResumeCallback();

					}

					@Override
					public void onError(int code, String error) {
						closeProgress();
						ToastUtils.show(ConfirmOrderActivity.this, ApiHelper.parseErrorDesc(error));
						// The failed view's retry runs the whole address request again.
						showFailedView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadDefaultAddress();
							}
						});
					}
				}), false);

	}
	
	/**
	 * 获取界面与数据绑定
	 */
	private void unregisterResumeCallback() {
		if(address!=null){
			mNoAddressItem.setVisibility(View.GONE);
			mHasAddressItem.setVisibility(View.VISIBLE);
			
			// addressCode follows the shown address, and submitOrder sends it.
			addressCode = address.AddressCode;
			if(TextUtils.isEmpty(address.ContactName)){
				mPerson.setText(Html.fromHtml(String.format(getString(R.string.confirm_person), "")));
			}else{
				mPerson.setText(Html.fromHtml(String.format(getString(R.string.confirm_person), address.ContactName)));
			}
			
			if(TextUtils.isEmpty(address.ContactTel)){
				mPhone.setText("");
			}else{
				mPhone.setText(address.ContactTel);
			}		
				
			
			// Province, city, district and street are joined without separators, and empty parts
			// are skipped.
			StringBuffer sBuffer = new StringBuffer();
			if(!TextUtils.isEmpty(address.Province)){
				sBuffer.append(address.Province);
			}
			if(!TextUtils.isEmpty(address.City)){
				sBuffer.append(address.City);
			}
			if(!TextUtils.isEmpty(address.District)){
				sBuffer.append(address.District);
			}
			if(!TextUtils.isEmpty(address.Address)){
				sBuffer.append(address.Address);
			}
			if(TextUtils.isEmpty(sBuffer.toString())){
				mAddress.setText(Html.fromHtml(String.format(getString(R.string.confirm_address), "")));
			}else{
				mAddress.setText(Html.fromHtml(String.format(getString(R.string.confirm_address), sBuffer.toString())));
			}
		}else{
			mHasAddressItem.setVisibility(View.GONE);
			mNoAddressItem.setVisibility(View.VISIBLE);
		}
		

	}
	
	/**
	 * 是否使用银币
	 */
	private boolean isDeductible(){		
		// True only for type 2 orders with no non-deductible silver owed, and then only while the
		// toggle is on.
		if(confirmOrder!=null && (orderType == 2 && !(confirmOrder.NoDeductibleSilverAmount>0))){
			return mToggleBtn.isChecked();
		}		
		return false;
	}
	
	private void submitOrder(){
		RequestParams params = new RequestParams();
		
		// Only orders other than type 2 need a delivery address, and only those send AddressCode.
		if(2!=orderType){
			if(addressCode<0){
				ToastUtils.show(ConfirmOrderActivity.this, R.string.fill_in_consignee_info);
				return;
			}else{
				params.put("AddressCode", addressCode);
			}
		}		
		
		params.put("IsDeductible", isDeductible());
		// Sends the first product's unit prices, not the payable totals.
		params.put("SilverAmount", unitSilverPrice);
		params.put("CashAmount", unitCashPrice);
		params.put("Products", applyStatusBarStyle());
		params.put("OrderType", orderType);
		
		showProgress(RequestManager.getInstance(ConfirmOrderActivity.this).post(ApiUrls.SUBMIT_ORDER, params,
				new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int arg0, String arg1) {
						closeProgress();
						ToastUtils.show(ConfirmOrderActivity.this, ApiHelper.parseErrorDesc(arg1));
					}

					@Override
					public void onSuccess(JSONObject result) {
						closeProgress();
						OrderBean orderBean = parseOrder(result.toString());
						if(orderBean!=null){
							//生成订单成功后
							ArrayList<Long> orderCodes = new ArrayList<Long>();
							orderCodes.add(orderBean.OrderCode);
							Intent intent = new Intent(ConfirmOrderActivity.this, ActivityPaymentSelectMain.class);
							intent.putExtra("where_from", 19);
							intent.putExtra("orderType", orderType);
							intent.putExtra("pay_code", 0L);
							// The payment type is derived by OrderApi from the payable cash and
							// silver; the created order code goes in a one-element list.
							intent.putExtra("payment_type", OrderApi.resolveOrderType(payCashAmount,paySilverAmount));
							intent.putExtra("order_codes", orderCodes);//传递多个订单号
							intent.putExtra("payment_silver", paySilverAmount);
							intent.putExtra("payment_cash", payCashAmount);
							intent.putExtra("product_id_key", productCode);
							// The payment result comes back to the requestPayment branch of
							// onActivityResult.
							startActivityForResult(intent, requestPayment);
						}
					}
				}), false);
	}
	
}
