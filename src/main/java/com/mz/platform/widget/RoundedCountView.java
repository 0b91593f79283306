/*
 * Custom view that paints its whole look in onDraw from a few fields. It draws a circle (filled
 * when checked, ringed or filled otherwise) in colors that switch while pressed, an optional
 * drawable centered in the circle, and a text string. The constructor reads all settings from
 * styled attributes once. Later calls to setChecked or setText, and pressed-state changes, only
 * trigger a redraw. In check mode a click toggles the checked state unless the attributes made the
 * view uncheckable.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mm.advert.R;

/**
 * 圆形数字：未选中时画 normalColor 的圆环（normalRingWidth 为0时画实心圆），选中时画 checkedColor 的实心圆，
 * 中间是一位数字。按下时分别用 normalselectedColor / checkedSelectedColor。
 */
public class RoundedCountView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int normalColor = 0xFFCCCCCC;
    private int normalSelectedColor = 0xFFAAAAAA;
    private float normalRingWidth;
    private int checkedColor = 0xFFE83C3C;
    private int checkedSelectedColor = 0xFFC03030;
    private int normalTextColor = 0xFF333333;
    private int checkedTextColor = 0xFFFFFFFF;
    /** 点击时是否切换选中状态 */
    private boolean checkMode;
    private boolean checkable = true;
    private boolean checked;
    private Drawable src;
    private String text = "";

    public RoundedCountView(Context context) {
        this(context, null);
    }

    public RoundedCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default text size is 14 sp, used when the attributes give none.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCountView);
        textPaint.setTextSize(a.getDimension(R.styleable.RoundedCountView_android_textSize, textPaint.getTextSize()));
        normalTextColor = a.getColor(R.styleable.RoundedCountView_android_textColor, normalTextColor);
        src = a.getDrawable(R.styleable.RoundedCountView_android_src);
        CharSequence t = a.getText(R.styleable.RoundedCountView_android_text);
        if (t != null) {
            text = t.toString();
        }
        checkMode = a.getBoolean(R.styleable.RoundedCountView_ischeckMode, false);
        checked = a.getBoolean(R.styleable.RoundedCountView_setChecked, false);
        checkable = a.getBoolean(R.styleable.RoundedCountView_setCheckable, true);
        normalColor = a.getColor(R.styleable.RoundedCountView_normalColor, normalColor);
        normalSelectedColor = a.getColor(R.styleable.RoundedCountView_normalselectedColor, normalSelectedColor);
        normalRingWidth = a.getDimension(R.styleable.RoundedCountView_normalRingWidth, 0);
        checkedColor = a.getColor(R.styleable.RoundedCountView_checkedColor, checkedColor);
        checkedSelectedColor = a.getColor(R.styleable.RoundedCountView_checkedSelectedColor, checkedSelectedColor);
        // This is read after android:textColor, so normalTextColor wins when both are set.
        normalTextColor = a.getColor(R.styleable.RoundedCountView_normalTextColor, normalTextColor);
        checkedTextColor = a.getColor(R.styleable.RoundedCountView_checkedTextColor, checkedTextColor);
        a.recycle();
        // The toggle listener is installed only here, so check mode cannot be turned on later.
        // checkable is read at click time.
        if (checkMode) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkable) {
                        setChecked(!checked);
                    }
                }
            });
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * 显示的数字
     */
    public void setText(int digit) {
        // Any int is accepted and drawn as its decimal string, not only a single digit.
        text = String.valueOf(digit);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed-state changes arrive here; without the redraw the pressed colors would not
        // appear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side and is centered.
        float radius = Math.min(cx, cy);
        boolean pressed = isPressed();
        if (checked) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(pressed ? checkedSelectedColor : checkedColor);
            canvas.drawCircle(cx, cy, radius, circlePaint);
        } else {
            circlePaint.setColor(pressed ? normalSelectedColor : normalColor);
            if (normalRingWidth > 0) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(normalRingWidth);
                // The stroke is centered on the path, so shrinking the radius by half the width
                // keeps the ring inside the view. Example: a 40 px square with ring width 4 is
                // drawn at radius 18, covering 16 to 20 px from the center.
                canvas.drawCircle(cx, cy, radius - normalRingWidth / 2, circlePaint);
            } else {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
        }
        if (src != null) {
            // The drawable is stretched to a centered square whose side equals the radius, for
            // example 20x20 for radius 20, whatever its own size.
            int half = (int) (radius / 2);
            src.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            src.draw(canvas);
        }
        textPaint.setColor(checked ? checkedTextColor : normalTextColor);
        // Ascent is negative, so this moves the baseline down to center the glyphs vertically.
        // Example: ascent -30 and descent 8 put the baseline 11 px below the center.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
