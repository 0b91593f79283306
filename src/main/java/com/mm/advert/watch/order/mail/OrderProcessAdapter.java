/*
 * Binds a list of logistics tracking steps to list rows, and each row is inflated from one layout
 * that holds both a large block and a small block. Row 0 shows the large block and every later row
 * shows the small one. Both blocks get description text, time formatted as "yyyy-MM-dd HH:mm", and
 * a connecting line that shows only when another row follows. ViewHolder keeps the looked-up child
 * views in the row's tag so that a recycled row skips findViewById.
 */
package com.mm.advert.watch.order.mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.DateUtils;

import java.util.List;

/**
 * 物流追踪
 */
public class OrderProcessAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list by reference and may be null. getCount treats null as zero rows, but
     * getProcess and getView index the list directly.
     */
    private List<OrderProcessBean> processes;

    public OrderProcessAdapter(Context context, List<OrderProcessBean> processes) {
        super();
        this.processes = processes;
        this.context = context;
    }

    /**
     * Has no bounds check, so an index outside 0..size-1, or a null list, throws from List.get.
     */
    public OrderProcessBean getProcess(int position) {
        return processes.get(position);
    }

    @Override
    public int getCount() {
        // Stays 0 for a null or empty list, so the ListView asks for no rows instead of indexing
        // into nothing.
        int count = 0;
        if (processes != null && processes.size() > 0) {
            count = processes.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getProcess(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 布局加载器
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_process_item, null);

            holder.layoutBig = (LinearLayout) convertView.findViewById(R.id.mail_detail_big_layout);
            holder.lineBig = convertView.findViewById(R.id.mail_detail_big_line);
            holder.contentBig = (TextView) convertView.findViewById(R.id.mail_detail_big_content);
            holder.timeBig = (TextView) convertView.findViewById(R.id.mail_detail_big_time);

            holder.layoutSmall = (LinearLayout) convertView.findViewById(R.id.mail_detail_small_layout);
            holder.lineSmall = convertView.findViewById(R.id.mail_detail_small_line);
            holder.contentSmall = (TextView) convertView.findViewById(R.id.mail_detail_small_content);
            holder.timeSmall = (TextView) convertView.findViewById(R.id.mail_detail_small_time);

            // Stores the holder in the tag so that a recycled convertView, handled in the else
            // branch, reuses these lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every call because rows are recycled. A row that was last
        // used as row 0 would otherwise keep its big block visible at a later position.
        if (position == 0) {
            holder.layoutBig.setVisibility(View.VISIBLE);
            holder.layoutSmall.setVisibility(View.GONE);

            // 运输轨迹
            if (!TextUtils.isEmpty(processes.get(position).Desc)) {
                holder.contentBig.setText(processes.get(position).Desc);
            } else {
                // Clears the text explicitly so a recycled row does not keep the previous item's
                // description.
                holder.contentBig.setText("");
            }
            // 时间
            if (!TextUtils.isEmpty(processes.get(position).Time)) {
                holder.timeBig.setText(DateUtils.formatDate(processes.get(position).Time,
                        "yyyy-MM-dd HH:mm"));
            } else {
                holder.timeBig.setText("");
            }

            // The first row's line shows only when at least one more row follows. With a single
            // entry it becomes INVISIBLE, which keeps its space in the layout.
            if (processes.size() > 1) {
                holder.lineBig.setVisibility(View.VISIBLE);
            } else {
                holder.lineBig.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.layoutBig.setVisibility(View.GONE);
            holder.layoutSmall.setVisibility(View.VISIBLE);

            // 运输轨迹
            if (!TextUtils.isEmpty(processes.get(position).Desc)) {
                holder.contentSmall.setText(processes.get(position).Desc);
            } else {
                holder.contentSmall.setText("");
            }
            // 时间
            if (!TextUtils.isEmpty(processes.get(position).Time)) {
                holder.timeSmall.setText(DateUtils.formatDate(processes.get(position).Time,
                        "yyyy-MM-dd HH:mm"));
            } else {
                holder.timeSmall.setText("");
            }

            // Row p shows its line while p < size - 1. For example, with 4 entries rows 1 and 2
            // show it and row 3, the last, hides it.
            if ((processes.size() - 1) > position) {
                holder.lineSmall.setVisibility(View.VISIBLE);
            } else {
                holder.lineSmall.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 页面子控件
     */
    class ViewHolder {
        LinearLayout layoutBig;
        View lineBig;
        TextView contentBig;
        TextView timeBig;

        LinearLayout layoutSmall;
        View lineSmall;
        TextView contentSmall;
        TextView timeSmall;
    }
}
