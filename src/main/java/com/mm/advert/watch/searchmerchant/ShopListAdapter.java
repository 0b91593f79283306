/*
 * Drives a paged shop list whose rows are SearchItemBean. The base list adapter passes each
 * response body to onResponseText, which parses a page and appends its items. Rows are inflated by
 * getItemView, cached by createViewHolder and filled by bindHolder with logo, name, VIP level, the
 * IsCb icon and distance text. A row click opens BusinessDetailActivity for the item's
 * EnterpriseId with the tab index given at construction, then runs the base click handling.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.OrgLevelViewUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 搜索商家列表适配器
 */
public class ShopListAdapter extends PullToRefreshListAdapter {
	/**
	 * Passed unchanged to the detail screen as "which_tab".
	 */
	private int tabIndex;
	
	public ShopListAdapter(Context context,
			PullToRefreshSwipeListView listView, String actionPath, RequestParams params, int tabIndex) {
		super(context, listView, actionPath, params);
		this.tabIndex = tabIndex;
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_search_merchant_list_item, null);
	}

	/**
	 * Looks up the row's views once; bindHolder then works only through the holder.
	 */
	protected ShopViewHolder createHolder(View view) {
		ShopViewHolder holder = new ShopViewHolder();
		holder.logoView = (ImageView) view.findViewById(R.id.search_merchant_list_item_img);
		holder.nameView = (TextView) view.findViewById(R.id.search_merchant_list_item_name);
		holder.vipIcon = (ImageView) view.findViewById(R.id.search_merchant_list_item_icon1);
		holder.cbIcon = (ImageView) view.findViewById(R.id.search_merchant_list_item_icon2);
		holder.distanceView = (TextView) view.findViewById(R.id.search_merchant_list_item_distance);
		return holder;
	}

	protected void openShopDetail(int position,
			SearchItemBean item) {
		Intent businessDetail = new Intent(context, BusinessDetailActivity.class);
		// The detail screen gets "comefrom" 0, the item's EnterpriseId as "shop_id" and this
		// adapter's tab index.
		businessDetail.putExtra("comefrom", 0);
		businessDetail.putExtra("shop_id", item.EnterpriseId);
		businessDetail.putExtra("which_tab", tabIndex);
		context.startActivity(businessDetail);
		
		// The base click handling runs after the detail screen has been started.
		super.onItemClick(position, item);
	}

	@Override
	protected void onItemClick(int position, Object item) {
		openShopDetail(position, (SearchItemBean) item);
	}

	protected void bindHolder(ShopViewHolder holder, SearchItemBean item,
			int position) {
		// Loader and display options are fetched anew on every bind.
		ImageLoader.getInstance(context).displayImage(item.LogoUrl,
				holder.logoView, ImageUtils.buildDisplayOptions(3008));
		holder.nameView.setText(item.Name);
		// OrgLevelViewUtils gets the level, the name view and the VIP icon, and applies the level
		// to both views.
		OrgLevelViewUtils.showOrgLevel(item.OrgVipLevel, holder.nameView, holder.vipIcon);
		// Both branches set visibility because rows are reused: a row that showed the icon for an
		// IsCb item must hide it for the next one.
		if(item.IsCb) {
			holder.cbIcon.setVisibility(View.VISIBLE);
		} else {
			holder.cbIcon.setVisibility(View.GONE);
		}
		holder.distanceView.setText(item.DistanceRange);
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		// The casts rely on holders coming from createViewHolder and items from onResponseText.
		bindHolder((ShopViewHolder) holder, (SearchItemBean) item, position);
	}

	@Override
	protected void onResponseText(String response) {
        try {
        	Gson gson = new Gson();
        	PageBean<SearchItemBean> pageBean = gson.fromJson(response,
    				new TypeToken<PageBean<SearchItemBean>>() {
    				}.getType());
    		// A null parse result and a parse exception both end in appendItems with an explicit
    		// null list, so a failed page still reaches the base class.
    		if (pageBean != null) {
    			appendItems(pageBean.PageData);
    		} else {
    			appendItems((List<SearchItemBean>) null);
    		}
        } catch (Exception e) {
            e.printStackTrace();
            appendItems((List<SearchItemBean>) null);
        }
	}

	protected Object createViewHolder(View view) {
		return createHolder(view);
	}

	class ShopViewHolder {
		public ImageView logoView;
		public TextView nameView;
		public ImageView vipIcon;
		public ImageView cbIcon;
		public TextView distanceView;
	}

}
