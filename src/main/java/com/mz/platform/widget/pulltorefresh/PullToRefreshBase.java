/*
 * Stacks a header LoadingLayout, a FrameLayout wrapping the subclass's refreshable view, and a
 * footer LoadingLayout in a vertical LinearLayout; onSizeChanged sizes the header and footer and
 * hides them with negative padding. onInterceptTouchEvent decides when a vertical drag is taken
 * from the child, using the subclass readiness checks, and onTouchEvent then scrolls the whole
 * container through pullEvent and setHeaderScroll. The state moves through RESET, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and a refreshing state inside setState, which drives the current layout and
 * the pull event listener. A release past the layout's size animates the layout open and then
 * calls the refresh listener, and onRefreshComplete goes back to RESET.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;

/**
 * 下拉刷新/上拉加载的容器：包住一个可刷新的视图 T，在其到达顶部(或底部)时拖出头部(或尾部)的
 * LoadingLayout，松手超过头部高度即进入刷新状态并回调刷新监听。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与头部位移之比 */
	static final float FRICTION = 2.0f;
	/**
	 * Length of every animated scroll; SmoothScrollRunnable maps the elapsed time to 0..1000 over
	 * this span.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * Each constant's int matches a value of the ptrMode attribute.
	 */
	public enum Mode {
		DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3), MANUAL_REFRESH_ONLY(4);

		private final int intValue;

		Mode(int intValue) {
			this.intValue = intValue;
		}

		/** ptrMode 属性值转为 Mode，未知值为 PULL_FROM_START */
		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.intValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		/**
		 * DISABLED and MANUAL_REFRESH_ONLY block pulling by touch; MANUAL_REFRESH_ONLY still shows
		 * the footer and can be refreshed through setRefreshing.
		 */
		boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private Mode mode;
	/**
	 * Set to mode, except that BOTH becomes PULL_FROM_START until a drag or setRefreshing picks a
	 * side; it chooses header or footer in currentLayout and which OnRefreshListener2 method is
	 * called.
	 */
	private Mode currentMode;
	private State state = State.RESET;

	private T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * Centered animation view, created on the first setRefreshing while firstLoading is set, then
	 * reused.
	 */
	private ImageView firstLoadingView;
	private boolean firstLoading = false;

	private final int touchSlop;
	/**
	 * The last positions are updated on each drag move; initialMotionY comes from ACTION_DOWN, so
	 * the pull distance is initialMotionY - lastMotionY.
	 */
	private float lastMotionX, lastMotionY;
	private float initialMotionY;
	private boolean isBeingDragged = false;
	private boolean scrollingWhileRefreshingEnabled = false;
	/**
	 * Clamp for setHeaderScroll, half the container height once onSizeChanged has run; while it is
	 * 0, no clamping is done.
	 */
	private int maxPullScroll;

	private OnRefreshListener<T> onRefreshListener;
	/**
	 * At most one of the two refresh listeners is set, because each setter clears the other.
	 */
	private OnRefreshListener2<T> onRefreshListener2;
	private OnPullEventListener<T> onPullEventListener;

	private final Interpolator scrollInterpolator = new DecelerateInterpolator();
	/**
	 * The running scroll animation, stopped before a new one starts so that two never move scrollY
	 * at once.
	 */
	private SmoothScrollRunnable currentSmoothScroll;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.intValue));
		// BOTH starts as a pull from the start until a drag chooses a direction.
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		scrollingWhileRefreshingEnabled = a.getBoolean(
				R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// ptrRefreshableViewBackground wins; the adapter-view attribute is only the fallback.
		Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
		if (background == null) {
			background = a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground);
		}
		if (background != null) {
			refreshableView.setBackgroundDrawable(background);
		}

		headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
		// Recycled only after both loading layouts have read their attributes from it.
		a.recycle();

		// Header and footer start 0 high and the wrapper's weight 1 fills the rest; onSizeChanged
		// gives them their real heights.
		super.addView(headerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(footerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 子类创建被包住的可刷新视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图是否已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	protected final FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			// currentMode is reset only when the mode actually changes.
			currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		}
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		onPullEventListener = listener;
	}

	/**
	 * 设为 true 后，下一次 setRefreshing() 只在中间显示加载动画，不拉出头部，也不回调刷新监听
	 * (调用方自己发请求)。onRefreshComplete() 清除该标记。
	 */
	public final void setFirstLoading(boolean firstLoading) {
		this.firstLoading = firstLoading;
	}

	/**
	 * 进入刷新状态。首次加载时只显示中间的加载动画；否则拉出头部，滚动结束后回调刷新监听。
	 * 尚未布局时不拉出头部，也不回调刷新监听(调用方自己发请求)。
	 */
	public final void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		// The footer is used only for PULL_FROM_END and MANUAL_REFRESH_ONLY; every other mode,
		// BOTH included, opens the header.
		currentMode = (mode == Mode.PULL_FROM_END || mode == Mode.MANUAL_REFRESH_ONLY) ? Mode.PULL_FROM_END
				: Mode.PULL_FROM_START;
		if (firstLoading) {
			showFirstLoading();
			// First load: no scroll and no listener call, so the caller has to start loading
			// itself.
			setState(State.MANUAL_REFRESHING, false, false);
		} else {
			// Scrolls the layout open and calls the listener when the scroll ends; when no scroll
			// is needed, smoothScrollTo runs the callback only if the view has been laid out.
			setState(State.MANUAL_REFRESHING, true, true);
		}
	}

	/** 结束刷新，收起头部/尾部和首次加载动画 */
	public final void onRefreshComplete() {
		// Cleared first, so the next setRefreshing opens the header again.
		firstLoading = false;
		hideFirstLoading();
		// Ignored when not refreshing, so a drag still in progress is not reset.
		if (isRefreshing()) {
			setState(State.RESET, false, false);
		}
	}

	private void showFirstLoading() {
		if (firstLoadingView == null) {
			firstLoadingView = new ImageView(getContext());
			firstLoadingView.setImageResource(R.drawable.frame_loading);
			// Added on top of the refreshable view in the wrapper and centered in it.
			refreshableViewWrapper.addView(firstLoadingView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		// bringToFront puts it above any view added to the wrapper since it was created, such as
		// an empty view.
		firstLoadingView.bringToFront();
		firstLoadingView.setVisibility(View.VISIBLE);
		Drawable d = firstLoadingView.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	private void hideFirstLoading() {
		if (firstLoadingView != null) {
			Drawable d = firstLoadingView.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).stop();
			}
			firstLoadingView.setVisibility(View.GONE);
		}
	}

	private void setState(State newState, boolean doScroll, boolean callListener) {
		// The state is stored before the switch so the layouts see the new value; the pull event
		// listener hears every transition together with currentMode.
		state = newState;
		switch (state) {
		case RESET:
			isBeingDragged = false;
			headerLayout.reset();
			footerLayout.reset();
			// Reset scrolls back to 0 with no callback.
			smoothScrollTo(0, null);
			break;
		case PULL_TO_REFRESH:
			currentLayout().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			currentLayout().releaseToRefresh();
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			onRefreshing(doScroll, callListener);
			break;
		}
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, state, currentMode);
		}
	}

	private LoadingLayout currentLayout() {
		return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
	}

	private void onRefreshing(boolean doScroll, final boolean callListener) {
		currentLayout().refreshing();
		// The listener call is wrapped so that it can run after the scroll animation ends.
		Runnable done = callListener ? new Runnable() {
			@Override
			public void run() {
				callRefreshListener();
			}
		} : null;
		if (doScroll) {
			// The footer is shown by a positive scrollY of its content size and the header by a
			// negative one, matching setHeaderScroll's sign.
			int target = currentMode == Mode.PULL_FROM_END ? footerLayout.getContentSize()
					: -headerLayout.getContentSize();
			smoothScrollTo(target, done);
		} else if (done != null) {
			done.run();
		}
	}

	private void callRefreshListener() {
		// OnRefreshListener is tried first; OnRefreshListener2 takes its direction from
		// currentMode.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * DISABLED and MANUAL_REFRESH_ONLY are never ready, so touches alone never start a pull in
	 * them.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullStart() || isReadyForPullEnd();
		default:
			return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		int action = event.getActionMasked();
		// Up or cancel ends any drag and leaves the gesture to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, the later events go straight to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// While refreshing without scrollingWhileRefreshingEnabled, every move is taken, so
			// the child cannot scroll under the open layout.
			if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
				return true;
			}
			if (isReadyForPull()) {
				float y = event.getY(), x = event.getX();
				float diff = y - lastMotionY;
				float absDiff = Math.abs(diff);
				// The move must pass the touch slop and be more vertical than horizontal, e.g.
				// with slop 8, dy 12 and dx 3 starts a drag, while dy 12 and dx 15 does not.
				if (absDiff > touchSlop && absDiff > Math.abs(x - lastMotionX)) {
					// A downward move starts a header pull and an upward one a footer pull, each
					// only if mode shows that layout and that end is ready.
					if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						lastMotionY = y;
						lastMotionX = x;
						isBeingDragged = true;
						currentMode = Mode.PULL_FROM_START;
					} else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						lastMotionY = y;
						lastMotionX = x;
						isBeingDragged = true;
						currentMode = Mode.PULL_FROM_END;
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				// Recorded only when ready; initialMotionY is the base of the pull distance in
				// pullEvent.
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		// Touches are consumed while refreshing unless scrolling is allowed.
		if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				lastMotionY = event.getY();
				lastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Claiming the down when ready makes the later moves arrive here even when no child
			// consumed them.
			if (isReadyForPull()) {
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;
				// A release past the layout size refreshes only if a refresh listener is set;
				// otherwise it falls through to RESET.
				if (state == State.RELEASE_TO_REFRESH
						&& (onRefreshListener != null || onRefreshListener2 != null)) {
					setState(State.REFRESHING, true, true);
					return true;
				}
				// Already refreshing: this only scrolls the layout away, and the state stays until
				// onRefreshComplete.
				if (isRefreshing()) {
					smoothScrollTo(0, null);
					return true;
				}
				setState(State.RESET, false, false);
				return true;
			}
			break;
		}
		return false;
	}

	/** 按拖动距离移动头部(尾部)，并在越过其高度时在"下拉刷新"与"松开刷新"之间切换 */
	private void pullEvent() {
		int newScrollValue;
		int itemDimension;
		if (currentMode == Mode.PULL_FROM_END) {
			// Footer pull: the upward distance, clamped at 0 and divided by FRICTION, e.g. a
			// finger moved up 300 px gives 150; a header pull gives a negative value, e.g. down
			// 300 px gives -150.
			newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
			itemDimension = footerLayout.getContentSize();
		} else {
			newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
			itemDimension = headerLayout.getContentSize();
		}
		setHeaderScroll(newScrollValue);
		// While refreshing, the layout moves but the state is left alone.
		if (newScrollValue != 0 && !isRefreshing()) {
			int distance = Math.abs(newScrollValue);
			// Progress fraction, e.g. 150 over a 100 px content gives 1.5; a zero content size
			// reports 0 so there is no division by zero.
			currentLayout().pull(itemDimension == 0 ? 0f : distance / (float) itemDimension);
			// PULL_TO_REFRESH while the distance is at most the content size, RELEASE_TO_REFRESH
			// once it is larger; RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH.
			if (state != State.PULL_TO_REFRESH && itemDimension >= distance) {
				setState(State.PULL_TO_REFRESH, false, false);
			} else if (state == State.PULL_TO_REFRESH && itemDimension < distance) {
				setState(State.RELEASE_TO_REFRESH, false, false);
			}
		}
	}

	/** value &lt; 0 拉出头部，&gt; 0 拉出尾部 */
	protected final void setHeaderScroll(int value) {
		if (maxPullScroll > 0) {
			// Clamped to plus or minus maxPullScroll, the height of header and footer, so the
			// scroll cannot go past them.
			value = Math.max(-maxPullScroll, Math.min(maxPullScroll, value));
		}
		// Scrolling the container moves header, content and footer together; with the negative top
		// padding, a negative scrollY brings the header into view.
		scrollTo(0, value);
		onHeaderScrolled(value);
	}

	/** 头部(尾部)位移变化时调用，value 同 setHeaderScroll */
	protected void onHeaderScrolled(int value) {
	}

	private void smoothScrollTo(int newScrollValue, Runnable onFinished) {
		if (currentSmoothScroll != null) {
			currentSmoothScroll.stop();
		}
		// The current scrollY is the pull offset the animation starts from.
		int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			currentSmoothScroll = new SmoothScrollRunnable(oldScrollValue, newScrollValue, onFinished);
			post(currentSmoothScroll);
		} else if (onFinished != null && isLaidOut()) {
			onFinished.run();
		}
	}

	/**
	 * 头部与尾部高度取可拉动的最大距离，并用负的上下内边距藏起来；包住可刷新视图的容器与本控件等高。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// E.g. a height of 800 gives a 400 px header and footer, hidden by -400 padding at top and
		// bottom, while the wrapper gets the full 800 with weight 0 so it no longer shares space.
		maxPullScroll = Math.round(h / FRICTION);
		((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).height = maxPullScroll;
		((LinearLayout.LayoutParams) footerLayout.getLayoutParams()).height = maxPullScroll;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
		lp.height = h;
		lp.weight = 0;
		setPadding(getPaddingLeft(), -maxPullScroll, getPaddingRight(), -maxPullScroll);
		// Posted because the layout params were changed during a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/**
	 * Animates setHeaderScroll from scrollFromY to scrollToY over SMOOTH_SCROLL_DURATION_MS, one
	 * step about every 16 ms.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final int scrollFromY;
		private final int scrollToY;
		private final Runnable onFinished;
		private boolean continueRunning = true;
		private long startTime = -1;
		private int currentY = -1;

		SmoothScrollRunnable(int fromY, int toY, Runnable onFinished) {
			scrollFromY = fromY;
			scrollToY = toY;
			this.onFinished = onFinished;
		}

		@Override
		public void run() {
			// The first run only records the start time and moves nothing.
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
			} else {
				// Elapsed time scaled to 0..1000, e.g. 100 ms of 200 gives 500, which is then
				// eased by the decelerate interpolator.
				long normalized = (1000 * (SystemClock.uptimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
				normalized = Math.max(Math.min(normalized, 1000), 0);
				int deltaY = Math.round((scrollFromY - scrollToY)
						* scrollInterpolator.getInterpolation(normalized / 1000f));
				currentY = scrollFromY - deltaY;
				setHeaderScroll(currentY);
			}
			// Reposts until exactly at the target; the callback then runs once, and not at all
			// after stop.
			if (continueRunning && scrollToY != currentY) {
				postDelayed(this, 16);
			} else if (continueRunning && onFinished != null) {
				onFinished.run();
			}
		}

		void stop() {
			// Clears the flag and any pending post, so neither further steps nor onFinished run.
			continueRunning = false;
			removeCallbacks(this);
		}
	}
}
