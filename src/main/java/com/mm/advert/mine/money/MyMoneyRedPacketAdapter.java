/*
 * Shows red-packet income records in a pull-to-refresh list grouped under day headers, and reports
 * a monthly total to the hosting screen. onResponseText uses Gson to parse each response into a
 * PageBean of MyMoneyFromRedPacketBean and hands its PageData to appendItems. When PageIndex is 0
 * it also reads Total from ExtraData and passes it to updateTopTotal. Row work is split across the
 * base adapter's hooks: getItemView inflates the row, createHolder caches its views, and bindView
 * casts and forwards to bindItem, which fills them from one bean.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 红包收入 - 适配器
 */
public class MyMoneyRedPacketAdapter extends PullToRefreshListAdapter
{

    public MyMoneyRedPacketAdapter(Context context, PullToRefreshSwipeListView list, String api, RequestParams requestParams)
    {
        super(context, list, api, requestParams);
    }

    @Override
    protected Object createHolder(final View paramView)
    {
        return createViewHolder(paramView);
    }

    @Override
    public long getHeaderId(int position)
    {
        // Items whose Time falls on the same day produce the same day string and so the same hash,
        // which is how rows come to share one date header; the time of day has no effect on the
        // id.
        return formatDate(position).hashCode();
    }


    /**
     * Reduces the item's Time to its day with the yyyy-MM-dd pattern, and both the header id and
     * the header text come from this string, so they stay in step; returns null when getItem
     * yields no bean.
     */
    private String formatDate(int position)
    {
        MyMoneyFromRedPacketBean itemBean = (MyMoneyFromRedPacketBean) getItem(position);
        if(itemBean != null)
            return DateUtils.formatDate((itemBean.Time), "yyyy-MM-dd");
        else
            return null;
    }

    @Override
    protected View getItemView(int position)
    {
        // Inflated with no parent ViewGroup, so the XML root's layout attributes are not resolved
        // against a parent at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_money_from_red_packet_item, null);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        // The header reuses the row holder class but fills only dateText; a recycled convertView
        // is reused only when it carries a tag, otherwise a fresh list_header view is inflated and
        // tagged.
        MyMoneyRedPacketHolder myMoneyFromRedPacketHolder = null;
        if (convertView != null)
        {
            myMoneyFromRedPacketHolder = (MyMoneyRedPacketHolder) convertView.getTag();
        }
        if ((convertView == null) || (myMoneyFromRedPacketHolder == null))
        {
            myMoneyFromRedPacketHolder = new MyMoneyRedPacketHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
            myMoneyFromRedPacketHolder.dateText = ((TextView) convertView.findViewById(R.id.date_top_item_text));
            convertView.setTag(myMoneyFromRedPacketHolder);
        }

        // Set on every call, recycled views included, because a reused header may still show
        // another day.
        myMoneyFromRedPacketHolder.dateText.setText(formatDate(position));
        return convertView;
    }

    /**
     * Caches view references once per inflated view so binding avoids repeated findViewById calls;
     * createViewHolder fills the row fields and getHeaderView fills only dateText.
     */
    class MyMoneyRedPacketHolder
    {

        TextView money;
        TextView time;
        TextView name;
        RoundedImageView image;
        TextView topItemText;
        View topItem;
        TextView dateText;

    }

    protected MyMoneyRedPacketHolder createViewHolder(View convertView)
    {

        MyMoneyRedPacketHolder holder = new MyMoneyRedPacketHolder();
        holder.topItem = convertView.findViewById(R.id.money_from_red_packet_top_item);
        holder.topItemText = (TextView) convertView.findViewById(R.id.money_from_red_packet_top_item_text);
        holder.image = (RoundedImageView) convertView.findViewById(R.id.money_from_red_packet_img);
        holder.name = (TextView) convertView.findViewById(R.id.money_from_red_packet_name);
        holder.time = (TextView) convertView.findViewById(R.id.money_from_red_packet_time);
        holder.money = (TextView) convertView.findViewById(R.id.money_from_red_packet_money);
        return holder;
    }

    protected void bindItem(MyMoneyRedPacketHolder holder, final MyMoneyFromRedPacketBean bean, int position)
    {
        // The pattern puts a single space between date and clock time, so split gives two parts
        // and only the HH:mm:ss part is shown, since the day is already in the header; a string
        // with no space gives one part and the time is blanked.
        String time = DateUtils.formatDate(bean.Time, "yyyy-MM-dd HH:mm:ss");
        String[] split = time.split(" ");
        ImageLoader.getInstance(context).displayImage(bean.IconUrl, holder.image, ImageUtils.buildDisplayOptions(3006));
        holder.name.setText(bean.Name);
        if (split.length > 1)
        {
            holder.time.setText(split[1]);
        }
        else
        {
            holder.time.setText("");
        }
        // Amount is formatted to two decimals and inserted into the add_balance string resource.
        holder.money.setText(ResourceUtils.getFormattedString(R.string.add_balance, NumberFormatter.format(bean.Amount, 2, false)));

    }


    @Override
    protected void bindView(Object holder, Object item, int position)
    {
        // The base class passes an untyped holder and item; these casts rely on the holder coming
        // from createHolder and the item from the parsed PageData.
        bindItem((MyMoneyRedPacketHolder) holder, (MyMoneyFromRedPacketBean) item, position);
    }

    @Override
    protected void onResponseText(String text)
    {
        try
        {
            Gson gson = new Gson();
            Type pageType = new TypeToken<PageBean<MyMoneyFromRedPacketBean>>()
            {
            }.getType();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // MyMoneyFromRedPacketBean elements rather than untyped maps.
            PageBean<MyMoneyFromRedPacketBean> pageBean = gson.fromJson(text, pageType);
            if (pageBean != null)
            {
                appendItems(pageBean.PageData);
            }
            else
            {
                // A null parse result still ends in an appendItems call, so every response
                // produces a page result.
                appendItems(null);
            }


            // 处理top数据
            if (pageBean != null && pageBean.PageIndex == 0)
            {
                // ExtraData is turned back into text and reparsed with org.json to read Total;
                // getDouble throws when the key is missing, and control then passes to the catch
                // block.
                JSONObject jobj = new JSONObject(pageBean.ExtraData.toString());
                updateTopTotal(jobj.getDouble("Total"));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while parsing or reading the total is reported to appendItems as a
            // null page.
            appendItems(null);
        }
    }

    private void updateTopTotal(final double total)
    {
        // The total is shown only when the context is an AccountCommonListActivity; under any
        // other host the value is dropped.
        if (context instanceof AccountCommonListActivity)
        {
            AccountCommonListActivity accountComActivity = (AccountCommonListActivity) context;
            accountComActivity.setTopKeyValue(
                    R.string.my_money_from_red_packet_earn_month,
                    ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(total, 2, false)));
        }
    }

}
