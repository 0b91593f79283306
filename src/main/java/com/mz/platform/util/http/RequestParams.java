/*
 * Collects request parameters for RequestManager: ordered values, files keyed by part name with
 * optional MIME types, and an optional raw body. RequestManager reads the package-private fields
 * directly and decides whether the values go into the query string, a JSON body or a multipart
 * form.
 */
package com.mz.platform.util.http;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序的键值、上传的文件，或整体替换参数的请求体（可放进Intent传给下一个页面）
 */
public class RequestParams implements Serializable
{
    private static final long serialVersionUID = 1L;
    final Map<String, Object> entries = new LinkedHashMap<String, Object>();
    final Map<String, File> files = new LinkedHashMap<String, File>();
    final Map<String, String> fileTypes = new LinkedHashMap<String, String>();
    String body;

    public void put(String key, Object value)
    {
        entries.put(key, value);
    }

    /**
     * Rejects a missing file here, so the failure shows before any request is submitted.
     */
    public void put(String key, File file, String mimeType) throws FileNotFoundException
    {
        if (file == null || !file.exists())
        {
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
        fileTypes.put(key, mimeType);
    }

    public Object get(String key)
    {
        return entries.get(key);
    }

    /**
     * Removes the key from the values and the files alike.
     */
    public void remove(String key)
    {
        entries.remove(key);
        files.remove(key);
        fileTypes.remove(key);
    }

    /**
     * 设置请求体（字符串原样发送，其他对象转为JSON）
     */
    public void setBody(Object body)
    {
        // A String is kept as is, and null clears the body so the values go back into the JSON
        // body. Any other object is serialized with Gson.
        this.body = body == null || body instanceof String ? (String) body : new Gson().toJson(body);
    }
}
