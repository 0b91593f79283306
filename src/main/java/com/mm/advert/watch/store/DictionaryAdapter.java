/*
 * Feeds a list of DictionaryBean entries to a list view, showing each entry's Text in a row. One
 * row, picked by selectedPosition, gets the pressed background and red text. The selected index is
 * set when the adapter is built and can be changed with setSelectedPosition. That setter does not
 * redraw anything itself, so the change shows when rows are next bound.
 */
package com.mm.advert.watch.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.ResourceUtils;

import java.util.List;

public class DictionaryAdapter extends BaseAdapter {
	private List<DictionaryBean> items;
	private Context context;
	/**
	 * -1 matches no position, so by default no row is highlighted.
	 */
	private int selectedPosition = -1;
	
	public DictionaryAdapter(Context context, List<DictionaryBean> data, int selectedPosition){
		this.items = data;
		this.context = context;
		this.selectedPosition = selectedPosition;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list size, so items must not be null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup){
		ViewHolder holder = null;
		// Only a new row is inflated and its TextView cached in a ViewHolder tag; a recycled row
		// reuses the tag and skips findViewById.
		if (converView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converView = inflater.inflate(R.layout.city_choice_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) converView.findViewById(R.id.city_name);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.nameText.setText(items.get(position).Text);
		// Both branches set the background and the color, because a recycled row may still carry
		// the highlight from an earlier position.
		if (selectedPosition == position){
			holder.nameText.setBackgroundResource(R.drawable.btn_grey_bg_category_press_selector);
			holder.nameText.setTextColor(ResourceUtils.getColor(R.color.red_font));
		} else {
			holder.nameText.setBackgroundResource(R.drawable.btn_grey_bg_category_selector);
			holder.nameText.setTextColor(ResourceUtils.getColor(R.color.common_black));
		}
		return converView;
	}
	
	class ViewHolder{
		TextView nameText;
	}
}
