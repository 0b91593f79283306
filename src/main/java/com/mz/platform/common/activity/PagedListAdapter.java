/*
 * Base adapter that loads list data page by page from an API through RequestManager and hands each
 * non-empty page to mHandler as a Message. Subclasses supply mContext, mApiName, mParams,
 * mRefreshView, mHandler and the items. refresh() and loadMore() both go through
 * scheduleRequest(), which waits 500 ms and then calls requestData(). mLoading, mNoMoreData and
 * mRequestKey tie the calls together: they block overlapping load-more calls, stop requests once a
 * page comes back empty, and let a new request cancel the one still in flight.
 */
package com.mz.platform.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.mm.advert.R;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.RequestTask;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract  class  PagedListAdapter<T> extends BaseAdapter {

    public boolean mRefreshing;   //下拉刷新标记
    public boolean mHideLoading = false;    //隐藏加载项

    protected Context mContext;
    protected String mApiName;  //API名
    protected RequestParams mParams;
    protected PullToRefreshScrollView mRefreshView;

    /**
     * Key of the in-flight request in RequestManager.requestTasks; null once the request ends.
     */
    private String mRequestKey; //记录
    private boolean mLoading;   //正在请求标记
    private int mFirstPageIndex;
    private int mPageIndex; //请求第几页的来源
    /**
     * Once set, every requestData() call returns at once until refresh() clears it.
     */
    private boolean mNoMoreData;    //没有更多标记
    private boolean mLoadMore;  //是否加载更多，否则刷新

    private ErrorListener mErrorListener;
    private int mEmptyType;         //错误类型

    public interface ErrorListener {
        public void onError(int emptyType);
    }

    public ArrayList<T> mItems;     //保存请求到的数据

    /**
     * Receives each page in msg.obj; it must be set before the first scheduleRequest() call.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler;

    /**
     * 发送请求
     */
    private void requestData() {
        // Without an API name, or once the data is exhausted, the pull-to-refresh spinner is
        // stopped so it does not stay visible.
        if (mNoMoreData || TextUtils.isEmpty(mApiName)) {
            mRefreshView.onRefreshComplete();
            mLoading = false;
            return;
        }

        // Cancels and forgets any request still running, so a late answer to an older request
        // cannot arrive after a newer one.
        if (!TextUtils.isEmpty(mRequestKey)) {
            RequestTask cancelRequest = RequestManager.requestTasks.get(mRequestKey);
            if (cancelRequest != null) {
                cancelRequest.cancel();
                RequestManager.requestTasks.remove(mRequestKey);
            }
        }

        mParams.put("PageIndex", mPageIndex);
        mRequestKey = RequestManager.getInstance(mContext)
                .post(mApiName, mParams, new ApiRequestHandler<JSONObject>(mContext) {
                    @Override
                    public void onCancel() {
                        mRequestKey = null;
                        mLoading = false;
                    }

                    @Override
                    public void onRetry() {
                        mLoading = false;
                        // A retry goes back through the 500 ms delay, not straight to
                        // requestData().
                        scheduleRequest();
                    }

                    @Override
                    public void onError(int error_code,String msg) {
                        mRequestKey = null;
                        mRefreshView.onRefreshComplete();
                        // The error listener is told only when nothing is loaded yet, so an
                        // empty-state view can appear; a failing later page only shows the toast.
                        if (mErrorListener != null && mItems.size() < 1)
                            mErrorListener.onError(mEmptyType);
                        ToastUtils.show(mContext, R.string.get_data_error);
                        mLoading = false;
                    }

                    @Override
                    public void onSuccess(JSONObject resJson) {
                        mRequestKey = null;
                        mRefreshView.onRefreshComplete();
                        mLoading = false;
                        Object data = resJson.opt("Data");
                        Message msg = Message.obtain();
                        // A non-empty array or object becomes msg.obj. An empty one, or any other
                        // type or a missing "Data", marks the data as exhausted. The message is
                        // sent in both cases, so the handler also sees null obj.
                        if (data instanceof  JSONArray){
                            if(data == null || ((JSONArray)data).length() == 0) {
                                //没有更多
                                mNoMoreData = true;
                            }else{
                                msg.obj = data;
                            }
                        }else if(data instanceof  JSONObject){
                            if(data == null || ((JSONObject)data).length() == 0) {
                                //没有更多
                                mNoMoreData = true;
                            }else{
                                msg.obj = data;
                            }
                        }else {
                            mNoMoreData = true;
                        }
                        mHandler.sendMessage(msg);
                    }
                });
    }

    public void refresh() {  // 刷新数据
        mLoadMore = false;
        mRefreshing = false;
        mNoMoreData = false;
        // Starts again from the first page and clears the exhausted flag so requests can run
        // again.
        mPageIndex = mFirstPageIndex;
        scheduleRequest();
    }

    public void setErrorListener(ErrorListener listener, int emptyType) {
        mErrorListener = listener;
        mEmptyType = emptyType;
    }

    public void loadMore() {
        // Ignored while a request is scheduled or running, so repeated scroll events do not queue
        // duplicate loads.
        if (!mLoading) {    //请求数据时loading为true
            mLoadMore = true;
            scheduleRequest();
        }
    }

    public void scheduleRequest() {
        // Set before the delay, so loadMore() calls made during the 500 ms wait are already
        // blocked.
        mLoading = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The full loading spinner appears only when the list is empty and loading is not
                // hidden.
                if (mItems == null || mItems.size() == 0) {
                    if (!mHideLoading){
                        mRefreshView.setFirstLoading(true);
                        mRefreshView.setRefreshing();
                    }
                }
                requestData();
            }
        }, 500);
    }

    @Override
    public int getCount() {
        return  mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

}
