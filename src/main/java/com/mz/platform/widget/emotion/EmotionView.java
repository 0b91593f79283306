/*
 * Emoticon keyboard: it loads the emotion list, splits it into pages of 20 and shows each page as
 * a 21-cell grid in a ViewPager with a dot indicator. Each cell gets a TouchListener that feeds a
 * GestureDetector; a single tap inserts the emotion's name into the bound EditText or sends a
 * delete key, and a long press shows a preview popup that the next up or cancel event dismisses.
 * bindEditText must be called before taps can change any text, and it wraps the caller's
 * TextWatcher so EmotionHelper.replaceEmotions runs on every edit first.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.PointIndicateView;

import java.util.ArrayList;
import java.util.List;

public class EmotionView extends RelativeLayout {

	private ViewPager viewPager;
	private PointIndicateView pointIndicator;
	private ImageView emotionInputButton;
	private LinearLayout topView;

	private List<EmotionBean> emotions;
	private List<View> pageViews;
	/**
	 * Emotions per page; each grid has one extra cell, at index 20, that acts as the delete key.
	 */
	private final int pageSize = 20;
	private Context context;
	private EditText inputEditText;
	private View.OnTouchListener edittextTouchListener;

	/**
	 * The preview currently shown by a long press, shared between GestureListener, which creates
	 * it, and TouchListener, which dismisses and clears it.
	 */
	private EmotionPopupWindow popupWindow;
	private int maxLength;
	private boolean active = false;

	public EmotionView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	 

	private void initViews() {
		this.setBackgroundColor(ResourceUtils
				.getColor(R.color.clicked_white));
		LayoutInflater.from(context).inflate(R.layout.layout_view_pager, this,
				true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointIndicator = (PointIndicateView) findViewById(R.id.point);
		emotionInputButton = (ImageView) findViewById(R.id.emotion_input_click);
		topView = (LinearLayout) findViewById(R.id.emotion_top_view);

		pageViews = new ArrayList<View>();
		emotions = EmotionHelper.getEmotions(context);

		// With no emotions, no pages are built and the pager gets no adapter.
		if (emotions != null && emotions.size() > 0) {
			int totalPages = getTotalPages();

			if (totalPages > 0) {
				for (int i = 0; i < totalPages; i++) {
					View v = LayoutInflater.from(context).inflate(
							R.layout.layout_emotion_tab_view, null);

					GridView gridView = (GridView) v
							.findViewById(R.id.grid_view);
					// Page i takes emotions [i*20, (i+1)*20), clipped at the list end; with 45
					// emotions the pages hold 0-19, 20-39 and 40-44.
					List<EmotionBean> subList = (i + 1) * pageSize < emotions.size() ? emotions
							.subList(i * pageSize, (i + 1) * pageSize)
							: emotions.subList(i * pageSize, emotions.size());

					// The page index is kept so that a tapped cell can be mapped back to its
					// position in the full list.
					gridView.setAdapter(new EmotionGridAdapter(subList, i));
					pageViews.add(v);
				}

				viewPager.setAdapter(new EmotionPagerAdapter());

				// The indicator starts on page 0, and the callbacks here do nothing beyond the
				// indicator's own tracking.
				pointIndicator.bindViewPager(viewPager, totalPages, 0, false,
						new PointIndicateView.PageChangeListener() {

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}

							@Override
							public void onPageSelected(int position) {

							}
						});
			}
		}
	}

	private void insertEmotion(EmotionBean bean) {
		if (null != inputEditText && null != bean) {
			// The name is inserted only if it fits completely; with 18 characters typed, a
			// 4-character name and a maximum of 20, the total of 22 is over the limit and nothing
			// is inserted.
			if (inputEditText.length() + bean.chineseName.length() <= maxLength) {
				// Inserts at the selection start, which is the cursor position when nothing is
				// selected.
				int index = inputEditText.getSelectionStart();
				inputEditText.getEditableText().insert(index,
						bean.chineseName);
			}
		}
	}

	private void deleteChar() {
		// A synthetic DEL key-down lets the EditText delete the same way a keyboard backspace
		// would.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL);
		inputEditText.dispatchKeyEvent(event);
	}

	public void bindEditText(EditText editText,
			final TextWatcher watcher, int maxLength) {
		this.maxLength = maxLength;
		inputEditText = editText;
		// The caller's watcher is removed if it is already attached, so it is not called twice; it
		// is then called only through the wrapper below.
		if (null != watcher) {
			inputEditText.removeTextChangedListener(watcher);
		}
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (null != watcher) {
					watcher.onTextChanged(s, start, before, count);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if (null != watcher) {
					watcher.beforeTextChanged(s, start, count, after);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The forwarded watcher runs after EmotionHelper.replaceEmotions, so it sees the
				// text after that processing.
				EmotionHelper.replaceEmotions(context, s);
				if (null != watcher) {
					watcher.afterTextChanged(s);
				}

			}
		});

		// The delegate is read at touch time, so setEdittextOnTouchListener works whether it is
		// called before or after binding.
		inputEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != edittextTouchListener) {
					return edittextTouchListener.onTouch(v, event);
				}
				return false;
			}
		});
	}

	public void setTopVisible(boolean visible) {
		// This can only hide the top bar; passing true leaves it as it is.
		if (!visible) {
			topView.setVisibility(View.GONE);
		}
	}

	public void setEdittextOnTouchListener(View.OnTouchListener onEditTextTouch) {
		this.edittextTouchListener = onEditTextTouch;
	}

	public void setOnEmotionInputClickListener(View.OnClickListener onClick) {
		emotionInputButton.setOnClickListener(onClick);
	}

	private int getTotalPages() {
		// Ceiling division: 40 emotions give 2 pages and 41 give 3.
		int totalPage = emotions.size() % pageSize == 0 ? emotions.size()
				/ pageSize : emotions.size() / pageSize + 1;

		return totalPage;
	}

	private class EmotionPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

	}

	private class EmotionGridAdapter extends BaseAdapter {
		private List<EmotionBean> emotions;
		private int page;

		public EmotionGridAdapter(List<EmotionBean> ems, int page) {
			emotions = ems;
			this.page = page;
		}

		@Override
		public int getCount() {
			// Every page has 21 cells even when its sublist is shorter; the cells past the sublist
			// stay blank.
			return emotions == null ? 0 : 21;
		}

		@Override
		public Object getItem(int position) {
			return emotions == null ? null : emotions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_emotion_item_view, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.emotion_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is attached on every bind because a recycled view may now stand for a
			// different cell.
			convertView.setOnTouchListener(new TouchListener(position,
					page));
			int iconId = 0;

			// The last cell of each page is the delete key
			if (position == 20) {
				iconId = R.drawable.emotion_delete_selector;
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				// Cells beyond a short last page keep iconId 0 and are drawn blank.
				if (position < emotions.size()) {
					EmotionBean bean = emotions.get(position);
					iconId = EmotionHelper.getIconResId(bean.iconName, context);
					holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			// A zero id also covers an icon name the helper could not resolve; such a cell is
			// hidden and gets the plain background.
			if (iconId > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(iconId);
				convertView.setBackgroundResource(R.drawable.emotion_item_selector);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon.setImageBitmap(null);
				convertView.setBackgroundResource(R.color.emotion_view_bg);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
		}

	}

	private class TouchListener implements View.OnTouchListener {
		private GestureDetector detector;
		private GestureListener gestureListener;

		public TouchListener(int position, int page) {
			gestureListener = new GestureListener(position, page);
			detector = new GestureDetector(context, gestureListener);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking the action strips the pointer index, so multi-touch variants match the plain
			// action codes.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			// ACTION_UP falls through into ACTION_CANCEL; because the popup is set to null after
			// the first dismiss, the second check does nothing.
			case MotionEvent.ACTION_UP:
				if (null != popupWindow) {
					popupWindow.dismissPreview();
					popupWindow = null;
				}
			case MotionEvent.ACTION_CANCEL:
				if (null != popupWindow) {
					popupWindow.dismissPreview();
					popupWindow = null;
				}
			}
			// The pressed view is recorded before the detector runs, so a long press anchors its
			// preview on this cell.
			gestureListener.setPressedView(v);
			detector.onTouchEvent(event);
			// Returning true for every event, including down, keeps the full gesture coming to the
			// detector.
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private int position;
		private int page;
		private View view;

		public GestureListener(int position, int page) {
			this.position = position;
			this.page = page;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Here position is the cell within the page, and cell 20 is the delete key.
			if (20 == position) {
				deleteChar();
			} else {
				// This maps the cell to the full list; for example, page 2, cell 5 is emotion 45.
				int _position = page * pageSize + position;
				if (_position < emotions.size()) {
					EmotionBean bean = emotions.get(_position);
					insertEmotion(bean);
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int _position = page * pageSize + position;
			// Comparing pageSize (20) with the cell position excludes the delete cell from
			// previews.
			if ((_position < emotions.size() && pageSize != position)) {
				popupWindow = new EmotionPopupWindow(context);

				EmotionBean bean = emotions.get(_position);
				int resId = EmotionHelper.getIconResId(bean.iconName, context);
				// The preview label is the name with its first and last characters removed.
				popupWindow.showPreview(view, resId, bean.chineseName.substring(1,
						bean.chineseName.length() - 1));
			}

		}

		public void setPressedView(View v) {
			view = v;
		}
	}

}
