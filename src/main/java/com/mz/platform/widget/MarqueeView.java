/*
 * Ticker that flips through a list of notice strings, one TextView per notice, using ViewFlipper's
 * timed switching. init reads the interval, animation duration, text size, colour, single-line
 * flag and gravity from XML attributes and installs the in and out animations. setNotices only
 * stores a list. rebuildViews, which updateNotices also calls, turns the list into views and
 * starts flipping when there are at least two. Each notice view carries its index as a tag, which
 * getPosition reads back and click callbacks report.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper
{
    public interface OnNoticeClickListener
    {
        void onNoticeClick(int noticePosition, TextView tv);
    }

    private Context context;
    private List<String> notices;
    private boolean hasDuration = false;
    /**
     * Milliseconds between flips, unless the mvInterval attribute overrides it.
     */
    private int flipInterval = 2000;
    private int animDuration = 500;
    private int textSize = 14;// sp
    private int textColor = Color.WHITE;
    private boolean singleLine = false;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private OnNoticeClickListener listener;

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        this.context = context;
        if (notices == null)
        {
            notices = new ArrayList<String>();
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);

        flipInterval = a.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // The duration is applied only when the attribute is present; otherwise the animation
        // resources keep their own durations.
        hasDuration = a.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = a.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = a.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (a.hasValue(R.styleable.MarqueeViewStyle_mvTextSize))
        {
            // The attribute comes in as pixels and is converted by pxToSp, then passed to
            // setTextSize, which treats it as sp. The default of 14 is used as sp directly.
            textSize = (int) a.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // px单位转换为sp
            textSize = ResourceUtils.pxToSp((float) textSize);
        }
        textColor = a.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // Attribute value 0 or any unknown value keeps the left, vertically centred default; 1
        // centres and 2 aligns right.
        switch (a.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0))
        {
        case 1:
            gravity = Gravity.CENTER;
            break;
        case 2:
            gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            break;
        case 0:
        default:
            break;
        }

        a.recycle();

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (hasDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (hasDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    protected TextView createNoticeView(String notice, int tag)
    {
        TextView tv = new TextView(this.context);
        tv.setGravity(gravity);
        tv.setText(notice);
        tv.setTextColor(textColor);
        // The one-argument setTextSize takes sp, which is why textSize is kept in sp.
        tv.setTextSize(textSize);
        tv.setSingleLine(singleLine);
        // The tag holds the notice's index, which getPosition reads back.
        tv.setTag(tag);
        tv.setIncludeFontPadding(false);
        return tv;
    }

    // 这是动态更新广播数据的
    public void updateNotices(List<String> notices)
    {
        setNotices(notices);
        rebuildViews();
    }

    public boolean rebuildViews()
    {
        // A null or empty list returns false and leaves the current views in place, so an empty
        // update does not clear old notices.
        if (notices != null && notices.size() != 0)
        {
            removeAllViews();
            for (int i = 0; i < notices.size(); i++)
            {
                final TextView tv = createNoticeView(this.notices.get(i), i);
                // A final copy of the loop index for the click listener, so each click reports the
                // index the view was built with.
                final int index = i;
                tv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null)
                        {
                            listener.onNoticeClick(index, tv);
                        }
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(tv, layoutParams);
            }
            // A single notice is shown without starting the flipping.
            if (this.notices.size() > 1)
            {
                startFlipping();
            }
            return true;
        }
        return false;
    }

    public List<String> getNotices()
    {
        return notices;
    }

    public int getPosition()
    {
        // rebuildViews must have added views first, because the current view's tag supplies the
        // index.
        return ((Integer) getCurrentView().getTag()).intValue();
    }

    /**
     * Stores the reference only; the shown views change only when rebuildViews runs.
     */
    public void setNotices(List<String> notices)
    {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnNoticeClickListener listener)
    {
        this.listener = listener;
    }
}
