/*
 * Extends ShopCategoryAdapter to show city shop categories, switching a row between its normal
 * content and an inflated empty-data panel when the item is flagged Empty. Load outcomes are
 * forwarded to one CityListListener set through setDeleteInterceptor. onEmpty asks for a retry,
 * and a load error while no items are held reports onEmptyResult. Each response text is passed to
 * onCitySelected after the superclass handles it.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.city.ShopCategoryAdapter;
import com.mm.advert.watch.city.ShopCategoryBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class CityListAdapter extends ShopCategoryAdapter {

	private CityListListener listener;
	
	public CityListAdapter(Context context, PullToRefreshSwipeListView view,
			String url, RequestParams params) {
		super(context, view, url, params);
	}
	
	/**
	 * 在正常内容视图与空数据提示视图之间切换
	 */
	private void updateEmptyView(final ShopViewHolder holder, int position, boolean hasData,
			final boolean isAdmin) {
		// With data, every child except the spare panel is made visible, then the panel is removed
		// and its reference cleared, so it is inflated again the next time this row turns empty.
		if (hasData) {
			int count = holder.itemContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = holder.itemContainer.getChildAt(i);
				if (view == holder.spareLayout) {
					continue;
				}
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
			if (holder.spareLayout != null) {
				holder.itemContainer.removeView(holder.spareLayout);
				holder.spareLayout = null;
			}
		}else {
			// The panel is inflated once per holder and its child views cached; later empty binds
			// reuse it. The action text shows only when isAdmin is true, and a click on it goes to
			// the listener's onEmptyAction.
			if (holder.spareLayout == null) {
				holder.spareLayout = requestRefresh();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.itemContainer.addView(holder.spareLayout, params);
				holder.spareImage = (ImageView) holder.spareLayout.findViewById(R.id.empty_icon);
				holder.spareTextOne = (TextView) holder.spareLayout.findViewById(R.id.empty_title);
				holder.spareTextTwo = (TextView) holder.spareLayout.findViewById(R.id.empty_tip);
				holder.spareTextThree = (TextView) holder.spareLayout.findViewById(R.id.empty_action);
			}
			holder.spareLayout.setVisibility(View.VISIBLE);
			holder.spareTextOne.setVisibility(View.GONE);
			holder.spareTextTwo.setText(R.string.no_city_data_tip);
			holder.spareImage.setImageResource(R.drawable.no_city_data);
			holder.spareTextThree.setVisibility(isAdmin? View.VISIBLE: View.GONE);
			holder.spareTextThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onEmptyAction();
					}
				}
			});
			// All other children are hidden last, so only the panel stays visible in the row.
			int count = holder.itemContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = holder.itemContainer.getChildAt(i);
				if (view == holder.spareLayout) {
					continue;
				}
				if (view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Inflates the empty-data panel with no parent; updateEmptyView adds it to the row container
	 * with full width.
	 */
	private LinearLayout requestRefresh() {
		LayoutInflater infalter = LayoutInflater.from(context);
		return (LinearLayout) infalter.inflate(R.layout.pull_to_refresh_empty, null);
	}
	
	@Override
	protected void onEmpty() {
		if (listener != null) {
			listener.onRetry();
		}
	}
	
	
	@Override
	public void onLoadError(int error, String text) {
		// The error is only forwarded when no items are held, so rows already shown stay without
		// the listener being told.
		List<ShopCategoryBean> list = getItems();
		if (list == null || list.isEmpty()) {
			if (listener != null) {
				listener.onEmptyResult(error, text);
			}
		}
	}
	
	public void setDeleteInterceptor(CityListListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void fillCategoryView(ShopViewHolder holder, ShopCategoryBean item, int position) {
		// After switching to the panel, the title stays hidden and EmptyCity decides whether the
		// action text shows. The image gets a top margin and the tip gets top and bottom margins
		// from dimension resources.
		if (item.Empty) {
			updateEmptyView(holder, position, false,item.EmptyCity);
			holder.spareImage.setImageResource(R.drawable.no_city_data);
			holder.spareTextTwo.setText(R.string.no_city_data_tip);
			holder.spareTextOne.setVisibility(View.GONE);
			LinearLayout.LayoutParams param1 = 
					(LinearLayout.LayoutParams) holder.spareImage.getLayoutParams();
			param1.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px100);
			holder.spareImage.setLayoutParams(param1);
			LinearLayout.LayoutParams param2 = 
					(LinearLayout.LayoutParams) holder.spareTextTwo.getLayoutParams();
			param2.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			param2.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px100);
			holder.spareTextTwo.setLayoutParams(param2);
		}else {
			// Content is made visible again before the superclass fills it, so a recycled row that
			// last showed the panel is restored first.
			updateEmptyView(holder, position, true, item.EmptyCity);
			super.fillCategoryView(holder, item, position);
		}
	}
	@Override
	protected void onResponseText(String response) {
		super.onResponseText(response);
		// This call has no null check, so the listener has to be set before the first response
		// arrives.
		listener.onCitySelected(response);
	}
	public interface CityListListener  {
		
		void onEmptyAction();
		
		void onEmptyResult(int error, String msg);
		
		void onRetry();
		
		
		void onCitySelected(String cityName);
	}

}
