/*
 * Backs the search-result ListView with a list of labels, one row per label showing its name and,
 * when showDelete is true, a delete icon. The adapter keeps a reference to the list it is given. A
 * caller that changes that list and then calls notifyDataSetChanged sees the rows redrawn.
 * Pressing a delete icon reports the label to the OnDeleteListener, removes it from that same list
 * and refreshes.
 */
package com.mm.advert.mine.label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
	private List<LabelInfoBean> labels;
	private boolean showDelete;
	private Context context;
	private OnDeleteListener deleteListener = null;

	public LabelAdapter(Context context, List<LabelInfoBean> mLabels) {
		this.context = context;
		this.labels = mLabels;
		this.showDelete = false;
	}

	@Override
	public int getCount() {
		return labels.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the ViewHolder kept in the view's tag spares the two findViewById
		// lookups when a row is reused.
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.layout_label_search_item,
					null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.label_search_list_item_text);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.label_search_list_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete icon is shown and wired only when showDelete is true. A new click listener is
		// attached on each bind so it carries the row's current position.
		if (showDelete) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(
					position));
		}
		holder.textView.setText(labels.get(position).LabelName);
		return convertView;
	}

	class DeleteClickListener implements View.OnClickListener {
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (deleteListener != null){
				// The flag is computed before the removal, so it is true when at least one label
				// will remain: with 3 labels it is true, with 1 it is false.
				deleteListener.onDelete(labels.get(position), labels.size() > 1);
			}
			labels.remove(position);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView textView;
		ImageView deleteButton;
	}
	
	public interface OnDeleteListener {
		public void onDelete(LabelInfoBean labelObj, boolean next);
	}
}
