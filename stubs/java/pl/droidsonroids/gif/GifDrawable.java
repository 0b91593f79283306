// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the real library decodes in native code that
// cannot load in the host JVM. This one shows the first frame and times the loops from the GIF's frame delays.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the first frame. While running, every loop (the sum of the frame delays read from the GIF
 * data; a delay under 20 ms counts as 100 ms, as browsers do; an image that is no GIF is one
 * 100 ms frame) ends with the listeners being told, and the next loop starts.
 */
public class GifDrawable extends Drawable {
    private static final int DEFAULT_FRAME_DELAY_MS = 100;

    private final Drawable frame;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
    private boolean running;
    private boolean recycled;
    private long loopStart;
    private int elapsedBeforeStop;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedBeforeStop = 0;
            loopStart = SystemClock.uptimeMillis();
            handler.postDelayed(this, duration);
            for (AnimationListener listener : new ArrayList<AnimationListener>(listeners)) {
                listener.onAnimationCompleted();
            }
        }
    };

    GifDrawable(Drawable frame, int duration) {
        this.frame = frame;
        this.duration = duration;
    }

    static GifDrawable fromResource(Resources res, int id) {
        byte[] data = null;
        try {
            InputStream in = res.openRawResource(id);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            data = null;
        } catch (Resources.NotFoundException e) {
            data = null;
        }
        if (data != null && data.length > 6 && data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
            Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
            Drawable frame = first != null ? new BitmapDrawable(res, first) : res.getDrawable(id);
            return new GifDrawable(frame, loopDuration(data));
        }
        return new GifDrawable(res.getDrawable(id), DEFAULT_FRAME_DELAY_MS);
    }

    /** Sums the delays of the Graphic Control Extensions (block 0x21 0xF9) of a GIF file. */
    static int loopDuration(byte[] gif) {
        int total = 0;
        int frames = 0;
        int pos = 13;
        int flags = gif.length > 10 ? gif[10] & 0xff : 0;
        if ((flags & 0x80) != 0) {
            pos += 3 << ((flags & 7) + 1);
        }
        while (pos < gif.length) {
            int block = gif[pos] & 0xff;
            if (block == 0x21 && pos + 1 < gif.length) {
                int label = gif[pos + 1] & 0xff;
                if (label == 0xf9 && pos + 5 < gif.length) {
                    int delay = ((gif[pos + 4] & 0xff) | ((gif[pos + 5] & 0xff) << 8)) * 10;
                    total += delay < 20 ? DEFAULT_FRAME_DELAY_MS : delay;
                    frames++;
                }
                pos = skipSubBlocks(gif, pos + 2);
            } else if (block == 0x2c) {
                int imageFlags = pos + 9 < gif.length ? gif[pos + 9] & 0xff : 0;
                pos += 10;
                if ((imageFlags & 0x80) != 0) {
                    pos += 3 << ((imageFlags & 7) + 1);
                }
                pos = skipSubBlocks(gif, pos + 1);
            } else {
                break;
            }
        }
        return frames == 0 ? DEFAULT_FRAME_DELAY_MS : total;
    }

    private static int skipSubBlocks(byte[] gif, int pos) {
        while (pos < gif.length) {
            int size = gif[pos] & 0xff;
            pos += 1 + size;
            if (size == 0) {
                break;
            }
        }
        return pos;
    }

    public void start() {
        if (running || recycled) {
            return;
        }
        running = true;
        loopStart = SystemClock.uptimeMillis();
        handler.postDelayed(loopEnd, Math.max(0, duration - elapsedBeforeStop));
    }

    public void stop() {
        if (running) {
            running = false;
            elapsedBeforeStop = (int) Math.min(duration, SystemClock.uptimeMillis() - loopStart);
            handler.removeCallbacks(loopEnd);
        }
    }

    /** Rewinds to the first frame; a running animation goes on from there. */
    public void reset() {
        elapsedBeforeStop = 0;
        if (running) {
            handler.removeCallbacks(loopEnd);
            loopStart = SystemClock.uptimeMillis();
            handler.postDelayed(loopEnd, duration);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        stop();
        recycled = true;
        listeners.clear();
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            frame.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
