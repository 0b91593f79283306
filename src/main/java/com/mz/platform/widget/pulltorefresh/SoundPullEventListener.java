/*
 * Plays a raw sound resource when a pull reaches a given state. Sounds are mapped to states by
 * addSoundEvent, and one SoundPlayer per resource is created on the first PULL_TO_REFRESH event
 * and reused, so states reported before any pull play nothing.
 */
package com.mz.platform.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mz.platform.util.SoundPlayer;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.State;

import java.util.HashMap;

/**
 * 下拉刷新进入某个状态时播放对应的声音(raw 资源)。
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

	private final Context context;
	private final HashMap<State, Integer> soundMap = new HashMap<State, Integer>();
	private final HashMap<Integer, SoundPlayer> players = new HashMap<Integer, SoundPlayer>();

	public SoundPullEventListener(Context context) {
		this.context = context;
	}

	public void addSoundEvent(State event, int resId) {
		soundMap.put(event, resId);
	}

	/**
	 * 播放器在用户开始拉动(PULL_TO_REFRESH)时才准备，准备是异步的，到松手刷新时已可播放。
	 */
	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction) {
		// Players are built with an Activity, so any other context leaves the listener doing
		// nothing.
		if (!(context instanceof Activity)) {
			return;
		}
		if (state == State.PULL_TO_REFRESH) {
			// Every mapped resource gets a player here, not only this state's, so later states can
			// reuse them.
			for (Integer resId : soundMap.values()) {
				if (!players.containsKey(resId)) {
					players.put(resId, new SoundPlayer((Activity) context, resId));
				}
			}
		}
		Integer soundResId = soundMap.get(state);
		// A state with no mapping, or whose player does not exist yet, plays nothing.
		if (soundResId != null && players.containsKey(soundResId)) {
			players.get(soundResId).playSound();
		}
	}
}
