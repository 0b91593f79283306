/*
 * Declares the gold-balance option. It supplies PaymentMethod with the type key "goldaccount" and
 * its title, description and icon resources, and it keeps the icon marker hidden.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;

/**
 * 金币余额
 */
public class GoldAccountPayment extends PaymentMethod {

    public GoldAccountPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        // This key becomes the checkbox tag and is passed to the selector.
        return "goldaccount";
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip32;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip33;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.gold_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
