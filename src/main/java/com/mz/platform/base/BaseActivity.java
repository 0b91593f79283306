/*
 * Base activity that every screen extends. It sets up a shared frame: a header bar, a content
 * area, progress and failure overlays, and a floating button. It also tracks every live activity
 * in a static list and cancels pending requests by key. onCreate finds the shared views and then
 * calls the subclass's addViewIntoContent, which usually calls addView to fill the content frame.
 * onResume and onPause register and unregister a connectivity receiver, statistics calls and the
 * resume-refresh state, so those two callbacks must stay paired. onStop records an exit time when
 * the whole app leaves the foreground.
 */
package com.mz.platform.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.advert.R;
import com.mm.advert.account.AccountHelper;
import com.mm.advert.account.RegistLoginEntryActivity;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.GuidActivity;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.push.BadgeHelper;
import com.mm.advert.watch.picksilver.WatchAdvertMainActivity;
import com.mz.platform.common.activity.NoNetworkGuideActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.ConfirmDialog.ButtonListener;
import com.mz.platform.dialog.ProgressDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.ViewUtils;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    public static final String CAN_GET_TIME = "can_get_time";

    // Activity管理
    private static List<Activity> activityStack;
    // base
    protected LinearLayout baseLayout;
    /**
     * Container for the right side of the header; setRightVisibility shows or hides it as a whole,
     * image and text together.
     */
    protected FrameLayout rightContent;
    protected FrameLayout parentContent;

    /**
     * 是否显示一般的网络提示, default show
     */
    private boolean showNetToast = true;
    /**
     * 是否由无网到有网
     */
    private boolean networkLost = false;

    /**
     * Used only by showFailedView(int, String), which swaps in a custom image; no method here
     * restores the layout's default image.
     */
    private ImageView loadFailedImage;
    /**
     * Hidden by showFailedView(int, String) and never shown again by this class.
     */
    private TextView failedDataText;
    /**
     * 是否显示进度条
     */
    private boolean progressShowing = false;
    /**
     * Runs only while the activity is resumed, because it is registered in onResume and
     * unregistered in onPause. CONNECTIVITY_ACTION is a sticky broadcast, so it also fires right
     * after each registration with the current state.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取联网状态的NetworkInfo对象
            NetworkInfo activeNetInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A null active network means there is no connection, so it takes the same path as an
            // unavailable network.
            if (null != activeNetInfo && activeNetInfo.isAvailable()) {
                // The restored-connection toast appears only after this instance has seen a loss.
                // The call made at registration with a working network therefore stays silent.
                if (networkLost) {
                    networkLost = false;
                    // Any available network type other than Wi-Fi gets the mobile-data toast.
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        ToastUtils.show(BaseActivity.this, R.drawable.toast_wifi, R.string.toast_net_wifi, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(BaseActivity.this, R.drawable.toast_2g, R.string.toast_net_2g, Toast.LENGTH_SHORT);
                    }
                }
                // 有网络
                removeNetworkInfo();
            } else {
                // 无网络
                networkLost = true;
                // showNetToast picks the feedback style: a short toast by default, or the
                // persistent header banner after setShowNetDefault(false).
                if (showNetToast) {
                    ToastUtils.show(BaseActivity.this, R.drawable.toast_no_network, R.string.toast_no_net, Toast.LENGTH_SHORT);
                } else {
                    // The banner stays until removeNetworkInfo runs on a later connected
                    // broadcast.
                    notifyNetworkInfo();
                }

            }
        }

    };
    /**
     * Frame that holds the subclass layout; addView empties it before each inflate, so only one
     * layout is held at a time.
     */
    private FrameLayout baseContent;
    /**
     * Header bar holding the left, middle and right controls; setHeadVisible toggles it and
     * getHeadHeight measures it.
     */
    private View headView;
    private TextView leftTextView;
    // 头部TITLE
    private TextView titleView;

    // requests
    private List<String> requestKeys;
    /**
     * Same shared store as the local config in onResume; onStop reads the entry and server times
     * from it and writes the exit data.
     */
    private ConfigStore preferences;
    private ImageView leftImage;

    protected ImageView rightImage;
    protected TextView rightView;
    private ImageView middleImage;
    private TextView msgBadge;
    private TextView failedRefreshView;
    private TextView failedDescView;
    /**
     * Reloaded from floatButton in onResume and onStop instead of being trusted across calls,
     * because onResume may replace or clear the image.
     */
    private AnimationDrawable pickSilverDrawable;
    private ImageView floatButton;
    /**
     * Set only by enablePickSilverBtn and never reset. It is read in onResume, so a subclass must
     * enable it before the first resume.
     */
    private boolean pickSilverEnabled = false;
    /**
     * The connection-warning banner. When present it is always child index 1 of baseLayout, which
     * is how removeNetworkInfo and notifyNetworkInfo recognise it.
     */
    private View networkInfoView;
    private LinearLayout progressLayout;
    private LinearLayout failedLayout;
    /**
     * Created on the first showProgressDialog call and reused afterwards; each call replaces its
     * listeners.
     */
    private ProgressDialog progressDialog;

    /**
     * 页面恢复时的刷新回调
     */
    private PermissionBusiness.PermissionListener resumeCallback;
    /**
     * True from onPause until the next onResume. The resume callback reads it to choose between
     * refreshing now and leaving the event to its adapter.
     */
    private boolean paused = false;

    /**
     * 根据主题，设置（底下）整个界面的背景
     *
     * @param baseView
     */
    private void applyGreyBackground(View baseView) {
        // Both the shouldApplyGreyBackground hook and a non-null view are required; onCreate
        // passes baseLayout.
        if (shouldApplyGreyBackground() && baseView != null) {
            baseView.setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color));
        }
    }

    /**
     * Override to return false to keep the background defined by the layout itself.
     */
    protected boolean shouldApplyGreyBackground() {
        return true;
    }

    /**
     * 是否使用全屏样式
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Read-modify-write of the window attributes. The copy must be passed back through
        // setAttributes, or the flag change has no effect.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and leaves the other window flags untouched.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears only that bit.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置状态栏样式（引导页除外）
     */
    private void applyStatusBarStyle() {
        // The translucent status flag and tinting only exist from API 19, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class<?> clazz = getClass();
            // This is an exact class comparison, so only GuidActivity itself skips the styling; a
            // subclass of it would still be tinted.
            if (clazz != GuidActivity.class) {
                setTranslucentStatus(true);
                SystemBarTintManager tinter = new SystemBarTintManager(this);
                tinter.setStatusBarTintEnabled(true);
                tinter.setNavigationBarTintEnabled(true);
                // The login entry screen gets a white tint and every other screen the main red.
                tinter.setTintColor(getResources()
                        .getColor(clazz == RegistLoginEntryActivity.class ? R.color.layout_white
                        : R.color.layout_red_main));
                // the content starts below the tinted status bar
                findViewById(R.id.base_layout).setPadding(0, tinter.getConfig().getStatusBarHeight(), 0, 0);
            }
        }
    }

    /**
     * 退出所有页面
     */
    public static void clearExit() {
        // Only asks each unfinished activity to finish. The list entries are removed later, as
        // each activity runs its own onDestroy, so the list does not shrink during this loop.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 是否存在页面
     */
    public static boolean hasActivityExist() {
        // False until the first activity has been created, and again after every tracked activity
        // has been destroyed.
        return activityStack != null && activityStack.size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before applyStatusBarStyle, because the styling looks up
        // base_layout to pad it below the status bar.
        super.onCreate(savedInstanceState);
        // 默认的布局
        setContentView(R.layout.activity_base);
        applyStatusBarStyle();
        // 页面创建后将数据加入缓存
        if (this instanceof GuidActivity) {
        } else if (AppConfig.loginBean == null) {
            // 判断如果为登录状态保存登录的个人信息
            AccountHelper.loadLoginBean(this);
        }
        preferences = ConfigStore.getInstance(getApplicationContext());
        // Created here, so every request-key method (showProgress, addRequestKey and others) must
        // run after onCreate.
        requestKeys = new ArrayList<String>();

        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        baseContent = (FrameLayout) findViewById(R.id.base_content);
        floatButton = (ImageView) findViewById(R.id.float_btn);
        rightContent = (FrameLayout) findViewById(R.id.right_content);
        parentContent = (FrameLayout) findViewById(R.id.parent_content);
        progressLayout = (LinearLayout) findViewById(R.id.base_progress);
        // Returning true consumes every touch, so while the progress overlay is visible the
        // content beneath it cannot be tapped.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        failedLayout = (LinearLayout) findViewById(R.id.base_failed);
        // Same touch blocking for the failure overlay; only its own child views, such as the retry
        // text, react.
        failedLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        headView = findViewById(R.id.head);
        titleView = (TextView) findViewById(R.id.middle_view);
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftTextView = (TextView) findViewById(R.id.left_text);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightView = (TextView) findViewById(R.id.right_view);
        middleImage = (ImageView) findViewById(R.id.middle_image);
        msgBadge = (TextView) findViewById(R.id.select_top);
        failedRefreshView = (TextView) findViewById(R.id.failed_reflesh);
        failedDescView = (TextView) findViewById(R.id.failed_des);
        loadFailedImage = (ImageView) findViewById(R.id.base_load_failed_image);
        failedDataText = (TextView) findViewById(R.id.failed_data_failed);
        // All shared views are looked up before the subclass hook that follows, so
        // addViewIntoContent can already call setTitle, setRightDrawable and similar methods.
        applyGreyBackground(baseLayout);
        // 加入对应的view
        addViewIntoContent();

        // The static list is shared by every instance and created lazily on the first onCreate; it
        // keeps creation order.
        if (activityStack == null)
            activityStack = new ArrayList<Activity>();
        activityStack.add(this);
        // Page start is paired with onPageEnd in onDestroy, both keyed by the simple class name.
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Registers only if supportsResumeCallback is true; otherwise resumeCallback stays null
        // and the resume-time check in onResume is skipped.
        registerResumeCallback();
    }

    @Override
    protected void onDestroy() {
        // Every task recorded in requestKeys is cancelled and dropped from RequestManager before
        // the key list itself is emptied.
        super.onDestroy();
        // 请求取消
        releaseRequestCallbacks();
        requestKeys.clear();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        // 去掉堆栈
        if (activityStack != null) {
            // If finishExceptActivity or closeActivity has already replaced the list, this
            // instance is no longer in it and the removal changes nothing.
            activityStack.remove(this);
        }
        // Also clears any pending result stored under this class's simple name, so a later
        // instance of the same class does not consume it.
        unregisterResumeCallback();
    }

    /**
     * 将布局加入父布局中
     */
    public abstract void addViewIntoContent();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a blocking progress state is active, Back closes the overlay instead of leaving
        // the screen. progressShowing is true only after showProgress or showProgressDialog was
        // called with show set to true.
        if (progressShowing == true && keyCode == KeyEvent.KEYCODE_BACK) {
            progressShowing = false;
            closeProgress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 关闭除指定类型外的所有页面
     */
    public static void finishExceptActivity(Class<?> clazz) {

        // Activities whose exact class differs are finished and dropped from the list at once. The
        // new list keeps only instances of clazz, so instances of its subclasses are finished too.
        if (activityStack != null) {
            List<Activity> filterAct = new ArrayList<Activity>();
            for (Activity activity : activityStack) {
                if (activity.getClass() != clazz) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    filterAct.add(activity);
                }
            }
            // Replacing the list means the finished activities are no longer tracked, even before
            // their onDestroy runs.
            activityStack = filterAct;
        }

    }

    /**
     * The reverse of finishExceptActivity: finishes every instance of exactly clazz and keeps all
     * others. It works on the shared static list, though it is an instance method.
     */
    public void closeActivity(Class<?> clazz) {

        if (activityStack != null) {
            List<Activity> filterAct = new ArrayList<Activity>();
            for (Activity activity : activityStack) {
                if (activity.getClass() == clazz) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                } else {
                    filterAct.add(activity);
                }
            }
            activityStack = filterAct;
        }
    }

    /**
     * Returns the earliest-created instance of exactly clazz that is not finishing, or null when
     * there is none or no activity has been created yet.
     */
    public static Activity getActivity(Class<?> clazz) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass() == clazz) {
                    if (!activity.isFinishing()) {
                        return activity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是否注册页面恢复时的刷新回调
     *
     * @return
     */
    protected boolean supportsResumeCallback() {
        // Subclasses that want onResumeRefresh called after a phone-binding result return true;
        // the value is read once, in onCreate.
        return false;
    }

    /**
     * The listener's key is the simple class name unless shouldUseClassName returns false. While
     * paused it hands onBindPhone to the adapter's default; while resumed it refreshes at once.
     * When a pending result is later consumed under the simple class name, onResume calls
     * onResumeRefresh.
     */
    private void registerResumeCallback() {
        if (supportsResumeCallback()) {
            resumeCallback = new PermissionBusiness.PermissionListenerAdapter() {

                @Override
                public String getPermissionKey() {
                    return shouldUseClassName() ? BaseActivity.this.getClass().getSimpleName() : super.getPermissionKey();
                }

                @Override
                public void onBindPhone(boolean success) {
                    if (paused) {
                        super.onBindPhone(success);
                    } else {
                        onResumeRefresh();
                    }
                }
            };
            PermissionBusiness.addListener(resumeCallback);
        }
    }

    /**
     * Empty by default. It is reached either directly from onBindPhone while resumed, or from
     * onResume when a pending result for this class name is consumed.
     */
    protected void onResumeRefresh() {
    }

    /**
     * The null check makes this a no-op for activities that never registered, so onDestroy can
     * call it unconditionally.
     */
    private void unregisterResumeCallback() {
        if (resumeCallback != null) {
            PermissionBusiness.removeListener(resumeCallback);
            resumeCallback = null;
            PermissionBusiness.clearPendingResult(getClass().getSimpleName());
        }
    }

    /**
     * When overridden to false, the adapter's own getPermissionKey is used instead of the simple
     * class name.
     */
    protected boolean shouldUseClassName() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 调用统计接口
        StatService.onPause(this);
        TCAgent.onPause(this);
        // 取消网络监听
        unregisterReceiver(networkReceiver);
        // Set after the receiver is removed, so phone-binding events arriving from now on are left
        // to the adapter instead of refreshing a screen that is not visible.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again through getInstance; this is the same store the preferences field uses.
        ConfigStore config = ConfigStore.getInstance(getApplicationContext());
        if (pickSilverEnabled) {
            floatButton.setImageResource(R.drawable.pick_silver_anim);
            pickSilverDrawable = (AnimationDrawable) floatButton.getDrawable();

            // Until the "pick_silver_help" flag is true, the button is shown and animated; once it
            // is true the button is hidden and its animation stopped.
            boolean pickShow = config.getBoolean("pick_silver_help", false);
            if (!pickShow) {
                // The click listener is attached only when the button becomes visible, so repeated
                // resumes do not replace it.
                if (floatButton.getVisibility() != View.VISIBLE) {
                    floatButton.setVisibility(View.VISIBLE);
                    floatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BaseActivity.this, WatchAdvertMainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                if (pickSilverDrawable != null) {
                    pickSilverDrawable.start();
                }
            } else {
                if (floatButton.getVisibility() != View.GONE) {
                    floatButton.setVisibility(View.GONE);
                }
                if (pickSilverDrawable != null) {
                    pickSilverDrawable.stop();
                }
            }
        } else {
            // When the feature is not enabled, any leftover animation is stopped and the image
            // cleared, so the button shows nothing.
            pickSilverDrawable = (AnimationDrawable) floatButton.getDrawable();
            if (pickSilverDrawable != null) {
                pickSilverDrawable.stop();
            }
            floatButton.setImageDrawable(null);
        }

        // Each resume turns the "can_receive_push" flag off, resets the stored message count to 0
        // and clears the launcher badge. onStop sets the flag back to true only when the whole app
        // goes to the background.
        config.putBoolean("can_receive_push", false);
        config.putInt("message_num", 0);
        BadgeHelper.clearBadge(getApplicationContext());

        // An OutOfMemoryError from the statistics calls is swallowed, so the network receiver and
        // the resume refresh below are still set up.
        try {
            StatService.onResume(this);
            TCAgent.onResume(this);
        } catch (OutOfMemoryError error) {
        }

        // 注册网络监听
        registerNetworkReceiver();
        // Cleared only after the receiver is registered, and before the pending-result check, so a
        // refresh started from here sees the activity as resumed.
        paused = false;
        // Consumes a result stored while this screen was paused. A refresh runs at most once per
        // stored result, and only for activities that registered the callback.
        if (resumeCallback != null && PermissionBusiness.consumePendingResult(getClass().getSimpleName())) {
            onResumeRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The animation is stopped on every stop, whether or not the app is still in the
        // foreground.
        pickSilverDrawable = (AnimationDrawable) floatButton.getDrawable();
        if (pickSilverDrawable != null) {
            pickSilverDrawable.stop();
        }
        //应该使用isAppOnForeground()来判断程序是否在后台
        if (!isAppOnForeground()) {
            // The exit time is the server time plus the local time elapsed since entry. For
            // example, entry 1000, server 5000 and now 4000 give 5000 + (4000 − 1000) = 8000. If
            // both values are missing, the exit time is simply the current time.
            long enterTime = preferences.getLong("enter_app_time", 0L);
            long serverTime = preferences.getLong("server_time", 0L);
            long currTime = System.currentTimeMillis();
            long exitTime = currTime - enterTime + serverTime;
            preferences.putLong("exit_app_time", exitTime);
            preferences.putBoolean("can_receive_push", true);
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Scans the running processes for one named like the package with IMPORTANCE_FOREGROUND. A
        // null process list counts as background, so onStop then writes the exit time.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册网络发生变更事件
     */
    private void registerNetworkReceiver() {
        // Called on every onResume; the matching unregister happens in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 显示加载框，如果显示了，就不能点击back返回
     */
    public final void showProgressDialog(final String requestKey, boolean show) {
        // A null key does nothing. Otherwise the key is recorded so onDestroy can cancel its
        // request. show becomes both the Back-handling flag and the dialog's cancelable state, so
        // show set to true lets the user cancel the dialog.
        if (requestKey != null) {
            requestKeys.add(requestKey);
            progressShowing = show;
            // Reused across calls. Each call replaces both listeners, so only the most recent key
            // is released on dismiss or cancel.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
            }
            progressDialog.setCancelable(progressShowing);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeRequestCallback(requestKey);
                    progressShowing = false;
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    removeRequestCallback(requestKey);
                    progressShowing = false;
                }
            });
            progressDialog.show();
        }
    }

    /**
     * 说明：关闭进度条
     */
    public final void closeProgressDialog() {
        // Dismissing fires the listener set in showProgressDialog, which runs
        // removeRequestCallback for the last key shown.
        progressShowing = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 添加请求key
     */
    public final void addRequestKey(String requestKey) {
        // Records a key without any UI, so onDestroy cancels its request. Duplicates are kept,
        // because the list is a plain ArrayList.
        requestKeys.add(requestKey);
    }

    /**
     * 清除所有的缓存
     */
    protected void clearAppCache() {
        // Runs the four cleanup steps off the main thread, with this activity as the context. The
        // returned value is ignored, and nothing is reported back to the UI.
        new AsyncTask<Context, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Context... params) {
                Context cxt = params[0];
                CacheCleaner.clean(cxt);
                FileUtils.deleteDir(FileUtils.getCachePath());
                FileUtils.deleteDir(getCacheDir().getAbsolutePath());

                // clear file cache
                FileUtils.clearCache(cxt);

                return true;
            }

        }.execute(this);

    }

    /**
     * 移除请求监听
     */
    protected void removeRequestCallback(String key) {
        // The key leaves requestKeys only when RequestManager still holds a callback for it. The
        // task is cancelled, which also drops it from requestTasks.
        if (!TextUtils.isEmpty(key) && requestKeys.contains(key)) {
            if (RequestManager.requestTasks.get(key) != null) {
                RequestManager.requestTasks.get(key).cancel();
                // List.remove(Object) drops only the first match, so a key added twice stays
                // recorded once.
                requestKeys.remove(key);
            }
        }
    }

    /**
     * 取消请求
     */
    protected void releaseRequestCallbacks() {
        // Cancels each recorded task and removes it from RequestManager.requestTasks, but leaves
        // requestKeys as it is; onDestroy empties that list right after calling this.
        if (requestKeys != null) {
            for (int i = 0; i < requestKeys.size(); i++) {
                String key = requestKeys.get(i);
                if (!TextUtils.isEmpty(key)) {
                    if (RequestManager.requestTasks.get(key) != null) {
                        RequestManager.requestTasks.get(key).cancel();
                        RequestManager.requestTasks.remove(key);
                    }
                }
            }
        }
    }

    protected void setContentBackground(int background) {
        // A value of 0 leaves the content background unchanged.
        if (background != 0) {
            // The argument is a packed colour value passed straight to setBackgroundColor, not a
            // resource id.
            baseContent.setBackgroundColor(background);
        }
    }

    public FrameLayout getBaseContent() {
        return baseContent;
    }

    /**
     * 所有layout的addView 方法全部实现
     */
    public View addView(int layoutId) {
        // Inflating with baseContent as root attaches the new layout and returns baseContent
        // itself, so callers receive the frame, not the layout's own root view. A non-positive id
        // only logs a stack trace and returns null.
        View content;
        if (layoutId > 0) {
            baseContent.removeAllViews();
            content = getLayoutInflater().inflate(layoutId, baseContent);
            ViewUtils.injectChildAndSelf(this);
        } else {
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
                content = null;
            }
        }
        return content;
    }

    /**
     * 控制Head部分是否可见
     *
     * @param visible
     */
    protected final void setHeadVisible(boolean visible) {
        // GONE removes the header from the layout, so the content moves up into its space.
        if (visible) {
            headView.setVisibility(View.VISIBLE);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏网络弹窗提示，使用自定义提示
     *
     * @param showNetToast 默认为真，显示
     */
    public void setShowNetDefault(boolean showNetToast) {
        // Takes effect on the next connectivity broadcast; a banner or toast already shown is not
        // changed.
        this.showNetToast = showNetToast;
    }

    /**
     * 隐藏网络异常提示
     */
    public final void removeNetworkInfo() {
        // The banner is removed only when child 1 is exactly networkInfoView, so other views at
        // that index are never removed.
        View childAt = baseLayout.getChildAt(1);
        if (baseLayout != null && childAt != null) {
            if (childAt == networkInfoView) {
                baseLayout.removeView(networkInfoView);
            }
        }
    }

    /**
     * 显示网络异常提示
     */
    public final void notifyNetworkInfo() {
        // A new banner is inserted at index 1, just below the header, unless one is already there,
        // so repeated disconnect broadcasts do not stack banners. Tapping it opens
        // NoNetworkGuideActivity.
        View childAt = baseLayout.getChildAt(1);
        if (baseLayout != null && (childAt == null || childAt != networkInfoView)) {
            networkInfoView = new HeaderTip(this).getView();
            baseLayout.addView(networkInfoView, 1);
            networkInfoView.setClickable(true);
            networkInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.this, NoNetworkGuideActivity.class);
                    BaseActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置Title
     *
     * @param titleId
     */
    @Override
    public final void setTitle(int titleId) {
        // The text title and the middle image take turns: showing the title hides the image. A
        // non-positive id makes the title INVISIBLE, so it still keeps its space in the header.
        if (titleId > 0 && getResources().getText(titleId) != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public final void setTitle(String title) {
        // Same as the resource version; a null or empty string hides the title and leaves the
        // middle image as it was.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置右侧按钮样式
     *
     * @param resid
     */
    public final void setRightDrawable(int resid) {
        // The image replaces the right-hand text, which is set to GONE.
        rightImage.setImageResource(resid);
        rightImage.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.GONE);
    }

    public final void setRightDrawableVisible(boolean show) {
        if (show) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * 右侧点击按钮
     */
    public final void setRightTxt(int resid) {
        // Does not hide rightImage. A non-positive id makes the text INVISIBLE rather than GONE.
        if (resid > 0 && getResources().getText(resid) != null) {
            rightView.setText(resid);
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides enabling the text, the colour switches between white and light grey, so a disabled
     * button also looks different.
     */
    public final void setRightTxtEnable(final boolean enable) {
        if (rightView != null) {
            rightView.setEnabled(enable);
            if (enable) {
                rightView.setTextColor(ResourceUtils.getColor(R.color.white_font));
            } else {
                rightView.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
            }
        }
    }

    /**
     * 设置消息文本
     *
     * @param text
     */
    public final void setMsgText(int text) {
        // 1 to 9 show the digit on the normal badge. Above 9 the text is blank and the "more"
        // background is used, so 12 shows no number. Zero or negative hides the badge.
        if (text > 0 && text <= 9) {
            msgBadge.setText("" + text);
            msgBadge.setBackgroundResource(R.drawable.message_bg);
            msgBadge.setVisibility(View.VISIBLE);
        } else if (text > 9) {
            msgBadge.setText("");
            msgBadge.setBackgroundResource(R.drawable.message_bg_more);
            msgBadge.setVisibility(View.VISIBLE);
        } else {
            msgBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左侧图标样式
     *
     * @param resid
     */
    public final void setLeftDrawable(final int resid) {
        // Only MainActivity gets the extra left padding; it is never removed in this class.
        if (this instanceof MainActivity) {
            leftImage.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.px8), 0, 0, 0);
        }
        leftTextView.setVisibility(View.GONE);
        leftImage.setImageResource(resid);
        leftImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左侧按钮文字
     *
     * @param left
     */
    public final void setLeftText(final int left) {
        // A zero id is ignored and leaves the current left control unchanged.
        if (left != 0) {
            leftImage.setVisibility(View.GONE);
            leftTextView.setText(left);
            leftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左键可见
     *
     * @param visibility
     */
    public final void setLeftVisibility(int visibility) {
        // Affects only the image; text set with setLeftText is not hidden or shown by this.
        leftImage.setVisibility(visibility);
    }

    /**
     * 右键可见
     *
     * @param visibility
     */
    public final void setRightVisibility(int visibility) {
        // Toggles the whole right container, image and text together.
        rightContent.setVisibility(visibility);
    }

    /**
     * 设置中间图标
     *
     * @param resid
     */
    public final void setImageTitle(int resid) {
        // Mirror of setTitle: showing the image hides the text title. An invalid id hides only the
        // image.
        if (resid > 0 && getResources().getDrawable(resid) != null) {
            middleImage.setImageResource(resid);
            middleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        } else {
            middleImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取Title头部高度
     */
    public final int getHeadHeight() {
        // Returns 0 until the header has been laid out, for example when called directly from
        // onCreate.
        return headView.getHeight();
    }

    /**
     * Takes a colour value, not a resource id; it replaces the grey background set by
     * applyGreyBackground.
     */
    public final void setBaseBg(int res) {
        if (baseLayout != null) {
            baseLayout.setBackgroundColor(res);
        }
    }

    /**
     * 增加点击标题回调事件
     *
     * @param listener
     */
    public final void setOnTitleClickListener(final View.OnClickListener listener) {
        // A null listener turns off title clicks through setClickable(false) instead of removing
        // an earlier listener.
        if (listener != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    listener.onClick(arg0);
                }
            });
        } else {
            titleView.setClickable(false);
        }
    }

    /**
     * 显示错误信息
     */
    public final void showMsg(String string, final int closeTime) {
        // Skipped while the activity is finishing, so no dialog is shown for a window that is
        // going away. OK only closes the dialog.
        if (!this.isFinishing()) {
            final ConfirmDialog errorDialog = new ConfirmDialog(this, string, closeTime);
            errorDialog.setPositiveButton(R.string.sure, new ButtonListener() {
                public void onClick() {
                    errorDialog.cancel();
                }
            });
            errorDialog.show();
        }

    }

    /**
     * The dialog is set non-closable, and its OK button both closes it and finishes this activity.
     */
    public final void showCancelableMsg(String string, final int closeTime) {
        if (!this.isFinishing()) {
            final ConfirmDialog errorDialog = new ConfirmDialog(this, string, closeTime);
            errorDialog.setClosable(false);
            errorDialog.setPositiveButton(R.string.sure, new ButtonListener() {
                public void onClick() {
                    errorDialog.cancel();
                    finish();
                }
            });
            errorDialog.show();
        }

    }

    /**
     * Same as the version above, but the button label comes from buttonTxt.
     */
    public final void showCancelableMsg(String string, final int closeTime, final int buttonTxt) {
        if (!this.isFinishing()) {
            final ConfirmDialog errorDialog = new ConfirmDialog(this, string, closeTime);
            errorDialog.setClosable(false);
            errorDialog.setPositiveButton(buttonTxt, new ButtonListener() {
                @Override
                public void onClick() {
                    errorDialog.cancel();
                    finish();
                }
            });
            errorDialog.show();
        }
    }

    /**
     * Title and message are both resource ids; OK only closes the dialog.
     */
    public final void showMsg(int titleTxt, int contextTxt) {
        if (!this.isFinishing()) {
            final ConfirmDialog errorDialog = new ConfirmDialog(this, titleTxt, contextTxt);
            errorDialog.setPositiveButton(R.string.sure, new ButtonListener() {
                public void onClick() {
                    errorDialog.cancel();
                }
            });
            errorDialog.show();
        }

    }

    /**
     * Clears the Back-handling flag, swaps the progress overlay for the failure overlay and wires
     * the retry text to the listener. It does not undo changes made by the other showFailedView
     * variants.
     */
    public final void showFailedView(View.OnClickListener listener) {
        progressShowing = false;
        progressLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        failedRefreshView.setOnClickListener(listener);
    }

    /**
     * The retry text is hidden. A non-empty reason replaces the description and drops its left
     * margin; an empty one keeps the existing text.
     */
    public final void showFailedView(String reason) {
        progressShowing = false;
        progressLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        failedRefreshView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(reason)) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) failedDescView.getLayoutParams();
            param.leftMargin = 0;
            failedDescView.setLayoutParams(param);
            failedDescView.setText(reason);
        }
    }

    /**
     * 加载失败，修改其中文本和图片
     *
     * @param resId
     * @param reason
     */
    public final void showFailedView(int resId, String reason) {
        // Also hides the data-failed text, centres the reason and, for a positive resId, swaps the
        // image. None of this is restored later, so it carries over to later failure views on this
        // screen.
        progressShowing = false;
        progressLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        failedRefreshView.setVisibility(View.GONE);
        failedDataText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(reason)) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) failedDescView.getLayoutParams();
            param.leftMargin = 0;
            failedDescView.setLayoutParams(param);
            failedDescView.setGravity(Gravity.CENTER);
            failedDescView.setText(reason);
        }
        if (resId > 0) {
            loadFailedImage.setImageResource(resId);
        }
    }

    /**
     * 撤销加载框
     */
    public final void closeProgress() {
        // Hides both overlays and clears the Back-handling flag; recorded request keys stay until
        // onDestroy.
        progressShowing = false;
        progressLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载框，如果显示了，就不能点击back返回
     */
    public final void showProgress(String requestKey, boolean show) {
        // A null key leaves everything unchanged. The background alpha of 100 (out of 255, about
        // 39% opaque) dims the content, while the overlay's touch listener blocks it.
        if (requestKey != null) {
            requestKeys.add(requestKey);
            progressShowing = show;
            failedLayout.setVisibility(View.GONE);
            progressLayout.getBackground().setAlpha(100);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the overlay without recording a key or changing progressShowing, so Back still leaves
     * the screen.
     */
    public final void showProgress() {
        failedLayout.setVisibility(View.GONE);
        progressLayout.getBackground().setAlpha(100);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only takes effect at the next onResume; there is no matching method to turn the button off.
     */
    public void enablePickSilverBtn() {
        pickSilverEnabled = true;
    }

}
