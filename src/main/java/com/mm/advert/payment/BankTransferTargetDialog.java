/*
 * Shows a confirm dialog describing the target account for a payment, choosing its text and image
 * by type: 1 fills them for bank transfer and 2 for POS card payment.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.dialog.ConfirmDialog;

/**
 * 显示转账目标账号的弹出框
 */
public class BankTransferTargetDialog
{
	private Context context;
	private ConfirmDialog dialog;
	private int type;
	
	
	/**
	 * @param type 1:银行转账；2：POS刷卡
	 */
	public BankTransferTargetDialog(Context context, int type)
	{
		this.context = context;
		this.type = type;
		initView();
	}
	
	private void initView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_bankof_transfer_target_account, null);
		// Any type other than 1 or 2 leaves the text and image as the layout defines them.
		if (type == 1)
		{
			TextView tex = (TextView) view.findViewById(R.id.text);
			tex.setText(Html.fromHtml(context.getString(R.string.activitypaymentselectmain_tip4)));
			view.findViewById(R.id.img).setBackgroundResource(R.drawable.dialog_bank_targetaccount_icon);
		}
		else if (type == 2)
		{
			((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml(context.getString(R.string.activitypaymentselectmain_tip21)));
			view.findViewById(R.id.img).setBackgroundResource(R.drawable.dialog_pos_targetaccount_icon);
		}
		// The dialog is built after the view is filled, and initView runs from the constructor, so
		// show() finds it set.
		dialog = new ConfirmDialog(context, view);
	}
	
	/**
	 * 显示弹出框
	 */
	public void show()
	{
		if (null != dialog)
			dialog.show();
	}
	
}
