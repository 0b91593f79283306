/*
 * Pull-to-refresh list of AreaBean results that shows each entry's detail address. The base
 * adapter calls getItemView, createHolder and bindView to build rows. Clicking a row reopens
 * MapSelectActivity with the whole list and the clicked position, and onResponseText ignores
 * server text.
 */
package com.mz.platform.common.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.io.Serializable;
import java.util.List;

public class MapResultAdapter extends
		PullToRefreshListAdapter<AreaBean, MapResultAdapter.MapResultViewHolder> {

	public MapResultAdapter(Context context, PullToRefreshSwipeListView listview,
			List<AreaBean> objs) {
		super(context, listview, objs);
	}

	@Override
	protected View getItemView(int type) {
		return inflater.inflate(R.layout.layout_map_result_item, null);
	}

	/**
	 * Finds the name view once per inflated row, so bindView only sets text.
	 */
	protected MapResultViewHolder buildHolder(View convertView) {
		MapResultViewHolder holder = new MapResultViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.area_name);
		return holder;
	}

	class MapResultViewHolder {
		TextView nameText;
	}

	@Override
	protected void bindView(MapResultViewHolder holder, AreaBean area,
			int position) {
		holder.nameText.setText(area.DetailAddress);
	}

	@Override
	protected void onResponseText(String strResult) {
	}

	@Override
	protected void onItemClick(int position, AreaBean areaBean) {
		// Opens the map to edit the clicked entry of the whole list
		Intent intent = new Intent(context, MapSelectActivity.class);
		// The items list must be Serializable at runtime, or this cast throws.
		intent.putExtra("mapDataKey", (Serializable) items);
		intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_MULTI);
		intent.putExtra("mapMotifyPosition", position);
		// mapMotifyPosition tells the map screen which entry to edit; the context must be an
		// Activity for the result request with code 3002.
		intent.putExtra("tag_map_show_type", MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);

		((Activity) context).startActivityForResult(intent, 3002);
	}

	@Override
	protected MapResultViewHolder createHolder(View view) {
		return buildHolder(view);
	}
}
