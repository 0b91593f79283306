/*
 * Supplies a list of BaiduAreaBean search results to a list view, showing each entry's Name in a
 * reused text row. The list stays empty until setCities hands it data.
 */
package com.mz.platform.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.BaiduAreaBean;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter {
	
	private Context context;
	
	private ArrayList<BaiduAreaBean> cities;

	public CitySearchAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the list by reference and does not notify the list view, so the caller must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setCities(ArrayList<BaiduAreaBean> cities) {
		this.cities = cities;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setCities is ever
		// called.
		return cities != null ? cities.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityChooseHolder holder;
		// A new row inflates the layout once and caches its text view in a holder stored as the
		// view's tag; recycled rows read that holder back instead of searching the layout again.
		if(convertView==null){
			holder = new CityChooseHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_city_choose_search_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else{
			holder = (CityChooseHolder)convertView.getTag();
		}
		// A position at or beyond the current list size leaves the row's previous text in place.
		if(position<cities.size()){			
			holder.nameView.setText(cities.get(position).Name);
		}
		return convertView;
	}
	
	class CityChooseHolder{
		TextView nameView;
	}

}
