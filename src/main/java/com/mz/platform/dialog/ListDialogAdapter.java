/*
 * Supplies rows for a list dialog from a string array and an optional parallel array of icon
 * resources, inflating either a left-aligned or a centered row layout. In the centered layout, a
 * tap on the row text is forwarded to the ConfirmDialog's onItemClick with the row position.
 * Left-aligned rows get no handler here.
 */
package com.mz.platform.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;

public class ListDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	/**
	 * When this array is non-null and non-empty, it must hold at least as many entries as items,
	 * since it is indexed by the same position.
	 */
	private int[] icons;
	private boolean leftAligned;
	private ConfirmDialog listener;

	public ListDialogAdapter(Context context, ConfirmDialog listener, String[] items, int[] icons,
			boolean alignLeft) {
		this.items = items;
		this.icons = icons;
		this.inflater = LayoutInflater.from(context);
		this.leftAligned = alignLeft;
		this.listener = listener;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (leftAligned) {
				convertView = inflater.inflate(R.layout.dialog_list_item, null);
			} else {
				convertView = inflater.inflate(R.layout.dialog_list_item_align_center, null);
			}
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.dialog_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.dialog_item_text);
			if (!leftAligned) {
				holder.text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the position is passed; parent and view are null and the id is 0.
						listener.onItemClick(null, null, (Integer) v.getTag(), 0);
					}
				});
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The null check allows a row layout that has no icon view.
		if (holder.icon != null) {
			if (icons == null || icons.length == 0) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setImageResource(icons[position]);
				holder.icon.setVisibility(View.VISIBLE);
			}
		}
		holder.text.setText(items[position]);
		// recycled rows keep their click listener, so it reads the current position from here
		holder.text.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
