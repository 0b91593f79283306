/*
 * Builds a player from a ResizeVideoView and a ResizeVideoController overlay, and drives the
 * controller's play, loading, error and progress views, found by id. VideoMediaPlayer instances
 * live in a static map keyed by mediaPlayerId, next to the uri each one holds. A second
 * VideoPlayer with the same id therefore reuses the loaded player instead of reloading it. After
 * each action and each player callback, showState reads the state code the player keeps in its
 * width and shows or hides the views. progressTask polls the position every 500 ms while the view
 * is attached. release() is what removes a shared entry; in full-screen mode the switch view packs
 * the playback state into a Bundle for ScreenChangedListener.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 视频播放器：ResizeVideoView + ResizeVideoController。
 * Players built with the same mediaPlayerId share one VideoMediaPlayer, so the full-screen player
 * goes on from where the inline one was. In "full_screen" mode the screen switch reports the
 * playback state (current_play_time, total_play_time, is_playing, video_uri, mediaplayer_id) to the
 * ScreenChangedListener.
 */
public class VideoPlayer extends FrameLayout {

	public static final String MODE_FULL_SCREEN = "full_screen";
	private static final int PROGRESS_INTERVAL = 500;
	/**
	 * Static, so entries outlive any one VideoPlayer until release() removes them.
	 */
	private static final HashMap<String, VideoMediaPlayer> sharedPlayers = new HashMap<String, VideoMediaPlayer>();
	/** The video each shared player holds, by mediaPlayerId. */
	private static final HashMap<String, String> sharedSources = new HashMap<String, String>();

	private final boolean fullScreen;
	private final String mediaPlayerId;
	private final VideoMediaPlayer mediaPlayer;
	private final ResizeVideoView videoView;
	private final ResizeVideoController controller;
	private final View playView;
	private final View loadingView;
	private final View errorView;
	private final View progressView;
	private String path;
	/**
	 * The last known position and length in milliseconds; totalTime only ever takes positive
	 * values.
	 */
	private int currentTime;
	private int totalTime;
	private ScreenChangedListener screenChangedListener;

	/**
	 * Reposts itself every PROGRESS_INTERVAL ms and reads positions only once the view reports
	 * prepared. It runs from attach until detach or release.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPrepared()) {
				updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
			}
			postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public VideoPlayer(Context context, String mode, String mediaPlayerId) {
		super(context);
		fullScreen = MODE_FULL_SCREEN.equals(mode);
		// With no id, the instance's identity hash becomes the key, so this player is not shared.
		this.mediaPlayerId = TextUtils.isEmpty(mediaPlayerId) ? String.valueOf(System.identityHashCode(this))
				: mediaPlayerId;
		VideoMediaPlayer player = sharedPlayers.get(this.mediaPlayerId);
		if (player == null) {
			player = new VideoMediaPlayer();
			sharedPlayers.put(this.mediaPlayerId, player);
		}
		mediaPlayer = player;
		setBackgroundColor(Color.BLACK);

		videoView = new ResizeVideoView(context);
		videoView.setId(R.id.video_view);
		videoView.setMediaPlayer(mediaPlayer);
		addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		controller = new ResizeVideoController(context);
		controller.setId(R.id.video_controller);
		addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		playView = controller.findViewById(R.id.play);
		loadingView = controller.findViewById(R.id.loading_layout);
		errorView = controller.findViewById(R.id.error_msg);
		progressView = controller.findViewById(R.id.play_progress);

		if (playView != null) {
			playView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (videoView.isPlaying()) {
						pause();
					} else {
						videoView.start();
					}
					showState();
				}
			});
		}
		if (progressView instanceof SeekBar) {
			((SeekBar) progressView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// updateProgress's setProgress also triggers this callback, with fromUser
					// false. The check keeps each poll from seeking the video.
					if (fromUser) {
						videoView.seekTo(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		if (fullScreen) {
			View screenSwitch = controller.findViewById(R.id.screen_switch);
			// When the controller layout has no switch view, a white "exit full screen" text is
			// added at the bottom right instead.
			if (screenSwitch == null) {
				TextView exit = new TextView(context);
				exit.setId(R.id.screen_switch);
				exit.setText("退出全屏");
				exit.setTextColor(Color.WHITE);
				exit.setPadding(24, 24, 24, 24);
				addView(exit, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
				screenSwitch = exit;
			}
			screenSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyScreenChanged();
				}
			});
		}

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showState();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showState();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				showState();
			}
		});
	}

	public void setScreenChangedListener(ScreenChangedListener listener) {
		screenChangedListener = listener;
	}

	/** Shows current of total (milliseconds) on the progress bar or text. */
	public void updateProgress(int current, int total) {
		currentTime = current;
		// A non-positive total keeps the previous length. This lets callers pass totalTime back
		// unchanged, as setStartTime and stop do.
		if (total > 0) {
			totalTime = total;
		}
		// A SeekBar gets the length as its max and the position as its progress. A TextView shows
		// "mm:ss/mm:ss".
		if (progressView instanceof SeekBar) {
			((SeekBar) progressView).setMax(totalTime);
			((SeekBar) progressView).setProgress(currentTime);
		} else if (progressView instanceof TextView) {
			((TextView) progressView).setText(formatTime(currentTime) + "/" + formatTime(totalTime));
		}
	}

	/**
	 * Loads the video, unless the shared player already holds this one (coming from the other
	 * screen), in which case it goes on from its position.
	 */
	public void setPath(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		// The load is skipped only when this id's player holds the same uri and is prepared. For
		// example, a full-screen player opened with the inline player's id and uri goes on from
		// the current position.
		boolean sameSource = uri.equals(sharedSources.get(mediaPlayerId)) && mediaPlayer.isPrepared();
		path = uri;
		if (!sameSource) {
			mediaPlayer.reset();
			sharedSources.put(mediaPlayerId, uri);
			// 1 is the width value that showState maps to the loading view.
			mediaPlayer.setWidth(1);
			mediaPlayer.setHeight(0);
			// The view hears the preparation even before its surface exists.
			mediaPlayer.setPlayerCallback(videoView);
			mediaPlayer.loadSource(getContext(), Uri.parse(uri));
		}
		showState();
	}

	/** Shows the video paused at ms; play starts from there. */
	public void setStartTime(int ms) {
		videoView.seekTo(ms);
		pause();
		updateProgress(ms, totalTime);
		showState();
	}

	/** Plays from ms. */
	public void seekTo(int ms) {
		videoView.seekTo(ms);
		videoView.start();
		updateProgress(ms, totalTime);
		showState();
	}

	public void pause() {
		videoView.pause();
		showState();
	}

	/** Pauses and goes back to the start. */
	public void stop() {
		videoView.pause();
		videoView.seekTo(0);
		updateProgress(0, totalTime);
		showState();
	}

	/** Frees the shared player; a player built later with the same id starts afresh. */
	public void release() {
		// Polling stops before the player is released, so progressTask no longer queries it.
		removeCallbacks(progressTask);
		videoView.setMediaPlayer(null);
		mediaPlayer.setPlayerCallback(null);
		mediaPlayer.release();
		// Removing both entries means a later player with this id builds a new VideoMediaPlayer
		// and setPath loads the uri again.
		sharedPlayers.remove(mediaPlayerId);
		sharedSources.remove(mediaPlayerId);
	}

	private void notifyScreenChanged() {
		if (screenChangedListener == null) {
			return;
		}
		// Live values are read only when prepared; otherwise the last polled values are sent.
		if (videoView.isPrepared()) {
			currentTime = videoView.getCurrentPosition();
			int duration = videoView.getDuration();
			if (duration > 0) {
				totalTime = duration;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("current_play_time", currentTime);
		bundle.putInt("total_play_time", totalTime);
		bundle.putBoolean("is_playing", videoView.isPlaying());
		bundle.putString("video_uri", path);
		bundle.putString("mediaplayer_id", mediaPlayerId);
		screenChangedListener.onScreenChanged(bundle);
	}

	private void showState() {
		// The player keeps its reached state in width: -1 error, 1 opening, 2 prepared, 3 started,
		// 4 paused, 5 completed (see CustomVideoView).
		int state = mediaPlayer.getWidth();
		if (loadingView != null) {
			loadingView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
		if (errorView != null) {
			errorView.setVisibility(state == -1 ? View.VISIBLE : View.GONE);
		}
		if (playView != null) {
			playView.setVisibility(state == -1 || state == 1 ? View.GONE : View.VISIBLE);
			playView.setSelected(videoView.isPlaying());
		}
	}

	private static String formatTime(int ms) {
		// For example, 125000 ms → 125 s → "02:05"; negative input gives "00:00".
		int seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(progressTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(progressTask);
		super.onDetachedFromWindow();
	}

	public interface ScreenChangedListener {
		void onScreenChanged(Bundle bundle);
	}
}
