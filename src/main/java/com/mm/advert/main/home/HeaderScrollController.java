/*
 * Drives the home header's look from list scrolling and pull-to-refresh events. The list's
 * scroll-state callback captures its first child once. Each later scroll reads that child's
 * on-screen top and passes it to updateHeader. updateHeader fades in a tinted header background
 * and the search box background as the list scrolls down, and shows the back-to-top icon once a
 * full screen height has been scrolled. Pull events play a sound registered per state through
 * setPullState and hide the header bars while content is pulled from the start. The icon and badge
 * code both read the transparent flag and messageCount so they pick matching drawables.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;

/**
 * 首页导航栏状态控制器
 */
public class HeaderScrollController<V extends View> implements AbsListView.OnScrollListener, PullToRefreshBase.OnPullEventListener<V> {
    private final Context context;
    /**
     * Maps a pull state to the raw sound resource played when that state is entered. A state with
     * no entry is silent, and registering the same state again replaces its sound.
     */
    private final HashMap<PullToRefreshBase.State, Integer> pullStates;
    private MallGridViewListenerBean views;
    private MediaPlayer mediaPlayer;
    private View firstChild;
    private int[] location;
    /**
     * Scroll distance, in pixels, at which the back-to-top icon appears: one screen height.
     */
    private int threshold = ResourceUtils.getScreenHeight();
    /**
     * Scroll distance over which the header goes from clear to its strongest tint. It is a third
     * of threshold, so a 1920-pixel screen gives 640.
     */
    private float maxScroll;
    private Drawable headDrawable;
    private int[] headColor;
    private int topOffset;
    private boolean transparent = false;
    private int messageCount;

    /**
     * Holds the last clamped scroll distance, not an alpha; updateHeader compares against it to
     * skip repainting when the distance is unchanged.
     */
    private float lastAlpha;

    private final float alphaMin = 0.8f;
    private final float alphaMax = 0.8f;

    private boolean changed = true;
    private boolean scrollEnabled;

    public HeaderScrollController(Context context, MallGridViewListenerBean views) {
        this.context = context;
        this.pullStates = new HashMap<PullToRefreshBase.State, Integer>();
        this.views = views;

        // Split into alpha, red, green and blue so updateHeader can rebuild the color with its own
        // alpha.
        headColor = loadColorComponents(R.color.layout_red_main);
        // A count of zero hides the badge and records messageCount before updateIcons reads it.
        setMessageCount(0);
        // Color 0 is fully transparent, so the header starts clear until the list scrolls.
        views.headView.setBackgroundColor(0);
        views.headViewBar.setBackgroundColor(0);

        // Reuses the search box's own background if the layout gives one, otherwise installs the
        // default drawable, so setHeaderAlpha always has a drawable to change.
        headDrawable = views.tvMiddle.getBackground();
        if (headDrawable == null) {
            headDrawable = ResourceUtils.getDrawable(R.drawable.img_search_merchant_bg);
            views.tvMiddle.setBackgroundDrawable(headDrawable);
        }

        // 255 * 0.8 gives 204, the resting alpha at the top of the list.
        headDrawable.setAlpha((int) (255 * alphaMax));

        // Child positions come from getLocationOnScreen, which includes the status bar, so the
        // list top at rest sits at this offset rather than zero.
        topOffset = ResourceUtils.getStatusBarHeight();
        location = new int[2];

        // threshold / 3 is integer division, done before the result is stored as a float.
        maxScroll = threshold / 3;

        updateIcons();
    }


    /**
     * Chooses the transparent or regular icon and badge resources from the transparent flag. With
     * a count of zero the badge background is left as it was, since setMessageCount has already
     * hidden it.
     */
    private void updateIcons() {
        if (transparent) {
            views.ivLeftImage.setImageResource(R.drawable.share_transparent_selector);
            views.ivRight.setImageResource(R.drawable.msg_transparent_selector);

            if (messageCount > 0 && messageCount <= 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_transparent);
            } else if (messageCount > 9) { // >9条显示省略号
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_more_transparent);
            }
            views.tvRightTop.setTextColor(ResourceUtils.getColor(R.color.common_btn_white_text));
        } else {
            views.ivLeftImage.setImageResource(R.drawable.share_selector);
            views.ivRight.setImageResource(R.drawable.msg_selector);

            if (messageCount > 0 && messageCount <= 9) {
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg);
            } else if (messageCount > 9) { // >9条显示省略号
                views.tvRightTop.setBackgroundResource(R.drawable.message_bg_more);
            }
            views.tvRightTop.setTextColor(ResourceUtils.getColor(R.color.common_btn_red_text));
        }
    }

    /**
     * Clamps alpha to 0–1 and scales it to the drawable's 0–255 range.
     */
    private void setHeaderAlpha(float alpha) {
        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;
        headDrawable.setAlpha((int) (255 * alpha));
    }

    /**
     * Stops and releases any player still held before creating a new one, so only one sound plays
     * at a time. MediaPlayer.create returns null when the resource can't be prepared, and then
     * nothing plays.
     */
    private void playSound(int rawId) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if no newer sound replaced this player, so a late
                    // completion can't drop the current one.
                    if (mediaPlayer == mp) mediaPlayer = null;
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * Turns the first child's screen top into header alpha values. Example with maxScroll 640: a
     * top 320 pixels above topOffset gives op 2 and backgroundAlpha 255 / 2 = 127, scaled by 0.8
     * to 101. The drawable alpha is 320 / 640 * 0.2 + 0.8 = 0.9. Scrolls beyond 640 are held at
     * full strength.
     */
    private void updateHeader(int top) {
        // While scrollEnabled is set, header updates are skipped entirely.
        if (scrollEnabled) return;

        int distance = top - topOffset;
        // A positive distance, with the child below its resting place as during a pull, counts as
        // no scroll.
        if (distance > 0) distance = 0;

        float alpha;
        int backgroundAlpha;

        if (distance != 0) {
            float scrolled = Math.abs(distance);

            if (scrolled > maxScroll) scrolled = maxScroll;

            float op = maxScroll / scrolled;
            backgroundAlpha = (int) (255 / op);
            alpha = (scrolled / maxScroll * (1 - alphaMin)) + alphaMin;

            if (backgroundAlpha != 0) {
                backgroundAlpha *= alphaMin;
            }

            // Repaints only when the clamped distance moved, so once past maxScroll further
            // scrolling stops repainting.
            changed = scrolled != lastAlpha;
            lastAlpha = scrolled;

        } else {
            backgroundAlpha = 0;
            alpha = alphaMax;
            // At rest the header is always reset, whatever scrolled position it is returning from.
            changed = true;
        }

        if (changed) {
            int color = Color.argb(backgroundAlpha, headColor[1], headColor[2], headColor[3]);
            views.headView.setBackgroundColor(color);
            views.headViewBar.setBackgroundColor(color);
            setHeaderAlpha(alpha);
        }

        // Uses the unclamped distance, so the icon appears only after a full screen height of
        // scrolling.
        if (Math.abs(distance) >= threshold) {
            setPageTopVisibility(View.VISIBLE);
        } else {
            setPageTopVisibility(View.GONE);
        }
    }

    /**
     * Checks first so that each scroll event doesn't repeat a visibility change that is already in
     * effect.
     */
    private void setPageTopVisibility(int visibility) {
        if (views.ivPageTop.getVisibility() != visibility) {
            views.ivPageTop.setVisibility(visibility);
        }
    }

    /**
     * Parses the color's hex text two characters at a time, so "ff112233" yields [255, 17, 34, 51]
     * in alpha, red, green, blue order.
     */
    private int[] loadColorComponents(int resId) {
        int[] components = new int[4];
        String hexColor = Integer.toHexString(ResourceUtils.getColor(resId));
        for (int i = 0; i < components.length; i++) {
            components[i] = Integer.parseInt(hexColor.substring(i * 2, (i + 1) * 2), 16);
        }
        return components;
    }

    /**
     * A count of 1 to 9 shows the digit, above 9 shows an empty badge on the "more" background,
     * and zero or less hides the badge.
     */
    public void setMessageCount(int messageCount) {
        views.tvRightTop.setVisibility(View.VISIBLE);

        if (messageCount > 0 && messageCount <= 9) {
            views.tvRightTop.setText(messageCount + "");
            views.tvRightTop.setBackgroundResource(transparent ? R.drawable.message_bg_transparent : R.drawable.message_bg);
            views.tvRightTop.setTextColor(ResourceUtils.getColor(transparent ? R.color.common_btn_white_text : R.color.common_btn_red_text));
        } else if (messageCount > 9) { // >9条显示省略号
            views.tvRightTop.setText("");
            views.tvRightTop.setBackgroundResource(transparent ? R.drawable.message_bg_more_transparent : R.drawable.message_bg_more);
            views.tvRightTop.setTextColor(ResourceUtils.getColor(transparent ? R.color.common_btn_white_text : R.color.common_btn_red_text));
        } else { // =<0隐藏
            views.tvRightTop.setVisibility(View.GONE);
        }

        this.messageCount = messageCount;
    }

    public void setPullState(PullToRefreshBase.State state, int soundRes) {
        pullStates.put(state, soundRes);
    }

    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // Plays the sound for this state before any header visibility change.
        Integer soundRes = pullStates.get(state);
        if (soundRes != null) playSound(soundRes);
        // Only pulls from the start affect the header: PULL_TO_REFRESH hides both bars and RESET
        // shows them again.
        switch (direction) {
            case PULL_FROM_START:
                switch (state) {
                    case PULL_TO_REFRESH:
                        views.headView.setVisibility(View.GONE);
                        views.headViewBar.setVisibility(View.GONE);
                        break;
                    case RESET:
                        views.headView.setVisibility(View.VISIBLE);
                        views.headViewBar.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Before onScrollStateChanged has run, scroll events are ignored because there is no child
        // to measure.
        if (firstChild != null) {
            firstChild.getLocationOnScreen(location);
            updateHeader(location[1]);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Captures only on the first call; later calls keep that same view as the reference.
        if (firstChild == null) {
            firstChild = view.getChildAt(0);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
