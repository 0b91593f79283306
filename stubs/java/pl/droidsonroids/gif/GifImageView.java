// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the real library decodes in native code that
// cannot load in the host JVM. This one shows the first frame and times the loops from the GIF's frame delays.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose image resources always become a GifDrawable. */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(GifDrawable.fromResource(getResources(), resId));
    }
}
