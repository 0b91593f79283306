/*
 * Sends a WeChat authorization request and routes the reply back to the caller. requestAuth keeps
 * the listener in a static field and sends a request whose state is the current time.
 * onAuthResponse later maps the reply's error code onto that listener, so only the most recent
 * listener is ever notified.
 */
package com.mm.advert.sso;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
* 实现WeChat的SSO接口细节
*/
public class WeChatAuthSender {

    public static String scope = "snsapi_userinfo";
    private static String state = "";
    private static SocialAuthListener authListener;

    /**
     * 获取Code
     * @param context : Context
     * @param listener : SocialAuthListener
     */
    public static void requestAuth(Context context, SocialAuthListener listener){
        // This replaces any listener from an earlier request, and it is not cleared after a
        // response.
        authListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        state = String.valueOf(System.currentTimeMillis());
        req.scope = scope;
        req.state = state;

        WxApiProvider.getApi(context).sendReq(req);

    }

    /**
     * 处理WeChat登录的回调
     * @param resp
     */
    public static void onAuthResponse(SendAuth.Resp resp){

        if (authListener != null){
            // Code -4 is reported as failure code 1000, which SocialSsoProxy turns into
            // onError(1). Other unlisted codes pass their own code and errStr; a null errStr
            // becomes the text "null".
            switch (resp.errCode) {
                case 0: // 成功
                    authListener.onSuccess(resp.code);
                    break;
                case -4: // 拒绝授权
                    authListener.onFailure(1000, new Exception("BaseResp.ErrCode.ERR_AUTH_DENIED"));
                    break;
                case -2: // 用户取消
                    authListener.onCancel();
                    break;
                default:
                    authListener.onFailure(resp.errCode, new Exception(String.valueOf(resp.errStr)));
            }
        }
    }
}
