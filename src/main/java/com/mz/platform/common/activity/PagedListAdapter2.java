/*
 * A BaseAdapter base that loads a list page by page from a POST endpoint and shows either
 * subclass-built rows or a single empty or failed state view. setListView attaches the
 * pull-to-refresh list and may start the first load. refresh and loadMore both go through
 * loadAfterDelay, which calls requestData after 500 ms; the response's "Data" value passes through
 * the handler to parseData as text. appendData adds a page and adjusts pull modes. The shared
 * flags loading, isRefresh, noMoreData and pageIndex coordinate these steps, while loadState and
 * LoadListener tell the host which state view showStateView should build.
 */
package com.mz.platform.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.RequestTask;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带分页功能的BaseAdapter，子类需实现 getItemView 和 parseData
 * 
 * @param <T> 数据项的类型(元素类型)
 */
public abstract class PagedListAdapter2<T> extends BaseAdapter {
	/** 适配器所对应的ListView */
	protected PullToRefreshListView listView;

	/** 应用上下文 */
	protected Context context;

	/** 每次查询所返回的分页数据，固定常量 */
	public final int pageSize = 10;

	/** 列表项数据集合 */
	public ArrayList<T> items = new ArrayList<T>();

	/** url 请求地址 */
	protected String url;

	/** 参数列表 */
	protected RequestParams params;

	/** 加载更多数据开始的页码 */
	private int basePage = 0;

	/** 下一次请求要传递给服务器的页码 */
	private int pageIndex = 0;
	/**
	 * Once set by an empty or unrecognised "Data" result, every later requestData call ends early
	 * without sending a request until refresh clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * False, as set by refresh, makes the handler clear items before parsing the response; true,
	 * as set by loadMore, appends to them.
	 */
	private boolean isRefresh = true;
	/** 识别请求的唯一标识 */
	private String cacheKey;

	/** 布局填充器 */
	protected LayoutInflater inflater;

	/**
	 * Set by loadAfterDelay and cleared by the handler, error and relogin callbacks; loadMore does
	 * nothing while it is set, but refresh ignores it.
	 */
	private boolean loading = false;
	public boolean initialLoad = true;
	// 设置ListView且无数据时是否自动加载第一页数据
	public boolean autoLoad = true;
	private LoadListener listener;
	/**
	 * Passed back unchanged in every LoadListener callback, so one listener can tell several
	 * adapters apart.
	 */
	private int listenerId = 0;
	// 无数据或加载失败时显示的布局容器
	private LinearLayout stateContainer;
	private View failedView;
	private View emptyView;
	private ImageView emptyIcon;
	private TextView emptyTitle;
	private TextView emptyTip;
	private RelativeLayout emptyDescWrapper;
	private TextView emptyDescView;

	private boolean showEmptyIcon = true;
	private boolean showEmptyTitle = true;
	private boolean showEmptyDesc;
	private int emptyIconRes = 0;
	private String emptyMessage;

	/**
	 * 0 after a non-empty page, 1 when a page came back empty while the list was empty, 2 when a
	 * request failed while the list was empty; showStateView picks the failed view only for 2.
	 */
	public int loadState = 0;

	/**
	 * 构造方法
	 * 
	 * @param context 应用上下文
	 * @param url 请求地址
	 * @param params 请求参数列表
	 */
	public PagedListAdapter2(Context context, String url, RequestParams params) {
		// This constructor never loads on its own, so the host must call refresh after
		// setListView.
		autoLoad = false;
		init(context, url, params);
	}

	/**
	 * 构造方法
	 * @param context 应用上下文
	 * @param datas 初始数据
	 * @param url 请求地址
	 * @param params 请求参数列表
	 * @param autoLoad 设置ListView且无数据时是否自动加载
	 */
	public PagedListAdapter2(Context context, ArrayList<T> datas, String url, RequestParams params, boolean autoLoad) {
		// Initial data counts as page 0, so setupPaging will point the next request at page 1.
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
			initialLoad = false;
		}
		this.autoLoad = autoLoad;
		init(context, url, params);
	}

	public void init(Context context, String url, RequestParams params) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.url = url;
		this.params = params;
	}

	public void setListener(LoadListener listener, int listenerId) {
		this.listener = listener;
		this.listenerId = listenerId;
	}

	/**
	 * 设置ListView
	 */
	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
		setupPaging();
	}

	/**
	 * Sends PageSize unless the caller already supplied one. With no rows, paging resets and page
	 * 0 loads if autoLoad is set; otherwise the existing rows count as page 0 and pageIndex moves
	 * to 1.
	 */
	private void setupPaging() {

		if (null == this.params) {
			this.params = new RequestParams();
			this.params.put("PageSize", pageSize);
		} else if (this.params.get("PageSize") == null) {
			this.params.put("PageSize", pageSize);
		}

		if (this.items.size() == 0) {
			basePage = 0;
			if (autoLoad)
				refresh(); // Need to request
		} else {
			basePage = 0;
			pageIndex = 1;
		}
	}

	protected abstract void parseData(String response);

	/**
	 * 将数据追加到原有数据之后
	 * 
	 * @param data 数据集合
	 */
	public void appendData(List<T> data) {
		// An empty or null page stops pull-up loading. The listener gets onNoData only while the
		// list is still empty; otherwise a no-data toast is shown.
		if (null == data || data.size() <= 0) {
			listView.setMode(Mode.PULL_FROM_START);
			if (listener != null && items.size() < 1) {
				loadState = 1;
				listener.onNoData(listenerId);
			} else {
				ToastUtils.show(context, com.mm.advert.R.string.no_data);
			}
		} else {
			// pageIndex advances only when a page has rows, so the next loadMore asks for the
			// following page.
			pageIndex++;
			items.addAll(data);
			notifyDataSetChanged();
			loadState = 0;
			if (listener != null) {
				listener.onLoadSuccess(listenerId);
			}
			// A short page means no more data: 7 rows with pageSize 10 leaves only pull-down,
			// while exactly 10 keeps both directions because another page may exist.
			if (data.size() < pageSize) {
				// 数据加载完毕，不显示上拉加载更多
				listView.setMode(Mode.PULL_FROM_START);
			} else {
				listView.setMode(Mode.BOTH);
			}
		}
	}

	public void setShowEmptyTitle(boolean bShow) {
		showEmptyTitle = bShow;
	}

	public void setEmptyIcon(boolean bShow, int imgId) {
		showEmptyIcon = bShow;
		emptyIconRes = imgId;
	}

	/**
	 * 重新加载第一页数据
	 */
	public void refresh() {
		// isRefresh false makes the handler clear the current rows before the new first page is
		// parsed. noMoreData is reset so requestData will send again.
		isRefresh = false;
		initialLoad = false;
		noMoreData = false;
		pageIndex = basePage;
		loadAfterDelay();
	}

	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public void setEmptyMessage(String msg) {
		emptyMessage = msg;
	}

	/**
	 * 加载下一页数据
	 */
	public void loadMore() {
		if (!loading) {
			isRefresh = true;
			loadAfterDelay();
		}
	}
	
	/**
	 * Bound to the thread that creates the adapter, which runs both the delayed request and the
	 * response handling there.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isRefresh) {
				items.clear();
				notifyDataSetChanged();
			}
			// msg.obj is null when onSuccess found no usable Data; that routes to appendData(null)
			// and its no-data handling.
			if (msg.obj != null) {
				parseData(msg.obj.toString());
			} else {
				appendData(null);
			}
			loading = false;
		};
	};

	private void requestData() {
		// After an empty page, or with no url, the pull indicator stops and loading is released
		// without contacting the server.
		if (noMoreData || TextUtils.isEmpty(url)) {
			listView.onRefreshComplete();
			loading = false;
			return;
		}
		// A request still registered under the last key is cancelled and removed, so an older page
		// cannot arrive after a newer one.
		if (!TextUtils.isEmpty(cacheKey)) {
			RequestTask requestTask = RequestManager.requestTasks.get(cacheKey);
			if (requestTask != null) {
				requestTask.cancel();
				RequestManager.requestTasks.remove(cacheKey);
			}

		}
		// PageIndex is written into the shared params object before each post, so the params given
		// to the constructor carry the last requested page.
		params.put("PageIndex", pageIndex);
		cacheKey = RequestManager.getInstance(context).post(url, params,
				new ApiRequestHandler<JSONObject>(context) {
					@Override
					public void onSessionExpired() {
						// On session expiry the same page is requested again after the usual
						// delay.
						loading = false;
						loadAfterDelay();
					}

					@Override
					public void onError(int code, String msg) {
						cacheKey = null;
						listView.onRefreshComplete();
						// The failed state is reported only when nothing is shown yet; if rows are
						// present, only the toast appears and the rows stay.
						if (listener != null && items.size()<1) {
							loadState = 2;
							listener.onLoadFailed(listenerId);
						}
						listView.setMode(Mode.PULL_FROM_START);
						ToastUtils.show(context, com.mm.advert.R.string.get_data_error);
						loading = false;
					}

					@Override
					public void onSuccess(JSONObject response) {
						cacheKey = null;
						listView.onRefreshComplete();
						Object obj = response.opt("Data");

						Message msg = Message.obtain();
						// Array and object Data are both forwarded unchanged to parseData. An
						// empty value or any other type marks the end of data, and the message is
						// still sent, with a null obj.
						if (obj instanceof JSONArray) {
							JSONArray modules = response.optJSONArray("Data");
							if (modules == null || modules.length() == 0) {
								noMoreData = true;
							} else {
								msg.obj = modules;
							}
						} else if(obj instanceof JSONObject){
							JSONObject jsonObject = response.optJSONObject("Data");
							if (jsonObject == null || jsonObject.length() == 0) {
								noMoreData = true;
							} else {
								msg.obj = jsonObject;
							}
						} else {
							noMoreData = true;
						}

						handler.sendMessage(msg);

					}

					@Override
					public void onRelogin() {
						// Ends loading without stopping the pull indicator or notifying the
						// listener.
						cacheKey = null;
						loading = false;
					}
				});
	}

	@Override
	public final int getCount() {
		// An empty list still reports one row at position 0, which getItemViewType maps to type 1,
		// so getView returns the state container.
		return (items.size() == 0 ? 1 : items.size());
	}

	@Override
	public T getItem(int position) {
		return (items.size() == 0 || items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		if (position != 0) {
			return 0;
		} else {
			return items.size() == 0 ? 1 : 0;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The state container is built once and reused; showStateView fills its content.
		if (type == 1) {
			if (this.stateContainer == null) {
				this.stateContainer = new LinearLayout(context);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);
				this.stateContainer.setLayoutParams(params);
				this.stateContainer.setOrientation(LinearLayout.VERTICAL);
			}

			return this.stateContainer;
		} else {
			return getItemView(position, convertView);
		}
	}

	/**
	 * 子类必须要重写的填充列表项的方法
	 * 
	 * @param position 列表项位置
	 * @param convertView 可用来被填充的视图
	 * @return 已填充的新视图
	 */
	public abstract View getItemView(int position, View convertView);

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * h is the state view's height in pixels. Call this only after getView has created
	 * stateContainer for an empty list, because stateContainer is used directly here.
	 */
	public void showStateView(int h) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		if (loadState == 2) {
			showFailedView();
			stateContainer.removeAllViews();
			stateContainer.addView(failedView, params);
		} else {
			showEmptyView();
			stateContainer.removeAllViews();
			stateContainer.addView(emptyView, params);
		}
	}
	
	/**
	 * 延迟500毫秒后请求数据
	 */
	public void loadAfterDelay(){
		// loading is set at once, so loadMore calls during the 500 ms wait are ignored.
		loading = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no rows and autoLoad off, the list's own refreshing indicator is shown as
				// first-load feedback.
				if (items==null || items.size() == 0) {
					if(!autoLoad){
						listView.setFirstLoading(true);
						listView.setRefreshing();
					}
				}
				requestData();
			}
		}, 500);
	}

	protected void showFailedView() {
		// Inflated once; tapping it calls refresh, which restarts from the first page.
		if (failedView == null) {
			failedView = View.inflate(context, com.mm.advert.R.layout.failed_note, null);

			ImageView imageView = (ImageView) failedView.findViewById(com.mm.advert.R.id.base_load_failed_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			params.topMargin = 30;
			imageView.setLayoutParams(params);
			failedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
			failedView.setVisibility(View.VISIBLE);
		}
	}

	protected void showEmptyView() {
		// The view is built and updateEmptyView runs only on first use, so the title, icon and
		// message setters must be called before the empty view is first shown.
		if (emptyView == null) {
			emptyView = View.inflate(context, com.mm.advert.R.layout.pull_to_refresh_empty, null);
			emptyIcon = (ImageView) emptyView.findViewById(com.mm.advert.R.id.empty_icon);
			emptyTitle = (TextView) emptyView.findViewById(com.mm.advert.R.id.empty_title);
			emptyTip = (TextView) emptyView.findViewById(com.mm.advert.R.id.empty_tip);
			emptyDescWrapper = (RelativeLayout) emptyView
					.findViewById(com.mm.advert.R.id.empty_desc_wrapper);
			emptyDescView = (TextView) emptyView.findViewById(com.mm.advert.R.id.empty_desc);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyIcon.getLayoutParams();
			params.topMargin = 30;
			emptyIcon.setLayoutParams(params);
			emptyView.setVisibility(View.VISIBLE);
			updateEmptyView();
		}
	}

	private void updateEmptyView() {
		// emptyMessage replaces the tip text only when it is set.
		if (emptyMessage != null) {
			emptyTip.setText(emptyMessage);
		}

		if (showEmptyTitle) {
			emptyTitle.setVisibility(View.VISIBLE);
		} else {
			emptyTitle.setVisibility(View.GONE);
		}

		if (showEmptyIcon) {
			emptyIcon.setVisibility(View.VISIBLE);
			// Zero keeps the layout's default image.
			if (emptyIconRes > 0) {
				try {
					emptyIcon.setImageResource(emptyIconRes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			emptyIcon.setVisibility(View.GONE);
		}

		// showEmptyDesc replaces the icon, title and tip with the description row holding
		// emptyMessage.
		if (showEmptyDesc) {
			emptyDescView.setText(emptyMessage + "");
			emptyDescWrapper.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.GONE);
			emptyTitle.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Callbacks come from appendData and onError, carrying the id given to setListener.
	 */
	public interface LoadListener {
		void onLoadSuccess(int listenerId);

		void onLoadFailed(int listenerId);

		void onNoData(int listenerId);
	}
}
