/*
 * Lists saved area entries by their detail address, each row with a check box, and records the
 * ticked ones in a map keyed by that address. getView inflates a row or reuses a recycled one
 * through its view holder, then bindView sets the text and the tick state from the map. Check box
 * clicks and toggleSelection both change that same map, and getSelected hands the live map to
 * callers rather than a copy.
 */
package com.mz.platform.common.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AreaBean> areas;
	// Selected entries keyed by their detail address
	private Map<String, AreaBean> selected;

	public AreaHistoryAdapter(Context context, List<AreaBean> areaList) {
		inflater = LayoutInflater.from(context);

		// A null or empty list is replaced by a new list, so an empty list passed in is not kept,
		// and later additions to it are not shown.
		if (areaList == null || areaList.size() == 0)
			areas = new ArrayList<AreaBean>();
		else
			areas = areaList;
		
		selected = new HashMap<String, AreaBean>();
	}

	class AreaHistoryViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

	private void bindView(final int position, final AreaHistoryViewHolder holder) {
		final AreaBean area = areas.get(position);
		if (area != null) {
			holder.nameText.setText(area.DetailAddress);
			// Selection is keyed by DetailAddress, so two entries with the same address share one
			// tick state and one map slot.
			if (selected.get(area.DetailAddress) != null)
				holder.checkBox.setChecked(true);
			else
				holder.checkBox.setChecked(false);

			// The listener is set again on every bind because rows are recycled, so it must
			// capture the entry now shown in this row.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (holder.checkBox.isChecked())
						selected.put(area.DetailAddress, area);
					else {
						selected.remove(area.DetailAddress);
					}
				} 
			});
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
	}

	public Map<String, AreaBean> getSelected() {
		return selected;
	}

	/**
	 * Flips the entry at position in the selection map, then notifies so visible rows redraw with
	 * the new tick state.
	 */
	public void toggleSelection(int position) {
		AreaBean area = areas.get(position);
		if (selected.get(area.DetailAddress) != null)
			selected.remove(area.DetailAddress);
		else
			selected.put(area.DetailAddress, area);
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
		AreaHistoryViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_area_select_item,
					null);
			holder = new AreaHistoryViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.area_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.area_check);
			convertView.setTag(holder);
		} else {
			holder = (AreaHistoryViewHolder) convertView.getTag();
		}

		bindView(position, holder);
		return convertView;
	}
}
