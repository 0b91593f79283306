/*
 * Inflates the header tip layout once, in the constructor, and hands it out through getView. The
 * message and click listener are optional; an empty message keeps the layout's default text.
 */
package com.mz.platform.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;

public class HeaderTip {

    private View tipView;

    public HeaderTip(Context c) {
        this(c, "");
    }

    public HeaderTip(Context c, String msg) {
        this(c, msg, null);
    }

    public HeaderTip(Context c, String msg, View.OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(c);
        tipView = inflater.inflate(R.layout.layout_header_tip, null);
        // 230 of 255 leaves the background mostly opaque.
        tipView.getBackground().setAlpha(230);
        if (!TextUtils.isEmpty(msg)) {
            TextView tip = (TextView) tipView.findViewById(R.id.header_tip);
            tip.setText(msg);
        }
        // With no listener the tip view stays non-clickable.
        if (clickListener != null) {
            tipView.setOnClickListener(clickListener);
        }
    }

    public View getView() {
        return tipView;
    }
}
