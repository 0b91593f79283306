/*
 * Declares the option keyed "kqpostransfer". It supplies PaymentMethod with its title, description
 * and postransfer icon resources, and it keeps the icon marker hidden.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;

public class KqPosTransferPayment extends PaymentMethod {

    public KqPosTransferPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        // This key becomes the checkbox tag and is passed to the selector.
        return "kqpostransfer";
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip30;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip31;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.postransfer_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
