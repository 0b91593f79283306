/*
 * Declares the silver-account option. It supplies PaymentMethod with the type key "silveraccount"
 * and its title, description and icon resources, and it keeps the icon marker hidden.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;

public class SilverAccountPayment extends PaymentMethod {

    public SilverAccountPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        // This key becomes the checkbox tag and is passed to the selector.
        return "silveraccount";
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip28;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip29;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.silver_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
