/*
 * Lists categories in one of two modes, fixed at construction. In select mode each row shows the
 * category name with a checkbox, and tapping the row adds or removes that category in a selection
 * list compared by IndustryId. That list is read back through getSelectedCategories. In display
 * mode each row shows the category's picture and name, and the selection list stays null. getView
 * inflates a row or reuses one through its ViewHolder tag, then shows only the layout for the
 * current mode.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CategoryBean> categories = null;
	private boolean selectMode = false;
	private List<CategoryBean> selectedCategories = null;

	private ImageOptions imageOptions;
	private ImageLoader imageLoader;

	public CategorySelectAdapter(Context context,
			List<CategoryBean> categorys, boolean selectMode,
			List<CategoryBean> selectedCategories) {
		super();
		this.inflater = LayoutInflater.from(context);

		this.selectMode = selectMode;
		this.categories = categorys;

		// A null or empty list passed in is replaced by a new one, so in that case changes never
		// reach the caller's list and must be read through getSelectedCategories. A non-empty list
		// is shared and changed in place.
		if (selectMode) {
			if (null != selectedCategories && selectedCategories.size() > 0) {
				this.selectedCategories = selectedCategories;
			} else {
				this.selectedCategories = new ArrayList<CategoryBean>();
			}
		} else {
			// The image loader and options are set up only in display mode, because only that mode
			// loads pictures.
			imageLoader = ImageLoader.getInstance(context);
			imageOptions = ImageUtils.buildDisplayOptions(3012);
			imageOptions.useCache = true;
		}
	}

	public CategoryBean getCategory(int position) {
		return categories.get(position);
	}

	/**
	 * 获得选中的分类列表
	 */
	public List<CategoryBean> getSelectedCategories() {
		return selectedCategories;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public ImageView icon;
		public RelativeLayout categoryLayout;
		public RelativeLayout detailLayoutSelect;
		public LinearLayout detailLayout;
		public TextView nameView;
		public TextView detailNameView;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.layout_enterprise_category_select, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.category_select_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.category_select_name);
			holder.detailNameView = (TextView) convertView
					.findViewById(R.id.category_select_detail_name);
			holder.categoryLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_select_category);
			holder.detailLayoutSelect = (RelativeLayout) convertView
					.findViewById(R.id.layout_select_category_detail);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.category_select_detail_image);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_category_detai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != holder) {
			if (selectMode) {
				holder.categoryLayout.setVisibility(View.GONE);
				holder.detailLayoutSelect.setVisibility(View.VISIBLE);
				holder.detailNameView.setText(categories.get(position).Name);

				// a recycled row may still show the previous item's state
				holder.checkBox.setChecked(false);
				// The box is ticked when any selected entry has the same IndustryId as this row,
				// and the scan stops at the first match.
				for (int i = 0; i < selectedCategories.size(); i++) {
					if (categories.get(position).IndustryId == selectedCategories
							.get(i).IndustryId) {
						holder.checkBox.setChecked(true);

						break;
					}
				}
				// The checkbox itself ignores taps, so toggling goes only through the row's
				// listener, which keeps the box and the list in step.
				holder.checkBox.setClickable(false);

				final ViewHolder selectedHolder = holder;
				holder.detailLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						boolean isAdd = true;

						// A tap removes the first entry with the same IndustryId and unticks the
						// row. If no such entry is found, the category is appended and ticked. For
						// example, with selection [A], a tap on A's row leaves [], and a second
						// tap gives [A] again.
						if (selectedCategories.size() > 0) {

							for (int i = 0; i < selectedCategories.size(); i++) {
								if (categories.get(position).IndustryId == selectedCategories
										.get(i).IndustryId) {
									selectedHolder.checkBox.setChecked(false);

									isAdd = false;

									selectedCategories.remove(i);

									break;
								}
							}
						}

						if (isAdd) {
							selectedHolder.checkBox.setChecked(true);

							selectedCategories.add(categories.get(position));
						}
					}
				});

			} else {
				holder.categoryLayout.setVisibility(View.VISIBLE);
				holder.detailLayoutSelect.setVisibility(View.GONE);

				imageLoader.displayImage(categories.get(position).PictureUrl,
						holder.icon, imageOptions);
				holder.nameView.setText(categories.get(position).Name);
			}

		}

		return convertView;
	}
}
