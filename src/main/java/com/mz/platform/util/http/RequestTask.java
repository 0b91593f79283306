/*
 * Holds one request's state, shared by the worker thread, the main thread and cancel. The done
 * flag decides which single outcome gets reported. cancelled, connection and future let cancel
 * stop work that is queued, connecting or reading.
 */
package com.mz.platform.util.http;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个进行中的请求，可取消；结束或取消后从RequestManager.requestTasks移除
 */
public class RequestTask
{
    final String key;
    final RequestCallback<?> callback;
    /**
     * Set once, by deliver or cancel; whichever sets it first reports the outcome.
     */
    final AtomicBoolean done = new AtomicBoolean(false);
    /**
     * volatile because cancel writes these fields on one thread while the worker thread reads
     * them.
     */
    volatile boolean cancelled;
    volatile HttpURLConnection connection;
    volatile Future<?> future;

    RequestTask(String key, RequestCallback<?> callback)
    {
        this.key = key;
        this.callback = callback;
    }

    /**
     * 取消请求：之后只回调onCancel和onFinish
     */
    public void cancel()
    {
        if (!done.compareAndSet(false, true))
        {
            return;
        }
        cancelled = true;
        RequestManager.requestTasks.remove(key);
        if (future != null)
        {
            // Interrupts a running worker, or keeps a queued one from starting.
            future.cancel(true);
        }
        HttpURLConnection conn = connection;
        if (conn != null)
        {
            // Disconnecting makes a blocked read or write on the worker fail, which ends execute;
            // its later deliver is dropped because done is already set.
            conn.disconnect();
        }
        RequestManager.runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onCancel();
                callback.onFinish();
            }
        });
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
