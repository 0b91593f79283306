/*
 * Hides the soft keyboard when a touch starts outside the focused text field. Nothing happens
 * until the host activity is passed in with setActivity. The check runs while the layout sees each
 * touch on its way to its children, and the touch is never consumed here.
 */
package com.mz.platform.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mz.platform.util.ViewUtils2;

/**
 * 点击输入框以外的区域时收起软键盘
 */
public class HideInputFrameLayout extends FrameLayout {

    private Activity activity;

    public HideInputFrameLayout(Context context) {
        super(context);
    }

    public HideInputFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideInputFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the initial ACTION_DOWN of a gesture is checked, so dragging or lifting never hides
        // the keyboard. Without an activity the layout acts as a plain FrameLayout.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && activity != null) {
            View focused = activity.getCurrentFocus();
            if (focused instanceof EditText) {
                Rect rect = new Rect();
                focused.getGlobalVisibleRect(rect);
                // The touch point is taken in raw screen coordinates and the field's area as its
                // global visible rect. A touch inside the field keeps the keyboard open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    ViewUtils2.hideSoftInputFromWindow(activity, focused.getWindowToken());
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
