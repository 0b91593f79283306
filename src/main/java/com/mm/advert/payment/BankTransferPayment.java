/*
 * Declares the bank-transfer option. It supplies PaymentMethod with the type key "banktransfer"
 * and its title, description and icon resources, and it keeps the icon marker hidden.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;

/**
 * 银行转账
 */
public class BankTransferPayment extends PaymentMethod {

    public BankTransferPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        // This key becomes the checkbox tag and is passed to the selector.
        return "banktransfer";
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip34;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip35;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.banktransfer_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
