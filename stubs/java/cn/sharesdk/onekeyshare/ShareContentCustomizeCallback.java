// Stand-in for ShareSDK (cn.sharesdk, MobSDK's own repository, not on Maven Central): no share client
// exists here, so every share answers failure (onError) to its listener.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
