/*
 * Fills a list of hot-selling products, showing each product's image, name and price from a list
 * supplied at construction. getView inflates a row only when no view is recycled and caches its
 * three child views in a HotSoldHolder tag. It rebinds that holder for the position on every call.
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
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 商城首页热销商品适配器
 */
public class HotSoldProductAdapter extends BaseAdapter {

    private Context context;
    private List<HotSoldProductBean> products;
    private ImageLoader imageLoader;
    private ImageOptions displayOptions;

    public HotSoldProductAdapter(Context context, List<HotSoldProductBean> products) {
        // The list reference is stored as given, so changes to it show once the adapter is
        // notified.
        this.products = products;
        this.context = context;
        this.displayOptions = ImageUtils.buildDisplayOptions(3070);
        this.imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than products.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotSoldHolder holder;
        // A null view means there is nothing to recycle, so the row is inflated and its holder
        // attached as the tag; otherwise the tag from that earlier inflation is reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.home_hot_sold_product_item, null);
            holder = new HotSoldHolder();
            holder.name = (TextView) view.findViewById(R.id.product_name);
            holder.price = (TextView) view.findViewById(R.id.product_price);
            holder.image = (ImageView) view.findViewById(R.id.product_img);
            view.setTag(holder);
        } else {
            holder = (HotSoldHolder) view.getTag();
        }
        HotSoldProductBean bean = products.get(position);
        // All three fields are set on every bind, replacing whatever a recycled row last showed.
        imageLoader.displayImage(bean.Image, holder.image, displayOptions);
        holder.name.setText(bean.TradeName);
        holder.price.setText(bean.Price);
        return view;
    }

    class HotSoldHolder {
        TextView name;
        TextView price;
        ImageView image;
    }
}
