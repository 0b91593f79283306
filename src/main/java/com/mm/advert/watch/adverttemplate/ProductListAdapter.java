/*
 * Adapter for a ListView-style list of advert products. It inflates one goods item layout per row
 * and caches that row's views in a ViewHolder kept as the row's tag. bindViewHolder fills a row
 * from a PrdouctListBean and picks the price text by ProductCategory. When the adapter is
 * clickable, a tap opens a detail screen chosen by ShopType. Rows are recycled, so binding first
 * resets what a branch may change: the value title text and the exchange count visibility.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;

/**
 * 商品展示适配器
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private boolean enabledFlag = true;

    private ArrayList<PrdouctListBean> products;
    private ImageOptions imageOptions;
    private ImageLoader imageLoader;
    private boolean clickable = true;

    public ProductListAdapter(Context context, ArrayList<PrdouctListBean> products, boolean clickable) {
        this.products = products;
        this.imageOptions = ImageUtils.buildDisplayOptions(3005);
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        this.clickable = clickable;
    }

    /**
     * ShopType 1 opens ProductDetailActivity with the extra "productCode", and ShopType 2 opens
     * GoodsDetailActivity with "product_id". Any other value builds no intent, so the tap does
     * nothing.
     */
    protected void openProductDetail(int position, PrdouctListBean product) {
        Intent intent = null;
        if (product.ShopType == 1) {
            intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productCode", product.ProductCode);
        } else if (product.ShopType == 2) {
            intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("product_id", product.ProductCode);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    protected void bindViewHolder(ViewHolder vh, PrdouctListBean item, int position) {
        imageLoader.displayImage(item.ProductPicUrl, vh.logo, imageOptions);
        // Concatenating an empty string turns a null ProductName into the text "null" instead of
        // throwing.
        vh.name.setText(item.ProductName + "");
        vh.value.setText(NumberFormatter.format(item.UnitPrice));
        // Strike-through is added to the paint's existing flags.
        vh.value.getPaint().setFlags(vh.value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The formatted string with ExchangeCount goes through Html.fromHtml, so any markup in the
        // resource is shown as styled text.
        vh.exchangeNumber.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.advert_has_exchange_goods, item.ExchangeCount)));
        vh.exchangeNumber.setVisibility(View.VISIBLE);
        // This restores the title captured when the row was inflated, because a recycled row may
        // still show the market_price title from another category.
        vh.valueTitle.setText(vh.defaultValueTitle);

        // Category 1 shows only silver, truncated by the long cast: a SilverPrice of 120.7 shows
        // as "120" followed by the silver label. Category 2 shows the formatted cash price, "+",
        // then silver. Any other category shows cash only, switches the title to market price and
        // hides the exchange count.
        if (item.ProductCategory == 1) {
            vh.price.setText((long) item.SilverPrice + ResourceUtils.getStringById(R.string.silver));
            vh.flag.setVisibility(View.GONE);
        } else {
            vh.flag.setVisibility(View.VISIBLE);

            if (item.ProductCategory == 2) {
                vh.price.setText(NumberFormatter.format(item.CashPrice) + "+" + ((long) item.SilverPrice) + ResourceUtils.getStringById(R.string.silver));
            } else {
                vh.price.setText(NumberFormatter.format(item.CashPrice));
                vh.valueTitle.setText(ResourceUtils.getStringById(R.string.market_price));
                vh.value.setText(NumberFormatter.format(item.UnitPrice));
                vh.exchangeNumber.setVisibility(View.GONE);
            }
        }
        // This runs after both branches, so the flag ends up hidden for every category.
        vh.flag.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // A null product list yields zero rows, which keeps getItem from being called on null.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_goods_item, null);
            vh.logo = (ImageView) convertView.findViewById(R.id.advert_template_goods_logo);
            vh.flag = (ImageView) convertView.findViewById(R.id.advert_template_goods_flag);
            vh.name = (TextView) convertView.findViewById(R.id.advert_template_goods_name);
            vh.price = (TextView) convertView.findViewById(R.id.advert_template_goods_price);
            vh.valueTitle = (TextView) convertView.findViewById(R.id.advert_template_goods_value_title);
            // The layout's own title text is kept once per holder, so later binds can restore it
            // after the market price branch replaces it.
            vh.defaultValueTitle = vh.valueTitle.getText();
            vh.value = (TextView) convertView.findViewById(R.id.advert_template_goods_value);
            vh.exchangeNumber = (TextView) convertView.findViewById(R.id.advert_template_goods_exchange_number);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The product is fetched again on every call, and the listener below captures it.
        final PrdouctListBean product = (PrdouctListBean) getItem(position);
        bindViewHolder(vh, product, position);

        if (clickable) {
            // Clickable rows get a pressed-state selector background and a fresh listener on each
            // bind, so a recycled row opens the product it currently shows.
            convertView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.white_grey_selector));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProductDetail(position, product);
                }
            });
        } else {
            // Rows that are not clickable get a plain white background instead of the selector.
            convertView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
        }

        return convertView;
    }

    /**
     * Holds one row's views, plus the title text from the layout used to reset recycled rows.
     */
    class ViewHolder {
        public ImageView logo;
        public ImageView flag;
        public TextView name;
        public TextView price;
        public TextView valueTitle;
        public CharSequence defaultValueTitle;
        public TextView value;
        public TextView exchangeNumber;
    }

}
