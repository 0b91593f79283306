/*
 * Shows a confirm dialog holding the payment source name, order serial number and transfer price,
 * which are written into the inflated layout once, in the constructor. show() only displays that
 * dialog, so changing any value needs a new instance.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.dialog.ConfirmDialog;

/**
 * 获取转账编码后显示银行转账的帮助对话框
 */
public class BankNumberHelpDialog
{
	private Context context;
	private ConfirmDialog dialog;
	private String sourceText;// 需要存来源的名称，而不是存int值
	private String orderIdText;// 订单号
	private String priceText;// 充值的金额
	
	
	/**
	 * @param context 上下文
	 * @param sourceText 充值来源的名称，如 购买感恩果
	 * @param orderId 订单流水号
	 * @param price 充值的金额
	 */
	public BankNumberHelpDialog(Context context, String sourceText, String orderId, String price)
	{
		this.context = context;
		this.sourceText = sourceText;
		this.orderIdText = orderId;
		this.priceText = price;
		
		// Runs in the constructor, so the dialog exists and already holds the given text before
		// show() can be called.
		initView();
	}
	
	/**
	 * 
	 * 构建界面
	 */
	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.dialog_bankof_transfer_bank_number_help, null);// 读取界面
		// 创建对话框
		dialog = new ConfirmDialog(context, rootView);
		//来源名称
		final TextView source_tv = (TextView)rootView.findViewById(R.id.source_tv);
		source_tv.setText(sourceText);
		//订单号
		final TextView order_id_tv = (TextView)rootView.findViewById(R.id.order_id_tv);
		order_id_tv.setText(orderIdText);
		//转账金额
		final TextView tranfer_price_tv = (TextView)rootView.findViewById(R.id.tranfer_price_tv);
		// The price is shown after a space-padded ¥ sign, so "100" appears as " ¥ 100".
		tranfer_price_tv.setText( " ¥ " + priceText);

	}
	
	public void show()
	{
		if (null != dialog)
			dialog.show();
	}
	
}
