/*
 * Shows one web video in the template's container, creating the WebVideoPlayer on the first
 * loadVideo call and reusing it after that. initView must run first, because initPlayer adds the
 * player to the container it looks up. An empty or null URL shows the video empty tip and makes
 * the player invisible. Otherwise the tip is hidden and the player gets the source and loads it.
 * The listener set by setOnVideoLoadCompleteListener is only stored here.
 */
package com.mm.advert.watch.adverttemplate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.video.WebVideoPlayer;

/**
 * 视频类型
 */
public class AdvertTemplateVideoLayout extends BaseTemplateLayout {

    public LinearLayout container;
    public WebVideoPlayer videoPlayer;

    public AdvertTemplateVideoLayout(Context context) {
        super(context);
    }
    
    public VideoLoadCompleteListener listener;

    private void initPlayer() {
        videoPlayer = new WebVideoPlayer(context);
        container.addView(videoPlayer);

        // The px30 dimension pads all four sides equally, and the white background fills the
        // padded area.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.px30);
        videoPlayer.setPadding(padding, padding, padding, padding);
        videoPlayer.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
    }

    @Override
    public void initView() {
        setContentLayout(R.layout.layout_template_advert_video);

        container = (LinearLayout) contentView.findViewById(R.id.advert_template_container);
    }

    public void loadVideo(Activity activity, String url) {
        // The WebVideoPlayer is added to container on the first call and reused by later calls.
        if (videoPlayer == null) {
            initPlayer();
        }

        if (TextUtils.isEmpty(url)) {
            showEmptyTip(ResourceUtils.getStringById(R.string.advert_template_empty_tip_video), true);
            // INVISIBLE rather than GONE keeps the player's space in the layout, so a later valid
            // URL does not shift the content.
            videoPlayer.setVisibility(View.INVISIBLE);
        } else {
            showEmptyTip(ResourceUtils.getStringById(R.string.advert_template_empty_tip_video), false);
            videoPlayer.setVisibility(View.VISIBLE);
            // The source is set before loading, and both calls receive the same activity and URL.
            videoPlayer.setSource(activity, url);
            videoPlayer.loadVideo(activity, url);
        }
    }
    
    /**
     * 设置视频加载完成监听器
     */
    public void setOnVideoLoadCompleteListener(VideoLoadCompleteListener listener) {
        this.listener = listener;
    }

    // 视频加载完成监听器
    public interface VideoLoadCompleteListener {
    }
}
