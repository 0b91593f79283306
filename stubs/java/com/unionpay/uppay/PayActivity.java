// Stand-in for the UnionPay payment plugin (com.unionpay, jar + native code download, not on Maven
// Central): it never pays; the payment screen answers "fail" at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Ends at once with "pay_result" = "fail": no payment is ever made here. */
public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
