/*
 * Shows a fixed list of CityBean entries, one CityName per row, in a list view. The list is given
 * in the constructor and read directly on every count and row request.
 */
package com.mz.platform.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.List;

/**
 *当前上线城市
 */
public class OpenedCityAdapter extends BaseAdapter {

	private Context context;

	private List<CityBean> cities;

	/**
	 * The list is kept by reference, so later caller changes appear after notifyDataSetChanged. It
	 * must not be null, since getCount calls size on it.
	 */
	public OpenedCityAdapter(Context context,List<CityBean> data) {
		this.cities=data;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return cities.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return position;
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
		OpenedCityHolder holder ;
		// Inflates the row once and caches its name view in a holder stored as the tag, so
		// recycled rows skip the lookup.
		if (convertView == null) {
			LayoutInflater _LayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = _LayoutInflater.inflate(R.layout.city_opened_item, null);
		    holder = new OpenedCityHolder();
		    holder.cityNameView = (TextView)convertView.findViewById(R.id.city_name);
		    convertView.setTag(holder);
		}else{
			holder = (OpenedCityHolder)convertView.getTag();
		}
		
		// Runs for new and recycled rows alike, so a reused row never keeps the previous city's
		// name.
		holder.cityNameView.setText(cities.get(position).CityName);
		return convertView;
	}

	class OpenedCityHolder {
		TextView cityNameView;
	}
}
