/*
 * Fills a list with featured product rows: title, subtitle, current price, struck-through old
 * price, image, and a sold count built from a format string and rendered as HTML. getView inflates
 * a row only when no recycled view is offered and keeps its child views in a holder on the view's
 * tag. Every call then rebinds all fields, so a recycled row shows only the current item's data.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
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

import java.util.List;

/**
 * 精选商品Adapter
 */
public class SelectiveProductAdapter extends BaseAdapter {

    private List<MallContentItemBean> mItems;
    private ImageOptions mImageOptions;
    private ImageLoader mImageLoader;
    private Context mContext;

    /**
     * Stores the given list as is; getCount calls size on it directly, so the list must not be
     * null.
     */
    public SelectiveProductAdapter(Context context, List<MallContentItemBean> items) {
        mItems = items;
        mContext = context;
        mImageOptions = ImageUtils.buildDisplayOptions(3070);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // The count is the list size with no null fallback, unlike getItem.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectiveProductHolder holder;

        if (convertView == null) {
            // The inflater is taken from the context's system service, and the row is inflated
            // without a parent.
            final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.home_selective_product_item, null);

            holder = new SelectiveProductHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.product_title);
            holder.subTitleText = (TextView) convertView.findViewById(R.id.sub_product_title);
            holder.nowPriceText = (TextView) convertView.findViewById(R.id.now_price);
            holder.oldPriceText = (TextView) convertView.findViewById(R.id.old_price);
            holder.soldAmountText = (TextView) convertView.findViewById(R.id.sold_amount);
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_img);

            convertView.setTag(holder);

        } else {
            // Recycled rows always come from this adapter, so the tag is the holder stored above.
            holder = (SelectiveProductHolder)convertView.getTag();
        }

        MallContentItemBean item = mItems.get(position);

        holder.titleText.setText(item.HeadLine);
        holder.subTitleText.setText(item.SubHead);
        // Price and Value are shown as given, without extra formatting.
        holder.nowPriceText.setText(item.Price);
        holder.oldPriceText.setText(item.Value);
        // Runs on every bind and replaces the paint's flags with strike-through plus
        // anti-aliasing, so recycled rows keep the struck-through look.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mImageLoader.displayImage(item.Image, holder.productImage, mImageOptions);

        // Count is inserted into the string resource, and Html.fromHtml then turns any markup in
        // that resource into styled text.
        String soldAmountFormat = ResourceUtils.getFormattedString(R.string.product_saled_count, item.Count);

        holder.soldAmountText.setText(Html.fromHtml(soldAmountFormat));

        return convertView;
    }

    class SelectiveProductHolder {
        TextView titleText;
        TextView subTitleText;
        TextView nowPriceText;
        TextView oldPriceText;
        TextView soldAmountText;
        ImageView productImage;
    }
}
