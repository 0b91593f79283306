package com.mz.platform.util.session;

import com.mm.advert.config.AppConfig;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * 网络会话：保存服务器下发的cookie；其中的token保存在AppConfig.token，之后的每个请求都带上
 */
public class SessionManager
{
    public static final String TOKEN_COOKIE = "token";
    private static SessionManager instance;
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static synchronized SessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * 请求头Cookie的值（没有cookie时返回null）
     *
     * @param withToken 是否带上token（发往应用服务器的请求）
     */
    public synchronized String cookieHeader(URI uri, boolean withToken)
    {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie c : cookies.getCookieStore().get(uri))
        {
            if (!TOKEN_COOKIE.equals(c.getName()))
            {
                sb.append(sb.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
            }
        }
        String token = AppConfig.token;
        if (withToken && token != null && token.length() > 0)
        {
            sb.append(sb.length() > 0 ? "; " : "").append(TOKEN_COOKIE).append('=').append(token);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * 保存响应头里的cookie，token写入AppConfig.token
     */
    public synchronized void onResponseHeaders(URI uri, Map<String, List<String>> headers)
    {
        try
        {
            cookies.put(uri, headers);
        }
        catch (IOException e)
        {
            return;
        }
        for (Map.Entry<String, List<String>> h : headers.entrySet())
        {
            if (h.getKey() == null || !"set-cookie".equalsIgnoreCase(h.getKey()))
            {
                continue;
            }
            for (String line : h.getValue())
            {
                List<HttpCookie> parsed;
                try
                {
                    parsed = HttpCookie.parse(line);
                }
                catch (IllegalArgumentException e)
                {
                    continue;
                }
                for (HttpCookie c : parsed)
                {
                    if (TOKEN_COOKIE.equals(c.getName()))
                    {
                        AppConfig.token = c.getValue();
                    }
                }
            }
        }
    }

    /**
     * 清除会话（cookie和token）
     */
    public synchronized void reset()
    {
        cookies.getCookieStore().removeAll();
        AppConfig.token = "";
    }

    /**
     * 清除会话并释放
     */
    public void destroy()
    {
        synchronized (SessionManager.class)
        {
            reset();
            if (instance == this)
            {
                instance = null;
            }
        }
    }
}
