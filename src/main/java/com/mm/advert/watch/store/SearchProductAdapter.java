/*
 * Shows paged product search results as cells of a two-column pull-to-refresh grid. onDataLoaded
 * parses each JSON page into a PageBean and hands its PageData to onPageLoaded. buildRowView sizes
 * a freshly inflated cell, createHolder caches its child views, and bindItem fills them from a
 * SearchProductBean. Spacers and outer margins depend on the bound position and on getCount, so a
 * cell is laid out for the position it was last bound at. Empty, error and refresh events go to an
 * optional listener of the ResultListener type declared in SearchResultAdapter.
 */
package com.mm.advert.watch.store;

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

import java.util.List;

public class SearchProductAdapter extends PullToRefreshAdapter {
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	private SearchResultAdapter.ResultListener listener;

	public SearchProductAdapter(Context context, PullToRefreshGridView gridView, String api, RequestParams params) {
		super(context, gridView, api, params);
		initialize(context);
	}

	class ProductItemHolder {
		View marginLeftView;
		View marginRightView;
		LinearLayout productLayout;
		ImageView productImage;
		TextView productName;
		TextView productPrice;
		TextView productValue;
		TextView productSale;
		LinearLayout emptyView;
		ImageView emptyIcon;
		TextView emptyTitle;
		TextView emptyTip;
		TextView saleOverTip;
	}

	private void initialize(Context context) {
		displayOptions = ImageUtils.buildDisplayOptions(3070);
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * When isVisible is true, shows the product and hides the empty placeholder, then turns on the
	 * left spacer for even positions (left column) and the right spacer for odd ones. When it is
	 * false, shows the placeholder without its title and hides the product and both spacers.
	 */
	private void updateItemVisibility(ProductItemHolder holder, int position, boolean isVisible) {

		if (isVisible) {
			if (holder.productLayout.getVisibility() != View.VISIBLE) {
				holder.productLayout.setVisibility(View.VISIBLE);
			}
			if (holder.emptyView.getVisibility() != View.GONE) {
				holder.emptyView.setVisibility(View.GONE);
			}
			if (position % 2 == 0) {// half-width item alignment
				holder.marginLeftView.setVisibility(View.VISIBLE);
				holder.marginRightView.setVisibility(View.GONE);
			} else {
				holder.marginLeftView.setVisibility(View.GONE);
				holder.marginRightView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.emptyTitle.setVisibility(View.GONE);

			holder.productLayout.setVisibility(View.GONE);

			holder.marginRightView.setVisibility(View.GONE);
			holder.marginLeftView.setVisibility(View.GONE);
		}
	}

	private boolean isTopRow(int position) {
		return position == 0 || position == 1;
	}

	// whether the item sits in the last row of the two-column grid
	private boolean isBottomRow(int position) {
		// Both rows are counted by dividing by two and rounding up. With 5 items there are 3 rows:
		// position 4 gives (4+1)/2 = 2, plus 1 for the remainder, so 3 and it is the bottom row.
		// Position 3 gives 4/2 = 2, so it is not.
		int count = getCount();
		int row = count / 2;
		if (count % 2 > 0) {
			row = row + 1;
		}
		int tempRow = (position + 1) / 2;
		if ((position + 1) % 2 > 0) {
			tempRow = tempRow + 1;
		}
		if (tempRow == row) {
			return true;
		} else {
			return false;

		}
	}

	@Override
	protected View buildRowView(int position) {
		// With a null parent, the root's own layout attributes from XML are not applied; only the
		// child params changed below take effect.
		View rowView = LayoutInflater.from(context).inflate(R.layout.activity_search_product_result_item, null);
		ViewGroup.LayoutParams rowParams = rowView.findViewById(R.id.product_img).getLayoutParams();
		ViewGroup.LayoutParams productParams = rowView.findViewById(R.id.product_layout).getLayoutParams();
		// Each cell gets half the screen width left after the px30 offset, and the image is made
		// square at that size. For example, a 1080-pixel screen with a 30-pixel offset gives (1080
		// - 30) / 2 = 525.
		int width = (ResourceUtils.getScreenWidth() - ResourceUtils.getDimensionPixelOffset(R.dimen.px30)) / 2;
		rowParams.width = width;
		rowParams.height = width;
		productParams.width = width;
		return rowView;
	}

	@Override
	protected View createItemView(int position) {

		return null;
	}

	protected ProductItemHolder createItemHolder(View parent) {
		ProductItemHolder holder = new ProductItemHolder();
		holder.marginLeftView = parent.findViewById(R.id.margin_left_view_hold);
		holder.marginRightView = parent.findViewById(R.id.margin_right_view_hold);
		holder.productLayout = (LinearLayout) parent.findViewById(R.id.product_layout);
		holder.productImage = (ImageView) parent.findViewById(R.id.product_img);
		holder.productName = (TextView) parent.findViewById(R.id.product_name);
		holder.productPrice = (TextView) parent.findViewById(R.id.product_price);
		holder.productValue = (TextView) parent.findViewById(R.id.product_value);
		holder.productSale = (TextView) parent.findViewById(R.id.product_sale);
		// ORs the strike-through flag into the existing paint flags once per holder, so the old
		// merchant price is drawn crossed out.
		holder.productValue.getPaint().setFlags(holder.productValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.emptyView = (LinearLayout) parent.findViewById(R.id.empty_view);
		holder.emptyIcon = (ImageView) parent.findViewById(R.id.empty_icon);
		holder.emptyTitle = (TextView) parent.findViewById(R.id.empty_title);
		holder.emptyTip = (TextView) parent.findViewById(R.id.empty_tip);
		holder.saleOverTip = (TextView) parent.findViewById(R.id.is_sale_over);
		return holder;
	}

	@Override
	protected Object createHolder(View itemView) {
		return createItemHolder(itemView);
	}

	@Override
	protected void bindItem(Object holder, Object data, int position) {
		// The casts expect holders made by createHolder and items parsed as SearchProductBean in
		// onDataLoaded; anything else throws ClassCastException.
		bindItem((ProductItemHolder) holder, (SearchProductBean) data, position);
	}

	@Override
	protected void onEmpty() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public void onRequestError(int errorCode, String message) {
		// An error is passed on only when no items are shown yet. Once earlier pages are on
		// screen, a failed load is not reported.
		List<SearchProductBean> list = getItems();
		if (list == null || list.isEmpty()) {
			if (listener != null) {
				listener.onLoadError(errorCode, message);
			}
		}
	}

	protected void bindItem(ProductItemHolder holder, final SearchProductBean product, int position) {
		updateItemVisibility(holder, position, true);
		ViewGroup.LayoutParams parmas = holder.productLayout.getLayoutParams();
		// This cast requires product_layout to sit inside a LinearLayout.
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) parmas;
		// Both margins are assigned on every bind, including to zero, so a holder bound again at
		// another position keeps no margin from before. Only the first and last rows get px10 at
		// the top and bottom.
		if (isTopRow(position)) {
			linearLayoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
		} else {
			linearLayoutParams.topMargin = 0;
		}
		if (isBottomRow(position)) {
			linearLayoutParams.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
		} else {
			linearLayoutParams.bottomMargin = 0;
		}

		imageLoader.displayImage(product.PictureUrl, holder.productImage, displayOptions);
		holder.productName.setText(product.ProductName);
		// New products show a fixed label. Otherwise the sold quantity is shown with the sold
		// wording when there is no silver price, or with the exchanged wording when there is one.
		if (product.IsNew) {
			holder.productSale.setText(R.string.new_product_tv);
		} else {
			if (product.SilverPrice <= 0) {
				holder.productSale.setText(ResourceUtils.getFormattedString(R.string.sale_over_num, product.SoldQty));
			} else {
				holder.productSale.setText(ResourceUtils.getFormattedString(R.string.exchange_over_num, product.SoldQty));
			}

		}
		holder.productValue.setText(ResourceUtils.getFormattedString(R.string.product_detail_merchant_price,
				NumberFormatter.format(product.OldPrice, 1, false)));
		// SilverPrice 0 shows only CashPrice with two decimals. SilverPrice 50 with CashPrice 0
		// shows only silver, with no decimals. SilverPrice 50 with CashPrice 9.9 joins both texts
		// with a plus.
		if (product.SilverPrice <= 0) {
			holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.money_balance,
					NumberFormatter.format(product.CashPrice, 2, false)));
		} else {
			if (product.CashPrice <= 0) {
				holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.need_silver,
						NumberFormatter.format(product.SilverPrice, 0, false)));
			} else {
				holder.productPrice.setText(ResourceUtils.getFormattedString(R.string.money_balance,
						NumberFormatter.format(product.CashPrice, 2, false))
						+ "+"
						+ ResourceUtils.getFormattedString(R.string.need_silver,
								NumberFormatter.format(product.SilverPrice, 0, false)));
			}
		}

		// Stock 0 shows the sold-out tip, stock 1 to 9 shows the remaining count, and a negative
		// stock or one of 10 and above hides the tip.
		if (product.StoreQty == 0) {
			holder.saleOverTip.setVisibility(View.VISIBLE);
			holder.saleOverTip.setText(ResourceUtils.getStringById(R.string.has_gone));
		} else {
			if (product.StoreQty > 0 && product.StoreQty < 10) {
				holder.saleOverTip.setVisibility(View.VISIBLE);
				holder.saleOverTip.setText(ResourceUtils.getFormattedString(R.string.store_qty_lost, product.StoreQty));
			} else {
				holder.saleOverTip.setVisibility(View.GONE);
			}
		}

		// A new listener is set on each bind and captures this bind's product, replacing the one
		// from any earlier position. It sends ProductId under the extra key productCode.
		holder.productLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productCode", product.ProductId);
				context.startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(String jsonData) {
		try {
			Gson gson = new Gson();
			// onPageLoaded runs on every path: with PageData on success, and with null when Gson
			// returns null or throws.
			PageBean<SearchProductBean> pageData = gson.fromJson(jsonData, new TypeToken<PageBean<SearchProductBean>>() {
			}.getType());
			
			if(pageData!=null){
				onPageLoaded(pageData.PageData);
			}else{
				onPageLoaded(null);
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
			onPageLoaded(null);
		}

	}

	@Override
	protected void onRefreshStart() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}

}
