/*
 * Reports a social login's progress: start, cancel or denial code, failure status, and success
 * with a string.
 */
package com.mm.advert.sso;

/**
 * 社会化登录的回调接口
 */

public interface SocialLoginCallback {

    void onStart();

    void onError(int cancelCode);

    void onFailure(int status, String msg);

    void onSuccess(String accessToken);

}
