/*
 * Checks how RequestManager routes responses, against a JDK HttpServer on a free loopback port.
 * Before each test, fixed answers are registered per path, ApiUrls is pointed at the server, and
 * the token is cleared. Each test posts through the singleton with a Seen handler that records
 * which callbacks fired. It then idles the main looper until onFinish, so callbacks posted there
 * can run. Code 100 reaches onSuccess and other codes reach onError. A 401, by code or by HTTP
 * status, and code -10 show a dialog on a host activity. After each test any dialog left showing
 * is dismissed.
 */
package com.mz.platform.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The client's rules, against a small loopback server that answers each path with a fixed body. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest
{
    /**
     * A BaseActivity with no content, used as the host when a response should show a dialog.
     */
    public static class HostActivity extends BaseActivity
    {
        @Override
        public void addViewIntoContent()
        {
        }
    }

    private HttpServer server;
    /**
     * The Cookie header of each request in arrival order, or "null" when none was sent. It is
     * synchronized because handlers run on the server's threads.
     */
    private final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());

    /** What one handler saw. */
    private static class Seen extends ApiRequestHandler<JSONObject>
    {
        /**
         * Stays null unless onSuccess ran. errorCode stays null unless onError ran, so null means
         * that callback never fired.
         */
        JSONObject success;
        Integer errorCode;
        String errorMsg;
        boolean relogin, cancelled, finished;

        /**
         * The host is a plain Object, or an activity when a dialog is expected.
         */
        Seen(Object host)
        {
            super(host);
        }

        @Override
        public void onSuccess(JSONObject response)
        {
            success = response;
        }

        @Override
        public void onError(int errorCode, String errorMsg)
        {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public void onRelogin()
        {
            relogin = true;
        }

        @Override
        public void onCancel()
        {
            cancelled = true;
        }

        @Override
        public void onFinish()
        {
            finished = true;
        }
    }

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/ok", 200, "{\"Code\":100,\"Desc\":\"\",\"Data\":{\"Name\":\"x\"}}", null, 0);
        answer("/fail", 200, "{\"Code\":2001,\"Desc\":\"余额不足\",\"Data\":null}", null, 0);
        answer("/code401", 200, "{\"Code\":401,\"Desc\":\"\",\"Data\":null}", null, 0);
        answer("/http401", 401, "", null, 0);
        answer("/update", 200, "{\"Code\":-10,\"Desc\":\"有新版本\",\"Data\":\"http://127.0.0.1/a.apk\"}", null, 0);
        answer("/login", 200, "{\"Code\":100,\"Desc\":\"\",\"Data\":{}}", "token=t1; Path=/", 0);
        // /slow answers after 1500 ms, leaving time to cancel first.
        answer("/slow", 200, "{\"Code\":100,\"Desc\":\"\",\"Data\":{}}", null, 1500);
        server.start();
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Cleared so no test inherits a token from a login.
        AppConfig.token = "";
    }

    private void answer(String path, final int status, final String body, final String setCookie, final long delay)
    {
        server.createContext(path, ex -> {
            // Recorded before the delay, so even a cancelled request leaves its Cookie header
            // here.
            cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            try
            {
                Thread.sleep(delay);
            }
            catch (InterruptedException ignored)
            {
            }
            if (setCookie != null)
            {
                ex.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer treats as no body. Otherwise
            // the exact byte count is used.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        });
    }

    @After
    public void stopServer()
    {
        server.stop(0);
        // the relogin and update dialogs keep a static "showing" flag until they are dismissed
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds. It fails if onFinish never came.
     */
    private static void await(Seen h)
    {
        for (int i = 0; i < 250 && !h.finished; i++)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException ignored)
            {
            }
            // Idling runs the callbacks that were posted to the main looper in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("request did not finish", h.finished);
    }

    private Seen post(String path, Object host)
    {
        Seen h = new Seen(host);
        // The path is relative to the base URL set in startServer.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).post(path, new RequestParams(), h);
        await(h);
        return h;
    }

    private static HostActivity activity()
    {
        // setup takes the activity to resumed, so a dialog can be shown on it.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void code100ReachesOnSuccess() throws Exception
    {
        Seen h = post("ok", new Object());
        assertEquals("x", h.success.getJSONObject("Data").getString("Name"));
        assertEquals(null, h.errorCode);
    }

    @Test
    public void otherCodeReachesOnError2WithTheBody()
    {
        Seen h = post("fail", new Object());
        assertEquals(null, h.success);
        // The server's Desc text reaches onError's message.
        assertTrue(h.errorMsg.contains("余额不足"));
    }

    @Test
    public void code401TakesTheReloginPath()
    {
        // Code 401 goes to onRelogin instead of onError, and a dialog is left showing.
        Seen h = post("code401", activity());
        assertTrue(h.relogin);
        assertEquals(null, h.errorCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void http401TakesTheReloginPath()
    {
        // An HTTP 401 also clears a token that was set before.
        AppConfig.token = "old";
        Seen h = post("http401", activity());
        assertEquals(null, h.errorCode);
        assertEquals("", AppConfig.token);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void codeMinus10TakesTheUpdatePath()
    {
        Seen h = post("update", activity());
        assertEquals(null, h.errorCode);
        assertEquals(null, h.success);
        // Code -10 reaches neither onSuccess nor onError, and only a dialog shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void transportFailureReachesOnError2() throws Exception
    {
        // Binding and then closing a socket leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        Seen h = new Seen(new Object());
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).post("http://127.0.0.1:" + port + "/ok", h);
        await(h);
        // The transport failure reaches onError with code -1. This post passes a full URL rather
        // than a relative path.
        assertEquals(Integer.valueOf(-1), h.errorCode);
    }

    @Test
    public void tokenSetAtLoginIsSentAfterwards()
    {
        // The Set-Cookie "token=t1" from /login is stored in AppConfig.token and sent back as a
        // cookie on the next request.
        post("login", new Object());
        assertEquals("t1", AppConfig.token);
        post("ok", new Object());
        assertTrue(cookies.get(cookies.size() - 1).contains("token=t1"));
    }

    @Test
    public void cancelledRequestCallsNoOnSuccess()
    {
        Seen h = new Seen(new Object());
        String key = RequestManager.getInstance(RuntimeEnvironment.getApplication()).post("slow", h);
        // Cancelling calls onCancel at once and removes the key from requestTasks.
        RequestManager.requestTasks.get(key).cancel();
        assertTrue(h.cancelled);
        assertFalse(RequestManager.requestTasks.containsKey(key));
        // Waits about 2 seconds, past the 1500 ms server delay, to show that no late onSuccess or
        // onError arrives.
        for (int i = 0; i < 100; i++)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException ignored)
            {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, h.success);
        assertEquals(null, h.errorCode);
    }
}
