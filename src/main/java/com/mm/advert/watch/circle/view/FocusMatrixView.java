/*
 * Shows a grid of images, each with its own check toggle, and a confirm button that reports the
 * checked positions. setImageUrls stores the list and rebuilds the grid adapter; setImageByBeans
 * does the same after mapping beans to their PhotoUrl. The adapter keeps one Boolean per image,
 * all false at the start. Tapping a check icon flips that entry and its icon, and tapping an image
 * reports its position to the image listener. The button gathers the true indices for the focus
 * listener, or shows the empty-choice tip toast when none are checked.
 */
package com.mm.advert.watch.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mm.advert.watch.circle.trends.RecommendTrendsBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.AdapterGirdView;

import java.util.ArrayList;
import java.util.List;

public class FocusMatrixView extends LinearLayout {
	private AdapterGirdView mGirdView;
	private OnFocusButtonClickListener mListener;
	private OnImageItemClickListener mImageListener;
	private Button mClick;
	private List<String> urls;
	private Context mContext;
	/**
	 * The string resource toasted when the button is pressed with nothing checked; init sets the
	 * default and setEmptyChoiceTip replaces it.
	 */
	private int mTipId;

	public FocusMatrixView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FocusMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FocusMatrixView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Collects the indices whose state is true, in ascending order, and a null adapter or null
	 * state list yields an empty list. Example: states [false, true, true] give [1, 2].
	 */
	private List<Integer> getChecks(ImageGridAdapter adapter) {
		List<Integer> checks = new ArrayList<Integer>();
		if (adapter != null && adapter.getCheckStates() != null) {
			List<Boolean> states = adapter.getCheckStates();
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i)) {
					checks.add(i);
				}
			}
		}
		return checks;
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_focus_matrix, this, true);
		mGirdView = (AdapterGirdView) findViewById(R.id.focus_matrix_grid_view);
		mClick = (Button) findViewById(R.id.focus_matrix_btn);
		mTipId = R.string.trends_focus_can_not_be_empty;
	}

	private void showView() {
		// A new adapter is built on each call, so earlier checks are discarded whenever the image
		// list is set.
		final ImageGridAdapter adapter = new ImageGridAdapter(urls);
		mGirdView.setAdapter(adapter);
		// The listener captures this adapter, so it reads the checks of the grid currently shown.
		mClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				List<Integer> checks = getChecks(adapter);
				if (checks.size() > 0) {
					// With no focus listener set, a non-empty selection is silently dropped.
					if (mListener != null) {
						mListener.onClick(checks);
					}
				} else {
					ToastUtils.show(mContext, mTipId);
				}
			}
		});
	}

	public void setEmptyChoiceTip(int resId) {
		mTipId = resId;
	}

	public interface OnFocusButtonClickListener {
		public void onClick(List<Integer> checks);
	}

	public interface OnImageItemClickListener {
		public void onClick(int position);
	}

	public void setImageByBeans(List<RecommendTrendsBean> beans) {
		// A null list is ignored and the current grid is kept. Each bean contributes its PhotoUrl
		// in order, so grid positions match bean positions.
		if (beans != null) {
			List<String> newUrls = new ArrayList<String>();
			for (RecommendTrendsBean bean : beans) {
				newUrls.add(bean.PhotoUrl);
			}
			setImageUrls(newUrls);
		}
	}

	/**
	 * 设置九宫格图片元素
	 * 
	 * @param urls
	 *            图片地址
	 */
	public void setImageUrls(List<String> urls) {
		// Stores the list itself rather than a copy; showView reads it from this field.
		this.urls = urls;
		showView();
	}

	/**
	 * 设置按钮点击监听，回调选中的图片位置
	 * 
	 * @param listener
	 *            按钮点击动作监听
	 */
	public void setOnFocusButtonListener(OnFocusButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置九宫格内部图片点击监听
	 * 
	 * @param listener
	 *            九宫格图片点击动作监听
	 */
	public void setOnImageItemClickListener(OnImageItemClickListener listener) {
		mImageListener = listener;
	}

	class ImageGridAdapter extends BaseAdapter {
		private List<String> imageUrls;
		private ImageLoader imageLoader;
		private ImageOptions imageOptions;
		/**
		 * Holds one flag per URL at the same index. It is null when the adapter was built with a
		 * null list, and then getCount is 0.
		 */
		private List<Boolean> checkStates;

		public List<Boolean> getCheckStates() {
			return checkStates;
		}

		public ImageGridAdapter(List<String> urls) {
			imageUrls = urls;
			if (urls != null) {
				checkStates = new ArrayList<Boolean>();
				for (int i = 0; i < urls.size(); i++) {
					checkStates.add(false);
				}
			}
			imageLoader = ImageLoader.getInstance(mContext);
			imageOptions = ImageUtils.buildDisplayOptions(3038);
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls == null ? null : imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// Inflates only when no recycled view is offered; otherwise the holder is taken back
			// from the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_focus_matrix_item, null);
				holder = new ItemViewHolder();
				holder.checkBox = (ImageView) convertView.findViewById(R.id.focus_matrix_item_check);
				holder.icon = (ImageView) convertView.findViewById(R.id.focus_matrix_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The check icon is redrawn from checkStates on every bind, because a recycled view
			// still shows its previous position's icon.
			if (checkStates.get(position)) {
				holder.checkBox.setImageResource(R.drawable.trends_checked);
			} else {
				holder.checkBox.setImageResource(R.drawable.trends_not_check);
			}
			// Loads from the outer urls field, which holds the list this adapter was built with in
			// showView.
			imageLoader.displayImage(urls.get(position), holder.icon, imageOptions);
			// A fresh listener on every bind ties the recycled icon to the current position.
			holder.checkBox.setOnClickListener(new CheckToggleListener(holder, position));
			holder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageListener != null) {
						mImageListener.onClick(position);
					}
				}
			});
			// Enlarges the check icon's tap area so the small icon is easier to hit.
			ViewUtils2.expandTouchArea(holder.checkBox, 40 * 2);
			return convertView;
		}

		class ItemViewHolder {
			public ImageView checkBox;
			public ImageView icon;
		}

		class CheckToggleListener implements OnClickListener {
			private ItemViewHolder holder;
			private int position;

			public CheckToggleListener(ItemViewHolder holder, int position) {
				this.holder = holder;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Flips the stored flag and redraws only this icon, without notifying the adapter.
				boolean check = !checkStates.get(position);
				checkStates.set(position, check);
				if (check) {
					holder.checkBox.setImageResource(R.drawable.trends_checked);
				} else {
					holder.checkBox.setImageResource(R.drawable.trends_not_check);
				}
			}
		}
	}
}
