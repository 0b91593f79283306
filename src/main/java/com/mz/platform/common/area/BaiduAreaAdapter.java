/*
 * Drives a sticky-header picker that walks down the province, city and district tree one level at
 * a time. The caller shows each level with setAreas and records the entered row with pushParent;
 * popParent removes it and returns its ParentId, the id whose children were listed before. Check
 * boxes appear only when the stack depth equals level - 1. Ticks are kept in a map keyed by
 * RegionId, and toAreaBean builds each AreaBean from the ticked row plus the province and city on
 * the stack. Headers group rows by the first letter of Spell.
 */
package com.mz.platform.common.area;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class BaiduAreaAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private LayoutInflater inflater;
	private List<BaiduAreaBean> areas;
	private Context context;
	private boolean multiSelect;
	private Map<Integer, AreaBean> selected;
	// Parent areas entered so far, from the province downwards
	private Stack<BaiduAreaBean> parentStack;
	private int level;

	public BaiduAreaAdapter(Context context, List<BaiduAreaBean> areaList, Map<Integer, AreaBean> selected,
			int level, boolean multiSelect) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		areas = new ArrayList<BaiduAreaBean>();
		parentStack = new Stack<BaiduAreaBean>();
		this.level = level;
		// A non-empty map passed in is used as the same object, so tick changes are visible to
		// whoever supplied it.
		if (selected == null || selected.size() == 0)
			this.selected = new HashMap<Integer, AreaBean>();
		else
			this.selected = selected;

		if (areaList != null && areaList.size() != 0)
			areas.addAll(areaList);
		if(null != selected && this.selected.size() != 0)
			this.selected.putAll(selected);
		this.multiSelect = multiSelect;
	}

	class AreaViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

	private void bindView(final int position, final AreaViewHolder holder) {
		final BaiduAreaBean area = areas.get(position);
		if (area != null) {
			holder.nameText.setText(area.Name);
			// Check boxes are only shown on the selectable level
			if (parentStack.size() == level - 1) {
				if (selected.get(area.RegionId) != null)
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (holder.checkBox.isChecked()) {
							// With multiSelect set, a tick goes through selectOnly, which empties
							// the map first, so one entry remains; without it the tick is added
							// beside the existing ones.
							if (multiSelect) {
								selectOnly(position);
							} else
								selected.put(area.RegionId, toAreaBean(area));
						} else {
							selected.remove(area.RegionId);
						}
					} 
				});
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
		}
	}

	private AreaBean toAreaBean(BaiduAreaBean area) {
		if(null == area)
			return null;
		
		// Province, city and district selections get region types 3, 4 and 5
		AreaBean areaBean = new AreaBean();
		// The stack must hold the province at index 0 for Level 2 and the province and city at
		// indices 0 and 1 for Level 3; any other Level returns a bean with only default fields.
		// Example: a Level 3 district with the stack [province, city] gives PutRegionalType 5 with
		// all three names and ids.
		switch (area.Level) {
		case 1:
			areaBean.ProvinceId = area.RegionId;
			areaBean.Province = area.Name;
			areaBean.PutRegionalType = 3;
			break;
		case 2:
			areaBean.ProvinceId = parentStack.get(0).RegionId;
			areaBean.Province = parentStack.get(0).Name;
			areaBean.CityId = area.RegionId;
			areaBean.City = area.Name;
			areaBean.PutRegionalType = 4;
			break;
		case 3:
			areaBean.ProvinceId = parentStack.get(0).RegionId;
			areaBean.Province = parentStack.get(0).Name;
			areaBean.CityId = parentStack.get(1).RegionId;
			areaBean.City = parentStack.get(1).Name;
			areaBean.DistrictId = area.RegionId;
			areaBean.District = area.Name;
			areaBean.PutRegionalType = 5;
			break;
		}
		return areaBean;
	}

	public int getStackSize() {
		return parentStack.size();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			textView.setPadding((int) ResourceUtils.getDimension(R.dimen.px30), (int)ResourceUtils.getDimension(R.dimen.px11), 0, (int)ResourceUtils.getDimension(R.dimen.px11));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_24px));
			textView.setTextColor(Color.parseColor("#999999"));
			convertView = textView;
		} else
			textView = (TextView) convertView;

		// Header shows the first letter of the pinyin spelling
		if (position < areas.size())
			textView.setText(""
					+ areas.get(position).Spell.toUpperCase(Locale.CHINA)
							.trim().subSequence(0, 1).charAt(0));

		return convertView;
	}

	public void pushParent(BaiduAreaBean area) {
		if (area != null)
			parentStack.add(area);
	}

	/**
	 * Copies into the adapter's own list, so the caller's list is not kept; a null list throws on
	 * addAll.
	 */
	public void setAreas(List<BaiduAreaBean> areas) {
		this.areas.clear();
		this.areas.addAll(areas);
		notifyDataSetChanged();
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the character code of the uppercase initial, for example 'B' gives 66,
		// so consecutive rows with the same initial share one header; positions past the end get
		// 0.
		return position < areas.size() ? areas.get(position).Spell
				.toUpperCase(Locale.CHINA).trim().subSequence(0, 1).charAt(0)
				: 0;
	}

	public int popParent() {
		// An empty stack gives 0.
		return parentStack.size() == 0 ? 0 : parentStack.pop().ParentId;
	}

	/**
	 * Adds or removes the row's RegionId without looking at multiSelect, then redraws the list.
	 */
	public void toggleSelection(int position) {
		BaiduAreaBean area = areas.get(position);
		if (selected.get(area.RegionId) != null)
			selected.remove(area.RegionId);
		else
			selected.put(area.RegionId, toAreaBean(area));
		notifyDataSetChanged();
	}

	public Map<Integer, AreaBean> getSelected() {
		return selected;
	}

	public void selectOnly(int position) {
		BaiduAreaBean area = areas.get(position);
		// Empties the map before the put, so after this call the map holds exactly this one
		// region.
		if (selected.size() >= 1)
			selected.clear();

		selected.put(area.RegionId, toAreaBean(area));

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AreaViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_area_select_item,
					null);
			holder = new AreaViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.area_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.area_check);
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}

		bindView(position, holder);
		return convertView;
	}
}
