/*
 * Button that shows a countdown as HH:MM:SS and calls a finish listener once the count passes
 * zero. start posts a CountDownTask to a handler made on the thread that created the button. Each
 * run shows the remaining time, subtracts one second and reposts itself after 1000 ms while the
 * remainder is zero or more.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带倒计时显示的按钮
 */
public class CountDownButton extends Button {
	/**
	 * 倒计时单位，设定为1对1000毫秒，即1秒减1
	 */
	private final int duration = 1;
	private CountDownTask countDownTask;
	private Handler handler = new Handler();

	public CountDownButton(Context context) {
		super(context);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String formatTime(int timeInSecond) {
		StringBuilder timeText = new StringBuilder();
		if (timeInSecond <= 0) {
			timeText.append("00:00:00");
		} else {
			//整除
			int hour = timeInSecond / (60 * 60);
			// Example: 3725 s gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, shown as
			// 01:02:05; hours are not capped, so 100 or more show as three digits.
			int minute = (timeInSecond - hour * 60 * 60) / 60;
			//余数
			int second = timeInSecond - hour * 60 * 60 - minute * 60;
			if (hour < 10) {
				timeText.append('0');
				timeText.append(hour);
			} else {
				timeText.append(hour);
			}

			timeText.append(':');
			if (minute < 10) {
				timeText.append('0');
				timeText.append(minute);
			} else {
				timeText.append(minute);
			}

			timeText.append(':');
			if (second < 10) {
				timeText.append('0');
				timeText.append(second);
			} else {
				timeText.append(second);
			}
		}

		return timeText.toString();
	}

	//开始倒计时
	public void start(int timeInSecond) {
		//倒计时
		handler.removeCallbacks(countDownTask);
		countDownTask = new CountDownTask(timeInSecond);
		// The first tick runs at once. Calling start again replaces any running countdown.
		handler.post(countDownTask);
	}

	public boolean isFinished() {
		// A task cancelled while time remains still reports not finished, because cancel does not
		// change its remaining seconds.
		return countDownTask == null || countDownTask.getRemainingSeconds() <= 0;
	}

	public void cancel() {
		handler.removeCallbacks(countDownTask);
	}

	private class CountDownTask implements Runnable {
		private int remainingSeconds;

		public CountDownTask(int timeInSecond) {
			this.remainingSeconds = timeInSecond;
		}

		public int getRemainingSeconds() {
			return remainingSeconds;
		}

		@Override
		public void run() {
			String text = formatTime(remainingSeconds);
			//剩余时间展示
			setText(text);

			// Starting with N shows N, N-1, ... 0, which is N+1 ticks; after 0 is shown the
			// remainder becomes -1 and the listener fires at once, not a second later.
			remainingSeconds = remainingSeconds - duration;
			//剩余时间未结束则1秒后继续倒计时
			if (remainingSeconds >= 0) {
				handler.postDelayed(this, duration * 1000);
			} else {
				//不需要在进行倒计时了，直接去掉，倒计时的任务
				handler.removeCallbacks(this);
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		}
	}

	public interface OnFinishListener {
		public void onFinish();
	}

	private OnFinishListener finishListener;

	public void setCountDownListener(OnFinishListener listener) {
		finishListener = listener;
	}
}
