/*
 * Fills the mall's function icon grid; each cell is an icon and a label taken from a
 * MallContentItemBean. The three-argument constructor can shorten a long list to nine entries plus
 * a synthetic "showMore" entry. bindHolder recognizes that entry by its Event and draws it with a
 * local icon instead of loading an image. setItems swaps the list later and refreshes the grid.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页模块适配器
 */
public class MallFunctionAdapter extends BaseAdapter {
    private Context context;
    private List<MallContentItemBean> items;
    private ImageLoader imageLoader;
    private ImageOptions displayOptions;

    /**
     * Leaves items null, so the grid shows no cells until setItems is called.
     */
    public MallFunctionAdapter(Context context) {
        init(context);
    }

    public MallFunctionAdapter(Context context, List<MallContentItemBean> items, boolean showMore) {
        init(context);
        // With showMore, a list longer than 10 is cut to its first 9 entries plus a "more" cell,
        // so 11 items become 10 cells. A list of exactly 10 is shown whole, so the grid never
        // exceeds 10 cells.
        if (showMore) {
            if (items != null && items.size() > 10) {
                this.items = new ArrayList<MallContentItemBean>();
                for (int i = 0; i < 9; i++) {
                    this.items.add(items.get(i));
                }
                // The synthetic entry has only Event and Name set, and bindHolder checks Event
                // before it would read Image.
                MallContentItemBean bean = new MallContentItemBean();
                bean.Event = "showMore";
                bean.Name = ResourceUtils.getStringById(R.string.more);
                this.items.add(bean);
            } else {
                this.items = items;
            }
        } else {
            this.items = items;
        }
    }

    private void init(Context context) {
        this.displayOptions = ImageUtils.buildDisplayOptions(3009);
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
    }

    /**
     * Replaces the list reference and asks attached views to redraw.
     */
    public void setItems(List<MallContentItemBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MallFunctionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_mall_function, null);
            // Here createHolder itself stores the holder as the view's tag, which is what lets the
            // else branch read it back.
            holder = createHolder(view);
        } else {
            holder = (MallFunctionHolder) view.getTag();
        }
        bindHolder(holder, i);
        return view;
    }

    private MallFunctionHolder createHolder(View view) {
        MallFunctionHolder holder = new MallFunctionHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.desc = (TextView) view.findViewById(R.id.desc);
        view.setTag(holder);
        return holder;
    }

    private void bindHolder(MallFunctionHolder holder, int i) {
        MallContentItemBean bean = items.get(i);
        // The literal is compared first, so a null Event simply falls through to loading the
        // image.
        if ("showMore".equals(bean.Event)) {
            holder.icon.setImageResource(R.drawable.ic_mall_function_more);
        } else {
            imageLoader.displayImage(bean.Image, holder.icon, displayOptions);
        }
        holder.desc.setText(bean.Name);
    }


    private class MallFunctionHolder {
        ImageView icon;
        TextView desc;
    }
}
