/*
 * Fills a paged pull-to-refresh list of shop categories. Each row shows a shop, its category and
 * distance, and a nested list of its products. The base adapter drives the request. This class
 * inflates the row in getItemView, caches child views in createHolder, binds data through
 * bindView, and turns each raw response into beans in onResponseText. A parsed page may have its
 * product-less categories removed before appendItems, and the OnDataLoadListener is told whether a
 * load produced data or nothing.
 */
package com.mm.advert.watch.city;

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
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryAdapter extends PullToRefreshListAdapter<ShopCategoryBean, ShopCategoryAdapter.ShopViewHolder> {

    public static interface OnDataLoadListener {
        void onLoadSuccess();

        void onLoadEmpty();
    }

    public class ShopViewHolder {
        public LinearLayout itemContainer;
        public LinearLayout shopInfoLayout;
        public TextView shopNameView;
        public TextView goodsNameView;
        public TextView distanceView;
        public AdapterListView goodsList;
        public LinearLayout goodsMoreLayout;

        public LinearLayout spareLayout;
        public ImageView spareImage;
        public TextView spareTextOne;
        public TextView spareTextTwo;
        public TextView spareTextThree;
    }

    /**
     * Separates rows with a top margin on every row after the first.
     */
    private boolean applyTopMargin = true;
    /**
     * When false, categories without products are dropped from each page before it is appended.
     */
    private boolean keepEmptyCategories = true;

    public ShopCategoryAdapter(Context context,
                               PullToRefreshSwipeListView list,
                               String api,
                               RequestParams params) {
        super(context, list, api, params);
    }

    // Drops categories without products unless empty ones are kept
    private List<ShopCategoryBean> removeEmptyCategories(List<ShopCategoryBean> categories, boolean keepEmpty) {

        if (keepEmpty || categories == null) {
            return categories;
        }

        // Walks backward so that removing index i never shifts an element that has not been
        // visited yet. The list is changed in place: [A with 2 products, B with null, C with none]
        // ends as [A].
        for (int i = categories.size() - 1; i >= 0; i--) {
            ShopCategoryBean category = categories.get(i);
            if (category.Products == null || category.Products.size() <= 0) {
                categories.remove(i);
            }
        }

        return categories;
    }

    @Override
    protected View getItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.layout_city_shop_common_list_item, null);
    }

    @Override
    protected ShopViewHolder createHolder(View view) {
        ShopViewHolder holder = new ShopViewHolder();
        holder.itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        holder.shopInfoLayout = (LinearLayout) view.findViewById(R.id.shop_info_layout);
        holder.shopNameView = (TextView) view.findViewById(R.id.shop_name);
        holder.goodsNameView = (TextView) view.findViewById(R.id.shop_goods_name);
        holder.distanceView = (TextView) view.findViewById(R.id.shop_distance);
        holder.goodsList = (AdapterListView) view.findViewById(R.id.shop_goods_list);
        holder.goodsMoreLayout = (LinearLayout) view.findViewById(R.id.shop_goods_more);

        return holder;
    }

    protected void onItemClick(int position, ShopCategoryBean item) {
        super.onItemClick(position, item);
    }

    @Override
    protected void bindView(ShopViewHolder holder, ShopCategoryBean item, int position) {
        fillCategoryView(holder, item, position);
    }

    protected void fillCategoryView(final ShopViewHolder holder,
                                    final ShopCategoryBean category,
                                    final int position) {

        // The same params object is modified and set back. The else branch must reset the margin
        // to 0 because a recycled row may still carry the margin from another position.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams)holder.shopInfoLayout.getLayoutParams();
        if (applyTopMargin && position != 0) {
            params.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px20);
        } else {
            params.topMargin = 0;
        }

        holder.shopInfoLayout.setLayoutParams(params);

        // The concatenation ensures setText always receives a String, even when ShopName is null.
        holder.shopNameView.setText("" + category.ShopName);
        holder.goodsNameView.setText(category.CateName);
        holder.distanceView.setText(category.DistanceStr);

        if(category.Products != null) {

            // A new goods list and adapter are built on every bind, so an expanded row returns to
            // two products whenever it is rebound. The adapter holds this same list, so clearing
            // and refilling it and then notifying updates the nested view.
            final ArrayList<ShopGoodsBean> goods = new ArrayList<ShopGoodsBean>();
            final ShopGoodsAdapter adapter = new ShopGoodsAdapter(context, goods);
            holder.goodsList.setAdapter(adapter);

            // Only the first two products are shown until "more" is tapped
            if (category.Products.size() > 2) {

                // With five products, rows 0 and 1 are shown and the more layout appears; tapping
                // it fills in all five and hides the layout.
                for (int i = 0; i < 2; i++) {
                    goods.add(category.Products.get(i));
                }

                holder.goodsMoreLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                holder.goodsMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goods.clear();
                        goods.addAll(category.Products);
                        adapter.notifyDataSetChanged();
                        holder.goodsMoreLayout.setVisibility(View.GONE);
                    }
                });

            } else {
                goods.addAll(category.Products);
                adapter.notifyDataSetChanged();
                holder.goodsMoreLayout.setVisibility(View.GONE);
            }
        } else {
            // An empty adapter replaces whatever goods a recycled row was showing for its previous
            // shop.
            holder.goodsList.setAdapter(new ShopGoodsAdapter(context, new ArrayList<ShopGoodsBean>()));
            holder.goodsMoreLayout.setVisibility(View.GONE);
        }
        holder.shopInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                // Passes the shop id to the detail screen under the "shop_id" extra.
                intent.putExtra("shop_id", category.ShopId);
                context.startActivity(intent);
            }

        });
    }

    @Override
    protected void onEmpty() {
        if (listener != null) {
            listener.onLoadEmpty();
        }
    }

    @Override
    protected void onResponseText(String resultText) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ShopCategoryBean items instead of maps.
            PageBean<ShopCategoryBean> response = gson.fromJson(resultText,
                    new TypeToken<PageBean<ShopCategoryBean>>(){}.getType());
            // A null response, missing page data and an empty page all take the empty path:
            // appendItems gets null and the listener hears onLoadEmpty.
            if (response == null || response.PageData == null || response.PageData.size() <= 0) {
                appendItems(null);
                if (listener != null) {
                    listener.onLoadEmpty();
                }
            } else {
                appendItems(removeEmptyCategories(response.PageData, keepEmptyCategories));
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged and then handled the same way as an empty page.
            e.printStackTrace();
            appendItems(null);
            if (listener != null) {
                listener.onLoadEmpty();
            }
        }
    }

    /**
     * Every callback site checks this for null, so leaving it unset is allowed.
     */
    public OnDataLoadListener listener;
    public void setOnDataLoadListener(OnDataLoadListener listener) {
        this.listener = listener;
    }

    public void setKeepEmptyCategories(boolean keepEmptyCategories) {
        this.keepEmptyCategories = keepEmptyCategories;
    }
}
