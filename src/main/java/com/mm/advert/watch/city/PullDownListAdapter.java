/*
 * Backs a single-choice drop-down list of PullDownItemBean rows, keeping the checked state in each
 * bean's isCheck flag rather than in the adapter. A row tap goes through ItemClickListener to
 * selectItem, which rewrites the flags and refreshes the list, and then passes the bean and its
 * position to the OnItemSelectListener. Callers can also call selectItem directly to restore a
 * saved selection. Two display flags, set before the list is shown, choose centered or
 * left-aligned text and a plain or grey row background.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.List;

public class PullDownListAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelected(PullDownItemBean item, int position);
    }

    /**
     * The adapter reads and writes isCheck on these beans, so a caller holding the same list sees
     * selection changes, and any refill of that list appears after the next notifyDataSetChanged.
     */
    private List<PullDownItemBean> items;

    private Context context;

    private OnItemSelectListener listener = null;

    /**
     * When true, text is centered and a checked row shows the check image; when false, text is
     * left-aligned and the image stays hidden.
     */
    private boolean centerText = true;

    /**
     * When true, every row is left-aligned on a grey background, whether checked or not.
     */
    private boolean alternateBackground = false;

    public PullDownListAdapter(Context context, List<PullDownItemBean> items) {

        this.context = context;
        this.items = items;
    }

    /**
     * Leaves exactly one row checked, or clears every row when position is negative. A position at
     * or past the end returns early: no flag changes and no refresh. Every flag is cleared first,
     * so the toggle always leaves the target checked. With three items, selectItem(1) leaves only
     * row 1 checked.
     */
    public void selectItem(int position) {

        if (items == null || position >= items.size()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            items.get(i).isCheck = false;
        }
        // A negative position only clears the selection
        if (position >= 0) {
            items.get(position).isCheck = !items.get(position).isCheck;
        }

        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setCenterText(boolean centerText) {
        this.centerText = centerText;
    }

    public void setAlternateBackground(boolean alternateBackground) {
        this.alternateBackground = alternateBackground;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_pull_down_list_item, null);
            holder = new ItemViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.pull_down_list_item_name);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.pull_down_list_item_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.pull_down_list_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        PullDownItemBean item = items.get(position);

        // A checked row gets red text. Its background is white only when text is centered and
        // backgrounds do not alternate; otherwise it is grey. Both branches set every property
        // because recycled views keep the previous row's styling.
        if (item.isCheck) {
            holder.imageView.setVisibility(centerText ? View.VISIBLE : View.INVISIBLE);
            holder.imageView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.pull_down_condition_selected));
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
            if (!alternateBackground && !centerText) {
                holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white_f2));
            } else if (!alternateBackground && centerText) {
                holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
            } else {
                holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white_f2));
            }
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.common_black));
            if (alternateBackground) {
                holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white_f2));
            } else {
                holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
            }
        }

        // Text is centered only in the plain centered style; alternating or uncentered lists are
        // left-aligned.
        if (alternateBackground || !centerText) {
            holder.itemLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            holder.itemLayout.setGravity(Gravity.CENTER);
        }

        holder.nameView.setText(item.name);
        // A new listener is attached on each bind, so a recycled view reports its current position
        // rather than the one it was first bound to.
        convertView.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    class ItemViewHolder {
        TextView nameView;
        ImageView imageView;
        LinearLayout itemLayout;
    }

    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // The selection is updated before the callback runs, so the listener sees the bean
            // already checked.
            selectItem(position);

            if (listener != null) {
                listener.onItemSelected(items.get(position), position);
            }
        }
    }

}
