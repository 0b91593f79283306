package com.mz.platform.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when a child does not fit, honouring
 * each child's margins. At most maxLines rows and maxChild children are shown; the rest are not
 * laid out. Touch events are left to the subclasses.
 */
public abstract class FlowBaseLayout extends ViewGroup {

    private int maxLines = Integer.MAX_VALUE;
    private int maxChild = Integer.MAX_VALUE;

    public FlowBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows beyond this count are not shown; 1 keeps every label on one line.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        requestLayout();
    }

    /**
     * Children after the first maxChild are not shown.
     */
    public void setMaxChild(int maxChild) {
        this.maxChild = maxChild > 0 ? maxChild : Integer.MAX_VALUE;
        requestLayout();
    }

    /**
     * Places the children; with layout false it only measures. Returns the width and height used.
     */
    private int[] flow(int maxWidth, boolean layout) {
        int paddingLeft = getPaddingLeft();
        int right = maxWidth - getPaddingRight();
        int x = paddingLeft;
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        int usedWidth = 0;
        int shown = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > paddingLeft && x + w > right) {
                rows++;
                x = paddingLeft;
                y += rowHeight;
                rowHeight = 0;
            }
            boolean visible = rows <= maxLines && shown < maxChild;
            if (layout) {
                if (visible) {
                    int l = x + lp.leftMargin;
                    int t = y + lp.topMargin;
                    child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
            if (visible) {
                shown++;
                x += w;
                rowHeight = Math.max(rowHeight, h);
                usedWidth = Math.max(usedWidth, x);
            }
        }
        return new int[] { usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom() };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : widthSize;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int[] size = flow(maxWidth, false);
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(size[0], maxWidth);
        setMeasuredDimension(width, resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
