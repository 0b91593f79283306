/*
 * Feeds a two-column pull-to-refresh product grid. The base class loads pages from actionUrl with
 * params and calls back here. buildRowView inflates and sizes each cell, createHolder caches its
 * views, and bindItem fills one product into it. onDataLoaded parses each response, passes the
 * page name and pictures from ExtraData to the hosting activity, then hands the products on. Empty
 * results, request errors and refresh starts go to an optional LoadListener.
 */
package com.mm.advert.main.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSubjectAdapter extends PullToRefreshAdapter {
    /**
     * The loader and display options are prepared once in the constructor and reused for every
     * cell's image.
     */
    private ImageLoader imageLoader;

    private ImageOptions imageOptions;

    private LoadListener loadListener;

    public SpecialSubjectAdapter(Context context, PullToRefreshGridView abstractListView, String actionUrl, RequestParams params) {
        super(context, abstractListView, actionUrl, params);
        initLoaders(context);
    }

    private void initLoaders(Context context){
        imageOptions = ImageUtils.buildDisplayOptions(3070);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Views of one grid cell, looked up once by findViews and reused whenever the cell is rebound.
     */
    class ViewHolder{
        View marginLeftView;
        View marginRightView;

        LinearLayout productLayout;
        ImageView productImg;
        TextView productName;
        TextView productPrice;
        TextView productValue;
        TextView productSale;

        LinearLayout emptyView;
        ImageView emptyIcon;
        TextView emptyTitle;
        TextView emptyTip;

        TextView isSaleOver;
    }

    /**
     * Switches a cell between product mode and placeholder mode. In product mode, even positions
     * (left column) show the left spacer and odd positions the right spacer; position 3, for
     * example, shows only the right one. Product-mode visibility is changed only when it differs.
     */
    private void setItemState(ViewHolder holder, int position, boolean isNormal){
        if(isNormal){
            if(holder.productLayout.getVisibility() != View.VISIBLE){
                holder.productLayout.setVisibility(View.VISIBLE);
            }
            if(holder.emptyView.getVisibility() != View.GONE){
                holder.emptyView.setVisibility(View.GONE);
            }
            if(position % 2 == 0){
                holder.marginLeftView.setVisibility(View.VISIBLE);
                holder.marginRightView.setVisibility(View.GONE);
            }else{
                holder.marginLeftView.setVisibility(View.GONE);
                holder.marginRightView.setVisibility(View.VISIBLE);
            }
        }else{
            // Placeholder mode shows the empty view without its title and hides the product and
            // both spacers.
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyTitle.setVisibility(View.GONE);
            holder.productLayout.setVisibility(View.GONE);
            holder.marginRightView.setVisibility(View.GONE);
            holder.marginLeftView.setVisibility(View.GONE);
        }
    }

    /**
     * With two columns, positions 0 and 1 form the first row.
     */
    private boolean isTopRow(int position){
        return position == 0 || position == 1;
    }

    /**
     * Rounds both the row count and the item's 1-based row number up. With 5 items there are 3
     * rows: position 4 falls in row 5/2+1 = 3, the bottom row, and position 3 in row 4/2 = 2. This
     * reads getCount at bind time, so the answer changes as pages are appended.
     */
    private boolean isBottomRow(int position){
        int count = getCount();
        int columnNum = 2;
        int ramainder = count % columnNum;
        int rowNum = count / columnNum;
        rowNum = ramainder > 0 ? rowNum + 1 : rowNum;
        int itemRowNum = (position + 1) / columnNum;
        itemRowNum = (position + 1) % columnNum > 0 ? itemRowNum + 1 : itemRowNum;
        return itemRowNum == rowNum;
    }

    @Override
    protected View buildRowView(int columnCount) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.activity_search_product_result_item, null);
        // One width goes into both the image and product_layout params; for example, a 1080 px
        // screen with a 30 px offset gives 525 px.
        ViewGroup.LayoutParams imageParams = rowView.findViewById(R.id.product_img).getLayoutParams();
        // 两列布局：商品区域宽度为屏宽减去间距后的一半，图片为正方形
        imageParams.width = rowView.findViewById(R.id.product_layout).getLayoutParams().width = (ResourceUtils.getScreenWidth()
                - ResourceUtils.getDimensionPixelOffset(R.dimen.px30)) / 2;
        imageParams.height = imageParams.width;
        return rowView;
    }

    @Override
    protected View createItemView(int position) {
        return null;
    }

    protected ViewHolder findViews(View rowView) {
        ViewHolder holder = new ViewHolder();
        holder.marginLeftView = rowView.findViewById(R.id.margin_left_view_hold);
        holder.marginRightView = rowView.findViewById(R.id.margin_right_view_hold);
        holder.productLayout = (LinearLayout) rowView.findViewById(R.id.product_layout);
        holder.productImg = (ImageView) rowView.findViewById(R.id.product_img);
        holder.productName = (TextView) rowView.findViewById(R.id.product_name);
        holder.productPrice = (TextView) rowView.findViewById(R.id.product_price);
        holder.productValue = (TextView) rowView.findViewById(R.id.product_value);
        holder.productSale = (TextView) rowView.findViewById(R.id.product_sale);

        // Strikes through the original price in productValue. This is done once per holder, since
        // the flag stays on the view's paint.
        holder.productValue.getPaint().setFlags(holder.productValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.emptyView = (LinearLayout) rowView.findViewById(R.id.empty_view);
        holder.emptyIcon = (ImageView) rowView.findViewById(R.id.empty_icon);
        holder.emptyTitle = (TextView) rowView.findViewById(R.id.empty_title);
        holder.emptyTip = (TextView) rowView.findViewById(R.id.empty_tip);
        holder.isSaleOver = (TextView) rowView.findViewById(R.id.is_sale_over);
        return holder;
    }

    @Override
    protected Object createHolder(View rowView) {
        return findViews(rowView);
    }

    @Override
    protected void onEmpty() {
        // Callbacks are dropped when no listener is set.
        if(loadListener != null){
            loadListener.onEmpty();
        }
    }

    @Override
    public void onRequestError(int errorId, String error) {
        // Errors are reported only while the list holds no items; a failed load while items are
        // already shown is not forwarded.
        List<SpecialBean> datas = getItems();
        if (datas == null || datas.isEmpty()) {
            if (loadListener != null) {
                loadListener.onRequestError(errorId, error);
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        if(loadListener != null){
            loadListener.onRefreshStart();
        }
    }

    @Override
    protected void bindItem(Object holder, Object item, int position) {
        // Casts the base class's untyped holder and item; every item must be a SpecialBean.
        bindItem((ViewHolder) holder, (SpecialBean) item, position);
    }

    protected void bindItem(ViewHolder holder, final SpecialBean bean, int position) {
        setItemState(holder, position, true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.productLayout.getLayoutParams();
        // Margins are set in both branches because cells are reused. Only the first row gets a top
        // margin and only the last row a bottom margin, so a recycled cell must drop any margin it
        // had before.
        if(isTopRow(position)){
            params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
        }else{
            params.topMargin = 0;
        }
        if(isBottomRow(position)){
            params.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
        }else{
            params.bottomMargin = 0;
        }

        imageLoader.displayImage(bean.PictureUrl, holder.productImg, imageOptions);
        holder.productName.setText(bean.ProductName);
        // New items show a "new" label. Other items show the sold count, with a different text
        // when there is no silver price.
        if(bean.IsNew){
            holder.productSale.setText(R.string.new_product_tv);
        }else{
            if(bean.SilverPrice <= 0){
                holder.productSale.setText(ResourceUtils.getFormattedString(R.string.sale_over_num, bean.SoldQty));
            }else{
                holder.productSale.setText(ResourceUtils.getFormattedString(R.string.exchange_over_num, bean.SoldQty));
            }
        }
        // Original price, formatted with one decimal.
        holder.productValue.setText(ResourceUtils.getFormattedString(R.string.product_detail_merchant_price, NumberFormatter.format(bean.OldPrice, 1, false)));

        // Chooses price text by currency. Silver not positive shows cash only, with two decimals;
        // cash not positive shows silver only, with no decimals; otherwise both are shown, joined
        // by "+".
        if (bean.SilverPrice <= 0) {
            holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(bean.CashPrice, 2, false)));
        } else if (bean.CashPrice <= 0) {
            holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.need_silver, NumberFormatter.format(bean.SilverPrice, 0, false)));
        } else {
            holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(bean.CashPrice, 2, false))
                    + "+" + ResourceUtils.getFormattedString(R.string.need_silver, NumberFormatter.format(bean.SilverPrice, 0, false)));
        }
        // Stock badge: 0 shows sold-out text, 1 to 9 shows the remaining count, and any other
        // value, including negative stock, hides it.
        if (bean.StoreQty == 0) {
            holder.isSaleOver.setVisibility(View.VISIBLE);
            holder.isSaleOver.setText(ResourceUtils.getStringById(R.string.has_gone));
        } else if (bean.StoreQty > 0 && bean.StoreQty < 10) {
            holder.isSaleOver.setVisibility(View.VISIBLE);
            holder.isSaleOver.setText(ResourceUtils.getFormattedString(R.string.store_qty_lost, bean.StoreQty));
        } else {
            holder.isSaleOver.setVisibility(View.GONE);
        }

        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens product details, passing ProductId under the key productCode.
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productCode", bean.ProductId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDataLoaded(String content) {
        try {
            Gson gson = new Gson();
            TypeToken typeToken = new TypeToken<PageBean<SpecialBean>>(){};
            PageBean<SpecialBean> pageObject = gson.fromJson(content, typeToken.getType());
            if(pageObject != null){
                JSONObject contentJSON = new JSONObject(content);
                if(contentJSON != null){
                    JSONObject extraData = contentJSON.optJSONObject("ExtraData");
                    if(extraData != null){
                        SpecialExtraDataBean extraDataBean = new SpecialExtraDataBean();
                        extraDataBean.PageName = extraData.optString("PageName");
                        JSONArray pictures = extraData.optJSONArray("Pictures");
                        // Pictures is filled only when the array is present in ExtraData.
                        if(pictures != null){
                            extraDataBean.Pictures = new ArrayList<>();
                            for(int i = 0; i < pictures.length(); i++){
                                extraDataBean.Pictures.add(pictures.getString(i));
                            }
                        }
                        ((SpecialActivity)context).setData(extraDataBean);
                    }
                }
                onPageLoaded(pageObject.PageData);
            }else{
                onPageLoaded(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onPageLoaded(null);
        }
    }

    /**
     * Optional observer of list state: an empty result, an error while no items are shown, and the
     * start of a refresh.
     */
    public interface LoadListener{
        public void onEmpty();
        public void onRequestError(int errorId, String error);
        public void onRefreshStart();
    }
}
