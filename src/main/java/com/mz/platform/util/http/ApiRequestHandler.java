/*
 * Adapts a low-level RequestCallback to app-level handlers. The constructor builds a callback that
 * forwards every transport event to this handler's overridable hooks, and getCallback hands that
 * callback to the request code. Replies are handled one of two ways: passed through on HTTP 200
 * (isDirect), or parsed into a BaseResponseBean whose Code picks success, session expiry or a
 * forced update. On expiry the host activity or fragment has its progress views closed and the
 * session is reset. The user is then logged in again from stored credentials or shown a dialog,
 * and a static flag shared by all handlers keeps a second relogin or update dialog from opening
 * while one is up.
 */
package com.mz.platform.util.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.advert.R;
import com.mm.advert.account.AccountHelper;
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.AppConfig;
import com.mm.advert.update.DownloadService;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NetworkUtils;
import com.mz.platform.util.QqHelper;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.session.SessionManager;

import org.json.JSONObject;

/**
 * API请求回调
 *
 * @param <T>
 */
public abstract class ApiRequestHandler<T>
{
    /**
     * Static, so it is shared by every handler instance and by both the relogin and update
     * dialogs. It is set when a dialog is shown and cleared on cancel or dismiss, so a burst of
     * 401 replies opens only one dialog.
     */
    private static boolean loginDialogShowing = false;
    /**
     * Business code in the parsed body that means success. As a final field with a constant
     * initializer, it can serve as a case label in handleResponse.
     */
    private final int successCode = 100;
    /**
     * Business code that triggers the update prompt, whose Desc is shown as the message and whose
     * Data is used as the download URL.
     */
    private final int appUpdateCode = -10;
    /**
     * Built once in the constructor and returned by getCallback; the request layer reports to it,
     * and it forwards to this handler.
     */
    private RequestCallback<T> callback;
    /**
     * Always this in the shown code. The anonymous handlers in the login methods reach the outer
     * handler through it, since private fields are not inherited by anonymous subclasses.
     */
    private ApiRequestHandler<T> delegate = this;
    /**
     * Expected to be a BaseActivity or BaseFragment, whose progress views get closed and whose
     * activity hosts dialogs. Any other object makes the 401 and update cases fall back to
     * onError.
     */
    private Object host;

    /**
     * 是否直接回调结果（不做逻辑处理）
     *
     * @return
     */
    public boolean isDirect()
    {
        // Defaults to false, so responses go through business-code parsing. A subclass returning
        // true gets the raw body as JSON on HTTP 200 instead.
        return false;
    }

    public ApiRequestHandler(final Object host)
    {
        this.host = host;
        // Anonymous callback that turns transport events into this handler's hooks; all its
        // forwarding goes through delegate.
        callback = new RequestCallback<T>()
        {
            @Override
            public void onError(int errorCode, String errorMsg)
            {
                // A transport-level 401 with a UI host ends the request with onFinish and starts
                // the relogin flow instead of reporting an error. Without a UI host, or for any
                // other code, onError receives the code and message unchanged.
                if (401 == errorCode)
                {
                    if (ApiRequestHandler.this.host instanceof BaseActivity)
                    {
                        ((BaseActivity) ApiRequestHandler.this.host).closeProgress();
                        ((BaseActivity) ApiRequestHandler.this.host).closeProgressDialog();
                        delegate.onFinish();
                        showReloginDialog((BaseActivity) ApiRequestHandler.this.host);
                    }
                    else if (ApiRequestHandler.this.host instanceof BaseFragment)
                    {
                        ((BaseFragment) ApiRequestHandler.this.host).closeProgress();
                        ((BaseFragment) ApiRequestHandler.this.host).closeProgressDialog();
                        delegate.onFinish();
                        showReloginDialog(((BaseFragment) ApiRequestHandler.this.host).getActivity());
                    }
                    else
                    {
                        delegate.onError(errorCode, errorMsg);
                    }
                }
                else
                {
                    delegate.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(long total, long current, boolean done)
            {
                delegate.onProgress(total, current, done);
            }

            @Override
            public void onResponse(ApiResponse<T> response)
            {
                // isDirect is read on each response rather than once at construction.
                if (!isDirect())
                {
                    handleResponse(response);
                }
                else
                {
                    handleDirectResponse(response);
                }
            }

            @Override
            public void onStart()
            {
                delegate.onStart();
            }

            @Override
            public void onFinish()
            {
                delegate.onFinish();
            }

            @Override
            public void onCancel()
            {
                delegate.onCancel();
            }

        };
    }

    private void showReloginDialog(Activity activity)
    {
        // The session is reset on every call, even when the activity is gone or a dialog is
        // already open.
        SessionManager.getInstance().reset();
        // A null or finishing activity cannot host a dialog or start a screen, so nothing more
        // happens. The static flag also blocks a second attempt while a dialog is showing.
        if (activity != null && !activity.isFinishing() && !loginDialogShowing)
        {
            final ConfigStore mConfig = ConfigStore.getInstance(activity);
            String userName = mConfig.getString("userName", "");
            String userPwd = mConfig.getString("userPwd", "");
            String authCode = mConfig.getString("auth_code", "");
            //有保存账号和密码时自动重登
            if (NetworkUtils.isNetworkConnected(activity))
            {
                // In auth-code mode the method returns here without a dialog: it either logs in
                // again with the saved code or sends the user to the login screen with an expiry
                // toast.
                if (AppConfig.isAuthCodeLogin)
                {
                    if (!TextUtils.isEmpty(authCode))
                    {
                        ToastUtils.show(activity, R.string.re_logining);
                        loginWithAuthCode(activity, authCode);
                    }
                    else
                    {
                        ToastUtils.show(activity, R.string.social_login_weixin_expired);
                        final Intent intent = new Intent(activity, RegistLoginEntryActivity.class);
                        activity.startActivity(intent);
                    }
                    return;
                }
                else
                {
                    // In password mode a silent login happens only when both name and password
                    // were saved; otherwise execution falls through to the dialog. With no
                    // network, both modes reach the dialog.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd))
                    {
                        ToastUtils.show(activity, R.string.re_logining);
                        loginWithPassword(activity, userName, userPwd);
                        return;
                    }
                }
            }
            // Set before show, so 401 replies arriving while the dialog is up are stopped by the
            // check above.
            loginDialogShowing = true;
            final ConfirmDialog dialog = new ConfirmDialog(activity, R.string.relogin_tip, R.string.relogin);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    loginDialogShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    loginDialogShowing = false;

                }
            });
            dialog.setNegativeButton(R.string.login_delay, new ConfirmDialog.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.login_now, new ConfirmDialog.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.dismiss();
                    // The login screen is opened, with an extra marking the session timeout, only
                    // for BaseActivity hosts; for other activities the button just closes the
                    // dialog.
                    if (activity instanceof BaseActivity)
                    {
                        Intent intent = new Intent(activity, RegistLoginEntryActivity.class);
                        intent.putExtra("cookie_time_out", true);
                        activity.startActivity(intent);
                    }
                }
            });
            dialog.show();
        }
    }

    private final void handleResponse(ApiResponse<T> response)
    {
        try
        {
            if (response != null)
            {
                // A JSONObject body is turned back into text so ApiHelper.parseResponse can read
                // Code, Desc and Data. A null bean is reported through onError with the HTTP
                // status and raw body.
                if (response.data instanceof JSONObject)
                {
                    BaseResponseBean bean = ApiHelper.parseResponse(String.valueOf(response.data));
                    if (bean != null)
                    {
                        switch (bean.Code)
                        {
                            case successCode:
                                delegate.onSuccess((JSONObject) response.data);
                                break;
                            // A business 401 differs from the transport one in the callback:
                            // onRelogin is called instead of onFinish before the relogin flow
                            // starts.
                            case 401:
                                if (host instanceof BaseActivity)
                                {
                                    ((BaseActivity) host).closeProgress();
                                    ((BaseActivity) host).closeProgressDialog();
                                    delegate.onRelogin();
                                    showReloginDialog((BaseActivity) host);
                                }
                                else if (host instanceof BaseFragment)
                                {
                                    ((BaseFragment) host).closeProgress();
                                    ((BaseFragment) host).closeProgressDialog();
                                    delegate.onRelogin();
                                    showReloginDialog(((BaseFragment) host).getActivity());
                                }
                                else
                                {
                                    delegate.onError(response.statusCode, response.data.toString());
                                }
                                break;
                            // The update prompt gets bean.Desc as its text and bean.Data as the
                            // URL. Unlike the 401 case, no hook of this handler is called for a UI
                            // host.
                            case appUpdateCode:
                                if (host instanceof BaseActivity)
                                {
                                    ((BaseActivity) host).closeProgress();
                                    ((BaseActivity) host).closeProgressDialog();
                                    showUpdateDialog((BaseActivity) host, bean.Desc, bean.Data.toString());
                                }
                                else if (host instanceof BaseFragment)
                                {
                                    ((BaseFragment) host).closeProgress();
                                    ((BaseFragment) host).closeProgressDialog();
                                    showUpdateDialog(((BaseFragment) host).getActivity(), bean.Desc, bean.Data.toString());
                                }
                                else
                                {
                                    onError(response.statusCode, response.data.toString());
                                }
                                break;
                            // Any other Code goes to onError with the HTTP status, not bean.Code,
                            // and the raw body as the message.
                            default:
                                onError(response.statusCode, response.data.toString());
                                break;
                        }
                    }
                    else
                    {
                        onError(response.statusCode, response.data.toString());
                        return;
                    }
                }
                else if (response.data instanceof String)
                {

                    // Parsing the text first means malformed JSON throws and reaches the catch,
                    // which reports onError with the status code and raw body. The parsed object
                    // is what onSuccess receives.
                    JSONObject rsp = new JSONObject((String) response.data);
                    BaseResponseBean bean = ApiHelper.parseResponse(String.valueOf(response.data));
                    if (bean != null)
                    {
                        switch (bean.Code)
                        {
                            case successCode:
                                onSuccess(rsp);

                                break;
                            case 401:
                                if (host instanceof BaseActivity)
                                {
                                    ((BaseActivity) host).closeProgress();
                                    ((BaseActivity) host).closeProgressDialog();
                                    delegate.onRelogin();
                                    showReloginDialog((BaseActivity) host);
                                }
                                else if (host instanceof BaseFragment)
                                {
                                    ((BaseFragment) host).closeProgress();
                                    ((BaseFragment) host).closeProgressDialog();
                                    delegate.onRelogin();
                                    showReloginDialog(((BaseFragment) host).getActivity());
                                }
                                else
                                {
                                    delegate.onError(response.statusCode, response.data.toString());

                                }
                                break;
                            case appUpdateCode:
                                if (host instanceof BaseActivity)
                                {
                                    ((BaseActivity) host).closeProgress();
                                    ((BaseActivity) host).closeProgressDialog();
                                    showUpdateDialog((BaseActivity) host, bean.Desc, bean.Data.toString());
                                }
                                else if (host instanceof BaseFragment)
                                {
                                    ((BaseFragment) host).closeProgress();
                                    ((BaseFragment) host).closeProgressDialog();
                                    showUpdateDialog(((BaseFragment) host).getActivity(), bean.Desc, bean.Data.toString());
                                }
                                else
                                {
                                    onError(response.statusCode, response.data.toString());
                                }
                                break;
                            default:
                                onError(response.statusCode, response.data.toString());
                                break;
                        }
                    }
                    else
                    {
                        onError(response.statusCode, response.data.toString());
                        return;
                    }

                }
            }
            else
            {
                // A null response is reported with the fixed code -1000 and an empty message, the
                // same values the catch uses.
                onError(-1000, "");
                return;
            }
        }
        catch (Exception e1)
        {
            // Exceptions thrown by onSuccess or the other hooks, not only parse failures, end up
            // here and are turned into an onError call.
            if (response != null)
            {
                onError(response.statusCode, response.data.toString());
            }
            else
            {
                onError(-1000, "");
            }
        }
    }


    private void handleDirectResponse(ApiResponse<T> response)
    {
        try
        {
            if (response != null)
            {
                // Only HTTP 200 counts as success in direct mode; the body's own Code is not
                // checked.
                if (response.statusCode == 200)
                {
                    // The body is converted to text and parsed, so both String and JSONObject data
                    // work. A parse failure becomes onError via the catch.
                    JSONObject rsp = new JSONObject(response.data.toString());
                    onSuccess(rsp);
                }
                else
                {
                    onError(response.statusCode, response.data.toString());
                }
            }
            else
            {
                onError(-1000, "");
            }
        }
        catch (Exception e1)
        {
            if (response != null)
            {
                onError(response.statusCode, response.data.toString());
            }
            else
            {
                onError(-1000, "");
            }
        }

    }

    /**
     * 错误回调
     *
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onError(int errorCode, String errorMsg);

    /**
     * 请求成功回调
     *
     * @param response
     */
    public abstract void onSuccess(JSONObject response);

    /**
     * These hooks default to no-ops; the constructor's callback forwards start, finish, progress
     * and cancel events to them.
     */
    public void onStart()
    {
    }

    public void onFinish()
    {
    }

    public void onProgress(long total, long current, boolean done)
    {
    }

    /**
     * Called just before the relogin flow when the body Code is 401, so a subclass can reset its
     * own state.
     */
    public void onRelogin()
    {
    }

    /**
     * 请求被取消
     */
    public void onCancel()
    {
    }

    public void onRetry()
    {
    }

    @SuppressWarnings("unchecked")
    public void loginWithAuthCode(final Activity activity, String mAuthCode)
    {
        // The login request uses a fresh handler hosted by the activity, so its reply goes through
        // the same parsing. Any error shows the expiry toast and opens the login screen.
        AccountHelper.requestLoginByCode(activity, mAuthCode, 1, new ApiRequestHandler<JSONObject>(activity)
        {
            @Override
            public void onError(int errorCode, String errorMsg)
            {
                ToastUtils.show(activity, R.string.social_login_weixin_expired);
                final Intent intent = new Intent(activity, RegistLoginEntryActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onSuccess(JSONObject data)
            {
                // Stores the login JSON, reloads AppConfig.loginBean from it, binds the QQ account
                // when one is set, and broadcasts so listeners can refresh.
                ConfigStore.getInstance(activity).putString("login", data.toString());
                AccountHelper.loadLoginBean(activity);
                if (!TextUtils.isEmpty(AppConfig.loginBean.QQ))
                {
                    QqHelper.bindQq(activity, AppConfig.loginBean.QQ);
                }

                activity.sendBroadcast(new Intent("com.mm.advert.push.broadcast"));
                // delegate resolves to the enclosing handler, the one whose request hit 401, so
                // its onSessionExpired runs after the new login is stored.
                delegate.onSessionExpired();
            }
        });
    }

    /**
     * Called on the handler whose request expired once an automatic relogin succeeds; the default
     * does nothing.
     */
    public void onSessionExpired()
    {
    }

    public void loginWithPassword(final Activity activity, final String userName, final String userPwd)
    {
        // The host is this handler, neither an activity nor a fragment. So a 401 or update code on
        // the login request itself goes to the onError below instead of starting another relogin.
        AccountHelper.requestLogin(activity, userName, userPwd, new ApiRequestHandler<JSONObject>(this)
        {
            @Override
            public void onError(int errorCode, String errorMsg)
            {
                // The message shown comes from ApiHelper.parseErrorDesc; unlike the auth-code
                // path, the user is not sent to the login screen.
                ToastUtils.show(activity, ApiHelper.parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject data)
            {
                ConfigStore configStore = ConfigStore.getInstance(activity);
                // Saving the name and password lets showReloginDialog log in silently on the next
                // 401.
                configStore.putString("userName", userName);
                configStore.putString("userPwd", userPwd);
                configStore.putString("login", data.toString());
                AccountHelper.loadLoginBean(activity);
                if (!TextUtils.isEmpty(AppConfig.loginBean.QQ))
                {
                    QqHelper.bindQq(activity, AppConfig.loginBean.QQ);
                }

                activity.sendBroadcast(new Intent("com.mm.advert.push.broadcast"));
                delegate.onSessionExpired();
            }
        });
    }


    public void showUpdateDialog(final Activity activity, String desc, final String url)
    {
        // Shares the relogin flag, so an update prompt is skipped while a relogin dialog is open,
        // and vice versa.
        if (!activity.isFinishing() && !loginDialogShowing)
        {
            loginDialogShowing = true;
            final ConfirmDialog dialog = new ConfirmDialog(activity, desc, R.string.app_update);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    loginDialogShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    loginDialogShowing = false;
                }
            });
            dialog.setNegativeButton(R.string.delay_update, new ConfirmDialog.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.right_now_update, new ConfirmDialog.ButtonListener()
            {
                @Override
                public void onClick()
                {
                    dialog.dismiss();
                    // The URL taken from bean.Data is handed to DownloadService as the
                    // "downloadUrl" extra.
                    Intent intent = new Intent(activity, DownloadService.class);
                    intent.putExtra("downloadUrl", url);
                    activity.startService(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * This is the object to give to the request layer; every event reaching it is routed into this
     * handler's hooks.
     */
    public RequestCallback<T> getCallback()
    {
        return callback;
    }
}
