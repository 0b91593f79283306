/*
 * Lists one shop's products as rows showing an image, a name, a struck-through store price, a
 * sales count and a price built from cash and silver amounts; tapping a row opens the product
 * detail screen. The adapter keeps the caller's list object itself, so a caller that edits that
 * list and calls notifyDataSetChanged changes what is shown, as the shop category rows do when
 * expanding. getView reuses views through GoodsViewHolder and hands binding to bindGoodsView and
 * clicks to openGoodsDetail, both of which are protected so subclasses can replace them.
 */
package com.mm.advert.watch.city;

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
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;

public class ShopGoodsAdapter extends BaseAdapter {

    class GoodsViewHolder {
        public ImageView logoView;
        public ImageView flagView;
        public TextView nameView;
        public TextView priceView;
        public TextView valueTitleView;
        public TextView valueView;
        public TextView saleNumberView;
    }

    private ArrayList<ShopGoodsBean> goods;

    private Context context;

    private boolean enabled = true;

    private ImageOptions imageOptions;

    private ImageLoader imageLoader;

    public ShopGoodsAdapter(Context context, ArrayList<ShopGoodsBean> goods) {
        this.goods = goods;
        // Image display options are built once here and reused for every row.
        this.imageOptions = ImageUtils.buildDisplayOptions(3005);
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
    }

    protected void openGoodsDetail(int position, ShopGoodsBean goods) {

        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The product's ProductCode travels under the "product_id" extra.
        intent.putExtra("product_id", goods.ProductCode);
        context.startActivity(intent);
    }

    protected void bindGoodsView(GoodsViewHolder holder,
                      final ShopGoodsBean goods, int position) {

        imageLoader.displayImage(goods.PictureUrl, holder.logoView, imageOptions);

        holder.nameView.setText("" + goods.ProductName);

        holder.valueTitleView.setText(
                ResourceUtils.getStringById(R.string.goods_store_price));
        holder.valueView.setText(NumberFormatter.format(goods.ShopPrice));
        // ORs in the strike-through flag so the paint's other flags are kept.
        holder.valueView.getPaint().setFlags(
                holder.valueView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        String numbers = ResourceUtils.getFormattedString(R.string.shop_goods_sales_number,
                goods.SoldQty);
        // The sales text is formatted from a resource and parsed as HTML, so markup in the
        // resource shows as styling.
        holder.saleNumberView.setText(Html.fromHtml(numbers));

        holder.flagView.setVisibility(View.GONE);
        holder.priceView.setText(NumberFormatter.format(goods.CashPrice) + "+" +
                (long)goods.SilverPrice + ResourceUtils.getStringById(R.string.silver));

        // If both amounts are positive, cash and silver are shown together. If only cash is
        // positive, cash alone is shown. Otherwise only silver is shown, even when it is 0. For
        // cash 12.5 and silver 0, the cash-only format applies.
        if (goods.CashPrice > 0 && goods.SilverPrice > 0) {
            holder.priceView.setText(
                    NumberFormatter.format(goods.CashPrice, goods.SilverPrice));
        } else if (goods.CashPrice > 0 && goods.SilverPrice <= 0) {
            holder.priceView.setText(
                    NumberFormatter.format(goods.CashPrice));
        } else {
            holder.priceView.setText(
                    NumberFormatter.formatSilver(goods.SilverPrice));
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the nested list shows no rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods == null ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder = null;

        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_city_shop_goods_item, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.goods_logo);
            holder.flagView = (ImageView) convertView.findViewById(R.id.goods_flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
            holder.valueTitleView = (TextView) convertView.findViewById(R.id.goods_value_title);
            holder.valueView = (TextView) convertView.findViewById(R.id.goods_value);
            holder.saleNumberView = (TextView) convertView.findViewById(R.id.goods_sale_number);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // getItem returns null only for a null list, and then getCount is 0, so rows are never
        // requested.
        final ShopGoodsBean goods = (ShopGoodsBean) getItem(position);

        bindGoodsView(holder, goods, position);
        convertView.setBackgroundDrawable(
                ResourceUtils.getDrawable(R.drawable.white_grey_selector));

        // A new listener on each bind captures this row's product, so a recycled view opens the
        // correct product.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetail(position, goods);
            }
        });

        return convertView;
    }
}
