/*
 * Lets a row be dragged left to reveal its back view, keeping at most one row open at a time in
 * openedFront. Both onInterceptTouchEvent and onTouchEvent call startTouch on a press, which
 * records the pressed row, its front view and the front view's starting offset. Both then call
 * checkSwipeStart on each move. Once a horizontal drag passes the slop test, the list takes the
 * gesture and moves the front view within openWidth(). On release, finishSwipe settles the row
 * open or shut. A touch-driven scroll, a click or turning swiping off closes the open row, and
 * dismissAnimated collapses a row so the caller can remove its item.
 */
package com.mz.platform.widget.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mm.advert.R;

/**
 * 行可左滑的 ListView：行的前景视图(swipe_front)向左滑开后露出背景视图(swipe_back，如删除按钮)。
 * 开启滑动时，点击行回调 SwipeItemClickListener.onFrontClick；另记录多选模式下各行的选中状态。
 */
public class SwipeListView extends ListView {

	/**
	 * Any swipeMode above 0 turns swiping on; 0, the default, leaves a plain ListView.
	 */
	private boolean swipeEnabled;
	private final int frontViewId;
	private final int backViewId;
	private final long animationTime;
	/**
	 * When positive, the open width is the front width minus this value instead of the delete
	 * button's width.
	 */
	private final float offsetLeft;
	private final boolean closeAllItemsWhenMoveList;
	/**
	 * A drag must move more than this many pixels horizontally, and more horizontally than
	 * vertically, before it counts as a swipe.
	 */
	private final int touchSlop;

	private SwipeItemClickListener swipeListViewListener;
	/**
	 * Set through the overridden setOnScrollListener. The constructor installs the list's own
	 * listener, which forwards every call here.
	 */
	private OnScrollListener userScrollListener;
	/**
	 * Keyed by item position; unset positions read as false, and everything is cleared after each
	 * dismiss.
	 */
	private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

	/**
	 * Press coordinates in list space, plus the pressed row and its front view; both views stay
	 * null when the pressed row cannot swipe.
	 */
	private float downX, downY;
	private View downRow;
	private View downFront;
	/**
	 * The front view's translation at press time, so dragging an open row continues from its open
	 * offset rather than from 0.
	 */
	private float downBaseX;
	private boolean swiping = false;
	/**
	 * The one front view left open, or null when every row is shut.
	 */
	private View openedFront;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		// swipeMode: 0 不滑动，1 双向，2 右滑，3 左滑；这里只实现左滑露出背景
		swipeEnabled = a.getInt(R.styleable.SwipeListView_swipeMode, 0) > 0;
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.swipe_front);
		backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, R.id.swipe_back);
		int time = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0);
		// A missing or non-positive attribute falls back to the platform's short animation time.
		animationTime = time > 0 ? time : getResources().getInteger(android.R.integer.config_shortAnimTime);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		closeAllItemsWhenMoveList = a.getBoolean(R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, true);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Installed on super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll closes the open row; flings and idle states leave it
				// alone.
				if (closeAllItemsWhenMoveList && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					closeOpenedItems();
				}
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
		if (!swipeEnabled) {
			closeOpenedItems();
		}
	}

	public void setSwipeListViewListener(SwipeItemClickListener listener) {
		swipeListViewListener = listener;
	}

	public boolean isChecked(int position) {
		return checkedPositions.get(position, false);
	}

	public void toggleChecked(int position) {
		checkedPositions.put(position, !isChecked(position));
	}

	/** 收起已滑开的行 */
	public void closeOpenedItems() {
		if (openedFront != null) {
			// The field is cleared at once rather than when the animation ends, so a click
			// straight after closing goes through as a normal click.
			openedFront.animate().translationX(0).setDuration(animationTime);
			openedFront = null;
		}
	}

	/**
	 * 把第 position 行(不含列表头部)收拢消失，动画结束后回调 listener(调用方在那里删掉数据)。
	 */
	public void dismissAnimated(int position, Animator.AnimatorListener listener) {
		// The position excludes headers, so the child index adds the header count and subtracts
		// the first visible position. For example, 2 headers, first visible 3 and position 4 give
		// child 4. An off-screen row gives null, and the animator then only times out and fires
		// the listeners.
		final View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		final int rowHeight = row == null ? 0 : row.getHeight();
		final int originalHeight = row == null || row.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
				: row.getLayoutParams().height;
		// Height runs from the row's height down to 1 px; for example, 120 → 1. A missing row
		// animates 1 → 1.
		ValueAnimator animator = ValueAnimator.ofInt(Math.max(rowHeight, 1), 1).setDuration(animationTime);
		if (row != null) {
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams lp = row.getLayoutParams();
					if (lp != null) {
						lp.height = (Integer) animation.getAnimatedValue();
						row.setLayoutParams(lp);
					}
				}
			});
		}
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (row != null) {
					ViewGroup.LayoutParams lp = row.getLayoutParams();
					if (lp != null) {
						// The original height is put back because ListView reuses this row view
						// for another item after the caller removes the data.
						lp.height = originalHeight;
						row.setLayoutParams(lp);
					}
					View front = row.findViewById(frontViewId);
					if (front != null) {
						front.setTranslationX(0);
						if (openedFront == front) {
							openedFront = null;
						}
					}
				}
				// Positions shift once an item is removed, so all checked states are dropped.
				checkedPositions.clear();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/** 开启滑动时，行点击交给 onFrontClick；有行滑开时点击只收起它 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (swipeEnabled && swipeListViewListener != null) {
			// While a row is open, a click only closes it and is reported as handled, without
			// reaching the listener.
			if (openedFront != null) {
				closeOpenedItems();
				return true;
			}
			// The click sound is played here because super.performItemClick, which would play it,
			// is skipped.
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			swipeListViewListener.onFrontClick(position);
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeEnabled) {
			int action = ev.getActionMasked();
			// A press is only recorded, so child views still get the touch. A move that starts a
			// swipe returns true, which takes the rest of the gesture into onTouchEvent.
			if (action == MotionEvent.ACTION_DOWN) {
				startTouch(ev);
			} else if (action == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeEnabled) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (checkSwipeStart(ev)) {
					// Translation is clamped to [-openWidth, 0]. With base 0, open width 200 and a
					// drag of -300, the result is -200; a drag of +50 gives 0.
					float x = Math.min(0, Math.max(-openWidth(), downBaseX + ev.getX() - downX));
					downFront.setTranslationX(x);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					finishSwipe();
					// Hands super a cancel in place of the up, so the list ends the gesture
					// without a tap and clears its pressed state.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		downRow = null;
		downFront = null;
		// The position counts headers, so the range check rules out header and footer rows.
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount()) {
			View row = getChildAt(position - getFirstVisiblePosition());
			View front = row == null ? null : row.findViewById(frontViewId);
			View back = row == null ? null : row.findViewById(backViewId);
			// Only a row with both views and a visible back view can swipe. Otherwise downFront
			// stays null and checkSwipeStart never fires.
			if (front != null && back != null && back.getVisibility() == View.VISIBLE) {
				downRow = row;
				downFront = front;
				downBaseX = front.getTranslationX();
			}
		}
		// Touching any other row or empty space closes the open row, while touching the open row
		// leaves it so it can be dragged back.
		if (openedFront != null && openedFront != downFront) {
			closeOpenedItems();
		}
	}

	private boolean checkSwipeStart(MotionEvent ev) {
		if (downFront == null) {
			return false;
		}
		if (!swiping) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// With a slop of 16, dx 20 and dy 5 start a swipe. Dx 20 and dy 30 do not, leaving the
			// vertical scroll to the list.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				ViewParent parent = getParent();
				if (parent != null) {
					// Stops enclosing scroll containers from taking the gesture while the row is
					// dragged.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return swiping;
	}

	/** 滑开的距离：行宽减去 swipeOffsetLeft，未设时取删除按钮的宽度 */
	private float openWidth() {
		// Only reached while swiping, so downFront and downRow are set. For example, a width of
		// 720 and an offset of 520 give 200.
		if (offsetLeft > 0) {
			return Math.max(0, downFront.getWidth() - offsetLeft);
		}
		View delete = downRow.findViewById(R.id.delete);
		if (delete != null && delete.getWidth() > 0) {
			return delete.getWidth();
		}
		// Falls back to a quarter of the front width when no sized delete view exists; for
		// example, 720 → 180.
		return downFront.getWidth() / 4f;
	}

	/** 滑过一半则停在滑开的位置，否则退回 */
	private void finishSwipe() {
		float width = openWidth();
		// Half the open width is the threshold. With width 200, -120 stays open and -80 springs
		// back to 0.
		boolean open = downFront.getTranslationX() < -width / 2;
		downFront.animate().translationX(open ? -width : 0).setDuration(animationTime);
		if (open) {
			openedFront = downFront;
		} else if (openedFront == downFront) {
			openedFront = null;
		}
	}
}
