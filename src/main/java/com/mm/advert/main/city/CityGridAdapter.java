/*
 * Backs a grid of image tiles for one content module; the layout type picks 1, 2 or 3 columns and
 * the tile height. getView reuses holders and sets the image height, then bindView loads the
 * image, stores the position as the image's tag and decides which divider lines show. The shared
 * onClick reads that tag back and opens the item through CityItemNavigator. getTotalHeight
 * multiplies the row count by the tile height so a caller can size the grid to fit all rows.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class CityGridAdapter extends BaseAdapter implements View.OnClickListener {

	private List<CityContentItemBean> items;

	private Context context;
	private ImageLoader imageLoader;
	private ImageOptions options;
	private int layoutType = 21;

	private int sideMargin;
	private int verticalMargin;

	class CityGridViewHolder {
		ImageView image;
		View horizontalDivider;
		View verticalDivider;
	}

	/**
	 * Any layout type other than the one-topic and three-topic frames falls back to two columns.
	 */
	public static int columnCount(int layoutType) {
		int columns = 2;
		switch (layoutType) {
		case FrameItemBean.FRAME_CATEGORY_ONE_TOPIC:
			columns = 1;
			break;
		case FrameItemBean.FRAME_CATEGORY_THREE_TOPIC:
			columns = 3;
			break;
		}
		return columns;
	}
	
	/**
	 * Three-topic frames use display option type 3065; every other layout uses 3064.
	 */
	private int optionsTypeFor(int layoutType) {
		int optionsType = 3064;
		switch (layoutType) {
		case FrameItemBean.FRAME_CATEGORY_THREE_TOPIC:
			optionsType = 3065;
			break;
			
		}
		return optionsType;
	}

	public CityGridAdapter(Context context, ModuleDataBean bean, int layoutType) {
		this.context = context;
		items = bean.Data;
		this.layoutType = layoutType;
		options = ImageUtils.buildDisplayOptions(optionsTypeFor(layoutType));
		imageLoader = ImageLoader.getInstance(context);

		sideMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
		verticalMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
	}
	
	/**
	 * Existing params are changed in place without calling setLayoutParams; otherwise new
	 * full-width params are set. The cast requires the image's params to be LinearLayout params.
	 */
	private void applyItemHeight(CityGridViewHolder holder) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.image.getLayoutParams();
		if (params != null) {
			params.height = getItemHeight();
		}else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight());
			holder.image.setLayoutParams(params);
		}
	}

	private void bindView(CityGridViewHolder holder, int position) {

		CityContentItemBean item = items.get(position);

		String url = item.Image;
		imageLoader.displayImage(url, holder.image, options);
		// The tag lets the shared onClick find which item a tapped image belongs to.
		holder.image.setTag(position);

		int columns = columnCount(layoutType);
		// count is the total number of rows and rows is the 1-based row of this position. For
		// example, with 5 items in 2 columns count is 3 and position 4 lands in row 3. The
		// horizontal divider is hidden for the first row only.
		int count = getCount() / columns + (getCount() % columns == 0 ? 0 : 1);
		int rows = (position + 1) / columns + 
				((position + 1) % columns == 0 ? 0 : 1);
		if (rows == 1 || rows > count) {
			holder.horizontalDivider.setVisibility(View.GONE);
		}else {
			holder.horizontalDivider.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layout = 
					(LinearLayout.LayoutParams)holder.horizontalDivider.getLayoutParams();
			if (layout != null) {
				// Tiles in the first column give the divider a left margin and tiles in the last
				// column a right margin, so the line is inset at the grid edges.
				if (position % columns == 0) {
					layout.leftMargin = sideMargin;
				} else {
					layout.leftMargin = 0;
				}
				if ((position + 1) % columns == 0) {
					layout.rightMargin = sideMargin;
				} else {
					layout.rightMargin = 0;
				}
			}
		}
		// A tile whose 1-based index is a multiple of the column count hides its vertical divider;
		// the last tile of a partial final row keeps it.
		if ((position + 1) % columns == 0) {
			holder.verticalDivider.setVisibility(View.GONE);
		}else {
			holder.verticalDivider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Two-topic tiles are 0.53 of half the screen width less one pixel, e.g. 720 px gives 719 *
	 * 0.53 / 2 = 190. Three-topic tiles use 1.55 of a third of the width less two. One-topic tiles
	 * use a fixed dimension, and any other type yields 0.
	 */
	public int getItemHeight() {
		int height = 0;
		int screenWidth = ResourceUtils.getScreenWidth();
		switch (layoutType) {
		case FrameItemBean.FRAME_CATEGORY_ONE_TOPIC:
			height = ResourceUtils.getDimensionPixelOffset(R.dimen.px220);
			break;
		case FrameItemBean.FRAME_CATEGORY_TWO_TOPIC:
			height = (int) ((screenWidth - 1) * 0.53F / 2);
			break;
		case FrameItemBean.FRAME_CATEGORY_THREE_TOPIC:
			height = (int) ((screenWidth - 2) * 1.55F / 3);
			break;
		}
		return height;
	}
	
	public int getTotalHeight() {
		int count = getCount();
		int columns = columnCount(layoutType);
		// Rows use ceiling division, e.g. 7 items in 3 columns gives 3 rows times the item height.
		return (count / columns + ((count % columns == 0)? 0: 1)) * getItemHeight();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityGridViewHolder holder;
		if (convertView == null) {
			holder = new CityGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_mall_img_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_img);
			holder.verticalDivider = convertView.findViewById(R.id.item_ver_divide);
			holder.horizontalDivider = convertView.findViewById(R.id.item_hor_divide);
			convertView.setTag(holder);
			holder.image.setOnClickListener(this);
		} else {
			holder = (CityGridViewHolder) convertView.getTag();
		}
		applyItemHeight(holder);
		bindView(holder, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the adapter position written in bindView, so a click is only resolvable after
		// that image has been bound.
		int index = (Integer) v.getTag();
		CityContentItemBean item = items.get(index);
		CityItemNavigator.openContentItem(context, item);
	}

}
