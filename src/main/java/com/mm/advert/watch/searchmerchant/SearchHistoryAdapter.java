/*
 * Lists search history names from a caller-supplied list, with an optional delete icon per row.
 * Rows are inflated once and reused through a holder kept in the view's tag. Tapping delete first
 * tells an optional listener which item is going and whether more remain, then removes it from the
 * same list the caller passed in and refreshes.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<SearchItemBean> items;
    /**
     * Fixed at construction; when false the delete icon is never made visible or given a listener
     * here.
     */
    private boolean showDelete;
    
    private OnDeleteListener listener = null;
    
    public SearchHistoryAdapter(Context context, List<SearchItemBean> items, boolean showDelete) {
        this.context = context;
        this.items = items;
        this.showDelete = showDelete;
    }
    
    /**
     * Empties the caller's list in place and sends no change notice, so refreshing the view is up
     * to the caller.
     */
    public void clearItems() {
    	this.items.clear();
    }
    
    public void setOnDeleteListener(OnDeleteListener listener) {
    	this.listener = listener;
    }
    
    /**
     * Keeps the given list itself, so later changes to it by either side are shared, then redraws.
     */
    public void setItems(List<SearchItemBean> items) {
    	this.items = items;
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; row data is read from items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;

        // A null convertView means a fresh row: inflate it and store its holder in the tag so
        // recycled rows can fetch it without lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.layout_search_merchant_search_list_item, null);
            holder = new HistoryViewHolder();

            holder.textView = (TextView)convertView.findViewById(R.id.search_merchant_search_list_item_text);
            holder.deleteButton = (ImageView)convertView.findViewById(R.id.search_merchant_search_list_item_delete);
            
            convertView.setTag(holder);
        } else {
        	holder = (HistoryViewHolder)convertView.getTag();
        }

        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so a recycled row deletes the position it now
            // shows, not the one it was first made for.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        }

        holder.textView.setText(items.get(position).Name);

        return convertView;
    }
    
    class HistoryViewHolder {
        TextView textView;
        ImageView deleteButton;
    }
    
    class DeleteClickListener implements View.OnClickListener {

        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        	if (listener != null) {
        		// Called before the removal so get(position) is still valid; hasNext is
        		// items.size() > 1 beforehand, so with 2 items it is true and with 1 it is false,
        		// meaning whether any item will be left.
        		listener.onDelete(items.get(position), items.size() > 1);
        	}
            items.remove(position);
            notifyDataSetChanged();
        }
    }
    
    public interface OnDeleteListener {
    	/**
    	 * @param hasNext 是否还有下一条记录
    	 */
    	void onDelete(SearchItemBean item, boolean hasNext);
    }
}
