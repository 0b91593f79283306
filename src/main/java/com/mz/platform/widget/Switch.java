/*
 * Lets layout XML style the platform Switch through the app's own Switch styleable. After the
 * system constructor has applied its own attributes, init reads each app attribute that is present
 * and passes it to the matching setter, so absent ones keep the platform values. The
 * single-argument constructor has no attributes and skips init.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.mm.advert.R;

/**
 * 开关按钮，应用命名空间的属性（thumb、track、textOn、textOff ...）转给系统Switch
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch);
        if (a.hasValue(R.styleable.Switch_thumb)) {
            setThumbDrawable(a.getDrawable(R.styleable.Switch_thumb));
        }
        if (a.hasValue(R.styleable.Switch_track)) {
            setTrackDrawable(a.getDrawable(R.styleable.Switch_track));
        }
        if (a.hasValue(R.styleable.Switch_textOn)) {
            setTextOn(a.getText(R.styleable.Switch_textOn));
        }
        if (a.hasValue(R.styleable.Switch_textOff)) {
            setTextOff(a.getText(R.styleable.Switch_textOff));
        }
        if (a.hasValue(R.styleable.Switch_thumbTextPadding)) {
            setThumbTextPadding(a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, 0));
        }
        if (a.hasValue(R.styleable.Switch_showText)) {
            setShowText(a.getBoolean(R.styleable.Switch_showText, false));
        }
        if (a.hasValue(R.styleable.Switch_switchTextColor)) {
            setTextColor(a.getColorStateList(R.styleable.Switch_switchTextColor));
        }
        if (a.hasValue(R.styleable.Switch_switchTextSize)) {
            // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
            // avoid scaling it a second time as sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.Switch_switchTextSize, 0));
        }
        // The styled attributes go back to the framework here, so nothing may be read from them
        // afterwards.
        a.recycle();
    }
}
