/*
 * Extends MediaPlayer so that a single PlayerCallback receives every playback event. loadSource
 * wires a fixed set of listeners, sets the data source and starts asynchronous preparation, and
 * each listener forwards to the callback when one is set. A prepared flag, set when preparation
 * completes and cleared on error, lets callers check readiness through isPrepared. The audio
 * session id is remembered across loads so later sources reuse it.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public class VideoMediaPlayer extends MediaPlayer {

    /**
     * Changed only through the setters. The video-size listener forwards new sizes to the callback
     * without updating these fields.
     */
    private int width = 0, height = 0;
    /**
     * Zero until the first loadSource records the player's own session id.
     */
    private int audioSessionId;
    private PlayerCallback playerCallback;
    private boolean prepared = false;
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (playerCallback != null) {
                playerCallback.onPrepared(mp);
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (playerCallback != null) {
                playerCallback.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playerCallback != null) {
                playerCallback.onCompletion(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. With no callback set, the error is absorbed.
            return playerCallback != null ? playerCallback.onError(mp, what, extra) : true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // With no callback set, info events are reported as handled.
            return playerCallback != null ? playerCallback.onInfo(mp, what, extra) : true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (playerCallback != null) {
                playerCallback.onBufferingUpdate(mp, percent);
            }
        }
    };

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void loadSource(Context ctx, Uri videoUri) {
        loadSource(ctx, videoUri, null);
    }

    public void loadSource(Context ctx, Uri videoUri, Map<String, String> headers) {

        // On later loads, the saved session is applied before setDataSource, while the player is
        // still idle, so each source plays in the same audio session.
        if (audioSessionId != 0) {
            setAudioSessionId(audioSessionId);
        } else {
            audioSessionId = getAudioSessionId();
        }
        // All six listeners are attached before prepareAsync so that no prepare, size or error
        // event from this load is missed.
        setOnPreparedListener(preparedListener);
        setOnVideoSizeChangedListener(videoSizeListener);
        setOnCompletionListener(completionListener);
        setOnErrorListener(errorListener);
        setOnInfoListener(infoListener);
        setOnBufferingUpdateListener(bufferingListener);

        try {
            setDataSource(ctx, videoUri, headers);
            // prepareAsync returns at once and readiness arrives later through preparedListener,
            // so isPrepared stays false until then. The headers may be null, as the two-argument
            // overload passes.
            prepareAsync();
        } catch (IOException e) {
            if (playerCallback != null) {
                // Load failures go through the same onError path with what 1 and extra 0.
                // IllegalStateException is not caught and propagates.
                playerCallback.onError(this, 1, 0);
            }
        } catch (IllegalArgumentException e) {
            if (playerCallback != null) {
                playerCallback.onError(this, 1, 0);
            }
        }
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Receives the events forwarded by the listeners above. The boolean results of onError and
     * onInfo are handed straight back to MediaPlayer.
     */
    public interface PlayerCallback {
        public void onPrepared(MediaPlayer mp);

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        public void onCompletion(MediaPlayer mp);

        public boolean onError(MediaPlayer mp, int what, int extra);

        public boolean onInfo(MediaPlayer mp, int what, int extra);

        public void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isPrepared() {
        return prepared;
    }

}
