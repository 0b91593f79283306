// Stand-in for the UnionPay payment plugin (com.unionpay, jar + native code download, not on Maven
// Central): it never pays; the payment screen answers "fail" at once.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    /** The request code the plugin answers on, as the app reads it in onActivityResult. */
    public static final int REQUEST_CODE = 10;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    /** Starts the stand-in pay screen, which answers "pay_result" = "fail" without paying. */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        if (activity == null || payActivity == null || orderInfo == null || orderInfo.length() == 0) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
