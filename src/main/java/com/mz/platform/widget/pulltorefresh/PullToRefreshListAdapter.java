/*
 * Feeds a pull-to-refresh swipe list from a paged POST endpoint or from a fixed list, and drives
 * the list's refresh, load-more, empty and failed displays. setupListView wires pull-down (restart
 * at page 0) and pull-up (next page) to requestRefresh, which calls loadPage after a 500 ms delay.
 * loadPage posts the current pageIndex and sends any non-empty "Data" payload through the handler,
 * which clears rows on a pull-down refresh and passes the raw text to the subclass's
 * onResponseText. Subclasses parse that text and call appendItems or appendItemsPage, which add
 * rows and choose the next state. Display changes go through setState, which reads and writes the
 * shared state, pageIndex and reachedEnd fields.
 */
package com.mz.platform.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.RequestTask;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase.State;
import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;
import com.mz.platform.widget.swipelistview.SwipeItemClickListener;
import com.mz.platform.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * B is the row data type and H the view holder kept in each row view's tag; getHeaderId returns 0
 * for every row, so all rows fall under one sticky header.
 */
public abstract class PullToRefreshListAdapter<B, H> extends BaseAdapter
		implements StickyHeaderAdapter {
	protected Context context;
	protected LayoutInflater inflater;

	protected PullToRefreshSwipeListView listView;
	protected String apiName;
	protected RequestParams params;
	private String requestKey;

	private View failedView;
	private ImageView failedImage;
	private View emptyView;
	private View emptyHeaderView;
	private int emptyIconRes;
	private int emptyTitleRes;
	private int emptyTipRes;

	private int emptyMarginTop;
	private int failedMarginTop;

	/**
	 * Page size used when the request params carry no "pageSize".
	 */
	private final int defaultPageSize = 20;

	protected List<B> items = new ArrayList<B>();
	/**
	 * Index of the next page to request: loadPage posts it and then increments it, and each
	 * failure or empty-page path decrements it again.
	 */
	protected int pageIndex = 0;
	/**
	 * Once true, requestRefresh only returns to idle and loadPage sends nothing, until a
	 * pull-down, switchRequest or resetData clears it.
	 */
	protected boolean reachedEnd = false;

	/**
	 * Codes held in state. setState turns the failure, empty and no-key codes back into stateIdle
	 * after acting on them, while refreshing, first-loading and no-more stay set.
	 */
	private final int stateIdle = 110; // 空闲状态
	private final int stateRefreshing = 100; // 下拉刷新
	private final int stateLoadingMore = 101; // 上拉加载更多
	private final int stateRefreshFailed = 102; // 下拉刷新失败
	private final int stateLoadMoreFailed = 103; // 上拉加载更多失败
	private final int stateEmpty = 104; // 空视图状态
	protected final int stateNoMore = 105; // 没有更多了
	private final int stateNoKey = 106; // 空的接口名
	private final int stateFirstLoading = 107; // 第一次加载数据
	private final int stateLoadFailed = 108; // 加载数据失败
	private int state = stateIdle;

	public interface DeleteInterceptor {
		boolean allowDelete(int position);
	}

	private DeleteInterceptor deleteInterceptor;

	/**
	 * When false, showFailedView gives the failed image a fixed 30 px top margin.
	 */
	private boolean adjustFailedImage = true;
	private boolean showEmptyView = true;
	private boolean showDividers = false;
	private int pageSize = defaultPageSize;
	/**
	 * When true, appendItems treats any page shorter than pageSize as the last one.
	 */
	private boolean autoNoMore = true;
	/**
	 * Shows the per-row checkbox area and hides the swipe back view in createItemView.
	 */
	private boolean swipeEnabled = false;

	public PullToRefreshListAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * No endpoint is set on this path, so setupListView switches pulling off.
	 */
	public PullToRefreshListAdapter(Context context,
			PullToRefreshSwipeListView listView) {
		this(context);
		setupListView(listView);
	}

	/**
	 * A null params is replaced with a fresh object, and "pageSize" defaults to 20 in either case.
	 * The stored value must be an Integer for the cast below to succeed. setupListView then
	 * enables pulling and starts the first request.
	 */
	public PullToRefreshListAdapter(Context context,
			PullToRefreshSwipeListView listView, String apiName,
			RequestParams params) {
		this(context);
		if (null == listView) {
			throw new NullPointerException("listview is null");
		}
		this.apiName = apiName;
		if (null == params) {
			this.params = new RequestParams();
			this.params.put("pageSize", defaultPageSize);
		} else {
			this.params = params;
			if (null == this.params.get("pageSize")) {
				this.params.put("pageSize", defaultPageSize);
			}
		}
		pageSize = (Integer) this.params.get("pageSize");
		setupListView(listView);
	}

	/**
	 * Static data: the given rows are copied in, and with no apiName setupListView disables
	 * pulling.
	 */
	public PullToRefreshListAdapter(Context context,
			PullToRefreshSwipeListView listView, List<B> items) {
		this(context);
		if (listView == null) {
			throw new NullPointerException("listview is null");
		}
		if (items == null) {
			throw new NullPointerException("list data is null");
		}
		this.items.addAll(items);
		setupListView(listView);
	}

	/**
	 * Ignores a null view or a negative position. The checked flag lives on the wrapped
	 * SwipeListView, keyed by position, and each click toggles it there and redraws the icon.
	 */
	private void bindCheckBox(final ImageView checkBox, final int position) {
		if (checkBox == null || position < 0) {
			return;
		}
		if (swipeEnabled) {
			final SwipeListView swipeListView = listView
					.getRefreshableView().getWrappedList();
			checkBox.setVisibility(View.VISIBLE);
			boolean checked = swipeListView.isChecked(position);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View reView) {
					swipeListView.toggleChecked(position);
					setCheckedIcon(checkBox,
							swipeListView.isChecked(position));
				}
			});
			setCheckedIcon(checkBox, checked);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	private void setCheckedIcon(ImageView iv, boolean checked) {
		if (checked)
			iv.setImageResource(R.drawable.checkbox_checked_icon);
		else
			iv.setImageResource(R.drawable.checkbox_no_checked_icon);
	}

	private String deleteText;

	/**
	 * A click goes through canDelete, so a DeleteInterceptor can veto it, before confirmDelete
	 * animates the row away. A non-empty deleteText overrides the button label.
	 */
	private void bindDeleteButton(TextView delBtn, final int position) {
		if (delBtn == null || position < 0) {
			return;
		}
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (canDelete(position)) {
					confirmDelete(position);
				}
			}
		});
		if (!TextUtils.isEmpty(deleteText)) {
			delBtn.setText(deleteText);
		}
	}

	/**
	 * Runs only while no list view is bound, so later calls are no-ops. Item clicks go through the
	 * swipe listener when the wrapped list has swiping on, and through the plain item listener
	 * otherwise.
	 */
	private void setupListView(final PullToRefreshSwipeListView listView) {
		if (this.listView == null) {
			this.listView = listView;
			final SwipeListView swipeListView = this.listView
					.getRefreshableView().getWrappedList();
			if (swipeListView.isSwipeEnabled()) {
				swipeListView
						.setSwipeListViewListener(new SwipeItemClickListener() {

							@Override
							public void onFrontClick(int position) {
								// 回调使用原始位置，数据按去掉头部后的位置获取
								int index = position;
								if (swipeListView.getHeaderViewsCount() > 0
										|| swipeListView.getFooterViewsCount() > 0) {
									index = position
											- swipeListView.getHeaderViewsCount();
								}
								// Header and footer rows map outside items and are dropped.
								if (index < 0 || index >= items.size()) {
									return;
								}
								onItemClick(position, items.get(index));
							}

						});
			} else {
				this.listView
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> adapterview, View view,
									int position, long l) {
								// 回调使用原始位置，数据按去掉头部后的位置获取
								int index = position;
								if (swipeListView.getHeaderViewsCount() > 0
										|| swipeListView.getFooterViewsCount() > 0) {
									index = position
											- swipeListView.getHeaderViewsCount();
								}
								if (index < 0 || index >= items.size()) {
									return;
								}
								PullToRefreshListAdapter.this.onItemClick(position, items.get(index));
							}
						});
			}
			this.listView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<StickyListHeadersListView> arg0) {
							// Restart paging from page 0. Old rows are cleared only when the
							// response reaches the handler while state is stateRefreshing.
							pageIndex = 0;
							reachedEnd = false;
							state = stateRefreshing;
							requestRefresh();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<StickyListHeadersListView> arg0) {
							// A repeated pull-up is ignored while a load-more is still pending.
							if (state != stateLoadingMore) {
								state = stateLoadingMore;
								requestRefresh();
							}
						}

					});
			// Plays the refresh sound whenever the list enters REFRESHING.
			SoundPullEventListener<StickyListHeadersListView> eventListener = new SoundPullEventListener<StickyListHeadersListView>(
					context);
			eventListener.addSoundEvent(State.REFRESHING, R.raw.refresh);
			this.listView.setOnPullEventListener(eventListener);

			// Both pull directions and the first request are enabled only when an endpoint and
			// params are configured; otherwise pulling is disabled.
			if (!TextUtils.isEmpty(apiName) && null != params
					&& this.listView instanceof PullToRefreshSwipeListView) {
				this.listView.setMode(Mode.BOTH);
				requestRefresh();
			} else {
				this.listView.setMode(Mode.DISABLED);
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the adapter. A null msg.obj means onSuccess found no usable "Data".
	 * appendItems(null) then ends in the empty or no-more state.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (stateRefreshing == state) {
				items.clear();
				notifyDataSetChanged();
			}
			if (null != msg.obj) {
				onResponseText(msg.obj.toString());
			} else {
				appendItems(null);
				onNoData();
			}
		}
	};

	/**
	 * With reachedEnd set, nothing is requested and the list just returns to idle. Otherwise,
	 * after 500 ms, it reports stateNoKey for a missing endpoint, shows first-load progress when
	 * there are no rows yet, and then loads.
	 */
	private void requestRefresh() {
		if (reachedEnd) {
			setState(stateIdle);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(apiName)) {
						setState(stateNoKey);
					} else {
						if (null == items || items.size() == 0) {
							setState(stateFirstLoading);
						}
						loadPage();
					}
				}
			}, 500);
		}
	}

	/**
	 * Inflates the failed view once and reuses it; tapping it calls reload(). The image's parent
	 * must use LinearLayout params. failedMarginTop, when positive, is written after the
	 * adjustFailedImage margin, so it takes precedence.
	 */
	private void showFailedView() {
		if (null == failedView) {
			failedView = inflater.inflate(R.layout.failed_note, null);
			failedImage = (ImageView) failedView
					.findViewById(R.id.base_load_failed_image);
			if (!adjustFailedImage) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) failedImage
						.getLayoutParams();
				layoutParams.topMargin = 30;
				failedImage.setLayoutParams(layoutParams);
			}
			if (failedMarginTop > 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) failedImage
						.getLayoutParams();
				layoutParams.topMargin = failedMarginTop;
			}
			failedView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					reload();
				}
			});
		}
		listView.setEmptyView(failedView);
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

	/**
	 * A new row gets its view from createItemView, which already binds the swipe controls, plus a
	 * fresh holder stored in its tag. A recycled row rebinds its delete button and checkbox to the
	 * new position. Every row then reaches bindView with the holder from its tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(position);
			H holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			// below block is for swipe list view
			TextView delBtn = (TextView) convertView.findViewById(R.id.delete);
			bindDeleteButton(delBtn, position);

			ImageView checkboxBd = (ImageView) convertView
					.findViewById(R.id.checkbox);
			bindCheckBox(checkboxBd, position);
		}

		bindView((H) convertView.getTag(), getItem(position), position);
		return convertView;
	}

	/**
	 * Without swiping, the subclass's item view is used as is. With swiping, it is nested in
	 * R.id.content of list_swipe_row's front view. The check area shows only when swipeEnabled,
	 * the dividers only when showDividers, and a non-zero getRowHeight fixes the front view's
	 * height.
	 */
	protected View createItemView(int position) {
		View view = null;
		if (!swipeEnabled && (listView == null || !(listView
							.getRefreshableView().isSwipeEnabled()))) {
			view = getItemView(position);
		}else{
		view = LayoutInflater.from(context).inflate(
				R.layout.list_swipe_row, null);
		LinearLayout frontView = (LinearLayout) view
				.findViewById(R.id.swipe_front);

		LinearLayout backView = (LinearLayout) view
				.findViewById(R.id.swipe_back);
		if (swipeEnabled) {
			backView.setVisibility(View.GONE);
		}
		((FrameLayout) frontView.findViewById(R.id.content))
				.addView(getItemView(position));
		TextView delBtn = (TextView) view.findViewById(R.id.delete);
		ImageView checkboxBd = (ImageView) view.findViewById(R.id.checkbox);
		view.findViewById(R.id.checkarea).setVisibility(
				swipeEnabled ? View.VISIBLE : View.GONE);

		if (showDividers) {
			view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
			view.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
		}
		bindCheckBox(checkboxBd, position);
		bindDeleteButton(delBtn, position);

		int rowHeight = getRowHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frontView
				.getLayoutParams();
		if (rowHeight != 0) {
			params.height = rowHeight;
			frontView.setLayoutParams(params);
		}}
		return view;
	}

	/**
	 * 创建列表项的内容视图，启用滑动时会被放入 R.id.content 中。
	 */
	protected abstract View getItemView(int position);

	/**
	 * 0 keeps the layout's own front-view height; subclasses return a pixel height to override it.
	 */
	protected int getRowHeight() {
		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Every header is a blank view, reused when one is passed in.
		return (convertView == null) ? new View(context) : convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	protected abstract void bindView(H holder, B item, int position);

	protected abstract H createHolder(View converView);

	protected abstract void onResponseText(String response);

	public void onLoadError(int errorCode, String errorMsg) {

	}

	/**
	 * An empty api only reports stateNoKey and keeps the old request. Otherwise paging restarts at
	 * page 0 with both pulls enabled and the page loads at once, without the 500 ms delay.
	 * Existing rows are not cleared here, and params must be non-null.
	 */
	public void switchRequest(String api, RequestParams params) {
		if (TextUtils.isEmpty(api)) {
			setState(stateNoKey);
		} else {
			this.apiName = api;
			this.params = params;
			pageIndex = 0;
			reachedEnd = false;
			listView.setFirstLoading(false);
			listView.setMode(Mode.BOTH);
			if (null == this.params.get("pageSize")) {
				this.params.put("pageSize", defaultPageSize);
			}
			pageSize = (Integer) this.params.get("pageSize");
			setState(stateIdle);
			loadPage();
		}
	}

	/**
	 * Clears rows and paging, then enters stateRefreshing, where setState only calls
	 * listView.setRefreshing(). params must be non-null.
	 */
	public final void reload(RequestParams params) {
		resetData();
		notifyDataSetChanged();
		state = stateIdle;
		this.params = params;
		if (null == this.params.get("pageSize")) {
			this.params.put("pageSize", defaultPageSize);
		}
		pageSize = (Integer) this.params.get("pageSize");
		setState(stateRefreshing);
	}

	/**
	 * Same as reload(params), but it also swaps the endpoint. newApi is stored unchecked, and
	 * loadPage skips an empty one.
	 */
	public void reloadWithParams(String newApi, RequestParams newParams) {
		resetData();
		notifyDataSetChanged();
		state = stateIdle;
		this.apiName = newApi;
		this.params = newParams;
		if (null == this.params.get("pageSize")) {
			this.params.put("pageSize", defaultPageSize);
		}
		pageSize = (Integer) this.params.get("pageSize");
		setState(stateRefreshing);
	}

	/**
	 * Example: with pageSize 20 and autoNoMore on, a 12-item page marks the end, while a 20-item
	 * page keeps paging.
	 */
	public final void appendItems(List<B> newItems) {
		appendItemsPage(newItems, autoNoMore
				&& (null == newItems || newItems.size() < pageSize));
	}

	/**
	 * A null or empty page undoes loadPage's pageIndex increment and ends in stateEmpty when no
	 * rows exist, or stateNoMore otherwise. A non-empty page is appended and the state goes to
	 * idle.
	 */
	protected final void appendItemsPage(List<B> newItems, boolean reachedEnd) {
		if (null == newItems || newItems.size() == 0) {
			pageIndex--;
			if (items.isEmpty()) {
				setState(stateEmpty);
			} else {
				setState(stateNoMore);
			}
		} else {
			this.reachedEnd = reachedEnd;
			if (!newItems.isEmpty()) {
				items.addAll(newItems);
				notifyDataSetChanged();
			}
			if (items.isEmpty()) {
				onEmpty();
			}
			if (null == items || items.size() == 0) {
				setState(stateEmpty);
			} else {
				setState(stateIdle);
			}
			// Idle has already completed the refresh and removed emptyView; stateNoMore then
			// limits the list to pull-down only.
			if (this.reachedEnd) {
				if (state != stateNoMore)
					setState(stateNoMore);
			}
		}
	}

	/**
	 * Ignores null. Replaces the rows without touching pageIndex or the display state.
	 */
	public final void replaceItems(List<B> newItems, boolean reachedEnd) {
		if (newItems != null) {
			items.clear();
			this.reachedEnd = reachedEnd;
			items.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	public void setShowEmptyView(boolean b) {
		showEmptyView = b;
	}

	protected void onNoData() {
	}

	public void showNoDataToast() {
		ToastUtils.show(context, R.string.no_data);
	}

	public final void setEmptyIconRes(int emptyIconRes) {
		this.emptyIconRes = emptyIconRes;
	}

	public final void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public final void setAutoNoMore(boolean b) {
		this.autoNoMore = b;
	}

	public final void setEmptyTitleRes(int emptyTitleRes) {
		this.emptyTitleRes = emptyTitleRes;
	}

	public final void setDeleteInterceptor(DeleteInterceptor interceptor) {
		this.deleteInterceptor = interceptor;
	}

	public void setEmptyHeaderView(View emptyHeaderView) {
		this.emptyHeaderView = emptyHeaderView;
	}

	public final void setEmptyTipRes(int emptyTipRes) {
		this.emptyTipRes = emptyTipRes;
	}

	public final void setEmptyMarginTop(int emptyMarginTop) {
		this.emptyMarginTop = emptyMarginTop;
	}

	public final void setFailedMarginTop(int failedMarginTop) {
		this.failedMarginTop = failedMarginTop;
	}

	/**
	 * With no interceptor set, every delete is allowed.
	 */
	protected boolean canDelete(int position) {
		return deleteInterceptor != null ? deleteInterceptor
				.allowDelete(position) : true;
	}

	/**
	 * Closes any open swipe rows and animates the row out. removeItem runs only when the animation
	 * ends, so the data and the view stay aligned until then.
	 */
	public final void confirmDelete(final int position) {
		final SwipeListView swipeListView = listView
				.getRefreshableView().getWrappedList();
		swipeListView.closeOpenedItems();
		swipeListView.dismissAnimated(position,
				new android.animation.AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(android.animation.Animator arg0) {
						removeItem(position);
					}
				});
	}

	public final boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void onLoadFailed() {
	}

	/**
	 * Only enters stateRefreshing; unlike reload(params), it keeps the rows, pageIndex and
	 * reachedEnd.
	 */
	public final void reload() {
		setState(stateRefreshing);
	}

	/**
	 * Applies a state code to the list view's display. stateLoadingMore has no case and leaves the
	 * display unchanged.
	 */
	@SuppressWarnings("incomplete-switch")
	protected void setState(int state) {
		this.state = state;
		switch (this.state) {
		case stateRefreshing:
			listView.setRefreshing();
			break;
		case stateRefreshFailed:
			listView.onRefreshComplete();
			ToastUtils.show(context, R.string.get_data_error);
			this.state = stateIdle;
			break;
		case stateLoadMoreFailed:
			listView.onRefreshComplete();
			// onError has already decremented pageIndex, so it is clamped here to stay
			// non-negative.
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			ToastUtils.show(context, R.string.get_data_error);
			this.state = stateIdle;
			break;
		case stateLoadFailed:
			onLoadFailed();
			listView.onRefreshComplete();
			this.state = stateIdle;
			showFailedView();
			break;
		case stateEmpty:
			// The empty and no-more states both stop paging through reachedEnd and allow only
			// pull-down.
			reachedEnd = true;
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_FROM_START);
			showEmptyState();
			this.state = stateIdle;
			break;
		case stateNoMore:
			reachedEnd = true;
			listView.onRefreshComplete();
			listView.setMode(Mode.PULL_FROM_START);
			if (null == items || items.size() == 0) {
				showEmptyState();
			} else {
				// The no-data toast appears only when more than one page of rows is shown.
				// Example: with pageSize 20, 25 rows show the toast and 15 rows do not.
				if (items.size() > pageSize) {
					showNoDataToast();
				}
			}
			break;
		case stateNoKey:
			listView.onRefreshComplete();
			this.state = stateIdle;
			break;
		case stateFirstLoading:
			listView.setFirstLoading(true);
			listView.setRefreshing();
			break;
		// Completes the refresh, detaches emptyView, and restores pull-up when paging can
		// continue.
		case stateIdle:
			listView.onRefreshComplete();
			listView.removeEmptyView(emptyView);
			if (!reachedEnd) {
				if (listView.getMode() == Mode.PULL_FROM_START)
					listView.setMode(Mode.BOTH);
			}
			break;
		}
	}

	protected void onItemClick(int position, B item) {
	}

	/**
	 * Cancels any request still tracked under requestKey, so only the newest page's callbacks run,
	 * then posts the current pageIndex and advances it. Example: the first call posts pageIndex 0
	 * and leaves 1; an error sets it back to 0.
	 */
	protected void loadPage() {
		if (reachedEnd) {
			return;
		}
		if (TextUtils.isEmpty(apiName)) {
			return;
		}
		if (!TextUtils.isEmpty(requestKey)) {
			RequestTask task = RequestManager.requestTasks.get(requestKey);
			if (task != null) {
				task.cancel();
				RequestManager.requestTasks.remove(requestKey);
			}
		}
		params.put("pageIndex", pageIndex);
		pageIndex++;
		requestKey = RequestManager.getInstance(context).post(apiName, params,
				new ApiRequestHandler<JSONObject>(context) {

					@Override
					public void onSessionExpired() {
						// Undoes the page advance and retries through requestRefresh's delayed
						// path.
						requestKey = null;
						pageIndex--;
						requestRefresh();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						requestKey = null;
						pageIndex--;
						// Error handling depends on the state: load-more and pull-down failures
						// show a toast, and any other failure shows the tappable failed view.
						if (state == stateLoadingMore) {
							setState(stateLoadMoreFailed);
						} else if (state == stateRefreshing) {
							setState(stateRefreshFailed);
						} else {
							setState(stateLoadFailed);
						}
						onLoadError(errorCode, errorMsg);
					}

					@Override
					public void onSuccess(JSONObject resultObj) {
						requestKey = null;
						// Only a non-empty JSONArray or JSONObject under "Data" is passed on.
						// Anything else marks reachedEnd and sends an empty message, which the
						// handler turns into appendItems(null).
						Object dataObj = resultObj.opt("Data");
						Message msg = Message.obtain();
						if (dataObj instanceof JSONArray) {
							if (null == dataObj
									|| ((JSONArray) dataObj).length() == 0) {
								reachedEnd = true;
							} else {
								msg.obj = dataObj;
							}
						} else if (dataObj instanceof JSONObject) {
							if (null == dataObj
									|| ((JSONObject) dataObj).length() == 0) {
								reachedEnd = true;
							} else {
								msg.obj = dataObj;
							}
						} else {
							reachedEnd = true;
						}
						// Posting through the handler moves parsing and row changes onto the
						// handler's thread.
						handler.sendMessage(msg);
					}

					@Override
					public void onRelogin() {
						// Undoes the page advance and drops back to idle if a load was showing
						// progress.
						requestKey = null;
						pageIndex--;
						if (state == stateLoadingMore
								|| state == stateRefreshing
								|| state == stateFirstLoading) {
							setState(stateIdle);
						}
					}
				});
	}

	/**
	 * Indexes at or past the row count are ignored. Removing the last row shows the empty state.
	 */
	public void removeItem(int index) {
		if (index < items.size()) {
			items.remove(index);
			notifyDataSetChanged();
			if (null == items || items.size() == 0) {
				showEmptyState();
			}
		}
	}

	/**
	 * Does not notify the list; callers call notifyDataSetChanged themselves.
	 */
	public final void resetData() {
		items.clear();
		pageIndex = 0;
		reachedEnd = false;
		state = stateIdle;
	}

	public final List<B> getItems() {
		return items;
	}

	protected void onEmpty() {
	}

	/**
	 * Inflates the default empty view lazily, only if none was given through setEmptyView. For
	 * icon, title and tip, a value above 0 sets that resource, -1 hides the part, and 0 keeps the
	 * layout default. If all three are -1, the view stays invisible. onEmpty runs even when
	 * showEmptyView is false.
	 */
	protected void showEmptyState() {
		if (showEmptyView) {
			if (null == emptyView) {
				emptyView = inflater.inflate(R.layout.pull_to_refresh_empty,
						null);
				ImageView iconView = (ImageView) emptyView
						.findViewById(R.id.empty_icon);
				TextView titleView = (TextView) emptyView
						.findViewById(R.id.empty_title);
				TextView tipView = (TextView) emptyView
						.findViewById(R.id.empty_tip);
				if (emptyIconRes > 0) {
					iconView.setImageResource(emptyIconRes);
				} else if (emptyIconRes == -1) {
					iconView.setVisibility(View.GONE);
				}
				if (emptyTitleRes == -1) {
					titleView.setVisibility(View.GONE);
				} else if (emptyTitleRes > 0) {
					titleView.setText(emptyTitleRes);
				}
				if (emptyTipRes > 0) {
					tipView.setText(emptyTipRes);
				} else if (emptyTipRes == -1) {
					tipView.setVisibility(View.GONE);
				}
				if (emptyMarginTop > 0) {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconView
							.getLayoutParams();
					layoutParams.topMargin = emptyMarginTop;
				}
				if (emptyIconRes == -1 && emptyTitleRes == -1
						&& emptyTipRes == -1) {
					emptyView.setVisibility(View.INVISIBLE);
				}
				// The header is inserted above the icon; the empty view's root must be a
				// LinearLayout.
				if (emptyHeaderView != null) {
					((LinearLayout) emptyView)
							.addView(emptyHeaderView, 0);
				}
			}
			listView.setEmptyView(emptyView);
		}
		onEmpty();
	}

	protected void applyEmptyView() {
		listView.removeEmptyView(emptyView);
	}

	protected void applyFailedView() {
		listView.removeEmptyView(failedView);
	}

	public boolean isRefreshing() {
		return state == stateRefreshing;
	}
}
