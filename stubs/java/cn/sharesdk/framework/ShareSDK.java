// Stand-in for ShareSDK (cn.sharesdk, MobSDK's own repository, not on Maven Central): no share client
// exists here, so every share answers failure (onError) to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    /** ShareSDK's platform numbers, the ones the app maps. */
    private static final String[] NAMES = { "SinaWeibo", "QZone", "Email", "ShortMessage", "Wechat",
            "WechatMoments", "QQ" };
    private static final int[] IDS = { 1, 6, 18, 19, 22, 23, 24 };
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();

    /** One shared instance per platform name; null for a name ShareSDK does not know. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(name)) {
                    platform = new Platform(name, IDS[i]);
                    platforms.put(name, platform);
                }
            }
        }
        return platform;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        devInfo.put(name, info);
    }
}
