/*
 * Drives a paged merchant search result list and its header. The base list adapter gets the
 * context, list view, request path and parameters, and passes each response body to
 * onResponseText. That method parses a page of SearchMerchantBean, appends it, and reads "Count"
 * from the page's extra data to switch the caller's header between its result and no-result
 * sections. Rows are inflated by getItemView, their views cached by createViewHolder, and filled
 * by bindView through bindHolder. The keyword is shared by the name highlighting and the header
 * text.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

public class MerchantListAdapter extends PullToRefreshListAdapter {

	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	/**
	 * Header view made and attached by the caller; updateHeader looks up its sections by id, so it
	 * must contain them.
	 */
	private View headerView;
	/**
	 * Same keyword the request searched for, used both to highlight names and in the header line.
	 */
	private String keyword;
	
	public MerchantListAdapter(Context context,
			PullToRefreshSwipeListView listView, String actionPath, RequestParams params,
			View headerView, String keyword) {
		super(context, listView, actionPath, params);
		this.headerView = headerView;
		this.keyword = keyword;
		// Loader and display options are made once here and reused on every bind instead of per
		// row.
		imageLoader = ImageLoader.getInstance(context);
		displayOptions = ImageUtils.buildDisplayOptions(3025);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(
				R.layout.layout_search_merchant_result_item, null);
	}

	/**
	 * Looks up each row view once per inflated row, so bindHolder can skip findViewById on
	 * recycled rows; the casts need the row layout's views to be of these types.
	 */
	protected MerchantListAdapter.MerchantViewHolder createHolder(View view) {
		MerchantViewHolder holder = new MerchantViewHolder();
		holder.shopLayout = (RelativeLayout) view.findViewById(R.id.to_shop_rl);
		holder.logoView = (RoundedImageView) view.findViewById(R.id.merchant_icon);
		holder.nameView = (MyTextView) view.findViewById(R.id.merchant_name);
		holder.salesView = (TextView) view.findViewById(R.id.sales_count);
		holder.followView = (TextView) view.findViewById(R.id.follow_count);
		holder.merchantButton = (TextView) view.findViewById(R.id.go_to_merchant);
		return holder;
	}

	protected void bindHolder(MerchantViewHolder holder,
			final SearchMerchantBean bean, int position) {
		imageLoader.displayImage(bean.LogoUrl, holder.logoView,
				displayOptions);
		
		// The merchant name is shown with the parts that match the keyword drawn in the given
		// color.
		holder.nameView.highlightMatches(bean.Name, keyword, ResourceUtils.getColor(R.color.common_search_des_text));
		
		// Counts of 10000 or more are divided by 10000 and suffixed "W": 12345 becomes 1.2345,
		// which NumberFormatter.format gets with 1 as its second argument; 9999 is shown as the
		// raw number.
		if(bean.SaleNum >= 10000) {
			double dSales = bean.SaleNum / 10000.0;
			holder.salesView.setText(ResourceUtils.getFormattedString(R.string.search_merchant_shop_sales, NumberFormatter.format(dSales, 1, false)) + "W");
		} else {
			holder.salesView.setText(ResourceUtils.getFormattedString(R.string.search_merchant_shop_sales, bean.SaleNum));
		}
		
		if(bean.ShopAtteNum >= 10000) {
			double dFollows = bean.ShopAtteNum / 10000.0;
			holder.followView.setText(ResourceUtils.getFormattedString(R.string.search_merchant_shop_follow, NumberFormatter.format(dFollows, 1, false)) + "W");
		} else {
			holder.followView.setText(ResourceUtils.getFormattedString(R.string.search_merchant_shop_follow, bean.ShopAtteNum));
		}
		// The button and the whole shop area open the same detail screen with bean.Id as
		// "shop_id"; bean is final, so each listener holds the item of its own bind, and rebinding
		// a recycled row replaces both listeners.
		holder.merchantButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusinessDetailActivity.class);
				intent.putExtra("shop_id", bean.Id);
				context.startActivity(intent);
			}
		});
		
		holder.shopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusinessDetailActivity.class);
				intent.putExtra("shop_id", bean.Id);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The base class passes the holder from createViewHolder and an item from appendItems, so both
	 * casts rely on this adapter only ever appending SearchMerchantBean.
	 */
	@Override
	protected void bindView(Object holder, Object item, int position) {
		bindHolder((MerchantViewHolder) holder, (SearchMerchantBean) item, position);
	}
	
	/**
	 * Items are appended before the header is read, so if "Count" is missing or not a number the
	 * getInt exception is printed and swallowed while the page's rows stay added.
	 */
	@Override
	protected void onResponseText(String response) {
        try {
        	Gson gson = new Gson();
        	PageBean<SearchMerchantBean> pageBean = gson.fromJson(response,
    				new TypeToken<PageBean<SearchMerchantBean>>() {
    				}.getType());
    		if (pageBean != null) {
    			appendItems(pageBean.PageData);
    			if (pageBean.ExtraData != null) {
    				// ExtraData is turned back into text with toString and parsed again with
    				// org.json to reach "Count".
    				JSONObject jsonObject = new JSONObject(pageBean.ExtraData.toString());
    				updateHeader(jsonObject.getInt("Count"));
    			}
    		} else {
    			// A null parse result still reaches appendItems, as an explicit null list, instead
    			// of being skipped.
    			appendItems((List<SearchMerchantBean>) null);
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	protected Object createViewHolder(View view) {
		return createHolder(view);
	}
	
	/**
	 * A count of 0 shows only the no-data section; any other count shows the data section with the
	 * keyword and the count put into the result format string.
	 */
	private void updateHeader(int count) {
		if (count == 0) {
			headerView.findViewById(R.id.search_result_list_data_item).setVisibility(View.GONE);
			headerView.findViewById(R.id.search_result_list_nodata_item).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.search_result_list_data_item).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.search_result_list_nodata_item).setVisibility(View.GONE);
			
			((TextView)headerView.findViewById(R.id.search_result_search_content)).setText(ResourceUtils.getStringById(R.string.search_content) + keyword);
			((TextView)headerView.findViewById(R.id.search_result_search_num)).setText(ResourceUtils.getFormattedString(R.string.search_merchant_result_current_content_num, count));
		}
	}

	/**
	 * Filled only by createHolder and kept with the row for reuse.
	 */
	public class MerchantViewHolder{
        RelativeLayout shopLayout; // 商家信息
        RoundedImageView logoView; // 商家logo
        MyTextView nameView; // 商家名字
        TextView salesView; // 销售
        TextView followView;
        TextView merchantButton; // 进入商家按钮
    }
}
