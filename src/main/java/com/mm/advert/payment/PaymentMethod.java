/*
 * Base class for a payment option row in a payment type list. Subclasses supply a type key, title,
 * description, icon and whether the icon marker shows. createItemView inflates the row once,
 * caches it in view, wires its checkbox to a PaymentTypeSelector and fills in the balance and
 * description text. A selector must be set before the five-argument createItemView runs, because
 * it calls selector.addOption. createCashItemView shares the same cached view, so whichever
 * builder runs first decides the layout that later calls return.
 */
package com.mm.advert.payment;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;

public abstract class PaymentMethod {

    /**
     * Kept as Context, although the constructor takes an Activity; subclasses cast it back when an
     * SDK needs an Activity.
     */
    protected Context context;
    protected PaymentTypeSelector selector;
    /**
     * Null until createItemView inflates the row, which is why setSelector and setSelected check
     * it first.
     */
    protected CheckBox checkBox;

    protected View view;

    public PaymentMethod(Activity context) {
        this.context = context;
    }

    protected abstract String getPayType();

    /**
     * Attaches the click listener only if the row already exists. If the row does not exist yet,
     * createItemView attaches its own listener when it inflates the row.
     */
    public void setSelector(PaymentTypeSelector selector) {
        this.selector = selector;
        if (null != checkBox) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentMethod.this.selector.selectOption(checkBox, getPayType());
                }
            });
        }
    }

    /**
     * Enables or disables the checkbox. When selected is true, it also performs a click, which
     * runs the listener and reports this option to the selector.
     */
    public void setSelected(boolean selected) {
        if (null != checkBox) {
            checkBox.setEnabled(selected);
            if (selected) {
                checkBox.performClick();
            }
        }
    }

    /**
     * Inflates payment_club_item only if no view is cached yet. The cash label and the balance,
     * formatted to two decimals, are set again on every call.
     */
    public View createCashItemView(double balance) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.payment_club_item, null);
        }

        TextView typeNameTv = (TextView) view.findViewById(R.id.payment_type_name);
        TextView typeNumTv = (TextView) view.findViewById(R.id.payment_type_num);

        typeNameTv.setText(R.string.payment_cash);
        typeNumTv.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.red_packet_record_detail_count_joint_item),
                NumberFormatter.format(balance, 2))));
        return view;
    }

    /**
     * Uses flagTag -1 and needShow true, so a needCash of 5 hides the amount row and the
     * description uses the balance text.
     */
    public View createItemView(int needCash, double cashBalance, double silverBalance) {
        return createItemView(needCash, cashBalance, silverBalance, -1, true);
    }

    public View createItemView(int needCash, double cashBalance, double silverBalance, int flagTag) {
        return createItemView(needCash, cashBalance, silverBalance, flagTag, true);
    }

    /**
     * Builds and wires the row only on the first call; later calls return the cached view and
     * ignore the new arguments. needCash selects the amount row: 3 shows the silver label with
     * cashBalance truncated to an int and the divider line hidden; 1 shows the cash label with
     * cashBalance to two decimals; 5 does the same only when flagTag is 19 and otherwise hides the
     * row; any value of 0 or below hides it.
     */
    public View createItemView(int needCash, double cashBalance, double silverBalance, int flagTag, boolean needShow) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.payment_type_item, null);
            checkBox = (CheckBox) view.findViewById(R.id.type_select_cb);
            LinearLayout paymentTypeTxtItem = (LinearLayout) view.findViewById(R.id.payment_type_txt_item);
            TextView typeNameTv = (TextView) view.findViewById(R.id.payment_type_name);
            TextView typeNumTv = (TextView) view.findViewById(R.id.payment_type_num);
            LinearLayout paymentLineItem = (LinearLayout) view.findViewById(R.id.payment_line_item);
            if (needCash > 0) {
                paymentTypeTxtItem.setVisibility(View.VISIBLE);
                if (needCash == 3) {
                    paymentLineItem.setVisibility(View.GONE);
                    typeNameTv.setText(R.string.payment_silver);
                    typeNumTv.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.need_silver), (int) cashBalance)));
                } else if (needCash == 1 || needCash == 5) {
                    if (needCash == 5 && flagTag != 19) {
                        paymentTypeTxtItem.setVisibility(View.GONE);
                    } else {
                        paymentTypeTxtItem.setVisibility(View.VISIBLE);
                        paymentLineItem.setVisibility(View.VISIBLE);
                        typeNameTv.setText(R.string.payment_cash);
                        typeNumTv.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.red_packet_record_detail_count_joint_item),
                                NumberFormatter.format(cashBalance, 2))));
                    }
                    // needShow false hides the divider line for needCash 1 and 5, whichever branch
                    // ran above.
                    if (!needShow) {
                        paymentLineItem.setVisibility(View.GONE);
                    }
                }
            } else {
                paymentTypeTxtItem.setVisibility(View.GONE);
            }
            // Tagging the checkbox with the type key lets code holding only the CheckBox tell
            // which option it is.
            checkBox.setTag(getPayType());
            if (null != selector) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selector.selectOption(checkBox, getPayType());
                    }
                });
            }
            selector.addOption(checkBox, getPayType());
            TextView typeTitleTv = (TextView) view.findViewById(R.id.type_name_tv);
            typeTitleTv.setText(getTitleRes());

            View typeTag = view.findViewById(R.id.type_name_img);
            // INVISIBLE keeps the icon's space, so the titles line up across rows whether or not
            // the marker shows.
            typeTag.setVisibility(isIconShown() ? View.VISIBLE : View.INVISIBLE);

            TextView typeDescTv = (TextView) view.findViewById(R.id.type_des_tv);
            // The description shows the silverBalance text when needCash is positive and the
            // option is either cashaccount or flagTag is not 19; otherwise it shows getDescRes.
            // silverBalance is truncated to an int for needCash 3 and formatted to two decimals
            // otherwise. For example, needCash 1 with the default flagTag -1 gives the balance
            // text.
            if (needCash > 0) {
                if (getPayType().equals("cashaccount")
                        || flagTag != 19) {
                    if (needCash == 3) {
                        typeDescTv.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.payment_account_balance), (int) silverBalance)));
                    } else {
                        typeDescTv.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.payment_account_balance), NumberFormatter.format(silverBalance, 2))));
                    }
                } else {
                    typeDescTv.setText(getDescRes());
                }
            } else {
                typeDescTv.setText(getDescRes());
            }
            ImageView typeImg = (ImageView) view.findViewById(R.id.type_img);
            typeImg.setImageResource(getIconRes());
        }

        // Set on every call, so a tap anywhere on the row is forwarded to the checkbox.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        return view;
    }

    protected abstract int getTitleRes();

    protected abstract int getDescRes();

    protected abstract int getIconRes();

    protected abstract boolean isIconShown();

}
