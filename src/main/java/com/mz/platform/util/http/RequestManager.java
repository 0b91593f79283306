/*
 * Runs every HTTP call on a cached pool of daemon threads and delivers its results on the main
 * thread. submit registers a RequestTask under a unique key, posts onStart and hands execute to
 * the pool. execute builds the full URL, the query or body, the cookie header and the JSON or
 * multipart payload over HttpURLConnection, then sorts the outcome into a response or an error.
 * deliver, progress and RequestTask.cancel share the task's done flag, and whichever sets it first
 * wins. So a request ends with exactly one of onResponse, onError or onCancel, each followed by
 * onFinish.
 */
package com.mz.platform.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 应用唯一的HTTP客户端：请求在后台线程执行，所有回调在主线程。
 * GET参数放在查询串；POST发送参数的JSON（或设置的请求体，此时参数放在查询串），有文件时用multipart。
 * 服务器下发的token cookie保存在AppConfig.token，之后发往服务器的请求都带上。
 */
public class RequestManager
{
    /** 进行中的请求（请求key -> 任务），结束或取消后移除 */
    public static final Map<String, RequestTask> requestTasks = new ConcurrentHashMap<String, RequestTask>();
    /** 只给客户端用的参数，不发送 */
    private static final String[] CLIENT_KEYS = {"key_rsa_encrypt", "need_cache_key", "postReq"};
    /**
     * Connect and read timeout of the shared instance, in milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * submit increments this to make each request key unique even for the same URL; thread names
     * read it too.
     */
    private static final AtomicLong counter = new AtomicLong();
    /**
     * The cached pool creates threads on demand and reuses idle ones; daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(r, "RequestManager-" + counter.get());
            t.setDaemon(true);
            return t;
        }
    });
    private static RequestManager instance;

    /**
     * Fallback MIME type for uploaded files that have no type of their own; null means
     * application/octet-stream.
     */
    private final String contentType;
    private final int timeout;

    private RequestManager(String contentType, int timeout)
    {
        this.contentType = contentType;
        this.timeout = timeout;
    }

    /**
     * The shared instance ignores the context and always has no default file type and the
     * 15-second timeout.
     */
    public static synchronized RequestManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RequestManager(null, DEFAULT_TIMEOUT);
        }
        return instance;
    }

    /**
     * 上传用：文件的默认类型和超时（毫秒）
     */
    public static RequestManager getInstance(Context context, String contentType, int timeoutMs)
    {
        // Each call creates a separate, uncached instance, so its upload timeout does not change
        // other requests.
        return new RequestManager(contentType, timeoutMs);
    }

    public String get(String url, ApiRequestHandler<JSONObject> handler)
    {
        return get(url, null, handler);
    }

    public String get(String url, RequestParams params, ApiRequestHandler<JSONObject> handler)
    {
        // The handler supplies the RequestCallback that receives all the events.
        return submit("GET", url, params, null, handler.getCallback());
    }

    public String post(String url, ApiRequestHandler<JSONObject> handler)
    {
        return post(url, null, handler);
    }

    public String post(String url, RequestParams params, ApiRequestHandler<JSONObject> handler)
    {
        return submit("POST", url, params, null, handler.getCallback());
    }

    /**
     * 下载文件到savePath，过程中回调onProgress，完成后onResponse的data是保存的文件
     */
    public String download(String url, String savePath, RequestCallback<File> callback)
    {
        // A non-null savePath makes execute stream the body into a file instead of reading it as
        // text.
        return submit("GET", url, null, savePath, callback);
    }

    /**
     * 取消所有进行中的请求
     */
    public static void release()
    {
        // Iterating the ConcurrentHashMap while cancel removes entries is allowed, and the done
        // flag lets each task cancel at most once.
        for (RequestTask task : requestTasks.values())
        {
            task.cancel();
        }
    }

    /**
     * Runs inline on the main thread, so a cancel called from the UI fires onCancel before it
     * returns.
     */
    static void runOnMain(Runnable r)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            r.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Always posts, even from the main thread, so callbacks run after the current code, such as
     * submit returning its key.
     */
    private static void postToMain(Runnable r)
    {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private String submit(final String method, final String url, final RequestParams params, final String savePath,
            final RequestCallback<?> callback)
    {
        // Example: with the counter at 1, a request to "/a" gets the key "/a#2".
        final String key = url + "#" + counter.incrementAndGet();
        final RequestTask task = new RequestTask(key, callback);
        // Registered before the work starts, so release and cancel can find it at once.
        requestTasks.put(key, task);
        postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                // A task that was cancelled or has finished before this runs skips onStart.
                if (!task.done.get())
                {
                    callback.onStart();
                }
            }
        });
        // future is set after registration, so a cancel in between finds it null and relies on the
        // cancelled flag and the connection instead.
        task.future = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                execute(task, method, url, params, savePath);
            }
        });
        return key;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void deliver(final RequestTask task, final ApiResponse response, final int errorCode, final String errorMsg)
    {
        postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                // The atomic swap lets only one outcome win when a cancel races with completion;
                // the loser returns without calling back.
                if (!task.done.compareAndSet(false, true))
                {
                    return;
                }
                requestTasks.remove(task.key);
                RequestCallback cb = task.callback;
                try
                {
                    if (response != null)
                    {
                        cb.onResponse(response);
                    }
                    else
                    {
                        cb.onError(errorCode, errorMsg);
                    }
                }
                finally
                {
                    // onFinish runs even if onResponse or onError throws.
                    cb.onFinish();
                }
            }
        });
    }

    private void execute(RequestTask task, String method, String url, RequestParams params, String savePath)
    {
        HttpURLConnection conn = null;
        try
        {
            String base = ApiUrls.getBaseUrl();
            // Relative paths are appended to the configured base URL; absolute URLs are used as
            // given.
            String full = url.startsWith("http://") || url.startsWith("https://") ? url : base + url;
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            if (params != null)
            {
                // The values are copied, so removing the client-only keys leaves the caller's
                // params unchanged.
                values.putAll(params.entries);
                for (String k : CLIENT_KEYS)
                {
                    values.remove(k);
                }
            }
            boolean isPost = "POST".equals(method);
            // Files only count for POST; a GET with files sends only its query.
            boolean multipart = isPost && params != null && !params.files.isEmpty();
            String body = isPost && params != null ? params.body : null;
            // Parameters go into the query string for GET, and for POST only when a set body
            // replaces the JSON. Example: a POST with body "x" and param a=1 is sent to url?a=1
            // with body x.
            if (!isPost || body != null)
            {
                String query = encodeQuery(values);
                if (query.length() > 0)
                {
                    // Joins with & when the URL already has a query.
                    full += (full.indexOf('?') >= 0 ? "&" : "?") + query;
                }
            }
            URI uri = URI.create(full);
            conn = (HttpURLConnection) new URL(full).openConnection();
            // Stored before configuring, so cancel can disconnect a connection in progress; the
            // cancelled check after storing covers a cancel that came earlier.
            task.connection = conn;
            if (task.cancelled)
            {
                return;
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            String agent = ViewUtils2.getUserAgent();
            if (agent != null)
            {
                conn.setRequestProperty("User-Agent", agent);
            }
            // The second argument tells the session whether the URL is on the app's own base URL,
            // which decides whether the token cookie is sent.
            String cookie = SessionManager.getInstance().cookieHeader(uri, full.startsWith(base));
            if (cookie != null)
            {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (isPost)
            {
                conn.setDoOutput(true);
                if (multipart)
                {
                    writeMultipart(conn, values, params);
                }
                else
                {
                    if (body == null)
                    {
                        body = toJson(values).toString();
                    }
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            // Headers reach the session before the status check, so cookies from error responses
            // are recorded too.
            SessionManager.getInstance().onResponseHeaders(uri, conn.getHeaderFields());
            // Any non-2xx status goes to onError with the status code and the error body text,
            // which may be empty.
            if (status / 100 != 2)
            {
                deliver(task, null, status, readString(conn.getErrorStream()));
                return;
            }
            if (savePath != null)
            {
                deliver(task, new ApiResponse<File>(status, saveFile(task, conn, savePath)), 0, null);
                return;
            }
            String text = readString(conn.getInputStream());
            Object data;
            try
            {
                // A body that is not a JSON object, such as an array or plain text, is delivered
                // as the raw String.
                data = new JSONObject(text);
            }
            catch (JSONException e)
            {
                data = text;
            }
            deliver(task, new ApiResponse<Object>(status, data), 0, null);
        }
        catch (SocketTimeoutException e)
        {
            // Timeouts map to code -2 and every other failure to -1, each with a JSON text
            // carrying Code and Desc.
            deliver(task, null, -2, errorJson(-2, e));
        }
        catch (Exception e)
        {
            deliver(task, null, -1, errorJson(-1, e));
        }
        finally
        {
            if (conn != null)
            {
                // Runs on every path, including the early return after a cancel.
                conn.disconnect();
            }
        }
    }

    private File saveFile(final RequestTask task, HttpURLConnection conn, String savePath) throws IOException
    {
        File file = new File(savePath);
        // Creates missing parent directories; a bare file name has no parent.
        if (file.getParentFile() != null)
        {
            file.getParentFile().mkdirs();
        }
        // -1 when the server sends no Content-Length; it is passed to onProgress as the total
        // unchanged.
        final long total = conn.getContentLengthLong();
        long current = 0;
        long lastTick = 0;
        // The callback's timeout value doubles as the minimum gap in milliseconds between progress
        // reports; with lastTick at 0, the first chunk always reports.
        int tick = task.callback.getTimeout();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try
        {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
            {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastTick >= tick)
                {
                    lastTick = now;
                    progress(task, total, current, false);
                }
            }
        }
        finally
        {
            out.close();
            in.close();
        }
        // A final report with done set to true comes after the streams close, even if the last
        // chunk was already reported.
        progress(task, total, current, true);
        return file;
    }

    private static void progress(final RequestTask task, final long total, final long current, final boolean done)
    {
        postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                // Progress posted before completion can run after it; this check drops those late
                // updates.
                if (!task.done.get())
                {
                    task.callback.onProgress(total, current, done);
                }
            }
        });
    }

    private void writeMultipart(HttpURLConnection conn, Map<String, Object> values, RequestParams params) throws IOException
    {
        // nanoTime makes the boundary differ per request.
        String boundary = "----RequestManager" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> e : values.entrySet())
        {
            // Each plain value is written as a text part; a null value appears as the text "null".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : params.files.entrySet())
        {
            // A per-file type wins, then the instance's contentType, then
            // application/octet-stream.
            String type = params.fileTypes.get(e.getKey());
            if (type == null)
            {
                type = contentType != null ? contentType : "application/octet-stream";
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                    + e.getValue().getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            try
            {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                {
                    out.write(buf, 0, n);
                }
            }
            finally
            {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary with its trailing "--" ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static JSONObject toJson(Map<String, Object> values) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet())
        {
            // Null values become JSON null so the key is still sent, whereas the query string
            // skips them.
            json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
        }
        return json;
    }

    private static String encodeQuery(Map<String, Object> values) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : values.entrySet())
        {
            if (e.getValue() == null)
            {
                continue;
            }
            // Example: {a=1, b="x y"} encodes to a=1&b=x+y.
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readString(InputStream in) throws IOException
    {
        if (in == null)
        {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
            {
                bytes.write(buf, 0, n);
            }
        }
        finally
        {
            in.close();
        }
        // Always decodes as UTF-8, whatever charset the response declares.
        return bytes.toString("UTF-8");
    }

    private static String errorJson(int code, Exception e)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("Code", code);
            // String.valueOf turns a null message into the text "null".
            json.put("Desc", String.valueOf(e.getMessage()));
        }
        catch (JSONException ignored)
        {
        }
        return json.toString();
    }
}
