package com.mz.platform.util.http;

public abstract class RequestCallback<T>
{
    private int timeout = 1000;

    public final int getTimeout()
    {
        return timeout >= 200 ? timeout : 200;
    }

    /**
     * 请求结束
     *
     * @param response
     */
    public abstract void onResponse(ApiResponse<T> response);

    /**
     * 请求出错
     *
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onError(int errorCode, String errorMsg);

    /**
     * 进度回调
     *
     * @param total
     * @param current
     * @param done
     */
    public void onProgress(long total, long current, boolean done)
    {
    }

    /**
     * 回调开始
     */
    public void onStart()
    {
    }

    /**
     * 请求被取消（之后只回调onFinish）
     */
    public void onCancel()
    {
    }

    /**
     * 回调结束
     */
    public void onFinish()
    {
    }

    private String tag;

    public final void setTag(String tag)
    {
        this.tag = tag;
    }
}
