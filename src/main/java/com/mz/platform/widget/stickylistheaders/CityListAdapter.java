/*
 * Shows area items as rows and groups them for the sticky header list by the upper-cased first
 * letter of their spelling. Each row shows the name, red and selected when checkable is true and
 * the item's check flag is set. A click in checkable mode moves the flag to that item across the
 * whole list, redraws, and then tells the click listener. Items with no spelling get header id 0
 * and an empty header view.
 */
package com.mz.platform.widget.stickylistheaders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.BaiduAreaBean;

import java.util.List;

/**
 * 按拼音首字母分组的城市(省份)列表。checkable 为 true 时高亮 isCheck 的一行，点击后选中移到被点的行。
 */
public class CityListAdapter extends BaseAdapter implements StickyHeaderAdapter {

	public interface CityClickListener {
		void onCityClick(BaiduAreaBean city);
	}

	private final Context context;
	private final List<BaiduAreaBean> cities;
	private final boolean checkable;
	private CityClickListener cityClickListener;

	public CityListAdapter(Context context, List<BaiduAreaBean> cities, boolean checkable) {
		this.context = context;
		this.cities = cities;
		this.checkable = checkable;
	}

	public void setOnCityClickListener(CityClickListener listener) {
		cityClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public BaiduAreaBean getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so text, state, color and click listener are all set again below and
		// nothing of the previous item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_choice_item, parent, false);
		}
		final BaiduAreaBean city = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(city.Name);
		boolean checked = checkable && city.isCheck;
		name.setSelected(checked);
		name.setTextColor(checked ? context.getResources().getColor(R.color.layout_red_main) : Color.parseColor("#333333"));
		// A new listener on each bind, capturing this row's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkable) {
					// Clears every other item's flag, so at most one is checked;
					// notifyDataSetChanged then redraws all rows.
					for (BaiduAreaBean c : cities) {
						c.isCheck = c == city;
					}
					notifyDataSetChanged();
				}
				if (cityClickListener != null) {
					cityClickListener.onCityClick(city);
				}
			}
		});
		return convertView;
	}

	/** 有拼音的行以首字母分组；无拼音的行(全部、定位)不显示头部 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		long headerId = getHeaderId(position);
		if (headerId == 0) {
			// Empty headers reuse a plain non-TextView view; a TextView convert view is a letter
			// header and is not reused here.
			return convertView != null && !(convertView instanceof TextView) ? convertView : new View(context);
		}
		TextView letter;
		// A TextView convert view is a letter header from an earlier call and only needs new text.
		if (convertView instanceof TextView) {
			letter = (TextView) convertView;
		} else {
			letter = new TextView(context);
			float density = context.getResources().getDisplayMetrics().density;
			// 15 dp left and 5 dp top and bottom, converted with the screen density, e.g. 15 × 2.0
			// = 30 px.
			letter.setPadding((int) (15 * density), (int) (5 * density), 0, (int) (5 * density));
			letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			letter.setTextColor(Color.parseColor("#999999"));
			letter.setBackgroundColor(Color.parseColor("#f7f7f7"));
		}
		// The header id is the letter's char code, so casting back gives the letter, e.g. 66 gives
		// "B".
		letter.setText(String.valueOf((char) headerId));
		return letter;
	}

	@Override
	public long getHeaderId(int position) {
		String spell = getItem(position).Spell;
		if (TextUtils.isEmpty(spell)) {
			return 0;
		}
		// Upper-casing puts spellings starting with "b" and "B" into the same group.
		return Character.toUpperCase(spell.charAt(0));
	}
}
