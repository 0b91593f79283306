// Stand-in for ShareSDK (cn.sharesdk, MobSDK's own repository, not on Maven Central): no share client
// exists here, so every share answers failure (onError) to its listener.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
