package com.mz.platform.widget.emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * An animated emotion in text: a sequence of frame drawables, advanced by updateFrame with the
 * time that passed. GifTextView drives it and redraws the text.
 */
public class GifSpan extends DynamicDrawableSpan {

	private final Drawable[] frames;
	private final int frameDuration;
	private int frame;
	private int elapsed;
	private boolean paused;

	/**
	 * All frames get the bounds of the first one.
	 */
	public GifSpan(Drawable[] frames, int frameDuration) {
		super(ALIGN_BOTTOM);
		this.frames = frames;
		this.frameDuration = frameDuration > 0 ? frameDuration : 100;
		for (int i = 1; i < frames.length; i++) {
			frames[i].setBounds(frames[0].getBounds());
		}
	}

	@Override
	public Drawable getDrawable() {
		return frames[frame];
	}

	/**
	 * Moves on by the frames that fit into delayMs plus what was left over from earlier calls.
	 */
	public void updateFrame(int delayMs) {
		if (paused || frames.length < 2) {
			return;
		}
		elapsed += delayMs;
		while (elapsed >= frameDuration) {
			elapsed -= frameDuration;
			frame = (frame + 1) % frames.length;
		}
	}

	/**
	 * Length of one loop of the animation in milliseconds.
	 */
	public int getDuration() {
		return frameDuration * frames.length;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {
		// the base class caches its first drawable, so the current frame is drawn here
		Drawable d = getDrawable();
		canvas.save();
		canvas.translate(x, bottom - d.getBounds().bottom);
		d.draw(canvas);
		canvas.restore();
	}
}
