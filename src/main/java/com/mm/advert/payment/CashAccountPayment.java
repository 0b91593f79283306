/*
 * Declares the cash-account option for PaymentMethod. Its "cashaccount" key is also checked in
 * PaymentMethod.createItemView, where it selects the balance text instead of the plain
 * description.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;

public class CashAccountPayment extends PaymentMethod {

    public CashAccountPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        // Compared by name in PaymentMethod when choosing the description text.
        return "cashaccount";
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip50;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip51;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.cash_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
