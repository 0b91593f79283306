/*
 * Grid of categories that sets its column count from the adapter's item count and opens a
 * second-level shop list when an item is tapped. setAdapter accepts only a CategoryAdapter and
 * then calls updateColumns. onItemClick reads the tapped CategoryItemBean and passes its id and
 * name, plus the city code from setCityCode, to ShopSecondListActivity. onLayout reports later
 * size changes to an optional listener.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mm.advert.main.home.ItemPositionListener;
import com.mz.platform.widget.AdapterGirdView;

/**
 * 本地橱窗分类列表界面
 *
 */
public class CityCategoryGridView extends AdapterGirdView implements
		AdapterView.OnItemClickListener {

	private int columns;
	private int rows;
	private int width;
	private int height;

	private int cityCode;

	private Context context;
	private ItemPositionListener onLayoutListener;

	public CityCategoryGridView(Context context) {
		super(context);
		initView(context);
	}
	
	public CityCategoryGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context);
	}

	@SuppressWarnings("rawtypes")
	private void updateColumns(int count) {
		// Counts below 3 give one row of count columns, so 0 items give 0 columns. Counts above 10
		// are capped at 2 rows of 5. The switch handles 3 to 10; for example, 7 gives 2 rows of 4.
		// Only columns reaches the grid.
		if (count < 3) {
			rows = 1;
			columns = count;
		} else if (count > 10) {
			rows = 2;
			columns = 5;
		}

		switch (count) {
		case 3:
			rows = 1;
			columns = 3;
			break;
		case 4:
			rows = 1;
			columns = 4;
			break;
		case 5:
			rows = 1;
			columns = 5;
			break;
		case 6:
			rows = 2;
			columns = 3;
			break;
		case 7:
		case 8:
			rows = 2;
			columns = 4;
			break;
		case 9:
		case 10:
			rows = 2;
			columns = 5;
			break;
		default:
			break;
		}

		setNumColumns(columns);
	}

	private void initView(Context context) {
		this.context = context;

		setOnItemClickListener(this);

		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		CategoryItemBean item = (CategoryItemBean) adapter
				.getItemAtPosition(position);

		// cityCode must be set through setCityCode before a tap; otherwise the extra carries the
		// field default of 0.
		Intent intent = new Intent(context, ShopSecondListActivity.class);
		intent.putExtra("category_id", item.CateId);
		intent.putExtra("key_city_code", cityCode);
		intent.putExtra("key_category_name", item.CateName);
		context.startActivity(intent);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		
		if (adapter != null && !(adapter instanceof CategoryAdapter)) {
			throw new IllegalStateException(
					"adapter must be the instance of CityCategoryAdapter");
		}
		
		// The column count is fixed from the item count at this moment, and only setAdapter
		// recomputes it.
		if (adapter != null) {
			updateColumns(adapter.getCount());
		}
	}
	
	public void setOnLayoutListener(ItemPositionListener layoutListener) {
		onLayoutListener = layoutListener;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The first layout only records the size, because width and height start at 0. Later
		// layouts flagged as changed pass the new width and height to the listener.
		if (onLayoutListener != null && changed && height != 0 && width != 0) {
			onLayoutListener.onItemSelected(right - left, bottom - top);
		}

		height = bottom - top;
		width = right - left;
	}
	
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	
}
