/*
 * Wraps WeChat authorization for callers. loginWeChat calls onStart, asks WeChatAuthSender for an
 * auth code, and translates its SocialAuthListener events into SocialLoginCallback calls. A cancel
 * becomes onError(0), a denial (code 1000) becomes onError(1), other failures become onFailure
 * with the exception message, and success passes the code through. isWxAppInstalled checks the
 * shared API only for login type 1. Every callback call is skipped when callback is null.
 */
package com.mm.advert.sso;

import android.content.Context;

import com.mz.platform.util.Logger;

public class SocialSsoProxy {
    /**
     * 微信登录，获取Code成功后，返回Code，用于获取token。
     */
    public static void loginWeChat(Context context, final SocialLoginCallback callback) {
        Logger.d("SocialSSOProxy", "SocialSSOProxy.loginWeChat");
        if (callback != null) {
            callback.onStart();
        }
        // The result does not arrive during this call; it comes later through
        // WeChatAuthSender.onAuthResponse, which invokes this listener.
        WeChatAuthSender.requestAuth(context, new SocialAuthListener() {
            @Override
            public void onCancel() {
                Logger.d("SocialSSOProxy", "SocialSSOProxy.loginWeChat onCancel");
                if (callback != null) {
                    callback.onError(0);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                Logger.d("SocialSSOProxy", "SocialSSOProxy.loginWeChat onFailure" + e.getMessage());
                if (callback != null) {
                    if (errorCode == 1000) {//用户拒绝授权
                        callback.onError(1);
                    } else {
                        callback.onFailure(errorCode, e.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(String code) {
                Logger.d("SocialSSOProxy", "SocialSSOProxy.loginWeChat onGetCodeSuccess, code=" + code);
                if (callback != null) {
                    callback.onSuccess(code);
                }
            }
        });
    }

    /**
    * 在Code获取之前查看是否可以进行某种登录方式
    * CommLoginType : 1 is WeChat
    */
    public static boolean isWxAppInstalled(Context context, int CommLoginType){
        boolean isWxApp = false;
        // Any login type other than 1 falls through and returns false.
        switch (CommLoginType){
            case 1:
                isWxApp = WxApiProvider.getApi(context).isWXAppInstalled();
        }
        return isWxApp;
    }
}
