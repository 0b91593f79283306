/*
 * Keeps the caller's text apart from the displayed text so that icons can be appended after it.
 * Every text or icon change ends in compose. compose rebuilds the displayed content as the stored
 * text followed by one image span per icon, then hands it to TextView with the composing flag
 * raised, so the overridden setText passes it through instead of storing it again. Styled
 * attributes supply the spacing, line layout and an optional first icon.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字后面紧跟一个或多个图标的TextView，图标与文字、图标与图标之间相隔 iconSpacing
 */
public class IconTextView extends TextView {

    /** 不带图标的文字（TextView的构造方法会先设置文字，所以这里的字段都不设初值） */
    private CharSequence baseText;
    /**
     * Icons in display order; null only while TextView's constructor is running.
     */
    private List<Drawable> icons;
    private int iconSpacing;
    /** 正在把文字和图标拼接后交给TextView */
    private boolean composing;

    public IconTextView(Context context) {
        super(context);
        icons = new ArrayList<Drawable>();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        icons = new ArrayList<Drawable>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        iconSpacing = a.getDimensionPixelSize(R.styleable.IconTextView_iconSpacing, 0);
        if (a.hasValue(R.styleable.IconTextView_lineSpacing)) {
            setLineSpacing(a.getDimension(R.styleable.IconTextView_lineSpacing, 0), 1.0f);
        }
        if (a.hasValue(R.styleable.IconTextView_maxLine)) {
            setMaxLine(a.getInt(R.styleable.IconTextView_maxLine, 1));
        }
        if (a.hasValue(R.styleable.IconTextView_gravity)) {
            setGravity(a.getInt(R.styleable.IconTextView_gravity, getGravity()));
        }
        Drawable icon = a.getDrawable(R.styleable.IconTextView_icon);
        // The attribute icon is applied after recycling. compose then shows whatever text the
        // superclass constructor already stored in baseText.
        a.recycle();
        if (icon != null) {
            setIcon(icon);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // There are two pass-through cases. During the superclass constructor icons is still null,
        // so the text is stored and shown as is. During compose the composed text must not
        // overwrite baseText.
        if (composing || icons == null) {
            if (!composing) {
                baseText = text;
            }
            super.setText(text, type);
            return;
        }
        // Any outside call, including setText(CharSequence), stores the plain text and re-appends
        // the current icons.
        baseText = text;
        compose();
    }

    /**
     * 设置单个图标，0 表示去掉图标
     */
    public void setIcon(int resId) {
        // Any non-positive id counts as removing the icon.
        setIcon(resId > 0 ? getResources().getDrawable(resId) : null);
    }

    /**
     * 设置单个图标，null 表示去掉图标
     */
    public void setIcon(Drawable drawable) {
        icons.clear();
        if (drawable != null) {
            icons.add(drawable);
        }
        compose();
    }

    public void setIcons(List<Integer> resIds) {
        icons.clear();
        if (resIds != null) {
            for (Integer resId : resIds) {
                // Null or non-positive ids are skipped, so the list may end up empty and the text
                // is shown alone.
                if (resId != null && resId > 0) {
                    icons.add(getResources().getDrawable(resId));
                }
            }
        }
        compose();
    }

    public void setIconDrawables(List<Drawable> drawables) {
        icons.clear();
        if (drawables != null) {
            for (Drawable d : drawables) {
                if (d != null) {
                    icons.add(d);
                }
            }
        }
        compose();
    }

    /**
     * 显示文字，并把 redIndex 中各位置的字符显示为 color
     */
    public void setHighlightText(String text, int[] redIndex, int color) {
        // Null text becomes empty and out-of-range indexes are ignored. compose copies these spans
        // into its builder, so the colored characters keep their color when icons are appended.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (redIndex != null) {
            for (int index : redIndex) {
                if (index >= 0 && index < span.length()) {
                    span.setSpan(new ForegroundColorSpan(color), index, index + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(span);
    }

    public void setMaxLine(int maxLine) {
        setMaxLines(maxLine);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private void compose() {
        SpannableStringBuilder builder = new SpannableStringBuilder(baseText == null ? "" : baseText);
        for (Drawable icon : icons) {
            // With spacing, the icon is wrapped in an InsetDrawable whose left inset is the
            // spacing, and its bounds are widened by the same amount. Example: a 40x40 icon with
            // spacing 8 gets bounds 0,0,48,40 and is drawn from x=8, leaving an 8 px gap before
            // it.
            Drawable d = iconSpacing > 0 ? new InsetDrawable(icon, iconSpacing, 0, 0, 0) : icon;
            d.setBounds(0, 0, icon.getIntrinsicWidth() + (iconSpacing > 0 ? iconSpacing : 0),
                    icon.getIntrinsicHeight());
            int start = builder.length();
            // Each icon takes one placeholder space, which the ImageSpan replaces when the text is
            // drawn.
            builder.append(' ');
            builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        composing = true;
        setText(builder, BufferType.SPANNABLE);
        composing = false;
    }
}
