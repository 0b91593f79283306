/*
 * Paged grid of recommended products built on PullToRefreshAdapter, which calls buildRowView,
 * createHolder and bindItem for each cell and hands each server response to onDataLoaded.
 * onDataLoaded parses the page with Gson, may substitute a list read from a local cache file,
 * records the recommendation version for the first page, and passes the list on through
 * onPageLoaded. Each cell shows either a product, with a square image and a side margin chosen by
 * column, or an empty-state panel when the bean is marked Empty. A RecommendProductListener, when
 * set, is told about empty results, errors, loaded data and refresh starts.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/**
 * 商城首页推荐商品网格适配器
 */
public class RecommendProductGrid extends PullToRefreshAdapter implements View.OnClickListener {
    /**
     * The cache file name is prefixed in init by FileUtils.getCachePath(). Because the key is
     * static, every instance shares the last key assigned.
     */
    private static final String CACHE_NAME = "recommend_product";
    private static String cacheKey = CACHE_NAME;

    /**
     * Optional; every callback checks for null, so events are dropped while no listener is set.
     */
    private RecommendProductListener listener;

    private ImageLoader imageLoader;
    private ImageOptions displayOptions;

    private int itemMargin;

    public RecommendProductGrid(Context ctx, PullToRefreshGridView pullToRefreshGrid, String api, RequestParams params) {
        super(ctx, pullToRefreshGrid, api, params);
        init(ctx);
    }

    private void init(Context context) {
        this.displayOptions = ImageUtils.buildDisplayOptions(3070);
        this.imageLoader = ImageLoader.getInstance(context);
        this.itemMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
        cacheKey = FileUtils.getCachePath() + CACHE_NAME;
    }

    @Override
    protected void onEmpty() {
        // The empty hook is forwarded to the listener as onRefreshStart.
        if (listener != null) listener.onRefreshStart();
    }

    @Override
    public void onRequestError(int errorCode, String errorMessage) {
        // Errors are reported only while no items are shown, so a failed later page leaves the
        // visible list in place without a callback.
        List<RecommendProductBean> items = getItems();
        if ((items == null || items.isEmpty()) && listener != null) listener.onLoadError(errorCode, errorMessage);
    }

    @Override
    protected View buildRowView(int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View productView = inflater.inflate(R.layout.layout_mall_recommend_product, null);
        // 商品图片宽高相等
        View productImage = productView.findViewById(R.id.product_img);
        View productLayout = productView.findViewById(R.id.product_layout);

        int width = (ResourceUtils.getScreenWidth() - ResourceUtils.getDimensionPixelOffset(R.dimen.px100)) / 2;
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = productLayout.getLayoutParams();
        layoutParams1.width = width;
        layoutParams.width = layoutParams1.width;
        layoutParams.height = layoutParams.width;
        return productView;
    }

    @Override
    protected View createItemView(int i) {
        return null;
    }

    @Override
    protected Object createHolder(View view) {
        // Delegates to createHolder2, which returns the concrete ProductHolder type.
        return createHolder2(view);
    }

    protected ProductHolder createHolder2(View view) {
        ProductHolder holder = new ProductHolder();

        holder.leftMarginView = view.findViewById(R.id.margin_left_view_hold);
        holder.rightMarginView = view.findViewById(R.id.margin_right_view_hold);

        holder.productLayout = (LinearLayout) view.findViewById(R.id.product_layout);
        holder.productImage = (ImageView) view.findViewById(R.id.product_img);
        holder.productName = (TextView) view.findViewById(R.id.product_name);
        holder.productPrice = (TextView) view.findViewById(R.id.product_price);
        holder.productValue = (TextView) view.findViewById(R.id.product_value);
        holder.productSale = (TextView) view.findViewById(R.id.product_sale);
        // Adds strike-through to the existing paint flags, so the reference price shows crossed
        // out without losing any other flags.
        holder.productValue.getPaint().setFlags(holder.productValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.emptyLayout = (LinearLayout) view.findViewById(R.id.empty_view);
        holder.emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
        holder.emptyTitle = (TextView) view.findViewById(R.id.empty_title);
        holder.emptyTip = (TextView) view.findViewById(R.id.empty_tip);

        // This adapter handles clicks for every product cell; bindProduct stores the bean as the
        // tag that onClick reads.
        holder.productLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void bindItem(Object holderObj, Object itemObj, int i) {
        // The base class passes untyped objects; they are cast to the holder made by createHolder2
        // and to the grid's bean type.
        ProductHolder holder = (ProductHolder) holderObj;
        RecommendProductBean bean = (RecommendProductBean) itemObj;
        bindProduct(holder, bean, i);
    }

    /**
     * 绑定商品
     */
    protected void bindProduct(ProductHolder holder, RecommendProductBean item, int index) {
        // An Empty bean turns the cell into the empty-state panel. It hides the product and both
        // spacers, hides the title, and sets fixed margins around the icon and tip. It then
        // returns before any product field is touched.
        if (item.Empty) {
            setItemVisibility(holder, index, false);

            holder.emptyIcon.setImageResource(R.drawable.icon_message_center_empty);

            holder.emptyTitle.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.emptyIcon.getLayoutParams();
            layoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px100);
            holder.emptyIcon.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.emptyTip.getLayoutParams();
            layoutParams2.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
            layoutParams2.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px100);
            holder.emptyTip.setLayoutParams(layoutParams2);
            return;
        }
        // Product cells switch the panels back first, since a recycled view may last have shown
        // the empty state.
        setItemVisibility(holder, index, true);
        holder.productLayout.setTag(item);
        imageLoader.displayImage(item.PictureUrl, holder.productImage, displayOptions);

        holder.productName.setText(item.ProductName);

        // The price line combines the cash and silver prices through MallRouter; FalsePrice goes
        // to the struck-through value field.
        holder.productPrice.setText(MallRouter.formatPriceWithSilver(item.CashPrice, item.SilverPrice));

        holder.productValue.setText(MallRouter.formatYuanPrice(item.FalsePrice));

        String string = ResourceUtils.getFormattedString(R.string.product_saled_count2, item.SaleCount);
        // The formatted sale-count string is parsed as HTML so any markup in the string resource
        // takes effect.
        holder.productSale.setText(Html.fromHtml(string));
    }

    @Override
    protected void onRefreshStart() {
        // The base class's refresh-start hook is forwarded to the listener as onRefreshEnd.
        if (listener != null) listener.onRefreshEnd();
    }

    @Override
    protected void onDataLoaded(String data) {
        PageBean<RecommendProductBean> pageBean;
        // Any exception during parsing or handling ends in onPageLoaded(null), the same as a null
        // page.
        try {
            pageBean = new Gson().fromJson(data, new TypeToken<PageBean<RecommendProductBean>>() {
            }.getType());
            if (pageBean != null) {
                // The listener receives the raw response text before the list is applied.
                if (listener != null) listener.onDataLoaded(data);
                // Cache handling runs only when ExtraData deserializes as a
                // RecommendProductExtraBean; otherwise the page data is shown directly with no
                // cache read or write.
                if (pageBean.ExtraData instanceof RecommendProductExtraBean) {
                    String cacheData = FileUtils.readFile(cacheKey);
                    // When a cache exists and ResultType is 1 (no data), the cached list is shown
                    // instead of the server page. Otherwise the server page is shown and written
                    // as the new cache.
                    if (!TextUtils.isEmpty(cacheData) && ((RecommendProductExtraBean) pageBean.ExtraData).ResultType == 1) {
                        List<RecommendProductBean> items = new Gson().fromJson(cacheData, new TypeToken<List<RecommendProductBean>>() {
                        }.getType());
                        onPageLoaded(items);
                    } else {
                        onPageLoaded(pageBean.PageData);
                        String cache = new Gson().toJson(pageBean.PageData);
                        // Overwrites the cache on every page shown from the server, so the file
                        // holds whichever page was loaded last.
                        FileUtils.writeFile(cache, cacheKey);
                    }
                    // For the first page the server's Version is saved through MallRouter; for any
                    // later page the "Version" config entry is set to an empty string.
                    if (pageIndex == 0) {
                        RecommendProductExtraBean extraBean = (RecommendProductExtraBean) pageBean.ExtraData;
                        MallRouter.saveRecommendVer(context, pageIndex, extraBean.Version);
                    } else {
                        ConfigStore.getInstance(context).putString("Version", "");
                    }
                } else {
                    onPageLoaded(pageBean.PageData);
                }
            } else {
                onPageLoaded(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onPageLoaded(null);
        }

    }

    @Override
    public void onClick(View view) {
        // The tag is the bean set in bindProduct; a null tag does nothing.
        RecommendProductBean productBean = (RecommendProductBean) view.getTag();
        if (productBean != null) {
            MallRouter.openRecommendProduct(context, productBean);
        }
    }

    public void setListener(RecommendProductListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the screen hosting the grid: onLoadError fires only while the grid is empty,
     * and onDataLoaded receives the unparsed response text.
     */
    public interface RecommendProductListener {
        void onRefreshStart();

        void onLoadError(int errorCode, String errorMessage);

        void onDataLoaded(String data);

        void onRefreshEnd();
    }

    /**
     * Holds both the product panel and the empty-state panel of one cell, plus the spacer views
     * that give the column margin.
     */
    class ProductHolder {

        View leftMarginView;
        View rightMarginView;

        LinearLayout productLayout;
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productValue;
        TextView productSale;

        LinearLayout emptyLayout;
        ImageView emptyIcon;
        TextView emptyTitle;
        TextView emptyTip;
    }

    /**
     * With flag true, shows the product panel and picks a spacer by column: even positions show
     * the left spacer, odd ones the right. With flag false, shows only the empty panel with both
     * spacers hidden.
     */
    private void setItemVisibility(ProductHolder holderView, int i, boolean flag) {
        if (flag) {
            if (holderView.productLayout.getVisibility() != View.VISIBLE) {
                holderView.productLayout.setVisibility(View.VISIBLE);
            }
            if (holderView.emptyLayout.getVisibility() != View.GONE) {
                holderView.emptyLayout.setVisibility(View.GONE);
            }
            if (i % 2 == 0) {
                holderView.leftMarginView.setVisibility(View.VISIBLE);
                holderView.rightMarginView.setVisibility(View.GONE);
            } else {
                holderView.leftMarginView.setVisibility(View.GONE);
                holderView.rightMarginView.setVisibility(View.VISIBLE);
            }
        } else {
            holderView.emptyLayout.setVisibility(View.VISIBLE);
            holderView.emptyTitle.setVisibility(View.GONE);
            holderView.productLayout.setVisibility(View.GONE);
            holderView.rightMarginView.setVisibility(View.GONE);
            holderView.leftMarginView.setVisibility(View.GONE);
        }
    }
}
