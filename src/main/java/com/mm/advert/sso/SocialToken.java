/*
 * Holds a social login token and turns a lifetime given in seconds into an absolute expiry in
 * milliseconds.
 */
package com.mm.advert.sso;

import com.mz.platform.base.BaseBean;

/**
 * 社会化登录的 Token，若当前时间大于 expiresTime，则该 Token 已失效。
 */
public class SocialToken extends BaseBean {

    private static final long serialVersionUID = -742451839919289223L;
    public String openId;     //用户唯一标识
    public String token;
    public String refreshToken;
    public long expiresTime;      //过期时间（毫秒）

    public SocialToken() {
        super();
    }

    public SocialToken(String openId, String token, String refreshToken, long expiresIn) {
        super();
        this.openId = openId;
        this.token = token;
        this.refreshToken = refreshToken;
        // For example, expiresIn 7200 at time T gives T + 7,200,000 ms. The no-argument
        // constructor leaves expiresTime at 0.
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }
}
