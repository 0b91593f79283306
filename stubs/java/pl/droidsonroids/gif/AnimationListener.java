// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the real library decodes in native code that
// cannot load in the host JVM. This one shows the first frame and times the loops from the GIF's frame delays.
package pl.droidsonroids.gif;

/** Told when one loop of the animation has been played (the shape the app implements). */
public interface AnimationListener {
    void onAnimationCompleted();
}
