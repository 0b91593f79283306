/*
 * Reads a source code and a TrendsReturnBean from each broadcast intent and hands both to the one
 * registered listener.
 */
package com.mm.advert.watch.circle.trends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrendsReceive extends BroadcastReceiver {

    public static interface ReceiveListener {
        /*
         *
         * @param code 来源
         */
        void onReceive(int code, TrendsReturnBean resultBean);
    }

    private ReceiveListener listener;

    public void setListener(ReceiveListener listener) {
        this.listener = listener;
    }

    @Override public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int from = intent.getIntExtra("tag_trends_broadcast_from", -1);
            TrendsReturnBean resultBean = (TrendsReturnBean) intent.getSerializableExtra(
                    "tag_personal_trends_return_bean");
            // A missing source extra defaults to -1, so only positive sources reach the listener.
            // The bean may still be null, and broadcasts that arrive before setListener are
            // dropped.
            if (from > 0 && listener != null) {
                listener.onReceive(from, resultBean);
            }
        }
    }
}
