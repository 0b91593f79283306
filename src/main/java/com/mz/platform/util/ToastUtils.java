/*
 * Shows toasts from any thread. Every overload ends in the four-argument CharSequence method,
 * which builds the toast inside a Runnable. That Runnable runs directly on the main thread, or is
 * posted through a static main-looper handler from other threads. The resource-id overloads
 * resolve the string first and drop a zero id. Empty text or a null context shows nothing. A
 * nonzero icon replaces the default toast view with a centered vertical layout of icon above text.
 */
package com.mz.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示工具，可在任意线程调用；空文字不提示
 */
public class ToastUtils {

	/**
	 * Bound to the main looper when the class loads, so posts from worker threads always run on
	 * the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(Context context, CharSequence text) {
		show(context, 0, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int textRes) {
		show(context, 0, textRes, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text, int duration) {
		show(context, 0, text, duration);
	}

	public static void show(Context context, int textRes, int duration) {
		show(context, 0, textRes, duration);
	}

	public static void show(Context context, int iconRes, int textRes, int duration) {
		if (context == null || textRes == 0) {
			return;
		}
		show(context, iconRes, context.getString(textRes), duration);
	}

	/**
	 * @param iconRes 不为0时文字上方显示图标
	 */
	public static void show(final Context context, final int iconRes, final CharSequence text, final int duration) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The application context lets the toast outlive a finishing activity; the given
				// context is used when getApplicationContext returns null.
				Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
				Toast toast = Toast.makeText(app, text, duration);
				if (iconRes != 0) {
					LinearLayout layout = new LinearLayout(app);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setGravity(Gravity.CENTER);
					// 12dp converted to pixels; at density 2.0 this is 24 px.
					int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
					layout.setPadding(pad, pad, pad, pad);
					// A custom view gets no default toast styling, so it gets a semi-transparent
					// black background (alpha 0xCC) under white text.
					layout.setBackgroundColor(0xCC000000);
					ImageView icon = new ImageView(app);
					icon.setImageResource(iconRes);
					layout.addView(icon);
					TextView tv = new TextView(app);
					tv.setText(text);
					tv.setTextColor(0xFFFFFFFF);
					layout.addView(tv);
					toast.setView(layout);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
}
