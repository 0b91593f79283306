/*
 * Builds the separate views of a payment result screen. Each factory method inflates one layout
 * with a null parent, fills its texts from arguments or beans, and returns it for the caller to
 * place; with no parent, the root's XML layout params are not applied until the caller adds the
 * view. The only shared state is the Context used for inflation and resources. createProductsView
 * composes other factories: it stacks the wait-status view and the other-products tip into a
 * vertical header above a pull-to-refresh grid whose adapter loads products from the server. Pay
 * type and status texts come from PaymentRequests helpers.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.GridViewWithHeaderAndFooter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

public class ManagerPaymentResultView {

	private Context context;

	public ManagerPaymentResultView(Context context) {
		this.context = context;
	}

	/**
	 * Left padding equals the icon's intrinsic width plus the px20 dimension, so the text starts
	 * past the icon; for a 40 px icon and a px20 of 20 px the text is inset by 60 px.
	 */
	public View createDealingView() {
		View dealingView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_dealing_view, null);
		TextView titleTv = (TextView) dealingView
				.findViewById(R.id.dealing_detail_tv);
		int icoWidth = context.getResources()
				.getDrawable(R.drawable.pay_result_dealing_icon)
				.getIntrinsicWidth();
		int icoLeftMargin = context.getResources().getDimensionPixelSize(
				R.dimen.px20);
		titleTv.setPadding(icoWidth + icoLeftMargin, 0, 0, 0);
		return dealingView;
	}

	// / <summary>
	// / 实付商品金额
	// / </summary>
	public View createTotalMoneyView(double cashPrice) {
		View productsView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_totalmoney_view, null);
		TextView totalMoneyTv = (TextView) productsView
				.findViewById(R.id.total_money_tv);
		totalMoneyTv.setText(NumberFormatter.format(cashPrice, 2));
		return productsView;
	}

	/**
	 * payFlag 0 picks the pending-delivery variant of the status header, stockCode is shown as the
	 * order number, and orderCode is sent to the server for the product list.
	 */
	public View createProductsView(long orderCode, int payFlag, long stockCode,
			int mode) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// payFlag == 0 passes true, choosing the wait-send image and text; any other flag value
		// gives the alternate pair.
		View view = createWaitStatusView(payFlag == 0, stockCode);// 待发货或待发货礼品
		layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View otherTipView = createOtherProductTipView();// 您可以喜欢的产品
		layout.addView(otherTipView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View productsView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_products_view, null);
		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) productsView
				.findViewById(R.id.other_product_list);
		// BOTH enables pulling from both the top and the bottom of the grid.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		GridViewWithHeaderAndFooter gridView = pullToRefreshGridView
				.getRefreshableView();
		// The composed status block scrolls as the grid's header, above the product cells.
		gridView.addHeaderView(layout);

		RequestParams rqParams = new RequestParams();
		// The order code is sent under the key "PayCode".
		rqParams.put("PayCode", orderCode);
		OtherProductsAdapter otherProductsAdapter = new OtherProductsAdapter(context,
				pullToRefreshGridView,
				ApiUrls.PAY_RESULT_OTHER_PRODUCTS, rqParams);
		pullToRefreshGridView.setAdapter(otherProductsAdapter);
		return productsView;
	}

	public View createSuccessView(View.OnClickListener onClickListener) {
		View successView = LayoutInflater.from(context).inflate(
				R.layout.payment__result_success_view, null);
		View shareBtn = successView.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(onClickListener);
		return successView;
	}

	/**
	 * Values for createOrderInfoView; all are shown as given except num, which is converted to
	 * text.
	 */
	public static class OrderInfoBean {
		public String product;

		public int num;

		public String order;

		public String type;

		public String status;
	}

	/**
	 * Same layout as createOrderInfoView but filled from a ConsumeBankBean, with the order-number
	 * row hidden; PayType and Status are mapped to display strings through PaymentRequests.
	 */
	public View createBankOrderInfoView(ConsumeBankBean bean,int advertType) {

		View orderInfoView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_orderinfo_view, null);
		TextView orderNumTxt = (TextView) orderInfoView
				.findViewById(R.id.product_order_num_txt);
		RelativeLayout orderNumItem = (RelativeLayout)orderInfoView.findViewById(R.id.product_order_num_item);
		// The row is hidden although its label is still set just below.
		orderNumItem.setVisibility(View.GONE);
		
		// advertType 31 swaps the label for the person-count string; every other value uses the
		// order-number label.
		if( advertType ==  31 ){
			orderNumTxt.setText(R.string.advert_step_two_normal_person_count);
		}else{
			orderNumTxt.setText(R.string.product_order_num);			
		}
		
		TextView product = (TextView) orderInfoView.findViewById(R.id.product);
		product.setText(bean.ProductName);

		TextView order = (TextView) orderInfoView.findViewById(R.id.order);
		order.setText(String.valueOf(bean.OrderCode));

		TextView type = (TextView) orderInfoView.findViewById(R.id.type);
		String payType = PaymentRequests.getPayResultTip(bean.PayType);
		type.setText(payType);

		TextView status = (TextView) orderInfoView.findViewById(R.id.status);
		String payStatus = PaymentRequests.getPayFailTip(bean.Status);
		status.setText(payStatus);

		return orderInfoView;
	}

	/**
	 * Shows every row, including the order number, and copies the five bean fields into their
	 * TextViews.
	 */
	public View createOrderInfoView(OrderInfoBean bean,int advertType) {
		View orderInfoView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_orderinfo_view, null);
		TextView orderNumTxt = (TextView) orderInfoView
				.findViewById(R.id.product_order_num_txt);
		if( advertType ==  31 ){
			orderNumTxt.setText(R.string.advert_step_two_normal_person_count);
		}else{
			orderNumTxt.setText(R.string.product_order_num);			
		}
		TextView product = (TextView) orderInfoView.findViewById(R.id.product);
		product.setText(bean.product);

		TextView num = (TextView) orderInfoView.findViewById(R.id.num);
		// num goes through String.valueOf because TextView.setText(int) would treat the number as
		// a string resource id.
		num.setText(String.valueOf(bean.num));

		TextView order = (TextView) orderInfoView.findViewById(R.id.order);
		order.setText(bean.order);

		TextView type = (TextView) orderInfoView.findViewById(R.id.type);
		type.setText(bean.type);

		TextView status = (TextView) orderInfoView.findViewById(R.id.status);
		status.setText(bean.status);

		return orderInfoView;
	}

	/**
	 * Hides the wait image, shows this month's opening time row, and writes funcStartTime into it.
	 */
	public View createWaitView(String funcStartTime) {

		View waitView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_wait_view, null);
		ImageView waitImg = (ImageView) waitView.findViewById(R.id.wait_img);
		TextView title = (TextView) waitView.findViewById(R.id.title);
		LinearLayout opentimeView = (LinearLayout) waitView
				.findViewById(R.id.current_month_open_time_item);
		TextView opentimeTv = (TextView) waitView
				.findViewById(R.id.current_month_open_time);

		waitImg.setVisibility(View.GONE);
		opentimeView.setVisibility(View.VISIBLE);
		title.setText(R.string.pay_lottery_sccued_direct);
		String topentTimeStr = ResourceUtils.getStringById(R.string.current_month_open_time);
		// The start time is formatted with the "yyyy-MM-dd HH:mm:ss" pattern, inserted into the
		// current_month_open_time format string, and rendered as HTML so that string can carry
		// markup.
		String dateStr = DateUtils.formatDate(funcStartTime, "yyyy-MM-dd HH:mm:ss");
		String res = String.format(topentTimeStr, dateStr);
		opentimeTv.setText(Html.fromHtml(res));

		return waitView;
	}

	public View createTransferBodyView(String unionpayAccountName,
			String unionpayAccount,double money) {

		String accountName = unionpayAccountName;
		String cardNum = unionpayAccount;

		View transferBodyView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_transfer_body_view, null);
		TextView source_tv = (TextView) transferBodyView
				.findViewById(R.id.source_tv);
		source_tv.setText(accountName);
		TextView num_tv = (TextView) transferBodyView.findViewById(R.id.num_tv);
		num_tv.setText(cardNum);
		TextView moneyTv = (TextView) transferBodyView.findViewById(R.id.pay_transfer_money);
		// The amount is prefixed with " ¥ " and formatted with 2 passed as the digit count.
		moneyTv.setText(" ¥ " + NumberFormatter.format(money, 2));
		return transferBodyView;
	}

	public View createCompanyView(String consumerName, boolean gone) {
		View paymentCompanyView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_company_view, null);
		TextView companyName = (TextView) paymentCompanyView
				.findViewById(R.id.payment_company_name);
		// With gone true the name view keeps whatever text the layout gives it; otherwise a null
		// or empty name becomes "".
		if (!gone) {
			if (TextUtils.isEmpty(consumerName)) {
				companyName.setText("");
			} else {
				companyName.setText(consumerName);
			}
		}
		return paymentCompanyView;
	}
	
	/**
	 * payStatus true shows the wait-send image and pay_sccued_direct text, false the other image
	 * and pay_sccued_direct2.
	 */
	public View createWaitStatusView(boolean payStatus, long stockCode) {
		double screenWidth = ResourceUtils.getScreenWidth();
		int percent = (int) (screenWidth * 0.08);
		View waitStatusView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_wait_view, null);
		ImageView waitImg = (ImageView) waitStatusView
				.findViewById(R.id.wait_img);
		TextView waitImgTitle = (TextView) waitStatusView
				.findViewById(R.id.title);
		TextView orderCodeTxt = (TextView) waitStatusView
				.findViewById(R.id.order_code);
		String orderCodeTip = ResourceUtils.getStringById(R.string.payment_indent_num_title);
		// The label is joined directly with the number, e.g. the payment_indent_num_title text
		// followed by "1024" when stockCode is 1024.
		String orderCodeStr = orderCodeTip + stockCode;
		orderCodeTxt.setText(orderCodeStr);
		if (payStatus) {
			waitImg.setImageResource(R.drawable.pay_result_wait_send_view);
			waitImgTitle.setText(R.string.pay_sccued_direct);
		} else {
			waitImg.setImageResource(R.drawable.pay_result_wait_sence_view);
			waitImgTitle.setText(R.string.pay_sccued_direct2);
		}
		return waitStatusView;
	}
	
	
	public View createTransferSuccessView() {
		View transferSuccess = LayoutInflater.from(context).inflate(
				R.layout.pay_result_transfer_success_view, null);
		TextView title = (TextView) transferSuccess
				.findViewById(R.id.transfer_detail_tv);
		int icoWidth = context.getResources()
				.getDrawable(R.drawable.paytype_item_icon_check)
				.getIntrinsicWidth();
		int icoLeftMargin = context.getResources().getDimensionPixelSize(
				R.dimen.px20);
		// Same inset rule as createDealingView, measured with the check icon.
		title.setPadding(icoWidth + icoLeftMargin, 0, 0, 0);
		return transferSuccess;
	}
	
	public View createShareView(View.OnClickListener onClickListener) {
		View shareView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_share_view, null);
		View shareBtn = shareView.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(onClickListener);
		return shareView;
	}
	
	/**
	 * Requires bean.BankInfo to be non-null, as it is read without a check.
	 */
	public View createConsumerInfoView(ConsumeBankBean bean, int moneyType) {
		View consumerInfoView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_consumer_info, null);
		TextView title = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_info_title);
		
		LinearLayout nextYeahInfo = (LinearLayout)consumerInfoView.findViewById(R.id.display_next_goal);
		
		
		
		double yeahGoalPay = 0d;
		double yeahFuturePay = 0d;
		// A positive RemainIntegral hides the next-goal block and shows this year's remaining
		// amount and return; zero or less shows the block and uses the Next* values.
		if (bean.BankInfo.RemainIntegral > 0){
			nextYeahInfo.setVisibility(View.GONE);
			yeahGoalPay = bean.BankInfo.RemainIntegral;
			yeahFuturePay = bean.BankInfo.WillReturn;
		}else{
			nextYeahInfo.setVisibility(View.VISIBLE);
			yeahGoalPay = bean.BankInfo.NextRemainIntegral;
			yeahFuturePay = bean.BankInfo.NextWillReturn;
		}
		String res1 = ResourceUtils.getStringById(R.string.pay_consume_info_title);
		// Year is inserted into the title format string, which is rendered as HTML.
		String res = String.format(res1, bean.BankInfo.Year);
		title.setText(Html.fromHtml(res));
		
		TextView cbk = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_info_cumulative_money);
		// The money_balance format string wraps each cash amount below; the integral amounts are
		// shown without it.
		String cbkres = ResourceUtils.getStringById(R.string.money_balance);
		cbk.setText(Html.fromHtml(String.format(cbkres, NumberFormatter.format(bean.BankInfo.TotalConsume, 2, false))));
		
		TextView gbk = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_info_cumulative_integral);
		gbk.setText(Html.fromHtml(String.format(NumberFormatter.format(bean.BankInfo.TotalIntegral, 2, false))));
		
		TextView brbk = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_get_future_integral);
		// This row always shows WillReturn, whichever branch ran above. With RemainIntegral 0,
		// WillReturn 50 and NextWillReturn 80, it shows 50 and the future-money row shows 80.
		brbk.setText(Html.fromHtml(String.format(cbkres, NumberFormatter.format(bean.BankInfo.WillReturn, 2, false))));
		
		TextView goalBkr = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_info_need_integral);
		goalBkr.setText(Html.fromHtml(String.format(NumberFormatter.format(yeahGoalPay, 2, false))));
		
		TextView yrbk = (TextView) consumerInfoView
				.findViewById(R.id.pay_consume_info_future_money);
		// Shows the amount chosen above: WillReturn or NextWillReturn.
		yrbk.setText(Html.fromHtml(String.format(cbkres, NumberFormatter.format(yeahFuturePay, 2, false))));
		return consumerInfoView;
	}
	
	public View createExceptionView() {
		View exceptionView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_exception_view, null);
		TextView title = (TextView) exceptionView
				.findViewById(R.id.exception_detail_tv);
		int icoWidth = context.getResources()
				.getDrawable(R.drawable.pay_result_exception_icon)
				.getIntrinsicWidth();
		int icoLeftMargin = context.getResources().getDimensionPixelSize(
				R.dimen.px20);
		// Same inset rule as createDealingView, measured with the exception icon.
		title.setPadding(icoWidth + icoLeftMargin, 0, 0, 0);
		return exceptionView;
	}
	
	
	public View createTransferServiceView(View.OnClickListener onClickListener) {
		View serviceView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_transfer_service_view, null);
		// The listener goes on the view with id share_btn in this layout.
		View phoneBtn = serviceView.findViewById(R.id.share_btn);
		phoneBtn.setOnClickListener(onClickListener);
		return serviceView;
	}
	
	public View createOtherProductTipView() {
		View otherProductTip = LayoutInflater.from(context).inflate(
				R.layout.pay_result_other_product_tip_view, null);
		return otherProductTip;
	}
	
	public View createServiceView(View.OnClickListener onClickListener) {
		View serviceView = LayoutInflater.from(context).inflate(
				R.layout.pay_result_service_view, null);
		// Unlike createTransferServiceView, this layout's listener goes on phone_btn.
		View phoneBtn = serviceView.findViewById(R.id.phone_btn);
		phoneBtn.setOnClickListener(onClickListener);
		return serviceView;
	}
	
	public View createDefaultCompanyView() {
		// Passing gone as true keeps the layout's own text in the name view.
		return createCompanyView(null,true);
	}
	
	public View createDividerView() {
		View dividerView = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.px1));
		dividerView.setBackgroundColor(context.getResources().getColor(R.color.layout_grey3));
		// getDimension returns a float, and the int cast truncates it, e.g. 30.6 becomes 30.
		params.leftMargin = (int)context.getResources().getDimension(R.dimen.px30);
		dividerView.setLayoutParams(params);
		return dividerView;
	}
	
	public View createConsumeResultView(){
		// Plain inflation with nothing filled in; the caller sets any contents.
		return LayoutInflater.from(context).inflate(
				R.layout.pay_consume_result, null);
	}
}
