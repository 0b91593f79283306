/*
 * Auto-complete text field that shows a clear icon in its right drawable slot and empties the text
 * when that area is tapped. updateClearIcon alone decides whether the icon is shown. It runs after
 * each text change, focus change, enable change and toggle of the delete option. The icon is shown
 * only while the field is focused, enabled and non-empty and clearing is allowed, and the other
 * three compound drawables are kept each time.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

/**
 * 带删除按钮的AutoCompleteTextView
 */
public class AutoCompleteTextViewWithDel extends AutoCompleteTextView {
    private boolean clearEnabled = true;
    private Drawable clearIcon;

    public AutoCompleteTextViewWithDel(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextViewWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextViewWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Loaded once here; onTouchEvent reads its intrinsic width to size the tap area.
        clearIcon = getResources().getDrawable(R.drawable.image_btn_gray_close_icon);//设置图标
        this.setCompoundDrawablePadding((int)ResourceUtils.getDimension(R.dimen.px20));//设置图标和内容的间距
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Run once at construction so the starting icon state follows the same rules as later
        // updates.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The left, top and bottom slots (indices 0, 1, 3) are passed back unchanged; only the
        // right slot (index 2) is swapped.
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (clearEnabled && length() > 0 && isFocused() && isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], clearIcon,
                    compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null,
                    compoundDrawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isFocused() && isEnabled() && clearIcon != null &&
                clearEnabled) {

            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            Rect rightDrawableBounds = new Rect();
            getGlobalVisibleRect(rightDrawableBounds);
            // The tap area runs from the icon width plus 35 px left of the view's right edge to 25
            // px past it, in screen coordinates to match getRawX/getRawY. Example: right edge 500
            // and icon width 40 give 425 to 525.
            rightDrawableBounds.left = rightDrawableBounds.right - clearIcon.getIntrinsicWidth() - 35;
            rightDrawableBounds.right = rightDrawableBounds.right + 25;
            if (rightDrawableBounds.contains(touchX, touchY)) {
                setText("");
            }
        }
        // The event still goes to the base class whether or not the text was cleared.
        return super.onTouchEvent(event);
    }

    public void setEdtText(String strText) {
        setText(strText);
    }

    /**
     * 是否显示删除按钮
     */
    public void setDeleteEnabled(boolean enabled) {
        clearEnabled = enabled;
        updateClearIcon();
    }

    /**
     * 设置错误提示信息
     */
    public void setErrorMsg(String errorMsg) {
        setError(errorMsg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }
}
