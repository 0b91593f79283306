// Stand-in for the Baidu Push SDK (vendor download only, not on Maven Central): binding is answered at
// once on this device, and push messages arrive only as broadcasts a run or a test sends itself.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    private static boolean debugMode;

    public static void enableDebugMode(Context context, boolean debug) {
        debugMode = debug;
    }
}
