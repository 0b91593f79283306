/*
 * Holds at most one child player, chosen per url by isWebPage: a WebVideoView for page urls, a
 * VideoPlayer with an unshared id for the rest. setSource releases and removes the previous one;
 * the other methods forward to whichever player exists.
 */
package com.mz.platform.widget.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mm.advert.R;

/**
 * 广告视频播放器：视频网站的播放页地址（含"/id_"）用WebVideoView播放，其它地址当作视频文件用VideoPlayer播放。
 */
public class WebVideoPlayer extends FrameLayout {

	private WebVideoView webVideoView;
	private VideoPlayer videoPlayer;

	public WebVideoPlayer(Context context) {
		super(context);
	}

	/** Picks and builds the player the url needs, replacing the one built for an earlier url. */
	public void setSource(Activity activity, String url) {
		release();
		removeAllViews();
		if (isWebPage(url)) {
			webVideoView = new WebVideoView(activity);
			webVideoView.setId(R.id.wb_video);
			addView(webVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			videoPlayer = new VideoPlayer(activity, null, null);
			addView(videoPlayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void loadVideo(Activity activity, String url) {
		// A player is built only when none exists; after that, the existing player gets the url
		// whatever its kind.
		if (webVideoView == null && videoPlayer == null) {
			setSource(activity, url);
		}
		if (webVideoView != null) {
			webVideoView.loadVideo(activity, 1, url);
		} else {
			videoPlayer.setPath(url);
		}
	}

	/** True when the back press closed the web player's full screen or went back a page. */
	public boolean handleBackPressed() {
		return webVideoView != null && webVideoView.handleBackPress();
	}

	public void pause() {
		if (webVideoView != null) {
			webVideoView.onPause();
		} else if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	/**
	 * Only the web player has a resume step; a paused VideoPlayer stays paused.
	 */
	public void resume() {
		if (webVideoView != null) {
			webVideoView.onResume();
		}
	}

	public void stop() {
		if (webVideoView != null) {
			webVideoView.hideFullscreenVideo();
			webVideoView.stopLoading();
			webVideoView.onPause();
		} else if (videoPlayer != null) {
			videoPlayer.stop();
		}
	}

	/**
	 * Both fields go back to null, so the next loadVideo builds a fresh player.
	 * VideoPlayer.release() also drops its shared entry.
	 */
	public void release() {
		if (webVideoView != null) {
			webVideoView.releaseResources();
			webVideoView.destroy();
			webVideoView = null;
		}
		if (videoPlayer != null) {
			videoPlayer.release();
			videoPlayer = null;
		}
	}

	private static boolean isWebPage(String url) {
		// Any url containing "/id_", such as host/v/id_12.html, counts as a web page. Null or
		// empty urls go to the VideoPlayer.
		return !TextUtils.isEmpty(url) && url.contains("/id_");
	}
}
