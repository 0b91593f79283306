/*
 * Lazily creates one IWXAPI and registers the app id on first use. Later calls return that same
 * instance and ignore their context.
 */
package com.mm.advert.sso;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
* 统一管理共享的 IWXAPI 对象
*/
public class WxApiProvider {

    private static IWXAPI api;

    public static IWXAPI getApi(Context context){
        if (api == null){
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }
}
