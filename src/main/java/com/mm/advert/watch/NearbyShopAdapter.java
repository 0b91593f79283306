/*
 * Feeds a pull-to-refresh swipe list with nearby shops, loaded page by page from the request
 * described by apiName and requestParam. Each reply body reaches onResponseText, which decodes it
 * as a PageBean of NearbyShopBean and appends its PageData. Rows are then built through
 * getItemView, createHolder and bindView, which delegate to the typed helpers below. Tapping a row
 * opens one of two shop detail screens, chosen by the shop's type.
 */
package com.mm.advert.watch;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.city.ShopDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.util.List;

public class NearbyShopAdapter extends PullToRefreshListAdapter {

    private Context context;
    /**
     * Holds only the most recently decoded page; items from earlier pages are kept only through
     * appendItems.
     */
    private PageBean<NearbyShopBean> shopPage;

    private ImageLoader imageLoader;
    private ImageOptions imageOptions;

    public NearbyShopAdapter(Context context, PullToRefreshSwipeListView listView,
                             String apiName, RequestParams requestParam) {
        super(context, listView, apiName, requestParam);
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        // A single set of display options is built once here and shared by every row's logo load.
        imageOptions = ImageUtils.buildDisplayOptions(3022);
    }

    @Override
    protected View getItemView(int position) {
        // Inflating with a null parent means the root layout parameters in the row XML are not
        // resolved against the list at this point.
        return LayoutInflater.from(context).inflate(
                R.layout.layout_nearby_shop_item, null);
    }

    @Override
    protected void onResponseText(String message) {
        try {
            Type shopPageType = new TypeToken<PageBean<NearbyShopBean>>() {
            }.getType();
            // If Gson returns null, for example on an empty body, appendItems is still called with
            // null. A malformed body throws instead, and then the stack trace is printed and
            // nothing is appended.
            shopPage = new Gson().fromJson(message, shopPageType);
            if (shopPage != null) {
                appendItems(shopPage.PageData);
            } else {
                appendItems((List<NearbyShopBean>) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object createHolder(View convertView) {
        return createViewHolder(convertView);
    }

    @Override
    protected void bindView(Object holder, Object item, int position) {
        // The casts rely on holder being the object made by createHolder and item being a
        // NearbyShopBean; any other type throws ClassCastException.
        bindShopItem((ShopViewHolder) holder, (NearbyShopBean) item, position);
    }

    protected ShopViewHolder createViewHolder(View view) {
        ShopViewHolder holder = new ShopViewHolder();
        holder.logo = (ImageView) view.findViewById(R.id.shop_logo);
        holder.shopName = (TextView) view.findViewById(R.id.shop_name);
        holder.categoryName = (TextView) view.findViewById(R.id.category_name);
        holder.location = (TextView) view.findViewById(R.id.location);
        holder.divider = view.findViewById(R.id.line);
        holder.lastDivider = view.findViewById(R.id.last_line);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        return holder;
    }

    /**
     * shop is final so the click listener can capture it. Every bind sets a new listener, so a
     * recycled row always opens the shop it currently shows.
     */
    protected void bindShopItem(ShopViewHolder holder, final NearbyShopBean shop,
                                int position) {
        imageLoader.displayImage(shop.LogoUrl, holder.logo, imageOptions);
        holder.shopName.setText(shop.ShopName);
        // ShopType 1 is labelled online and every other value same-city. The click handler below
        // uses the same test, so the label and the screen that opens always agree.
        if (shop.ShopType == 1) {
            holder.categoryName.setText(ResourceUtils.getStringById(R.string.shop_online) + "-" + shop.CateName);
        } else {
            holder.categoryName.setText(ResourceUtils.getStringById(R.string.shop_same_city) + "-" + shop.CateName);
        }
        // DistanceStr is shown exactly as delivered, with a "<" prefix; for example, "500m" is
        // displayed as "<500m".
        holder.location.setText("<" + shop.DistanceStr);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shop.ShopType == 1) {// 在线商户
                    Intent intent = new Intent(context, BusinessDetailActivity.class);
                    intent.putExtra("shop_id", shop.ShopId);
                    context.startActivity(intent);
                } else {// 同城商户
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("shop_id", shop.ShopId);
                    context.startActivity(intent);
                }
            }
        });
        // Compares position with the adapter's total item count minus one, so only the real
        // last row across all loaded pages shows the last divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
            holder.lastDivider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.lastDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class that caches a row's child views, so binding does not repeat the findViewById
     * lookups.
     */
    class ShopViewHolder {
        public ImageView logo;
        public TextView shopName;
        public TextView categoryName;
        public TextView location;
        public View divider;
        public View lastDivider;
        public LinearLayout contentLayout;
    }
}
