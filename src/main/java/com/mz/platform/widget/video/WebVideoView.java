/*
 * A WebView that plays a video by loading a generated player page, and moves the page's fullscreen
 * view into a black container laid over the hosting Activity. loadVideo or loadVideoUrl attaches
 * the Activity, creates that container once, loads the page and starts a ten-second timeout.
 * PageEventClient cancels the timeout on finish or error and forwards page events to the
 * OnWebVideoListener, while the timeout itself reports onPageError if the page has not finished.
 * VideoWebChromeClient swaps between this view and the container, and onMeasure sizes the view
 * from the video dimensions or a 16:9 ratio.
 */
package com.mz.platform.widget.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 播放网页视频和视频网址
 * 使用方法:
 * 1. 使用时请调用 loadVideo
 * 2. 切换到其他tab时调用hideFullscreenVideo
 * 3. 管理Activity的onBackKeyClick事件,调用handleBackPress
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebVideoView extends WebView {
    /**
     * Cleared when a page starts and set when it finishes. The timeout reports an error only while
     * this is false.
     */
    private boolean pageLoaded = false;
    private boolean resize;
    private Context context;
    private Activity activity;
    /**
     * Created by attachActivity and added to the Activity's content. onShowCustomView relies on
     * it, so a load with a non-null Activity must come before any fullscreen request.
     */
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoWebChromeClient chromeClient;
    private PageEventClient viewClient;
    private OnWebVideoListener listener;
    private Handler handler;
    private Runnable timeoutRunnable;
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Selects how loadVideoUrl builds the page. Only 1 loads anything; other values just start the
     * timeout.
     */
    private int mode = 1;

    public WebVideoView(Context context) {
        super(context);
        init(context);
    }

    public WebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void attachActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            // The container is added only once, even when several loads attach the Activity.
            if (customViewContainer == null) {
                customViewContainer = new FrameLayout(context);
                customViewContainer.setBackgroundColor(Color.BLACK);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.getWindow().addContentView(customViewContainer, params);
                customViewContainer.setVisibility(GONE);
            }
            // The hardware-acceleration window flag is set only on API levels above 10, where that
            // flag exists.
            if (Build.VERSION.SDK_INT > 10) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        viewClient = new PageEventClient();
        setWebViewClient(viewClient);
        chromeClient = new VideoWebChromeClient();
        setWebChromeClient(chromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        handler = new Handler();
        // Creates the timeout runnable up front so that loadVideoUrl has something to post.
        getTimeoutRunnable();
    }

    private void enterFullscreen() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullscreen() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN is removed by editing the window attributes directly. Orientation is
            // forced to portrait rather than restored to its earlier value.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Builds the runnable lazily and then keeps returning the same instance. This matters because
     * removeCallbacks cancels only the exact object that was posted.
     */
    public Runnable getTimeoutRunnable() {
        if (timeoutRunnable != null) {
            return timeoutRunnable;
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null && !pageLoaded) {
                    listener.onPageError(null, 0, null, null);//too long time no finishListener
                }
            }
        };
        return timeoutRunnable;
    }

    public void loadVideo(Activity ctx, int m, String url) {
        this.mode = m;
        loadVideoUrl(ctx, url);
    }

    public void loadVideoUrl(Activity ctx, String url) {
        attachActivity(ctx);
        switch (mode) {
            case 1:
                // A URL ending in /id_ABC123.html yields ABC123. A URL without /id_ yields the
                // literal id error, which is still loaded.
                String videoId = VideoHtmlUtil.extractVideoId(url);
                String content = VideoHtmlUtil.buildHtml(getContext(), "YOUR_YOUKU_CLIENT_ID", videoId);
                loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                break;
            default:
                break;
        }
        // Each call posts another timeout. After releaseResources the handler is null, so no
        // timeout is posted.
        if (handler != null && timeoutRunnable != null) {
            handler.postDelayed(timeoutRunnable, 10 * 1000);//wait 10 seconds
        }
    }

    /**
     * 隐藏全屏播放视频
     */
    public boolean hideFullscreenVideo() {
        boolean b = false;
        if (isCustomViewShowing()) {
            chromeClient.onHideCustomView();
            b = true;
        }
        return b;
    }

    /**
     * 处理退出键
     */
    public boolean handleBackPress() {
        // Returns true when the press was consumed: an open fullscreen view is closed first,
        // otherwise the page history steps back. False lets the Activity handle the press.
        boolean b = true;
        if (isCustomViewShowing()) {
            chromeClient.onHideCustomView();
        } else if (customView == null && canGoBack()) {
            goBack();
        } else {
            b = false;
        }
        return b;
    }

    /**
     * The pending timeout is removed before the handler is dropped, because once the handler is
     * null cancelTimeout can no longer reach the posted runnable.
     */
    public void releaseResources() {
        cancelTimeout();
        timeoutRunnable = null;
        handler = null;
    }

    public void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public boolean isCustomViewShowing() {
        boolean b = false;
        if (customView != null) {
            b = true;
        }
        return b;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest box with the video's aspect ratio inside the measured size. For a
        // 1280x720 video in 1080x1920, 1280*1920 exceeds 1080*720, so the height shrinks to
        // 1080*720/1280 = 607.
        if (resize && videoWidth > 0 && videoHeight > 0) {
            int width = getDefaultSize(videoWidth,
                    widthMeasureSpec);
            int height = getDefaultSize(videoHeight,
                    heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > width * videoHeight) { //video's width is large than screen width
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {  //video's height is hight than screen height
                    width = height * videoWidth / videoHeight;
                }
            }
            setMeasuredDimension(width, height);
        } else {
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            // Without resize or known sizes, the height follows 16:9 from the width, so a width of
            // 1080 gives 607 after the float is truncated.
            setMeasuredDimension(width, (int) ((float) width / (float) 16 * (float) 9));
        }
    }

    public void setOnWebVideoListener(OnWebVideoListener onYoukuVideoListener) {
        this.listener = onYoukuVideoListener;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public class VideoWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view is kept. A second request is dismissed at once through its
            // own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                enterFullscreen();
                // This view is hidden while the container shows the video, and the callback is
                // kept for onHideCustomView.
                WebVideoView.this.setVisibility(View.GONE);
                customView = view;
                customViewCallback = callback;
                customViewContainer.addView(view);
                customViewContainer.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no view is showing, so repeated calls have no effect.
            if (customView != null) {
                exitFullscreen();
                WebVideoView.this.setVisibility(View.VISIBLE);
                customView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                // The WebView is told that the view is gone before customView is cleared; after
                // that, isCustomViewShowing reports false.
                customViewCallback.onCustomViewHidden();
                customView = null;
            }
        }
    }

    public class PageEventClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished page cancels the timeout and marks the load done, so a later run of the
            // timeout cannot report an error.
            cancelTimeout();
            pageLoaded = true;
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoaded = false;
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error cancels the timeout so the listener is not also sent the timeout's
            // error.
            cancelTimeout();
            if (listener != null) {
                listener.onPageError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Receives page events from PageEventClient. On timeout, onPageError gets a null view, code 0
     * and null strings.
     */
    public interface OnWebVideoListener {
        public void onPageFinished(WebView webView, String url);

        public void onPageStarted(WebView webView, String url, Bitmap favicon);

        public void onPageError(WebView view, int errorCode, String description, String failingUrl);
    }
}
