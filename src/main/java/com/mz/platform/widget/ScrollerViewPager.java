/*
 * Turns pages on a timer through a Handler on the main looper. startAutoScroll queues a delayed
 * message, and each delivered message advances one page (unless a finger is down) and then queues
 * the next, so the cycle repeats every interval while autoScroll stays set. dispatchTouchEvent
 * keeps the touching flag that pauses turning, and it restarts the countdown on release. Detaching
 * removes the queued message, and attaching queues it again when auto-scroll is still on.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔 interval 毫秒翻到下一页，手指按住时暂停
 */
public class ScrollerViewPager extends ViewPager {

    private static final int MSG_SCROLL = 1;

    private long interval = 3000L;
    private boolean autoScroll = false;
    private boolean touching = false;

    /**
     * The message is queued again even while touching, so a held finger only skips turns; the
     * autoScroll check ends the cycle once stopAutoScroll has run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL && autoScroll) {
                if (!touching) {
                    scrollOnce();
                }
                sendScrollMessage();
            }
        }
    };

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始自动轮播
     */
    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage();
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * 轮播间隔，毫秒
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Removing first keeps at most one pending message, so repeated starts, releases or attaches
     * restart the countdown instead of stacking extra turns.
     */
    private void sendScrollMessage() {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    /**
     * 翻到下一页，到最后一页后回到第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // Past the last page the pager jumps back to page 0 without animation: with 4 pages on
        // page 3, next is 4, which is not below 4.
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // 松手后重新计时，满一个间隔再翻页
            if (autoScroll) {
                sendScrollMessage();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            sendScrollMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
