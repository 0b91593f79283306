/*
 * Opens OtherAdvertDetailActivity for one advert code and tags the intent with look_type 50. The
 * context must be an Activity, because it is cast before startActivity.
 */
package com.mm.advert.watch.adverttemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OtherAdvertLauncher {

    public static void launchDetail(Context context, long advertCode){
        Intent it = new Intent(context, OtherAdvertDetailActivity.class);
        it.putExtra("advert_code", advertCode);
        it.putExtra("look_type",  50);
        ((Activity)context).startActivity(it);
    }
}
