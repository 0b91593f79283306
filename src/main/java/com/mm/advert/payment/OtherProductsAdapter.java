/*
 * Fills a two-column pull-to-refresh grid with product cells and opens a product's detail screen
 * when a cell is tapped. The base adapter loads pages from the given url and params and hands each
 * response to onDataLoaded. That method parses it with Gson into a PageBean and passes the page
 * list on to onPageLoaded. For each cell, the base adapter calls createItemView, then
 * createHolder, then bindItem with the holder and the data item. bindViewHolder lays out the image
 * square-ish for its column and renders a combined cash-plus-silver price, a struck-through list
 * price and the sold count.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

/**
 * 其它商品Adapter
 */
public class OtherProductsAdapter extends PullToRefreshAdapter {

    private final int firstType = 1;

    /**
     * Resolved once in the constructor from R.dimen.px10 and reused as the outer padding of every
     * cell.
     */
    private int itemPadding;
    /**
     * Divides the screen width in bindViewHolder and matches the two-column parity rule there.
     */
    private final int columnCount = 2;
    private final int pageSize2 = 6;

    public OtherProductsAdapter(Context context, PullToRefreshGridView pullToRefreshView, String url, RequestParams requestParams) {
        super(context, pullToRefreshView, url, requestParams);
        itemPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
    }

    @Override
    protected View createItemView(int viewType) {
        // Inflated without a parent; the grid supplies layout params when the cell is attached.
        return LayoutInflater.from(context).inflate(R.layout.other_products_iten, null);
    }

    /**
     * Looks each child view up once per created cell. The holder is returned through createHolder
     * and given back to bindItem when the cell is reused.
     */
    protected ProductViewHolder buildViewHolder(View convertView) {
        ProductViewHolder holder = new ProductViewHolder();
        holder.productImage = (RoundedImageView) convertView.findViewById(R.id.product_img);
        holder.productName = (TextView) convertView.findViewById(R.id.product_name);
        holder.discountPriceUnit = (TextView) convertView.findViewById(R.id.product_discount_price_unit);
        holder.discountPriceContent = (TextView) convertView.findViewById(R.id.product_discount_price_content);
        holder.discountPriceUnit1 = (TextView) convertView.findViewById(R.id.product_discount_price_unit1);
        holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
        holder.productSoldNum = (TextView) convertView.findViewById(R.id.product_sold_num);
        return holder;
    }

    @Override
    protected Object createHolder(View convertView) {
        return buildViewHolder(convertView);
    }

    /**
     * Calls the base onItemClick first, then opens ProductDetailActivity with the bean's
     * ProductCode. The cast requires the adapter's context to be a BaseActivity, or a
     * ClassCastException is thrown.
     */
    protected void openProductDetail(int position, OtherProductBean bean) {
        super.onItemClick(position, bean);
        Intent mIntent = new Intent(context, ProductDetailActivity.class);
        mIntent.putExtra("productCode", bean.ProductCode);
        if (null != mIntent) {
            ((BaseActivity) context).startActivity(mIntent);
        }
    }

    @Override
    protected void onItemClick(int position, Object item) {
        openProductDetail(position, (OtherProductBean) item);
    }

    protected void bindViewHolder(ProductViewHolder holder, OtherProductBean bean, int position) {
        // The cell root is the image's parent. With two columns, even positions sit in the left
        // column and get left padding, while odd positions get right padding, so the outer edges
        // are padded and the middle is not.
        View itemView = (View) holder.productImage.getParent();
        if (position % 2 == 0) {
            itemView.setPadding(itemPadding, 0, 0, 0);
        } else {
            itemView.setPadding(0, 0, itemPadding, 0);
        }

        // Sets the image height to half the screen width minus px15. For example, on a 1080-pixel
        // screen where px15 resolves to 15 pixels, the height is 540 - 15 = 525, and the width
        // stretches to match the cell.
        int width = ResourceUtils.getScreenWidth() / columnCount - ResourceUtils.getDimensionPixelSize(R.dimen.px15);
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        holder.productImage.setLayoutParams(firstParams);
        holder.productImage.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance(context).displayImage(bean.PictureUrl, holder.productImage, ImageUtils.buildDisplayOptions(3008));

        if (TextUtils.isEmpty(bean.ProductName)) {
            holder.productName.setText("");
        } else {
            holder.productName.setText(bean.ProductName);
        }

        // Builds the price as cash, then "+", then silver; each unit label shows only when its
        // amount is positive. For example, CashPrice 12.5 with SilverPrice 300 gives the formatted
        // cash, "+", then "300". Silver is cast to long, so 300.9 also prints 300.
        StringBuffer discountStr = new StringBuffer();
        if (bean.CashPrice > 0) {
            holder.discountPriceUnit.setVisibility(View.VISIBLE);
            discountStr.append(NumberFormatter.stripZeros(NumberFormatter.format(bean.CashPrice, 2, false)));
            if (bean.SilverPrice > 0) {
                discountStr.append("+");
            }
        } else {
            holder.discountPriceUnit.setVisibility(View.GONE);
        }
        if (bean.SilverPrice > 0) {
            discountStr.append((long) bean.SilverPrice);
            holder.discountPriceUnit1.setVisibility(View.VISIBLE);
        } else {
            holder.discountPriceUnit1.setVisibility(View.GONE);
        }
        // When both prices are zero or negative, the buffer stays empty and "0" is shown with both
        // unit labels hidden.
        if (TextUtils.isEmpty(discountStr.toString())) {
            holder.discountPriceContent.setText("0");
        } else {
            holder.discountPriceContent.setText(discountStr.toString());
        }
        holder.productPrice.setText(ResourceUtils.getStringById(R.string.advert_step_two_direct_unit1) + NumberFormatter.stripZeros(NumberFormatter.format(bean.FalsePrice, 2, false)));
        // ORs in the strike-through flag so the paint's existing flags are kept.
        holder.productPrice.getPaint().setFlags(holder.productPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The sold-count resource is a format string rendered as HTML, with SoldCount filling its
        // placeholder.
        holder.productSoldNum.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_has_sold_content1), bean.SoldCount)));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindItem(Object viewHolder, Object dataItem, int position) {
        bindViewHolder((ProductViewHolder) viewHolder, (OtherProductBean) dataItem, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(String response) {
        try {
            Gson gson = new Gson();
            PageBean<OtherProductBean> mPageBean = gson.fromJson(response, new TypeToken<PageBean<OtherProductBean>>() {
            }.getType());
            if (null != mPageBean) {
                onPageLoaded(mPageBean.PageData);
            } else {
                onPageLoaded(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onPageLoaded(null);
        }
    }

    /**
     * Holds the cell's child views so rebinding a reused cell skips the findViewById lookups.
     */
    public class ProductViewHolder {
        public RoundedImageView productImage;
        public TextView productName;
        public TextView discountPriceUnit;
        public TextView discountPriceContent;
        public TextView discountPriceUnit1;
        public TextView productPrice;
        public TextView productSoldNum;
    }
}
