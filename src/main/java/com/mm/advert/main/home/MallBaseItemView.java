/*
 * Abstract vertical LinearLayout for one mall section. During construction it asks the subclass
 * for a header view and a content view. It then stacks whichever of the two are non-null, header
 * above content, each at full width with wrapped height.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 商城各个区域View的基类
 */
public abstract class MallBaseItemView extends LinearLayout
{

    protected Context context;

    public MallBaseItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MallBaseItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    abstract protected View getHeaderView();

    abstract protected View getContentView();

    /**
     * Both children share one params object; the header is added first so it sits on top.
     */
    private void addChildViews()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        View headView = getHeaderView();
        if (headView != null)
        {
            addView(headView, params);
        }

        View contentView = getContentView();
        if (contentView != null)
        {
            addView(contentView, params);
        }
    }

    /**
     * getHeaderView and getContentView are called from this superclass constructor, before any
     * subclass field initializers run. Implementations must not rely on their own fields.
     */
    private void init(Context context)
    {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        addChildViews();
    }

}
