/*
 * Backs a plain ListView with one row per message category, drawn from a list held by reference
 * from the caller. getView reuses a recycled row through the MessageMainViewHolder kept in its
 * tag. It picks the icon and title from MessageType, shows the point view when IsExist is 0, shows
 * the content preview only when it is non-empty, and swaps the divider views on the last row.
 * setMessage replaces one entry in place and calls notifyDataSetChanged so the list redraws.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.List;

public class MessageMainAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, so outside changes to it are seen here; getCount and
     * getView read it directly.
     */
    private List<MessageMainBean> messages;
    private Context context;

    public MessageMainAdapter(Context context, List<MessageMainBean> messages) {
        this.messages = messages;
        this.context = context;
    }

    public MessageMainBean getMessage(int index) {
        return messages.get(index);
    }

    /**
     * The index must already exist. For example, with three entries, index 3 throws
     * IndexOutOfBoundsException from List.set.
     */
    public void setMessage(int index, MessageMainBean message) {
        messages.set(index, message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when entries move.
        return position;
    }

    public class MessageMainViewHolder {
        public ImageView icon;
        public ImageView point;
        public TextView title;
        public TextView content;
        public View line;
        public View line1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageMainViewHolder holder;
        // A new row is inflated, its views are looked up once, and the holder is stored in the
        // tag. A recycled convertView hands back that holder.
        if (null == convertView) {
            holder = new MessageMainViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_main_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.message_img);
            holder.point = (ImageView) convertView.findViewById(R.id.message_point);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            holder.line = convertView.findViewById(R.id.message_main_line);
            holder.line1 = convertView.findViewById(R.id.message_main_line1);
            convertView.setTag(holder);
        } else {
            holder = (MessageMainViewHolder) convertView.getTag();
        }
        MessageMainBean bean = messages.get(position);
        // 500 order, 501 property, 502 platform and 503 concern each get their own drawable and
        // string. Any other type falls back to the consult pair.
        if (500 == bean.MessageType) {
            holder.icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.msg_order));
            holder.title.setText(R.string.message_order);
        } else if (501 == bean.MessageType) {
            holder.icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.msg_property));
            holder.title.setText(R.string.message_property);
        } else if (502 == bean.MessageType) {
            holder.icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.msg_platform));
            holder.title.setText(R.string.message_platform);
        } else if (503 == bean.MessageType) {
            holder.icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.msg_concern));
            holder.title.setText(R.string.message_concern);
        } else {
            holder.icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.msg_consult));
            holder.title.setText(R.string.message_consult);
        }
        if (bean.IsExist == 0) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.Content)) {
            holder.content.setText(bean.Content);
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }

        // The last row shows line1 instead of line, so its bottom divider differs from the rows
        // above.
        if (position == messages.size() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.line1.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.GONE);
        }
        return convertView;
    }
}
