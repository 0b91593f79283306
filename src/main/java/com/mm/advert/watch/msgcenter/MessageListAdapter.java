/*
 * Feeds a pull-to-refresh list of messages of one category, picked by the messageType given at
 * construction. The base adapter's untyped hooks are routed here: createHolder builds a
 * MessageListViewHolder from a message_list_item row, and bindView casts the holder and row object
 * for bindItem. bindItem fills the date, switches the row layout on messageType and wires row
 * clicks. Responses arrive as JSON text in onResponseText, are parsed into a page of
 * MessageListBean and appended to the items that bindItem reads.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.thx.ThxFansRewardActivity;
import com.mm.advert.watch.order.city.CityExchangeDetailActivity;
import com.mm.advert.watch.order.mail.MailOrderDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 消息列表数据适配器
 */
public class MessageListAdapter extends PullToRefreshListAdapter {
    /**
     * Category code fixed for the adapter's lifetime. 500 and 501 get their own layouts and click
     * targets, and every other value gets the plain title-and-text layout.
     */
    private int messageType;

    public MessageListAdapter(Context context,
                              PullToRefreshSwipeListView listView, String mApiUrl,
                              RequestParams params, int messageType) {
        super(context, listView, mApiUrl, params);
        this.messageType = messageType;
    }

    @Override
    protected View getItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
    }

    /**
     * Holds the row's child views found in buildViewHolder. content is filled for types 500 and
     * 501, when contentLayout is shown, and content1 for other types, when contentLayout is
     * hidden.
     */
    public class MessageListViewHolder {
        public TextView date;
        public ImageView image;
        public TextView title;
        public TextView content;
        public TextView content1;
        public RelativeLayout clickedLayout;
        public LinearLayout contentLayout;
        public View space;
    }

    /**
     * Looks up each child by id in the given row; an id absent from message_list_item leaves that
     * field null and fails later in bindItem.
     */
    protected MessageListViewHolder buildViewHolder(View itemView) {
        MessageListViewHolder holder = new MessageListViewHolder();
        holder.date = (TextView) itemView.findViewById(R.id.msg_list_date);
        holder.image = (ImageView) itemView.findViewById(R.id.msg_list_img);
        holder.title = (TextView) itemView.findViewById(R.id.msg_list_title);
        holder.content = (TextView) itemView.findViewById(R.id.msg_list_content);
        holder.content1 = (TextView) itemView.findViewById(R.id.msg_list_content1);
        holder.clickedLayout = (RelativeLayout) itemView.findViewById(R.id.clicked_layout);
        holder.contentLayout = (LinearLayout) itemView
                .findViewById(R.id.msg_list_content_item);
        holder.space = itemView.findViewById(R.id.message_list_space);
        return holder;
    }

    @Override
    protected Object createHolder(View mView) {
        return buildViewHolder(mView);
    }

    protected void bindItem(MessageListViewHolder holder, final MessageListBean bean, int position) {
        // An empty or null MessageTime sets the date to empty text, so no earlier text stays in
        // the view.
        if (TextUtils.isEmpty(bean.MessageTime)) {
            holder.date.setText("");
        } else {
            String time = DateUtils
                    .formatDate(bean.MessageTime, "yyyy-MM-dd HH:mm");
            String hours = "";
            String minute = "";
            // The formatted value is split on its space, and the part after it, the HH:mm time, is
            // kept in hours. For example, a value ending in " 14:30" shows as the getDayText
            // result followed by " 14:30". Without a space, only the day text and a trailing space
            // are shown.
            if (time.contains(" ")) {
                String[] temp = time.split(" ");
                hours = temp[1];
                minute = temp[0];
            }
            holder.date.setText(DateUtils.getDayText(bean.MessageTime) + " "
                    + hours);
        }
        // Type 500 has no title or content1; the row shows the picture from bean.Url and the
        // content text inside contentLayout.
        if (500 == messageType) {
            holder.title.setVisibility(View.GONE);
            holder.content1.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.clickedLayout.setClickable(true);
            ImageLoader.getInstance(context).displayImage(
                    bean.Url, holder.image, ImageUtils.buildDisplayOptions(3005));
            if (TextUtils.isEmpty(bean.Content)) {
                holder.content.setText("");
            } else {
                holder.content.setText(bean.Content);
            }
        } else if (501 == messageType) {
            // Type 501 shows the title plus content inside contentLayout, and no picture is
            // loaded.
            holder.title.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.clickedLayout.setClickable(true);
            if (TextUtils.isEmpty(bean.Title)) {
                holder.title.setText("");
            } else {
                holder.title.setText(bean.Title);
            }
            if (TextUtils.isEmpty(bean.Content)) {
                holder.content.setText("");
            } else {
                holder.content.setText(bean.Content);
            }
        } else {
            // All other types show the title and content1 only, with contentLayout and the image
            // hidden and the row not clickable.
            holder.title.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.Title)) {
                holder.title.setText("");
            } else {
                holder.title.setText(bean.Title);
            }
            if (TextUtils.isEmpty(bean.Content)) {
                holder.content1.setText("");
            } else {
                holder.content1.setText(bean.Content);
            }
            holder.clickedLayout.setClickable(false);
            holder.image.setVisibility(View.GONE);
            holder.content.setMaxLines(2);
        }

        // Only the last row shows the spacer view, and every other row hides it.
        if (position == items.size() - 1) {
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.space.setVisibility(View.GONE);
        }

        // Only 500 and 501 rows get a click listener; every other type is set not clickable.
        if (500 == messageType || 501 == messageType) {
            holder.clickedLayout.setClickable(true);
            holder.clickedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (500 == messageType) {
                        Intent intent = null;
                        // OrderType 1 opens the mail order detail and 2 the city exchange detail;
                        // any other value starts nothing. ObjCode goes along as a Long under
                        // "orderCode".
                        if (bean.OrderType == 1) {
                            intent = new Intent(context, MailOrderDetailActivity.class);
                        } else if (bean.OrderType == 2) {
                            intent = new Intent(context, CityExchangeDetailActivity.class);
                        }
                        if (intent != null) {
                            intent.putExtra("orderCode", Long.valueOf(bean.ObjCode));
                            context.startActivity(intent);
                        }
                    } else if (501 == messageType) {
                        // Type 501 rows open the fans reward screen with no extras.
                        Intent intent = new Intent(context,
                                ThxFansRewardActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.clickedLayout.setClickable(false);
        }
    }

    @Override
    protected void bindView(Object holder, Object dataObject, int position) {
        bindItem((MessageListViewHolder) holder, (MessageListBean) dataObject, position);
    }

    @Override
    protected void onResponseText(String response) {
        try {
            PageBean<MessageListBean> pageBean = new Gson()
                    .fromJson(response,
                            new TypeToken<PageBean<MessageListBean>>() {
                            }.getType());
            if (pageBean != null) {
                List<MessageListBean> modifyItems = pageBean.PageData;
                appendItems(modifyItems);
            } else {
                appendItems(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendItems(null);
        }
    }
}
