/*
 * Plays a video full screen in a VideoPlayer that takes the whole window on a black background.
 * Playback resumes from the position, duration and playing state passed in the extras. When the
 * player reports a screen change, its bundle is returned as the RESULT_OK data and the activity
 * closes.
 */
package com.mz.platform.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.mz.platform.widget.video.VideoPlayer;

public class FullScreenVideoActivity extends Activity implements VideoPlayer.ScreenChangedListener {

    private VideoPlayer mPlayer;
    private int mCurrentPlayTime;
    private int mTotalPlayTime;
    private boolean mIsPlaying;
    private String mVideoUri;
    private String mMediaPlayerId;

    private void readExtras() {
        // Without extras, the position and duration stay 0, playing is false and the path and id
        // stay null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mCurrentPlayTime = b.getInt("current_play_time");
            mTotalPlayTime = b.getInt("total_play_time");
            mIsPlaying = b.getBoolean("is_playing");
            mVideoUri = b.getString("video_uri");
            mMediaPlayerId = b.getString("mediaplayer_id");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readExtras();
        mPlayer = new VideoPlayer(this, "full_screen",mMediaPlayerId);
        setContentView(mPlayer);
        getWindow().getDecorView().setBackgroundColor(0xff000000);
        mPlayer.setScreenChangedListener(this);
        mPlayer.updateProgress(mCurrentPlayTime, mTotalPlayTime);
        mPlayer.setPath(mVideoUri);
        // A paused video with a non-zero position only gets a start time, so it does not seek
        // right away. A playing video, or one at position 0, is sought directly to the saved
        // position.
        if (mIsPlaying == false && mCurrentPlayTime != 0)
            mPlayer.setStartTime(mCurrentPlayTime);
        else
            mPlayer.seekTo(mCurrentPlayTime);
    }

    @Override
    public void onScreenChanged(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
