/*
 * Wraps the Alipay SDK as one selectable payment option. pay() runs PayTask on a new thread and
 * posts the raw result string to a Handler bound to the main looper. The handler pulls out
 * resultStatus and reports success or failure to the AlipayCallback on the UI thread. Status 9000
 * and 8000 both report true; any other value, including a failed parse, reports false. Title,
 * description and icon come from the overrides below, and this is an option whose icon marker is
 * shown.
 */
package com.mm.advert.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mm.advert.R;

public class AlipayPayment extends PaymentMethod {

    /**
     * Created in the constructor; pay() relies on it to carry the SDK result back to the main
     * thread.
     */
    private Handler handler;

    public AlipayPayment(Activity context, final AlipayCallback callback) {
        super(context);
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // parseResult can return null, and TextUtils.equals(null, "9000") is false, so a
                // missing status ends in the false branch.
                String str = parseResult((String) msg.obj);
                switch (msg.what) {
                    // Only what == 1 is handled, which is the value pay() sets; other messages are
                    // ignored.
                    case 1:
                        if (TextUtils.equals(str, "9000")) {
                            callback.onAlipayBack(true);
                        } else if (TextUtils.equals(str, "8000")) {
                            callback.onAlipayBack(true);
                        } else {
                            callback.onAlipayBack(false);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns the text between "fieldName={" and the last closing brace. For "resultStatus={9000}"
     * the prefix is 14 characters long, start is 0, and the last brace is at 18, so substring(14,
     * 18) gives "9000".
     */
    private String extractField(String result, String fieldName) {
        String tmp = fieldName + "={";
        int start = result.indexOf(tmp);
        String value = result.substring(start + tmp.length(), result.lastIndexOf("}"));
        return value;
    }

    private String parseResult(String result) {
        String resultStatus = null;
        try {
            // Splits the SDK result on semicolons and keeps only the resultStatus value. A null
            // result or a bad substring throws; the catch then returns whatever status was found
            // before the failure.
            String[] resultParams = result.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractField(resultParam, "resultStatus");
                }

                if (resultParam.startsWith("result")) {
                    extractField(resultParam, "result");
                }

                if (resultParam.startsWith("memo")) {
                    extractField(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultStatus;
    }

    @Override
    protected String getPayType() {
        return "alipay";
    }

    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The message is queued on the main looper, so the callback runs on the UI thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives true for status 9000 or 8000 and false otherwise.
     */
    public interface AlipayCallback {
        void onAlipayBack(boolean from);
    }

    @Override
    protected int getTitleRes() {
        return R.string.activitypaymentselectmain_tip36;
    }

    @Override
    protected int getDescRes() {
        return R.string.activitypaymentselectmain_tip37;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.alipay_item_icon;
    }

    @Override
    protected boolean isIconShown() {
        return true;
    }

}
