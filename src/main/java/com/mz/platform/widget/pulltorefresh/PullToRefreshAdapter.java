/*
 * Abstract BaseAdapter that drives a paged pull-to-refresh grid: it requests pages of JSON from a
 * URL by GET or POST, passes each response's data to the subclass for parsing, and appends the
 * parsed items. Pull-down and pull-up callbacks set the state and call scheduleLoad, which after
 * 500 ms calls requestPage. A successful response goes through the handler to onDataLoaded.
 * Subclasses report parsed items through onPageLoaded, which decides whether more pages exist.
 * setState records the state and also drives the list view: the refresh indicator, the pull mode,
 * and the empty or failure view. items, pageIndex, noMoreData and state are shared by all of these
 * paths, and rows are built from createItemView, createHolder and bindItem.
 */
package com.mz.platform.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.RequestTask;
import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * B is the item type kept in items and passed to bindItem and onItemClick; H is the per-row holder
 * made by createHolder and stored as the row view's tag. The lint suppression covers the anonymous
 * Handler in the handler field.
 */
@SuppressLint("HandlerLeak")
/**
 * PullToRefreshGridView 的Adapter
 * 
 * @see PullToRefreshGridView
 */
public abstract class PullToRefreshAdapter<B, H> extends BaseAdapter implements StickyHeaderAdapter {
    /**
     * Optional veto that canDelete consults before a delete button click reaches deleteItem; with
     * no checker set, every position may be deleted.
     */
    public interface DeleteChecker {
        boolean allowDelete(int position);
    }

    // 默认分页大小
    private final int DEFAULT_PAGE_SIZE = 20;

    // 空闲
    private final int STATE_IDLE = 110;
    // 刷新
    private final int STATE_REFRESHING = 100;
    // 加载更多
    private final int STATE_LOADING_MORE = 101;
    // 刷新错误
    private final int STATE_REFRESH_ERROR = 102;
    // 加载更多错误
    private final int STATE_LOAD_MORE_ERROR = 103;
    // 空页面
    private final int STATE_EMPTY = 104;
    // 无更多
    private final int STATE_NO_MORE = 105;
    // 无请求地址就退出
    private final int STATE_NO_URL = 106;
    // 首次加载
    private final int STATE_FIRST_LOADING = 107;
    // 加载失败
    private final int STATE_FAILED = 108;

    protected LayoutInflater inflater;
    protected Context context;

    /**
     * Backing list for getCount and getItem. Loaded pages are appended to it; reset, setItems, or
     * the handler during a refresh clears it. getItems returns this same list.
     */
    protected List<B> items = new ArrayList<B>();

    /**
     * Set once by setupListView. The one-argument constructor leaves it null, which makes
     * buildRowView return bare item views; setState requires it to be set.
     */
    protected PullToRefreshGridView listView;
    /**
     * Index of the next page to request, starting at 0. requestPage sends the current value and
     * then increments it; an error, a cancel or an empty page decrements it so the same index is
     * asked for again. Example: after pages 0 and 1 load it is 2; a failed request for page 2
     * moves it to 3 and back to 2.
     */
    protected int pageIndex = 0;
    /**
     * Once true, requestPage sends nothing and scheduleLoad only returns to idle; pull-down,
     * refresh, reset and the reload methods clear it.
     */
    protected boolean noMoreData = false;

    protected String url;
    /**
     * Parameters sent with every page request; requestPage writes pageIndex into this same object,
     * so the caller's RequestParams instance is modified.
     */
    protected RequestParams params;

    /**
     * setState applies each code; the error, empty, no-URL and failed codes collapse to STATE_IDLE
     * before setState returns, while STATE_NO_MORE is kept. The pull callbacks also assign it
     * directly, without setState, so that the handler and onError can tell a refresh from a
     * load-more.
     */
    private int state = STATE_IDLE;
    /**
     * Id returned by RequestManager for the in-flight request; requestPage uses it to cancel that
     * request before starting another, and success, error and cancel clear it.
     */
    private String requestId;
    /**
     * The empty-view resources are read once, when showEmptyView first builds its view: a positive
     * value is a resource id, -1 hides that part, and 0 keeps the layout's own content.
     */
    private int emptyIconRes;
    private int emptyTitleRes;
    private int emptyTipRes;
    private boolean showDividers = false;
    private String deleteText;
    private DeleteChecker deleteChecker;

    /**
     * Expected items per page. A page shorter than this ends paging, and holding more than one
     * page of items is what allows the no-more toast.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    // 是否允许分页
    private boolean pagingEnabled = true;
    // 使用Get请求
    private boolean useGetRequest = true;
    /**
     * When true, rows show the check area and checkbox and hide the back panel.
     */
    private boolean swipeEnabled = false;
    // 错误点击提示
    private boolean failedNoteEnabled = true;
    // 空页面提示
    private boolean emptyViewEnabled = true;
    // 空视图
    private View emptyView;
    // Fail
    private View failedNoteView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. requestPage's success callback sends each response here; msg.obj holds
     * the data array or object, or null when the page had none.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A refresh keeps the old items on screen until new data arrives, then clears them so
            // the first page replaces them rather than being appended. During first loading or
            // load-more the state differs and items are kept.
            if (STATE_REFRESHING == state) {
                items.clear();
                notifyDataSetChanged();
            }
            // The JSON is passed on as text; the subclass parses it in onDataLoaded.
            if (msg.obj != null) {
                onDataLoaded(msg.obj.toString());
            } else {
                // With no data, report an empty page, which sets EMPTY or NO_MORE through
                // handleLoadResult, then call the onNoData hook.
                onPageLoaded(null);
                onNoData();
            }
        }
    };

    public PullToRefreshAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Normalizes params before wiring the list view: pageSize defaults to 20, and the postReq flag
     * selects POST when true and GET otherwise. postReq is then removed so it is never sent.
     * Example: params with only postReq=true give pageSize 20 and a POST request. A null listview
     * throws.
     */
    public PullToRefreshAdapter(Context context, PullToRefreshGridView listview, String url,
            RequestParams params) {
        this(context);
        if (null == listview) {
            throw new NullPointerException("listview is null");
        }
        this.url = url;
        if (null != params) {
            this.params = params;
            if (null == this.params.get("pageSize")) {
                this.params.put("pageSize", DEFAULT_PAGE_SIZE);
            }
            if (null == this.params.get("postReq")) {
                this.params.put("postReq", false);
            }
        } else {
            this.params = new RequestParams();
            this.params.put("pageSize", DEFAULT_PAGE_SIZE);
            this.params.put("postReq", false);
        }
        // The casts require pageSize stored as an Integer and postReq as a Boolean; any other type
        // throws ClassCastException.
        this.pageSize = (Integer) this.params.get("pageSize");
        this.useGetRequest = !(Boolean) this.params.get("postReq");
        this.params.remove("postReq");
        // Comes last because it can schedule the first load, which reads url, params and pageSize.
        setupListView(listview);
    }

    /**
     * 是否把整个返回当作数据，默认只取Data节点
     * 
     * @return
     */
    public boolean useWholeResponse() {
        // Override to return true when the response itself, not its Data member, holds the page;
        // requestPage checks this on every success.
        return false;
    }

    /**
     * Clears items without notifying the adapter, so callers that need a redraw call
     * notifyDataSetChanged themselves, as the reload methods do.
     */
    public final void reset() {
        items.clear();
        pageIndex = 0;
        noMoreData = false;
        this.state = STATE_IDLE;
    }

    /**
     * 重新加载数据
     * 
     * @param url
     * @param params
     */
    public void reload(String url, RequestParams params) {
        // The state is forced to IDLE before REFRESHING, whatever load was pending. The GET/POST
        // choice keeps its value from construction, and the pageSize field follows the params.
        reset();
        this.notifyDataSetChanged();
        this.state = STATE_IDLE;
        this.url = url;
        // params must be non-null: its pageSize is read next, and requestPage later writes
        // pageIndex into this same object.
        this.params = params;
        this.params.remove("postReq");
        if (null == params.get("pageSize")) {
            this.params.put("pageSize", DEFAULT_PAGE_SIZE);
        }
        this.pageSize = (Integer) this.params.get("pageSize");
        setState(STATE_REFRESHING);
    }

    /**
     * 重新加载数据
     * 
     * @param params
     */
    public final void reload(RequestParams params) {
        // Like reload(String, RequestParams), but it keeps the current url and does not strip
        // postReq from the given params.
        reset();
        this.notifyDataSetChanged();
        this.state = STATE_IDLE;
        this.params = params;
        if (null == params.get("pageSize")) {
            this.params.put("pageSize", DEFAULT_PAGE_SIZE);
        }
        this.pageSize = (Integer) this.params.get("pageSize");
        setState(STATE_REFRESHING);
    }

    /**
     * 开始刷新或加载
     */
    private void scheduleLoad() {
        // With nothing left to load, it only returns to idle so the pull indicator closes.
        if (noMoreData) {
            setState(STATE_IDLE);
        } else {
            // The request starts 500 ms later on the handler's thread, and url is read when the
            // runnable runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        setState(STATE_NO_URL);
                    } else {
                        // 首次加载
                        if (null == items || items.size() == 0) {
                            // With no items yet, FIRST_LOADING marks the list as first loading and
                            // shows the refresh indicator. The state then stays FIRST_LOADING, so
                            // the response skips the handler's clear-on-refresh branch.
                            setState(STATE_FIRST_LOADING);
                        }
                        requestPage();
                    }
                }
            }, 500);
        }
    }

    /**
     * 设置状态
     * 
     * @param status
     */
    protected void setState(int status) {
        // Stores the state and then applies its side effects to listView. After the error, empty,
        // no-URL and failed cases, callers reading state see IDLE.
        this.state = status;
        switch (this.state) {
            case STATE_REFRESH_ERROR:
                listView.onRefreshComplete();
                ToastUtils.show(context, R.string.get_data_error);
                this.state = STATE_IDLE;
                break;
            case STATE_NO_URL:
                listView.onRefreshComplete();
                this.state = STATE_IDLE;
                break;
            case STATE_LOAD_MORE_ERROR:
                listView.onRefreshComplete();
                // onError has already decremented pageIndex; this keeps it from falling below 0.
                if (pageIndex < 0) {
                    pageIndex = 0;
                }
                ToastUtils.show(context, R.string.get_data_error);
                this.state = STATE_IDLE;
                break;
            case STATE_EMPTY:
                noMoreData = true;
                listView.onRefreshComplete();
                // Restricting the mode to pull-from-start turns off load-more but keeps pull-down
                // refresh; the IDLE case restores BOTH once more data may exist.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showEmptyView();
                this.state = STATE_IDLE;
                break;
            case STATE_NO_MORE:
                noMoreData = true;
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (null == items || items.size() == 0) {
                    showEmptyView();
                } else {
                    // The no-data toast appears only when more than one page is loaded: with
                    // pageSize 20, 25 items show it and 15 items do not.
                    if (items.size() > pageSize) {
                        ToastUtils.show(context, R.string.no_data);
                    }
                }
                break;
            // Falls through, so first loading also shows the refresh indicator.
            case STATE_FIRST_LOADING:
                listView.setFirstLoading(true);
                //not break
            case STATE_REFRESHING:
                listView.setRefreshing();
                break;
            case STATE_LOADING_MORE:
                break;
            case STATE_IDLE:
                listView.onRefreshComplete();
                // Removes the empty view in case an earlier EMPTY state showed it.
                listView.removeEmptyView(emptyView);
                if (!noMoreData && listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                break;
            case STATE_FAILED:
                // The onFailed hook runs before the refresh completes, and then the failure note
                // becomes the list's empty view.
                onFailed();
                listView.onRefreshComplete();
                this.state = STATE_IDLE;
                showFailedNote();
                break;
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Unlike reload, this keeps the existing items until the first page's response arrives;
        // the handler clears them then if the state is still REFRESHING.
        pageIndex = 0;
        noMoreData = false;
        state = STATE_IDLE;
        setState(STATE_REFRESHING);
    }

    /**
     * 加载更多
     */
    protected void onLoadMore() {
    }

    /**
     * 刷新开始
     */
    protected void onRefreshStart() {
    }

    /**
     * 失败后调用
     */
    public void onFailed() {
    }

    /**
     * 点击删除按钮时调用
     * 
     * @param position
     *            位置
     */
    public final void deleteItem(int position) {
    }

    /**
     * 判断是否能删除该行
     * 
     * @param position
     *            位置
     * @return
     */
    protected boolean canDelete(int position) {
        return deleteChecker != null ? deleteChecker.allowDelete(position) : true;
    }

    /**
     * 更新选择状态
     */
    private void updateCheckbox(ImageView check, int position) {
        // Returns on a null view because rows built without the swipe wrapper have no checkbox.
        if (check == null || position < 0)
            return;
        if (swipeEnabled) {
            @SuppressWarnings("unused")
            GridView gridView = listView.getRefreshableView();
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }
    }

    /**
     * 删除按钮
     * 
     * @param deleteButton
     * @param position
     */
    private void bindDeleteButton(TextView deleteButton, final int position) {
        if (deleteButton == null || position < 0)
            return;
        // The listener captures this position, so getView rebinds it for every recycled row; a
        // click runs deleteItem only when canDelete allows it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDelete(position)) {
                    deleteItem(position);
                }
            }
        });
        if (!TextUtils.isEmpty(deleteText)) {
            deleteButton.setText(deleteText);
        }
    }

    /**
     * 生成一行Item
     * 
     * @param position
     * @return
     */
    protected View buildRowView(int position) {
        View convertView = null;
        // The swipe wrapper is used whenever swipe is enabled or the list view is set, as it is
        // after the four-argument constructor; the one-argument constructor without swipe gets the
        // bare item view.
        if (!swipeEnabled && listView == null) {
            convertView = createItemView(position);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_swipe_row, null);
            LinearLayout front = (LinearLayout) convertView.findViewById(R.id.swipe_front);
            LinearLayout back = (LinearLayout) convertView.findViewById(R.id.swipe_back);
            // With swipe enabled, the back panel holding the delete button is hidden and the check
            // area is shown instead.
            if (swipeEnabled) {
                back.setVisibility(View.GONE);
            }
            FrameLayout content = (FrameLayout) front.findViewById(R.id.content);
            // createItemView's view goes inside the front panel's content frame, so createHolder
            // receives the wrapper row and must find its views within it.
            content.addView(createItemView(position));

            // back
            TextView deleteButton = (TextView) convertView.findViewById(R.id.delete);
            ImageView check = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.findViewById(R.id.checkarea).setVisibility(
                    swipeEnabled ? View.VISIBLE : View.GONE);

            if (showDividers) {
                convertView.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
            }

            updateCheckbox(check, position);
            bindDeleteButton(deleteButton, position);

            // A non-zero getRowHeight fixes the front panel's height in pixels, and 0 keeps the
            // layout's height. The cast requires the front panel's layout params to be FrameLayout
            // params.
            int rowHeight = getRowHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) front.getLayoutParams();
            if (rowHeight != 0) {
                lp.height = rowHeight;
                front.setLayoutParams(lp);
            }
        }
        return convertView;
    }

    /**
     * 单行高度，为0时不修改
     * 
     * @return
     */
    protected int getRowHeight() {
        return 0;
    }

    /**
     * 创建View
     * 
     * @param position
     * @return
     */
    protected abstract View createItemView(int position);

    /**
     * 创建Holder
     * 
     * @param convertView
     * @return
     */
    protected abstract H createHolder(View convertView);

    /**
     * 绑定Holder
     * 
     * @param holder
     * @param data
     * @param position
     */
    protected abstract void bindItem(H holder, B data, int position);

    /**
     * 加载所有数据
     * 
     * @param responseBody
     */
    protected abstract void onDataLoaded(String responseBody);

    // 请求数据
    protected void requestPage() {
        // Checked again here because the call can come after noMoreData was set or url was
        // cleared.
        if (noMoreData || TextUtils.isEmpty(url)) {// 没有数据或没有设置url
            return;
        }
        // Keeps a single page request in flight: the previous task, if still registered, is
        // cancelled and removed before a new one starts.
        if (!TextUtils.isEmpty(requestId)) {
            RequestTask task = RequestManager.requestTasks.get(requestId);
            if (null != task) {
                task.cancel();
                RequestManager.requestTasks.remove(requestId);
            }
        }
        // Sends the current index and advances it before any response arrives; the error, cancel
        // and empty-page paths undo the increment. Example: the first load sends pageIndex 0 and
        // leaves 1.
        params.put("pageIndex", pageIndex);
        pageIndex++;
        @SuppressWarnings("hiding")
        ApiRequestHandler<JSONObject> handler = new ApiRequestHandler<JSONObject>(context) {
            @Override
            public void onSuccess(JSONObject response) {
                requestId = null;
                JSONArray array = null;
                Object data = null;
                if (useWholeResponse()) {
                    data = response;
                } else {
                    // opt returns null when Data is missing; that falls to the final else and ends
                    // paging.
                    data = response.opt("Data");
                }
                Message msg = Message.obtain();
                // A non-empty array or object goes to the handler. An empty or missing one sets
                // noMoreData and sends a message with null obj, which the handler turns into
                // onPageLoaded(null).
                if (data instanceof JSONArray) {// 返回数据的方式
                    array = (JSONArray) data;
                    if (null == array || array.length() == 0) {// 列表的Data节点为空为读完了
                        noMoreData = true;
                    } else {
                        msg.obj = data;
                    }
                } else if (data instanceof JSONObject) {// 起码pageSize对应的数据不是列表
                    if (null == data || ((JSONObject) data).length() == 0) {// 列表的Data节点为空为读完了
                        noMoreData = true;
                    } else {
                        msg.obj = data;
                    }
                } else {
                    noMoreData = true;
                }
                // Sends to the adapter's handler field, not to the local request handler that
                // shadows its name.
                PullToRefreshAdapter.this.handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) {
                requestId = null;
                // Undoes the increment made when the request was sent, so a retry asks for the
                // same page.
                pageIndex--;
                // The state set by the pull callbacks picks the outcome: load-more and refresh
                // errors show a toast, and any other state, such as first loading, shows the
                // failure note.
                if (state == STATE_LOADING_MORE) {// 加载更多出错
                    setState(STATE_LOAD_MORE_ERROR);
                } else {
                    if (state == STATE_REFRESHING) {// 刷新出错
                        setState(STATE_REFRESH_ERROR);
                    } else {
                        setState(STATE_FAILED);
                    }
                }
                onRequestError(code, message);
            }

            @Override
            public void onRetry() {
                scheduleLoad();
            }

            @Override
            public void onCancel() {
                // A cancel rolls back pageIndex and closes the indicator only during an active
                // load; a cancel in any other state is ignored.
                if (state == STATE_LOADING_MORE || state == STATE_REFRESHING
                        || state == STATE_FIRST_LOADING) {
                    // 取消请求
                    setState(STATE_IDLE);
                    requestId = null;
                    pageIndex--;
                }
            }

        };
        // useGetRequest is fixed by the constructor; the returned id is kept so the next request
        // can cancel this one.
        if (this.useGetRequest) {
            requestId = RequestManager.getInstance(context).get(url, params, handler);
        } else {
            requestId = RequestManager.getInstance(context).post(url, params, handler);
        }
    }

    /**
     * 设置加载结果
     * 
     * @param datas
     * @param nomore
     */
    private final void handleLoadResult(List<B> datas, boolean nomore) {
        // An empty page means the index just requested held nothing, so pageIndex moves back. The
        // list shows the empty view if nothing was loaded before and ends paging otherwise.
        if (datas == null || datas.size() == 0) {
            pageIndex--;
            if (items.isEmpty()) {
                setState(STATE_EMPTY);
            } else {
                setState(STATE_NO_MORE);
            }
            return;
        }
        // Set before the state changes so that the IDLE case below does not restore BOTH mode once
        // paging has ended.
        this.noMoreData = nomore;
        if (!datas.isEmpty()) {
            items.addAll(datas);
            this.notifyDataSetChanged();
        }
        if (items.isEmpty()) { // 没有数据的情况下处理
            onEmpty();
        }
        if (items == null || items.size() == 0) {
            setState(STATE_EMPTY);
        } else {
            // Example with pageSize 20: a page of 20 items leaves the state IDLE, while a page of
            // 7 moves it from IDLE to NO_MORE, which disables pull-up.
            setState(STATE_IDLE);
        }
        if (noMoreData && state != STATE_NO_MORE) {
            setState(STATE_NO_MORE);
        }
    }

    /**
     * 没有数据时调用
     */
    protected void onEmpty() {

    }

    /**
     * 返回的数据为空时调用
     */
    protected void onNoData() {

    }

    /**
     * 加载完成时调用
     * 
     * @param data
     */
    public final void onPageLoaded(List<B> data) {
        // A short page ends paging: with pageSize 20, a list of 20 keeps paging, while 19 items or
        // null stop it. With paging disabled nomore is false here, though a null or empty list
        // still ends paging in handleLoadResult.
        handleLoadResult(data, pagingEnabled && (data == null || data.size() < pageSize));
    }

    /**
     * 请求失败
     * 
     * @param code
     * @param message
     */
    public void onRequestError(int code, String message) {
    }

    /**
     * 关联PullToRefreshGridView的List，完成设置
     * 
     * @param listview
     */
    private void setupListView(PullToRefreshGridView listview) {
        // Runs only once; a later call keeps the first list view.
        if (this.listView == null) { // 防止重复设置
            this.listView = listview;
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    PullToRefreshAdapter.this.onItemClick(arg2, items.get(arg2));
                }
            });
            this.listView.setFirstLoading(false);
            this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                    // Pull-down reloads from page 0. Existing items stay until the response
                    // arrives and the handler clears them.
                    pageIndex = 0;
                    noMoreData = false;
                    state = STATE_REFRESHING;
                    onRefreshStart();
                    scheduleLoad();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                    // Ignores another pull-up while a load-more is already in progress.
                    if (state != STATE_LOADING_MORE) {
                        state = STATE_LOADING_MORE;
                        onLoadMore();
                        scheduleLoad();
                    }
                }
            });

            SoundPullEventListener<GridViewWithHeaderAndFooter> loading = new SoundPullEventListener<GridViewWithHeaderAndFooter>(
                    context);
            loading.addSoundEvent(PullToRefreshBase.State.REFRESHING,
                    R.raw.refresh);
            this.listView.setOnPullEventListener(loading);

            // The instanceof check holds for any non-null list view. With a url and params, both
            // pull directions are enabled and the first page is scheduled; otherwise pulling is
            // disabled.
            if (!TextUtils.isEmpty(this.url) && null != this.params
                    && (this.listView instanceof PullToRefreshGridView)) {
                this.listView.setMode(PullToRefreshBase.Mode.BOTH);
                scheduleLoad();
            } else {
                this.listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }

    }

    /**
     * 点击某一项时调用
     * 
     * @param position
     * @param data
     */
    protected void onItemClick(int position, B data) {

    }

    /**
     * 是否允许错误点击提示
     * 
     * @param enabled
     */
    public void setFailedNoteEnabled(boolean enabled) {
        failedNoteEnabled = enabled;
    }

    /**
     * 是否允许空页面相关提示
     * 
     * @param enabled
     */
    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
    }

    /**
     * 设置空视图
     * 
     * @param emptyView
     */
    public final void setEmptyView(View emptyView) {
        // Takes effect only if set before showEmptyView first runs; a view set here skips the
        // resource configuration, and setState's IDLE case removes it from the list.
        this.emptyView = emptyView;
    }

    /**
     * 得到所有item
     * 
     * @return
     */
    public final List<B> getItems() {
        return items;
    }

    /**
     * 替换数据(会先清空原始数据）
     * 
     * @param items
     * @param nomore
     */
    public final void setItems(List<B> items, boolean nomore) {
        // A null list is ignored. pageIndex is left unchanged, so later pages continue from the
        // current index.
        if (items != null) {
            this.items.clear();
            this.noMoreData = nomore;
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 自定义失败提示
     */
    protected void showFailedNote() {
        if (failedNoteEnabled) {
            // The failure view is inflated once and reused; tapping it runs refresh.
            if (null == failedNoteView) {
                failedNoteView = inflater.inflate(R.layout.failed_note, null);
                failedNoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
            listView.setEmptyView(failedNoteView);
        }
    }

    /**
     * 自定义空页面
     */
    @SuppressLint("InflateParams")
    protected void showEmptyView() {
        if (emptyViewEnabled) {
            // The default empty view is built only once, so the resource fields matter only if set
            // before the first empty state.
            if (null == emptyView) {
                emptyView = inflater
                        .inflate(R.layout.pull_to_refresh_empty, null);
                ImageView icon = (ImageView) emptyView.findViewById(R.id.empty_icon);
                TextView title = (TextView) emptyView.findViewById(R.id.empty_title);
                TextView tip = (TextView) emptyView.findViewById(R.id.empty_tip);
                if (emptyIconRes > 0) {
                    icon.setImageResource(emptyIconRes);
                } else if (emptyIconRes == -1) {
                    icon.setVisibility(View.GONE);
                }

                if (emptyTitleRes == -1) {
                    title.setVisibility(View.GONE);
                } else if (emptyTitleRes > 0) {
                    title.setText(emptyTitleRes);
                }

                if (emptyTipRes > 0) {
                    tip.setText(emptyTipRes);
                } else if (emptyTipRes == -1) {
                    tip.setVisibility(View.GONE);
                }

                // With all three parts hidden, the view is invisible but still occupies the list's
                // empty slot.
                if (emptyIconRes == -1 && emptyTitleRes == -1 && emptyTipRes == -1) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
            listView.setEmptyView(emptyView);
        }
        // onEmpty runs even when the empty view is turned off.
        onEmpty();
    }

    @Override
    public long getHeaderId(int position) {
        // Every row shares header id 0, so the sticky header list treats all rows as one section.
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A blank placeholder header, reused when one is passed in.
        return null == convertView ? new View(context) : convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public B getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are built and their holder is stored in the tag. Recycled rows reuse the holder
        // from the tag but rebind the delete button and checkbox, whose listener and visibility
        // depend on the position.
        H holder = null;
        if (null == convertView) {
            convertView = buildRowView(position);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
            // 设置删除按钮
            bindDeleteButton((TextView) convertView.findViewById(R.id.delete), position);
            // 设置checkbox
            updateCheckbox((ImageView) convertView.findViewById(R.id.checkbox), position);
        }
        bindItem(holder, getItem(position), position);
        return convertView;
    }

}
