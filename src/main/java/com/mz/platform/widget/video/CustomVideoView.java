/*
 * Shows video from a VideoMediaPlayer that callers hand in with setMediaPlayer, drawn on this
 * SurfaceView, and turns the player's callbacks into playback control. surfaceCreated runs
 * openVideo, which attaches the surface, requests audio focus and passes this view to the player
 * as its callback; surfaceDestroyed pauses the player and gives up focus. Progress is kept on the
 * player itself: the value passed to setWidth records what has happened (1 opened unprepared, 2
 * prepared, 3 started, 4 paused, 5 completed, -1 error), and the value passed to setHeight records
 * what was last asked for. Because of that second value, a start, pause or seek called too early
 * is carried out later by onPrepared or surfaceChanged.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.dialog.ConfirmDialog;

public class CustomVideoView extends SurfaceView implements VideoMediaPlayer.PlayerCallback {

	private MediaPlayer.OnCompletionListener completionListener;
	private Context context;
	/**
	 * Size reported by the player; it stays 0 until onPrepared or onVideoSizeChanged, and
	 * onMeasure fits to the video's ratio only while both values are positive.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Last size given by surfaceChanged; onPrepared and surfaceChanged compare it with the video
	 * size to tell whether setFixedSize has taken effect yet.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	
	private boolean canPause;
	private boolean canSeek;
	private boolean prepared;
	private int seekWhenReady;
	/**
	 * Reset to 0 by openVideo and updated by onBufferingUpdate.
	 */
	private int bufferPercentage;
	private String tag = "VideoView";
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	
	private SurfaceHolder surfaceHolder = null;
	private VideoMediaPlayer mediaPlayer = null;
	/**
	 * 0 means no id has been fetched yet; getAudioSessionId fills it on first use.
	 */
	private int audioSessionId;
	
	public CustomVideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initVideoView();
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}
	
	/**
	 * Every constructor calls this. The surfaceCallback field initializer runs before the
	 * constructor body, so the callback already exists when it is registered here. Focus is
	 * requested so that onKeyDown receives media keys.
	 */
	private void initVideoView() {
		this.videoWidth = 0;
		this.videoHeight = 0;
		getHolder().addCallback(this.surfaceCallback);
		getHolder().setType(3);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		if(this.mediaPlayer != null){
			this.mediaPlayer.setWidth(0);
			this.mediaPlayer.setHeight(0);
		}
	}

	/**
	 * Ties the player to the surface's lifetime: creating the surface opens the video, destroying
	 * it pauses playback, and a size change can start a playback that was requested earlier.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			CustomVideoView.this.surfaceWidth = width;
			CustomVideoView.this.surfaceHeight = height;
			boolean bool1;
			if ((CustomVideoView.this.mediaPlayer != null) && (CustomVideoView.this.mediaPlayer.getHeight() == 3))
				bool1 = true;
			else
				bool1 = false;
			boolean bool2;
			// The sizes match once onPrepared's setFixedSize has resized the surface. For example,
			// a 1280x720 video triggers this callback with width 1280 and height 720.
			if ((CustomVideoView.this.videoWidth == width) && (CustomVideoView.this.videoHeight == height))
				bool2 = true;
			else
				bool2 = false;
			// Start only when start was already requested and the surface has reached the video
			// size set in onPrepared. A seek saved before preparation is applied before starting.
			if ((CustomVideoView.this.mediaPlayer != null) && (bool1) && (bool2)) {
				if (CustomVideoView.this.seekWhenReady != 0){
					// When the sizes match, the player has normally been prepared already, so
					// seekTo applies the position at once and clears the pending value.
					CustomVideoView.this.seekTo(CustomVideoView.this.seekWhenReady);
				}
				CustomVideoView.this.start();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The holder must be stored first, because openVideo does nothing while surfaceHolder
			// is null.
			CustomVideoView.this.surfaceHolder = holder;
			CustomVideoView.this.openVideo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the holder makes later openVideo calls do nothing until a new surface
			// exists. The player stays set, so the next surface can reopen it.
			CustomVideoView.this.surfaceHolder = null;
			CustomVideoView.this.stopPlayback(true);
		}
	};
	
	/**
	 * Unlike this view's pause, this method does not call setWidth or setHeight itself. Focus is
	 * abandoned with the same null listener that openVideo used to request it.
	 */
	private void stopPlayback(boolean clearTarget){
		if ((this.mediaPlayer != null)){
			this.mediaPlayer.pause();
			((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
	}
	
	/**
	 * Treats the width values -1, 0 and 1 as not playable. After openVideo on an unprepared player
	 * (1) this returns false, after onPrepared (2) it returns true, after onError (-1) it returns
	 * false again, and after completion (5) it still returns true.
	 */
	private boolean isInPlaybackState(){
		return (this.mediaPlayer != null) && (this.mediaPlayer.getWidth() != -1) && (this.mediaPlayer.getWidth() != 0) && (this.mediaPlayer.getWidth() != 1);
	}
	
	/**
	 * Needs both a player and a surface. An already-prepared player keeps its width value, so it
	 * stays playable when the surface is recreated.
	 */
	public void openVideo(){
		if ((this.mediaPlayer != null) && (this.surfaceHolder != null)){
			((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			
			this.mediaPlayer.setPlayerCallback(this);
			this.mediaPlayer.setDisplay(this.surfaceHolder);
			this.mediaPlayer.setScreenOnWhilePlaying(true);
			if(!this.mediaPlayer.isPrepared())
				this.mediaPlayer.setWidth(1);
			this.bufferPercentage = 0;
		}
	}
	
	/**
	 * Position in milliseconds. Before playback state it is kept and applied by onPrepared or
	 * surfaceChanged; 0 means no seek is pending.
	 */
	public void seekTo(int seekWhenReady){
		if(isInPlaybackState()){
			this.mediaPlayer.seekTo(seekWhenReady);
			this.seekWhenReady = 0;
		}else{
			this.seekWhenReady = seekWhenReady;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaPlayer != null)
			mediaPlayer.setWidth(2);
		this.canPause = (this.canSeek = true);
		this.prepared = true;
		if (this.preparedListener != null)
			this.preparedListener.onPrepared(this.mediaPlayer);
		this.videoWidth = mp.getVideoWidth();
		this.videoHeight = mp.getVideoHeight();
		// The pending seek is copied first, because seekTo clears the field once it is applied.
		int i = this.seekWhenReady;
		if (i != 0)
			seekTo(i);
		// When the video has a size, the start waits for the surface to match it; setFixedSize
		// leads to surfaceChanged, which starts playback then. Media reporting 0x0 starts here at
		// once if a start was requested.
		if ((this.videoWidth != 0) && (this.videoHeight != 0)){
			getHolder().setFixedSize(this.videoWidth, this.videoHeight);
			if ((this.surfaceWidth == this.videoWidth) && (this.surfaceHeight == this.videoHeight)){
				if (this.mediaPlayer != null && this.mediaPlayer.getHeight() == 3){
					start();
				}else if (!isPlaying() && i == 0 && getCurrentPosition() > 0){
				}
			}
		}else if (this.mediaPlayer != null && this.mediaPlayer.getHeight() == 3){
			start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.bufferPercentage = percent;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		this.videoWidth = mp.getVideoWidth();
		this.videoHeight = mp.getVideoHeight();
		if ((this.videoWidth != 0) && (this.videoHeight != 0)){
			getHolder().setFixedSize(this.videoWidth, this.videoHeight);
			requestLayout();
		}
	}
	
	/**
	 * Start is recorded as requested even when not yet playable, so onPrepared or surfaceChanged
	 * can start it later.
	 */
	public void start(){
		if(this.mediaPlayer != null){
			if(isInPlaybackState()){
				// The width value becomes 3 only after a real start.
				this.mediaPlayer.start();
				this.mediaPlayer.setWidth(3);
			}
			this.mediaPlayer.setHeight(3);
		}
	}
	
	/*
	 * 计算宽高比率进行播放
	 * 
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // getDefaultSize returns the video size under UNSPECIFIED and the spec size otherwise.
		 // While the video size is still unknown, this value is the result.
		 int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		 int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		
		if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			// When both sides are exact, one side shrinks to keep the video ratio: 1280x720 in an
			// exact 1080x1080 gives 1080x607.
			if ((widthMode == View.MeasureSpec.EXACTLY) && (heightMode == View.MeasureSpec.EXACTLY)) {
				width = widthSize;
				if (this.videoWidth * height < width * this.videoHeight)
					width = height * this.videoWidth / this.videoHeight;
				else if (this.videoWidth * height > width * this.videoHeight)
					height = width * this.videoHeight / this.videoWidth;
			} else if (widthMode == View.MeasureSpec.EXACTLY) {
			    // Exact width only: 1080 with a 1280x720 video gives height 1080*720/1280 = 607,
			    // truncated. Under an AT_MOST height of 500 the height is cut to 500 and the ratio
			    // is lost.
			    width = widthSize;
				height = width * this.videoHeight / this.videoWidth;
				if ((heightMode == View.MeasureSpec.AT_MOST) && (height > heightSize))
					height = heightSize;
			} else if (heightMode == View.MeasureSpec.EXACTLY) {
				// Same as the exact-width case with the two axes swapped: exact height 720 with a
				// 1280x720 video gives width 1280.
				height = heightSize;
				width = height * this.videoWidth / this.videoHeight;
				if ((widthMode == View.MeasureSpec.AT_MOST) && (width > widthSize))
					width = widthSize;
			} else {
				// Neither side is exact, so the size starts from the video's own and shrinks into
				// AT_MOST bounds, height first. For example, 1920x1080 within at most 1080x1920
				// keeps height 1080, then the width is cut to 1080 and the height becomes 607.
				width = this.videoWidth;
				height = this.videoHeight;
				if ((heightMode == View.MeasureSpec.AT_MOST) && (height > heightSize)) {
					height = heightSize;
					width = height * this.videoWidth / this.videoHeight;
				}
				if ((widthMode == View.MeasureSpec.AT_MOST) && (width > widthSize)) {
				    width = widthSize;
					height = width * this.videoHeight / this.videoWidth;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.mediaPlayer != null){
			this.mediaPlayer.setWidth(5);
			this.mediaPlayer.setHeight(5);
		}
		if (this.completionListener != null)
			this.completionListener.onCompletion(this.mediaPlayer);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		final ConfirmDialog localConfirmDialog;
		Log.d(this.tag, "Error: " + what + "," + extra);
		if(this.mediaPlayer != null){
			this.mediaPlayer.setWidth(-1);
			this.mediaPlayer.setHeight(-1);
		}
		if ((this.errorListener == null) || 
				(!this.errorListener.onError(this.mediaPlayer, what, extra)))
			if (getWindowToken() != null){
				localConfirmDialog = new ConfirmDialog(this.context, R.string.video_error_home_description, R.string.tip);
				// The OK button sends the completion listener the same call that a finished
				// playback would.
				localConfirmDialog.setPositiveButton(R.string.ok, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						if (completionListener != null)
							completionListener.onCompletion(mediaPlayer);
						localConfirmDialog.dismiss();
					}
				});
				localConfirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
					@Override
					public void onClick() {
						localConfirmDialog.dismiss();
					}
				});
				localConfirmDialog.show();
			}
		return true;
	}

	/**
	 * Recording pause as requested keeps surfaceChanged and onPrepared from starting playback
	 * later.
	 */
	public void pause(){
		if(this.mediaPlayer != null){
			// A real pause happens only while playing; the width value then becomes 4.
			if(isInPlaybackState() && this.mediaPlayer.isPlaying()){
				this.mediaPlayer.pause();
				this.mediaPlayer.setWidth(4);
			}
			this.mediaPlayer.setHeight(4);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (this.infoListener != null)
			this.infoListener.onInfo(mp, what, extra);
		return true;
	}
	
	/**
	 * Before preparation or after an error this returns false without asking the player.
	 */
	public boolean isPlaying(){
		boolean bool = isInPlaybackState();
		if (bool){
			bool = this.mediaPlayer.isPlaying();
		}
		return bool;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys always go to super so that the system still handles
		// them.
		boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (keyCode != KeyEvent.KEYCODE_VOLUME_MUTE)
				&& (keyCode != KeyEvent.KEYCODE_MENU)
				&& (keyCode != KeyEvent.KEYCODE_CALL)
				&& (keyCode != KeyEvent.KEYCODE_ENDCALL);
		if (isInPlaybackState() && isKeyCodeSupported) {
			if((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
				|| (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)){
				if(this.mediaPlayer.isPlaying()){
					pause();
				}else{
					start();
				}
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY){
				if(!this.mediaPlayer.isPlaying()){
					start();
				}
				return true;
			}else if((keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)){
				if(this.mediaPlayer.isPlaying()){
					pause();
				}
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not consumed, so they reach the parent and any controller overlay.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	public boolean isPrepared() {
		return (this.mediaPlayer != null) && (this.mediaPlayer.isPrepared());
	}

	/**
	 * Obtains a new session id from a short-lived MediaPlayer that is released at once, not from
	 * the VideoMediaPlayer, and caches it. If the platform returns 0, a new MediaPlayer is created
	 * on every call.
	 */
	public int getAudioSessionId() {
		if (this.audioSessionId == 0) {
		    MediaPlayer localMediaPlayer = new MediaPlayer();
			this.audioSessionId = localMediaPlayer.getAudioSessionId();
			localMediaPlayer.release();
		}
		return this.audioSessionId;
	}

	public int getBufferPercentage() {
		int i = 0;
		if (this.mediaPlayer != null)
			i = this.bufferPercentage;
		return i;
	}

	public int getCurrentPosition() {
		int i = 0;
		if (isInPlaybackState())
			i = this.mediaPlayer.getCurrentPosition();
		return i;
	}

	/**
	 * Returns -1 when nothing is playable; getCurrentPosition returns 0 in that case.
	 */
	public int getDuration() {
		int i = -1;
		if (isInPlaybackState())
			i = this.mediaPlayer.getDuration();
		return i;
	}

	public VideoMediaPlayer getMediaPlayer() {
		return this.mediaPlayer;
	}

	/**
	 * Only surfaceCreated calls openVideo, so a player set after the surface already exists stays
	 * unattached until openVideo is called directly.
	 */
	public void setMediaPlayer(VideoMediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
	}
}
