/*
 * Pages enterprise exchange places through the pull-to-refresh base adapter, using the API method
 * and params passed to the constructor. Each row shows a logo, the organisation name and a bank
 * badge. The overrides of PullToRefreshListAdapter inflate the row layout and build an
 * EnterpriseViewHolder. They then cast the holder and the list item before binding. Raw response
 * text is parsed with Gson into a PageBean, and its PageData is appended. Tapping an item opens
 * BusinessListActivity only when the bean's IsCb flag is set.
 */
package com.mm.advert.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class EnterpriseExchangePlaceAdapter extends PullToRefreshListAdapter{

	private ImageLoader imageLoader;
	/**
	 * Built once per adapter and shared by every row's logo load.
	 */
	private ImageOptions imageOptions = ImageUtils.buildDisplayOptions(3058);
	public EnterpriseExchangePlaceAdapter(Context context, PullToRefreshSwipeListView ptrListView, String apiMethodName,
			RequestParams params) {
		super(context, ptrListView, apiMethodName, params);
		// ImageLoader needs a Context, so it is obtained here rather than in the field
		// initializer.
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	protected View getItemView(int position) {
		// Inflated without a parent, so the base adapter receives a detached row view.
		return LayoutInflater.from(context).inflate(R.layout.layout_enterprise_exchange_place_item, null);	
	}

	@Override
	protected Object createHolder(View convertView) {
		return createViewHolder(convertView);
	}
	
	protected EnterpriseViewHolder createViewHolder(View convertView){
		EnterpriseViewHolder holder = new EnterpriseViewHolder();
		holder.logoView = (RoundedImageView) convertView.findViewById(R.id.enterprise_logo);
		holder.nameView = (TextView) convertView.findViewById(R.id.company_name);
		holder.bankLogoView = (ImageView) convertView.findViewById(R.id.bank_logo);
		return holder;
	}
	
	protected void openBusinessList(int position, EnterpriseExchangePlaceBean enterpriseExchangePlaceBean) {
		// Items without IsCb do nothing on tap.
		if(enterpriseExchangePlaceBean.IsCb){
			Intent intent = new Intent(context,BusinessListActivity.class);
			context.startActivity(intent);
		}
		
	}
	
	@Override
	protected void onItemClick(int position, Object obj) {
		openBusinessList(position,(EnterpriseExchangePlaceBean)obj);
	}
	
	
	protected void bindItem(EnterpriseViewHolder holder , EnterpriseExchangePlaceBean bean, int position){
		holder.nameView.setText(bean.OrgName);
		imageLoader.displayImage(bean.LogoUrl, holder.logoView, imageOptions);
		// Both branches set the visibility, so a view bound again never keeps the badge state of
		// an earlier item.
		if (bean.IsCb){
			holder.bankLogoView.setVisibility(View.VISIBLE);
		}else{
			holder.bankLogoView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void bindView(Object view, Object listItem, int position) {
		EnterpriseViewHolder holder = (EnterpriseViewHolder) view;
		EnterpriseExchangePlaceBean bean = (EnterpriseExchangePlaceBean) listItem;
		bindItem(holder,bean,position);
	}

	@Override
	protected void onResponseText(String responseText) {
		try{
			Gson gson = new Gson();
			// An anonymous TypeToken subclass keeps the generic PageBean type, so PageData holds
			// EnterpriseExchangePlaceBean objects rather than raw maps.
			PageBean<EnterpriseExchangePlaceBean> enterprises = gson.fromJson(responseText, new TypeToken<PageBean<EnterpriseExchangePlaceBean>>(){}.getType());
			if(enterprises != null){
				// appendItems is called on every path: with PageData here, and with null when Gson
				// returns null or throws.
				appendItems(enterprises.PageData);
			}else{
				appendItems(null);
			}
		}catch (Exception e){
			e.printStackTrace();
			appendItems(null);
		}
	}
	
	/**
	 * Caches the three views found in createViewHolder, so bindItem does no lookups.
	 */
	class EnterpriseViewHolder{
		public RoundedImageView logoView;
		public TextView nameView;
		public ImageView bankLogoView;
	}


}
