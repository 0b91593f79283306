// Stand-in for TalkingData analytics (com.tendcloud.tenddata, vendor jar only): records nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
