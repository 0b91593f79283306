package com.mz.platform.util.http;

/**
 * 请求返回：HTTP状态码和数据（接口请求为返回的JSON或文本，下载为保存的文件）
 *
 * @param <T>
 */
public class ApiResponse<T>
{
    public int statusCode;
    public T data;

    public ApiResponse(int statusCode, T data)
    {
        this.statusCode = statusCode;
        this.data = data;
    }
}
