/*
 * Drives a page header from list scrolling and pull-to-refresh events. While the user scrolls,
 * onScroll adds up the list's vertical movement from the first visible child's edges.
 * updateHeaderOnScroll maps that total to a tinted header background, a title-background alpha and
 * the visibility of a back-to-top button. Pull events play a sound registered per state and hide
 * the header while pulling from the start, showing it again on reset. A message badge is styled by
 * transparentMode. Every view comes from the CityListViewListenerBean passed in, and the
 * constructor needs its headView, tvMiddle and tvRightTop to be set.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;

import com.mm.advert.R;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;

/**
 * 用于搜索商家的滚动事件监听
 * 
 * @param <V>
 */
public class CityHeaderScrollListener<V extends View> implements AbsListView.OnScrollListener,
        PullToRefreshBase.OnPullEventListener<V> {

    private final Context context;
    private final HashMap<PullToRefreshBase.State, Integer> messageSounds;
    private CityListViewListenerBean views;

    /**
     * Screen height in pixels; once the accumulated scroll reaches it, the back-to-top button is
     * shown.
     */
    private int scrollThreshold = ResourceUtils.getScreenHeight();
    private boolean transparentMode = false;
    private Drawable headBackground;
    private final float minAlpha = 0.8f; // 初始状态头部透明度
    private final float fadeAlpha = 0.8f;
    /**
     * Alpha, red, green and blue of the main red colour, in that order, as produced by
     * parseColorComponents.
     */
    private int[] headColor;
    /**
     * A third of scrollThreshold, divided as an int before widening; the header reaches full tint
     * at this distance.
     */
    private float fadeDistance;// 标题栏渐变距离
    private MediaPlayer mediaPlayer;
    private int messageCount;
    private boolean scrolling;
    private int screenWidth;
    private int[] location;
    private int firstVisibleItem;
    private int top;
    private int bottom;
    private int height;
    private boolean scrollLocked;
    private boolean changed = true;

    private float lastOffset; // 上一次的滚动距离，配合changed参数，用来减少重复刷新
    /**
     * Sum of per-event offsets since the last reset; moving the content up makes it negative,
     * because the first child's edges move up.
     */
    private int totalOffset = 0;

    public CityHeaderScrollListener(Context context, CityListViewListenerBean listener) {
        super();
        this.context = context;
        messageSounds = new HashMap<PullToRefreshBase.State, Integer>();

        views = listener;
        headColor = parseColorComponents(R.color.layout_red_main);
        // Called with 0 to hide the badge at start; it uses views, so it must follow that
        // assignment.
        setMessageCount(0);

        int defaultHeadColor = Color.TRANSPARENT;
        views.headView.setBackgroundColor(defaultHeadColor);

        headBackground = views.tvMiddle.getBackground();
        // If the title has no background, the search background drawable is installed so there is
        // a drawable to fade.
        if (headBackground == null) {
            headBackground = ResourceUtils.getDrawable(R.drawable.img_search_merchant_bg);
            views.tvMiddle.setBackgroundDrawable(headBackground);
        }
        // Starts at minAlpha, 255 * 0.8 = 204, the same as the zero-scroll state in
        // updateHeaderOnScroll.
        int headAlpha = (int) (255 * minAlpha);
        headBackground.setAlpha(headAlpha);

        screenWidth = ResourceUtils.getStatusBarHeight();
        location = new int[2];

        fadeDistance = scrollThreshold / 3; // 渐变距离为屏幕高度的三分之一

        updateMessageIcon();
    }

    private void applyHeaderAlpha(float alphaPercent) {
        if (alphaPercent > 1)
            alphaPercent = 1f;
        if (alphaPercent < 0)
            alphaPercent = 0f;

        int alpha = (int) (255 * alphaPercent);
        headBackground.setAlpha(alpha);
    }

    private void updateMessageIcon() {
        if (transparentMode) {
            views.ivRight.setImageResource(R.drawable.msg_transparent_selector);

            if (messageCount > 0 && messageCount <= 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_transparent);
            } else if (messageCount > 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_more_transparent);
            }
            views.tvRightTop.setTextColor(ResourceUtils.getColor(R.color.common_btn_white_text));

        } else {
            views.ivRight.setImageResource(R.drawable.msg_selector);

            if (messageCount > 0 && messageCount <= 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg);
            } else if (messageCount > 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_more);
            }
            views.tvRightTop.setTextColor(ResourceUtils.getColor(R.color.common_btn_red_text));
        }
    }

    private void playSound(int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if it still points at this player, so a newer player
                    // started in the meantime is kept.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * 根据滚动距离联动本页面头部的背景颜色和透明度<br>
     * 此方法在{@link #onScroll(AbsListView, int, int, int)}中调用
     * 
     * @param distance 滚动距离
     */
    private void updateHeaderOnScroll(int distance) {
        if (scrollLocked)
            return;
        // Positive offsets, content pulled below its start, count as zero scroll.
        if (distance > 0)
            distance = 0;

        float percent = 0;
        int alpha = 0;
        if (distance != 0) {
            float absDistance = Math.abs(distance);
            if (absDistance > fadeDistance)
                absDistance = fadeDistance;

            // Example with fadeDistance 600: a distance of -300 gives alpha 255 / (600 / 300) =
            // 127, then 127 * 0.8 = 101, and percent 0.5 * 0.2 + 0.8 = 0.9; at -600 or beyond,
            // alpha is 204 and percent 1.
            alpha = (int) (255 / (fadeDistance / absDistance));
            percent = (absDistance / fadeDistance) * (1f - minAlpha) + minAlpha;

            if (alpha != 0) {
                alpha = (int) (alpha * minAlpha);
            }
            // Distances past fadeDistance are clamped, so further scrolling leaves changed false
            // and skips repeated redraws.
            changed = absDistance != lastOffset;
            lastOffset = absDistance;
        } else {
            // At zero scroll the header returns to transparent and the title background to
            // minAlpha; changed is forced so this is applied even if the last offset matched.
            percent = minAlpha;
            alpha = 0;
            changed = true;
        }

        if (changed) {
            int color = Color.argb(alpha, headColor[1], headColor[2], headColor[3]);
            views.headView.setBackgroundColor(color);
            applyHeaderAlpha(percent);
        }

        // Compared with the unclamped distance, so the button appears only after a full screen
        // height of scroll.
        if (Math.abs(distance) >= scrollThreshold) {
            setPageTopVisibility(View.VISIBLE);
        } else {
            setPageTopVisibility(View.GONE);
        }
    }

    /**
     * 设置返回顶部按钮的可见性
     * 
     * @param visibility
     */
    private void setPageTopVisibility(int visibility) {
        if (views.ivPageTop.getVisibility() != visibility) {
            views.ivPageTop.setVisibility(visibility);
        }
    }

    private int[] parseColorComponents(int resId) {
        int[] comp = new int[4];
        // Reads the ARGB int as hex and takes two digits per component: for 0xFFCC0000 the string
        // ffcc0000 gives 255, 204, 0, 0.
        String hex = Integer.toHexString(ResourceUtils.getColor(resId));
        for (int i = 0; i < comp.length; i++) {
            comp[i] = Integer.parseInt(hex.substring(i * 2, (i + 1) * 2), 16);
        }
        return comp;
    }

    /**
     * 初始化属性
     */
    public void reset() {
        lastOffset = 0;
        scrolling = false;
        firstVisibleItem = 0;
        top = 0;
        bottom = 0;
        // Passing 0 restores the header's initial transparent look and hides the back-to-top
        // button, unless scrolling is locked.
        int offset = 0;
        totalOffset = 0;

        updateHeaderOnScroll(offset);
    }

    public void setMessageCount(int messageCount) {
        // Counts 1 to 9 show the number; counts above 9 show an empty badge with the wider
        // background; zero or negative hides the badge.
        views.tvRightTop.setVisibility(View.VISIBLE);
        if (messageCount > 0 && messageCount <= 9) {
            views.tvRightTop.setText(messageCount + "");
            views.tvRightTop.setBackgroundResource(transparentMode ? R.drawable.message_bg_transparent : R.drawable.message_bg);
            views.tvRightTop.setTextColor(ResourceUtils.getColor(transparentMode ? R.color.common_btn_white_text : R.color.common_btn_red_text));
        } else if (messageCount > 9) {
            views.tvRightTop.setText("");
            views.tvRightTop.setBackgroundResource(transparentMode ? R.drawable.message_bg_more_transparent : R.drawable.message_bg_more);
            views.tvRightTop.setTextColor(ResourceUtils.getColor(transparentMode ? R.color.common_btn_white_text : R.color.common_btn_red_text));
        } else {
            views.tvRightTop.setVisibility(View.GONE);
        }
        this.messageCount = messageCount;
    }

    public void setSoundForState(PullToRefreshBase.State state, int soundId) {
        messageSounds.put(state, soundId);
    }

    /**
     * @see {@link PullToRefreshBase.OnPullEventListener#onPullEvent(PullToRefreshBase, PullToRefreshBase.State,
     *      PullToRefreshBase.Mode)}
     */
    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state,
            PullToRefreshBase.Mode direction) {
        // The sound plays for any pull direction; only the header visibility depends on the
        // direction.
        Integer sound = messageSounds.get(state);
        if (sound != null) {
            playSound(sound);
        }

        switch (direction) {
            case PULL_FROM_START:
                switch (state) {
                    case PULL_TO_REFRESH:
                        views.headView.setVisibility(View.GONE);
                        break;
                    case RESET:
                        views.headView.setVisibility(View.VISIBLE);
                        // Reset clears the accumulated offset so the next scroll is measured from
                        // zero.
                        totalOffset = 0;
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置滚动锁定的状态，锁定后当前页面头部不会有滚动造成的渐变
     * 
     * @param locked
     */
    public void setScrollLocked(boolean locked) {
        this.scrollLocked = locked;
    }

    /**
     * @see {@link AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)}
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 只在触摸滚动期间累计滚动距离
        if (totalItemCount == 0 || !scrolling)
            return;

        // Only the first child is tracked, and its edges compared with the stored ones give the
        // movement since the last call. scrolling turns true on touch scroll and false only on
        // idle, so a fling that follows a touch is still counted.
        View firstChild = view.getChildAt(0);

        int newTop = firstChild.getTop();
        int newBottom = firstChild.getBottom();
        int newHeight = firstChild.getHeight();

        int offset;
        // When the first visible item changes, the stored edge is shifted by the old first child's
        // height to line up with the new first child. Example: item 0 with top -80 and height 100
        // scrolls away, so the stored top becomes 20; if item 1 now has top 10, the offset is -10.
        if (firstVisibleItem > this.firstVisibleItem) {
            top += height;
            offset = newTop - top;
        } else if (firstVisibleItem < this.firstVisibleItem) {
            bottom -= height;
            offset = newBottom - bottom;
        } else {
            offset = newBottom - bottom;
        }

        totalOffset += offset;

        updateHeaderOnScroll(totalOffset);
        Logger.d("posTest", "y" + ":" + totalOffset);

        top = newTop;
        bottom = newBottom;
        height = newHeight;
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * @see {@link AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)}
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getCount() == 0)
            return;

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // A touch scroll takes a fresh baseline from the first child, so movement before
                // this gesture is not counted.
                View firstChild = view.getChildAt(0);
                firstVisibleItem = view.getFirstVisiblePosition();
                top = firstChild.getTop();
                bottom = firstChild.getBottom();
                height = firstChild.getHeight();
                scrolling = true;
                break;
        }
    }
}
