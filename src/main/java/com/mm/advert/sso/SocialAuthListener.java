/*
 * Receives the outcome of one third-party authorization: cancelled, failed with a code, or
 * succeeded.
 */
package com.mm.advert.sso;

/**
* 第三方授权结果的回调接口
*/
public interface SocialAuthListener {
	void onCancel();
	void onFailure(int errorCode, Exception e);
	void onSuccess(String response);
}
