/*
 * Declares the UnionPay option. pay() hands the payment info to the UnionPay SDK, which opens its
 * PayActivity from the current Activity. The title, description and icon resources come from the
 * overrides below.
 */
package com.mm.advert.payment;

import android.app.Activity;

import com.mm.advert.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayPayment extends PaymentMethod {

    /**
     * Passed as the mode argument on every payment launch.
     */
    private final String payMode = "00";

    public UnionPayPayment(Activity context) {
        super(context);
    }

    @Override
    protected String getPayType() {
        return "unionpay";
    }

    public void pay(String payInfo) {
        // Requires the context to be an Activity; the two nulls fill the SDK's middle arguments.
        UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, payInfo, payMode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip26;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip27;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.unionpay_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return false;
    }

}
