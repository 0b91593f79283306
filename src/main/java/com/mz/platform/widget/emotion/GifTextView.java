/*
 * TextView that animates its GifSpans with a Handler loop. While the playing flag is set,
 * GifFrameRunnable reposts itself every delay milliseconds; on each run, unless filling is set, it
 * advances every span's frame and requests a redraw. Attaching, becoming visible or setting text
 * that contains GifSpans starts the loop. Detaching, becoming hidden or text without spans clears
 * the flag, and the loop then stops at its next run.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 带GIF控制的TextView
 * 
 *
 */
public class GifTextView extends TextView {

	private boolean playing;
	private Handler handler;
	private GifFrameRunnable frameRunnable;
	/**
	 * Frame interval in milliseconds; updateFrames never lets it drop below 60.
	 */
	private int delay = 60;
	private boolean filling;

	public GifTextView(Context context) {
		super(context);
		initView();
	}

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GifTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private GifSpan[] getGifSpans(CharSequence text) {
		GifSpan[] spans = null;
		if (!TextUtils.isEmpty(text)) {
			SpannableString ss = SpannableString.valueOf(text);
			spans = ss.getSpans(0, text.length(), GifSpan.class);
		}
		return spans;
	}

	private boolean hasGifSpans(CharSequence text) {
		GifSpan[] spans = getGifSpans(text);

		return spans != null && spans.length > 0;
	}

	private void initView() {
		handler = new Handler();
		frameRunnable = new GifFrameRunnable();

		addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopAnimation();

			}

			@Override
			public void onViewAttachedToWindow(View v) {
				startAnimation();

			}
		});
	}

	private void updateFrames() {
		GifSpan[] spans = getGifSpans(getText());
		if (spans != null && spans.length > 0) {
			int frameRate = 0;
			int durations = 0;

			// Because frameRate is 0, the quotient is 0 for any span count, so the clamp sets
			// delay to 60 ms.
			delay = frameRate / spans.length;
			if (delay < 60) {
				delay = 60;
			}

			for (GifSpan span : spans) {
				span.updateFrame(delay);
				durations = durations + span.getDuration();
			}
		} else {
			// When the spans are gone, the loop is told to stop after its current run.
			stopAnimation();
		}
	}

	private void cancelPendingFrame() {
		if (handler != null) {
			// Clearing playing here lets the startAnimation call that follows post a fresh frame.
			playing = false;
			handler.removeCallbacks(frameRunnable);
		}
	}

	public void startAnimation() {
		CharSequence text = getText();
		if (hasGifSpans(text)) {
			// The guard keeps repeated start calls from creating parallel frame loops.
			if (!playing) {
				playing = true;
				handler.removeCallbacks(frameRunnable);
				handler.postDelayed(frameRunnable, delay);
			}
		} else {
			stopAnimation();
		}
	}

	public void setPaused(boolean paused) {
		CharSequence text = getText();
		GifSpan[] spans = getGifSpans(text);
		if (spans != null && spans.length > 0) {
			for (GifSpan span : spans) {
				span.setPaused(paused);
			}
		}
	}

	public void stopAnimation() {
		// This only clears the flag; an already posted frame runs once more and then removes
		// itself instead of reposting.
		playing = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Exceptions thrown while drawing are swallowed, so a failing frame does not crash the
		// view.
		try {
			super.onDraw(canvas);
		} catch (Exception ex) {
		}

	}

	private class GifFrameRunnable implements Runnable {
		@Override
		public void run() {
			// While filling, a frame skips its update and redraw, but the loop keeps its timing.
			if (!filling) {
				updateFrames();
				GifTextView.this.postInvalidate();
			}
			if (playing) {
				if (handler != null) {
					handler.postDelayed(this, delay);
				}
			} else {
				if (handler != null)
					handler.removeCallbacks(this);
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

	public void setIsFilng(boolean filling) {
		this.filling = filling;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// While filling, new text does not start or stop the animation; a pending frame skips its
		// update until filling ends.
		if (filling) {
			return;
		}
		// New text cancels the pending frame, then restarts the loop only if the new text contains
		// GifSpans.
		cancelPendingFrame();
		if (hasGifSpans(text)) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

}
