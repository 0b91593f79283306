/*
 * Supplies grid cells for a function area: each item shows an icon and a name. The icon comes from
 * the item's image URL through a shared image loader, or from a fixed drawable for the synthetic
 * "more" item. The three-argument constructor may cut the list to nine entries and append a "more"
 * entry whose Event is "showMore"; the click handlers check that marker to tell it apart. Items
 * can also be supplied later through setItems, which refreshes the attached view. Cells are
 * recycled with a holder kept in each view's tag.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能区的Adapter
 */
public class CityFunctionAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    /**
     * Either the caller's list as passed or, in fixed mode with more than ten entries, a new
     * ten-entry list; null is allowed and reads as an empty grid.
     */
    private List<CityContentItemBean> items;
    private ImageOptions displayOptions;

    public CityFunctionAdapter(Context context) {
        initDependencies(context);
    }

    /**
     * isFixed 为 true 且超过10项时，只保留前9项并在末尾追加“更多”项
     */
    public CityFunctionAdapter(Context context, List<CityContentItemBean> items, boolean isFixed) {
        // Example: fixed mode with 12 items keeps indexes 0 to 8 and appends the "more" item,
        // giving 10 cells; exactly 10 items are kept unchanged, so fixed mode shows at most ten
        // cells.
        initDependencies(context);
        if (isFixed) {
            if (items != null && items.size() > 10) {
                this.items = new ArrayList<CityContentItemBean>();
                for (int i = 0; i < 9; i++) {
                    this.items.add(items.get(i));
                }
                CityContentItemBean moreItem = new CityContentItemBean();
                moreItem.Event = "showMore";
                moreItem.Name = ResourceUtils.getStringById(R.string.more);
                this.items.add(moreItem);
            } else {
                this.items = items;
            }
        } else {
            this.items = items;
        }

    }

    private void initDependencies(Context context) {
        displayOptions = ImageUtils.buildDisplayOptions(3009);
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;
    }

    public void setItems(List<CityContentItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_mall_function, null);
            holder = createHolder(convertView);
        } else {
            // A recycled view came from createHolder, so its tag is the holder stored there.
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, position);
        return convertView;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.desc = (TextView) convertView.findViewById(R.id.desc);
        convertView.setTag(holder);
        return holder;
    }

    private void bindView(ViewHolder holder, int position) {
        final CityContentItemBean data = items.get(position);

        // The marker item has no Image, so it gets the local "more" drawable instead of a loader
        // request.
        if ("showMore".equals(data.Event)) {
            holder.icon.setImageResource(R.drawable.ic_mall_function_more);
        } else {
            String imageUrl = data.Image;
            imageLoader.displayImage(imageUrl, holder.icon, displayOptions);
        }

        holder.desc.setText(data.Name);

    }

    private class ViewHolder {
        ImageView icon;
        TextView desc;
    }

}
