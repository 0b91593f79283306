/*
 * Keeps one ClassifyBean and two grids in step. The adapters read the bean's two lists directly,
 * every click or drag edits those lists in place, and refresh redraws the tip text and both grids.
 * setClassifyBean may come before or after createView, because refresh and the adapters allow for
 * either being absent. A long press starts edit mode through startEdit, but nothing here calls
 * finishEdit, so ending edit mode is up to the caller.
 */
package com.mz.platform.widget.classify;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The category panel: a grid of "my categories" (shown, in order) above a grid of the other
 * categories. A tap on another category adds it to mine. In edit mode a tap on one of mine that
 * is deleteable moves it down to the others, and a long press picks up a sortable one to drag it
 * to another sortable place. Every add or remove is reported at once through
 * OnClassifyChangeListener; the end of editing is reported with whether anything changed.
 */
public class ClassifyViewManager {

	public interface OnEditStatusChangeListener {
		void onEditStatusChanged(boolean isEditStatus, boolean isChange);
	}

	public interface OnClassifyChangeListener {
		void onClassifyChanged(ClassifyBean classBean);
	}

	private static final int COLUMNS = 4;

	private ClassifyBean classifyBean;
	private boolean editStatus;
	/**
	 * Set by any add, remove or drag reorder and cleared only by startEdit, so the value
	 * finishEdit reports covers just the edits made since edit mode began.
	 */
	private boolean changed;
	/**
	 * Index in the shown list of the picked-up category, or -1 when nothing is held; onDragTouch
	 * ignores touches while it is -1, and the adapter shades the cell at this index.
	 */
	private int dragIndex = -1;
	private OnEditStatusChangeListener editStatusChangeListener;
	private OnClassifyChangeListener classifyChangeListener;
	private TextView tipView;
	private GridView selectGrid;
	private ClassifyAdapter selectAdapter;
	private ClassifyAdapter noSelectAdapter;

	public ClassifyViewManager() {
	}

	/**
	 * Null lists become empty ones so the adapters and click handlers can index them; the bean
	 * object itself is kept, and every later change is made to it.
	 */
	public void setClassifyBean(ClassifyBean bean) {
		classifyBean = bean;
		if (classifyBean.selectInfoList == null) {
			classifyBean.selectInfoList = new ArrayList<ClassifyInfoBean>();
		}
		if (classifyBean.noSelectInfoList == null) {
			classifyBean.noSelectInfoList = new ArrayList<ClassifyInfoBean>();
		}
		refresh();
	}

	public ClassifyBean getClassifyBean() {
		return classifyBean;
	}

	public void setOnEditStatusChangeListener(OnEditStatusChangeListener listener) {
		editStatusChangeListener = listener;
	}

	public void setOnClassifyChangeListener(OnClassifyChangeListener listener) {
		classifyChangeListener = listener;
	}

	public boolean isEditStatus() {
		return editStatus;
	}

	/**
	 * Does nothing when already editing, so a long press during editing keeps the changed flag of
	 * the current session.
	 */
	public void startEdit() {
		if (editStatus) {
			return;
		}
		editStatus = true;
		changed = false;
		refresh();
		if (editStatusChangeListener != null) {
			editStatusChangeListener.onEditStatusChanged(true, false);
		}
	}

	/**
	 * Drops any drag in progress before the grids redraw, so no cell stays shaded.
	 */
	public void finishEdit() {
		if (!editStatus) {
			return;
		}
		editStatus = false;
		dragIndex = -1;
		refresh();
		if (editStatusChangeListener != null) {
			editStatusChangeListener.onEditStatusChanged(false, changed);
		}
	}

	/**
	 * Builds a ScrollView holding a title, the tip line and the grid of shown categories, then a
	 * title and the grid of the others; both grids are ExpandedGridView, so only the outer
	 * ScrollView scrolls.
	 */
	public View createView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		ScrollView root = new ScrollView(context);
		root.setBackgroundColor(0xffffffff);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		root.addView(box, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		box.addView(createTitle(context, "我的分类"));
		tipView = createTitle(context, "");
		tipView.setTextColor(0xff999999);
		tipView.setTextSize(12);
		box.addView(tipView);
		selectAdapter = new ClassifyAdapter(context, true);
		selectGrid = createGrid(context, selectAdapter);
		box.addView(selectGrid);

		box.addView(createTitle(context, "点击添加更多分类"));
		noSelectAdapter = new ClassifyAdapter(context, false);
		box.addView(createGrid(context, noSelectAdapter));

		selectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSelectedClicked(position);
			}
		});
		selectGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startEdit();
				// The long press always turns on edit mode, but only a sortable category is picked
				// up; for others it just shows the edit state.
				if (classifyBean.selectInfoList.get(position).isSortable) {
					dragIndex = position;
					// keep the scroll view from taking the drag
					parent.getParent().requestDisallowInterceptTouchEvent(true);
					selectAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		selectGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onDragTouch(event);
			}
		});
		((GridView) box.getChildAt(box.getChildCount() - 1))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onNoSelectedClicked(position);
					}
				});
		refresh();
		return root;
	}

	private TextView createTitle(Context context, String text) {
		TextView title = new TextView(context);
		title.setText(text);
		title.setTextColor(0xff333333);
		title.setTextSize(14);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		title.setPadding(0, pad, 0, pad);
		return title;
	}

	private GridView createGrid(Context context, ClassifyAdapter adapter) {
		GridView grid = new ExpandedGridView(context);
		grid.setNumColumns(COLUMNS);
		int space = (int) (8 * context.getResources().getDisplayMetrics().density);
		grid.setHorizontalSpacing(space);
		grid.setVerticalSpacing(space);
		grid.setAdapter(adapter);
		return grid;
	}

	private void refresh() {
		if (tipView != null) {
			tipView.setText(editStatus ? "点击删除，长按拖动排序" : "长按编辑");
		}
		if (selectAdapter != null) {
			selectAdapter.notifyDataSetChanged();
			noSelectAdapter.notifyDataSetChanged();
		}
	}

	private void notifyClassifyChanged() {
		changed = true;
		refresh();
		if (classifyChangeListener != null) {
			classifyChangeListener.onClassifyChanged(classifyBean);
		}
	}

	/**
	 * In edit mode a deleteable category goes to the top of the others (the current one passes to
	 * the first of mine); otherwise the tapped category becomes the current one.
	 */
	private void onSelectedClicked(int position) {
		List<ClassifyInfoBean> selected = classifyBean.selectInfoList;
		ClassifyInfoBean info = selected.get(position);
		if (editStatus) {
			if (!info.isDeleteable) {
				return;
			}
			// Example: with shown [A, B, C] and B current, tapping B moves it to the front of the
			// others, and A, the first one left, becomes current; when no category is left,
			// currentId keeps the removed id.
			selected.remove(position);
			classifyBean.noSelectInfoList.add(0, info);
			if (classifyBean.currentId == (int) info.id && selected.size() > 0) {
				classifyBean.currentId = (int) selected.get(0).id;
			}
			notifyClassifyChanged();
		} else if (classifyBean.currentId != (int) info.id) {
			classifyBean.currentId = (int) info.id;
			refresh();
			if (classifyChangeListener != null) {
				classifyChangeListener.onClassifyChanged(classifyBean);
			}
		}
	}

	private void onNoSelectedClicked(int position) {
		// An added category goes to the end of mine; this also works outside edit mode and marks
		// the bean changed.
		ClassifyInfoBean info = classifyBean.noSelectInfoList.remove(position);
		classifyBean.selectInfoList.add(info);
		notifyClassifyChanged();
	}

	/**
	 * While a category is picked up, moving over another sortable place moves it there.
	 */
	private boolean onDragTouch(MotionEvent event) {
		if (dragIndex < 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int target = selectGrid.pointToPosition((int) event.getX(), (int) event.getY());
				List<ClassifyInfoBean> selected = classifyBean.selectInfoList;
				if (target != AdapterView.INVALID_POSITION && target != dragIndex
						&& selected.get(target).isSortable) {
					// Remove then insert shifts the cells in between: dragging index 1 of [A, B,
					// C, D] over index 3 gives [A, C, D, B], with dragIndex now 3.
					selected.add(target, selected.remove(dragIndex));
					dragIndex = target;
					changed = true;
					selectAdapter.notifyDataSetChanged();
				}
				// Consuming every move keeps the grid from handling the touch itself while a
				// category is held.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragIndex = -1;
				selectAdapter.notifyDataSetChanged();
				// Returning false hands the release to the grid so it ends its own touch state
				// normally.
				return false;
			default:
				return false;
		}
	}

	private class ClassifyAdapter extends BaseAdapter {
		private final Context context;
		private final boolean selectedList;

		ClassifyAdapter(Context context, boolean selectedList) {
			this.context = context;
			this.selectedList = selectedList;
		}

		/**
		 * Picks the shown or the other list at each call, so the adapter always reads the bean's
		 * current lists, or an empty list before any bean is set.
		 */
		private List<ClassifyInfoBean> list() {
			if (classifyBean == null) {
				return new ArrayList<ClassifyInfoBean>();
			}
			return selectedList ? classifyBean.selectInfoList : classifyBean.noSelectInfoList;
		}

		@Override
		public int getCount() {
			return list().size();
		}

		@Override
		public ClassifyInfoBean getItem(int position) {
			return list().get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float density = context.getResources().getDisplayMetrics().density;
			FrameLayout cell;
			TextView title;
			TextView delete;
			// A recycled cell is read back by child order, title at index 0 and the × label at
			// index 1, as built in the branch above.
			if (convertView == null) {
				cell = new FrameLayout(context);
				title = new TextView(context);
				title.setGravity(Gravity.CENTER);
				title.setSingleLine(true);
				title.setTextSize(13);
				int pad = (int) (8 * density);
				title.setPadding(0, pad, 0, pad);
				cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				delete = new TextView(context);
				delete.setText("×");
				delete.setTextColor(0xff999999);
				delete.setTextSize(12);
				cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			} else {
				cell = (FrameLayout) convertView;
				title = (TextView) cell.getChildAt(0);
				delete = (TextView) cell.getChildAt(1);
			}
			ClassifyInfoBean info = getItem(position);
			title.setText(info.title);
			// Only cells in the shown grid get state colours: red for the current category, grey
			// for a fixed one, dark grey otherwise.
			boolean current = selectedList && classifyBean.currentId == (int) info.id;
			boolean fixed = selectedList && !info.isDeleteable;
			title.setTextColor(current ? 0xffe8403d : (fixed ? 0xff999999 : 0xff333333));
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(4 * density);
			bg.setColor(selectedList && position == dragIndex ? 0xffeeeeee : 0xfff7f7f7);
			bg.setStroke(Math.max(1, (int) density), 0xffdddddd);
			title.setBackgroundDrawable(bg);
			// The × mark is only a sign; deletion comes from the tap on the whole cell through
			// onSelectedClicked.
			delete.setVisibility(selectedList && editStatus && info.isDeleteable ? View.VISIBLE : View.GONE);
			return cell;
		}
	}

	/** a grid that is as tall as all its rows, for use inside the scroll view */
	private static class ExpandedGridView extends GridView {
		ExpandedGridView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// An AT_MOST spec with the largest size a measure spec can hold lets GridView measure
			// every row, so the grid is as tall as its content.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
