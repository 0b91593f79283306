/*
 * Base for the app's fragments. It wraps the subclass view from getContainerView() in a
 * FrameLayout with two full-size overlays, a spinner and a load-failed panel, and it records
 * request keys so their tasks are cancelled in onDestroy. initData() runs in onActivityCreated.
 * With isLazyLoad() true, onLazyLoad() runs once per view, at the first moment the view exists
 * while the fragment is visible. With shouldRefreshData() true, a listener registered with
 * PermissionBusiness under the class's simple name calls refreshData() at once when resumed, or
 * leaves it to onResume while paused.
 */
package com.mz.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.mine.PermissionBusiness;
import com.mz.platform.dialog.ProgressDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类：内容由子类的 getContainerView() 提供，外面套一层 contentLayout，
 * 其上叠加加载框和加载失败提示（与 BaseActivity 相同的用法）。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 所在的 Activity（onAttach 时设置）
     */
    protected Activity context;
    /**
     * 包住子类内容与加载/失败提示的容器
     */
    protected FrameLayout contentLayout;

    /**
     * The overlays exist only after onCreateView; the show and close methods check progressLayout
     * for null and do nothing before then.
     */
    private LinearLayout progressLayout;
    private LinearLayout failedLayout;
    private TextView failedRefreshView;
    private ProgressDialog progressDialog;
    /**
     * Keys of requests started by this page. As an ArrayList it holds a key added twice as two
     * entries, and each remove drops one copy.
     */
    private final List<String> requestKeys = new ArrayList<String>();
    /**
     * True between onCreateView and onDestroyView; setUserVisibleHint needs it so onLazyLoad never
     * runs before the view exists.
     */
    private boolean viewCreated = false;
    /**
     * Set when onLazyLoad runs and cleared in onDestroyView, so a recreated view loads again
     * exactly once.
     */
    private boolean lazyLoaded = false;
    /**
     * Set in onPause and cleared in onResume; decides whether the refresh callback refreshes now
     * or leaves it for later.
     */
    private boolean paused = false;
    private PermissionBusiness.PermissionListener refreshCallback;

    /**
     * 子类的内容布局
     */
    public abstract View getContainerView();

    /**
     * 布局建好后初始化数据
     */
    public abstract void initData();

    /**
     * 是否等到页面对用户可见时才加载（onLazyLoad）
     */
    protected boolean isLazyLoad() {
        return false;
    }

    protected void onLazyLoad() {
    }

    /**
     * 所在的 BaseTabActivity 切到本页时是否显示标题栏
     */
    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * 是否注册页面恢复时的刷新回调（同 BaseActivity.supportsResumeCallback）
     */
    protected boolean shouldRefreshData() {
        return false;
    }

    /**
     * 页面恢复时的刷新（同 BaseActivity.onResumeRefresh）
     */
    protected void refreshData() {
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // onCreateView reads this again if it is still null, and the dialog and isFinishing checks
        // rely on it.
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRefreshData()) {
            refreshCallback = new PermissionBusiness.PermissionListenerAdapter() {
                @Override
                public String getPermissionKey() {
                    // Same key that onResume passes to consumePendingResult and onDestroy passes
                    // to clearPendingResult, so all three must stay the simple class name.
                    return BaseFragment.this.getClass().getSimpleName();
                }

                @Override
                public void onBindPhone(boolean success) {
                    // 暂停时记下结果，onResume 再刷新
                    if (paused) {
                        // While paused, the result goes to the adapter's own handling instead of
                        // refreshing; onResume then asks for it under the same key.
                        super.onBindPhone(success);
                    } else {
                        refreshData();
                    }
                }
            };
            PermissionBusiness.addListener(refreshCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        contentLayout = new FrameLayout(context);
        View content = getContainerView();
        if (content != null) {
            // A subclass that returns a view still attached to an earlier parent would make
            // addView throw IllegalStateException, so it is detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The overlays are added after the content so they draw above it in the FrameLayout.
        buildOverlays();
        viewCreated = true;
        return contentLayout;
    }

    private void buildOverlays() {
        View.OnTouchListener swallow = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on a visible overlay from reaching the content
                // below.
                return true;
            }
        };
        progressLayout = new LinearLayout(context);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(new ProgressBar(context));
        progressLayout.setOnTouchListener(swallow);
        progressLayout.setVisibility(View.GONE);
        contentLayout.addView(progressLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        failedLayout = new LinearLayout(context);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setGravity(Gravity.CENTER);
        failedLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color));
        TextView failedDesc = new TextView(context);
        failedDesc.setText(R.string.base_load_failed_title);
        failedLayout.addView(failedDesc);
        failedRefreshView = new TextView(context);
        failedRefreshView.setText(R.string.base_load_failed_des);
        failedRefreshView.setGravity(Gravity.CENTER);
        failedLayout.addView(failedRefreshView);
        failedLayout.setOnTouchListener(swallow);
        failedLayout.setVisibility(View.GONE);
        contentLayout.addView(failedLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Covers a fragment that was already visible before its view was built; setUserVisibleHint
        // covers the opposite order, and lazyLoaded stops a second call.
        if (isLazyLoad() && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 延迟加载：第一次对用户可见且布局已建好时加载
        if (isVisibleToUser && viewCreated && isLazyLoad() && !lazyLoaded && isAdded()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Only fragments that registered the callback ask for a pending result.
        if (refreshCallback != null && PermissionBusiness.consumePendingResult(getClass().getSimpleName())) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled and the dialog closed before the listener is unregistered and the
        // pending result for this class name is cleared.
        releaseRequests();
        closeProgressDialog();
        if (refreshCallback != null) {
            PermissionBusiness.removeListener(refreshCallback);
            PermissionBusiness.clearPendingResult(getClass().getSimpleName());
            refreshCallback = null;
        }
    }

    /**
     * 取消本页发出的所有请求
     */
    private void releaseRequests() {
        // Iterates a copy because cancelRequest removes keys from requestKeys, which would throw
        // ConcurrentModificationException on the live list.
        for (String key : new ArrayList<String>(requestKeys)) {
            cancelRequest(key);
        }
        requestKeys.clear();
    }

    /**
     * 取消一个请求
     */
    protected void cancelRequest(String key) {
        // Null and empty keys are ignored, and the key leaves this page's list even when
        // RequestManager holds no task for it.
        if (!TextUtils.isEmpty(key)) {
            requestKeys.remove(key);
            RequestTask task = RequestManager.requestTasks.get(key);
            if (task != null) {
                task.cancel();
                RequestManager.requestTasks.remove(key);
            }
        }
    }

    /**
     * 添加请求key（页面销毁时取消）
     */
    public final void addRequestKey(String requestKey) {
        if (requestKey != null) {
            requestKeys.add(requestKey);
        }
    }

    /**
     * 显示加载框
     */
    public final void showProgress(String requestKey, boolean show) {
        if (requestKey != null) {
            // The key is recorded before showing so that onDestroy can cancel it.
            requestKeys.add(requestKey);
            showProgress();
        }
    }

    public final void showProgress() {
        if (progressLayout != null) {
            // Hiding the failed panel first keeps only one overlay visible at a time.
            failedLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 撤销加载框和失败提示
     */
    public final void closeProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 请求结束：去掉它的key并撤销加载框
     */
    public final void closeProgress(String requestKey) {
        if (requestKey != null) {
            requestKeys.remove(requestKey);
        }
        closeProgress();
    }

    /**
     * 显示加载对话框；show 为真时可按返回键取消（并取消请求）
     */
    public final void showProgressDialog(final String requestKey, boolean show) {
        // Skipped with a null key, with no Activity or while the Activity is finishing.
        if (requestKey != null && context != null && !context.isFinishing()) {
            requestKeys.add(requestKey);
            // One dialog is reused, and each call replaces its cancel listener, so pressing back
            // cancels only the latest key.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCancelable(show);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest(requestKey);
                }
            });
            progressDialog.show();
        }
    }

    public final void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加载失败，点击刷新
     */
    public final void showFailedView(View.OnClickListener listener) {
        if (failedLayout != null) {
            // The click listener goes only on the refresh text; the rest of the panel swallows
            // touches.
            progressLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
            failedRefreshView.setOnClickListener(listener);
        }
    }
}
