/*
 * Plays one raw sound resource through a MediaPlayer tied to an activity. The constructor calls
 * prepare, which loads the sound asynchronously and sets prepared when loading finishes. playSound
 * starts playback only when the voiceSwitch preference is on, the player exists and it is
 * prepared, and it asks for transient audio focus first. release frees the player and clears both
 * fields.
 */
package com.mz.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {
	private Activity activity;
	private int rawResId;
	private MediaPlayer mediaPlayer;
	/**
	 * Only the onPrepared callback sets this to true, so playSound does nothing until asynchronous
	 * preparation finishes.
	 */
	private boolean prepared = false;
	
	public SoundPlayer(Activity activity, int rawResId) {
		this.activity = activity;
		this.rawResId = rawResId;
		
		prepare();
	}
	
	private void prepare() {
		if(null == mediaPlayer) {
			prepared = false;
			
			// Makes the volume keys control the music stream while this activity is in front.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor fileDescriptor = activity.getResources().openRawResourceFd(rawResId);
			try {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				// Closed right after setDataSource, on the success path.
				fileDescriptor.close();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						prepared = true;
					}
				});
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				try {
					fileDescriptor.close();
				} catch (IOException ignored) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public void playSound() {
		// The preference defaults to true, so sound plays when "voiceSwitch" has never been
		// stored.
		if(ConfigStore.getInstance(activity).getBoolean("voiceSwitch", true)) {	//声音开关
			if(null != mediaPlayer && prepared) {
				AudioManager am = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				AudioManager.OnAudioFocusChangeListener focusChangedListener = new AudioManager.OnAudioFocusChangeListener() {
					@Override
					public void onAudioFocusChange(int focusChange) {
						switch(focusChange) {
						// Re-preparing is asynchronous, so a player rebuilt here cannot play until
						// onPrepared fires.
						case AudioManager.AUDIOFOCUS_GAIN:
							//获得音频焦点时
							if(null == mediaPlayer)
								prepare();
							break;
						case AudioManager.AUDIOFOCUS_LOSS:
							//失去音频焦点时
							if(mediaPlayer.isPlaying())
								mediaPlayer.stop();
							
							// release sets the player to null, so later playSound calls do nothing
							// until a focus gain calls prepare again.
							release();
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							//短暂失去焦点
							if(mediaPlayer.isPlaying())
								mediaPlayer.pause();
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							//短暂失去焦点，可降低音量继续播放
							if(mediaPlayer.isPlaying())
								mediaPlayer.setVolume(0.3f, 0.3f);//设置低音量
							break;
						}
					}
				};
				
				// The MAY_DUCK hint lets other audio keep playing at a lower volume while the
				// short sound plays.
				int result = am.requestAudioFocus(focusChangedListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					mediaPlayer.start();
					// Focus is abandoned as soon as start() returns, and abandoning also
					// unregisters the listener, so focus changes during the rest of playback are
					// not seen.
					am.abandonAudioFocus(focusChangedListener);
				}
			}
		}
	}
	
	public void release() {
		if(null != mediaPlayer) {
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
			
			mediaPlayer.release();
			mediaPlayer = null;
			// Cleared so a newly built player must finish preparing again before it plays.
			prepared = false;
		}
	}
}
