/*
 * Lists the user's collected items in a pull-to-refresh list and lets them be opened or, in edit
 * mode, checked for bulk removal. The base adapter drives loading: onResponseText parses each page
 * of JSON into AdverCollectBean rows and appends them, and getItemView, createHolder and bindView
 * build and fill each row through a CollectViewHolder. A row tap reaches handleItemClick, which
 * either toggles the row's isCheck flag or opens a detail screen chosen by Type. The isCheck flags
 * on the beans are the shared state: requestRefresh, getCheckedItems and removeCheckedItems read
 * them, and checkAll and showFailedView write them.
 */
package com.mm.advert.watch.collectads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mm.advert.watch.adverttemplate.OtherAdvertLauncher;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.consts.Items;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

public class CollectAdsAdapter extends PullToRefreshListAdapter {
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnCheckChangedListener {
		public void onCheckChanged();
	}

	/**
	 * When true, rows show a check box and taps toggle selection instead of opening details. It is
	 * false after construction.
	 */
	private boolean editMode;

	/**
	 * Called from onEmpty. It may stay null, and then an empty result triggers nothing.
	 */
	private OnRefreshListener refreshListener;
	/**
	 * Told after each edit-mode tap toggles a row, so the host can update its selection controls.
	 * It may stay null.
	 */
	private OnCheckChangedListener checkListener;
	
	public CollectAdsAdapter(Context context, PullToRefreshSwipeListView listView, String url,
			RequestParams p) {
		super(context, listView, url, p);
		imageLoader=ImageLoader.getInstance(context);
		displayOptions=ImageUtils.buildDisplayOptions(3006);
		editMode = false;
	}

	@Override
	protected View getItemView(int position) {
		// Inflated without a parent, so the root layout parameters from the XML are not applied by
		// the list.
		return LayoutInflater.from(context).inflate(R.layout.layout_collect_item, null);
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	/**
	 * Looks up every view a row uses once, so bindItem never calls findViewById. vipIcon and
	 * goldIcon are found here, but bindItem does not touch them.
	 */
	protected CollectViewHolder createViewHolder(View view) {
		CollectViewHolder holder = new CollectViewHolder();
		holder.itemImage = (ImageView) view
				.findViewById(R.id.item_img);

		holder.typeImage = (ImageView) view
				.findViewById(R.id.collect_type_img);
		
		holder.nameText = (TextView) view
				.findViewById(R.id.advert_name);
		holder.companyText = (TextView) view
				.findViewById(R.id.company_name);
		holder.merchantLayout = (LinearLayout) view
				.findViewById(R.id.merchant_layout);
		holder.vipIcon = (ImageView) view
				.findViewById(R.id.collect_enterprise_vip_icon);
		holder.goldIcon = (ImageView) view
				.findViewById(R.id.collect_enterprise_gold_icon);
		
		holder.timeText = (TextView) view
				.findViewById(R.id.collect_time);
		holder.stateImage = (ImageView) view
				.findViewById(R.id.collect_state_img);
		
		holder.invalidImage = (ImageView) view
				.findViewById(R.id.invalid_layout);
		return holder;
	}

	@Override
	protected void onResponseText(String responseText) {
		try {
			Gson gson = new Gson();

			// The TypeToken subclass keeps the generic argument, so Gson builds AdverCollectBean
			// objects inside PageData rather than plain maps.
			PageBean<AdverCollectBean> dataSet = gson
					.fromJson(responseText, new TypeToken<PageBean<AdverCollectBean>>() {
					}.getType());

			// appendItems is called exactly once per response: with the page's data, or with null
			// when Gson returns null or parsing throws.
			if (dataSet != null) {
				appendItems(dataSet.PageData);
			} else {
				appendItems(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			appendItems(null);
		}
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		bindItem((CollectViewHolder) holder, (AdverCollectBean) item, position);
	}

	@Override
	protected void onEmpty() {
		// An empty result is passed on to the host. With no listener registered it is ignored.
		if (null != refreshListener) {
			refreshListener.onRefresh();
		}
	}

	protected void handleItemClick(int position, AdverCollectBean info) {
		// In edit mode a tap only flips isCheck, tells checkListener, and redraws so the check box
		// image follows.
		if (isEditMode()) {
			info.isCheck = !info.isCheck;
			if (checkListener != null) {
				checkListener.onCheckChanged();
			}
			notifyDataSetChanged();
		} else {
			// Expired items are never opened, so outside edit mode the tap does nothing.
			if(!info.IsExpired){
				Intent intent=null;
				// Types 1, 2, 11 and 15 open through OtherAdvertLauncher and leave intent null.
				// Type 3 opens the public advert detail, types 7, 9 and 12 open the product
				// detail, and type 10 opens the business detail with Code as shop_id. Any other
				// type is ignored.
				switch (info.Type) {
					case 1:
					case 2:
					case 11:
					case 15:
						OtherAdvertLauncher.launchDetail(context, info.Code);
						break;
					case 3:
						intent=new Intent(context, WatchPublicAdvertDetailActivity.class);
						// The public advert detail gets fixed extras: throw_code 0, come_from 0
						// and look_type 30, with only advert_code taken from the item.
						intent.putExtra("throw_code", 0L);
						intent.putExtra("advert_code", info.Code);
						intent.putExtra("come_from", 0);
						intent.putExtra("look_type", 30);
						break;
					case 7:
					case 12:
						intent=new Intent(context, ProductDetailActivity.class);
						intent.putExtra("productCode", info.Code);
						break;
					case 9:
						intent=new Intent(context, ProductDetailActivity.class);
						intent.putExtra("productCode",info.Code);
						break;
					case 10:
						intent=new Intent(context, BusinessDetailActivity.class);
						intent.putExtra("comefrom", 0);
						intent.putExtra("shop_id", info.Code);
						break;
					default:
						break;
				}
				// startActivity goes through a cast, so the adapter's context must be an Activity
				// or this throws ClassCastException.
				if(intent!=null){
					((Activity)context).startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onItemClick(int position, Object item) {
		handleItemClick(position, (AdverCollectBean) item);
	}

	/**
	 * Edit mode shows stateImage as the row's check box. The icon, texts, colours and expired
	 * overlay are bound in both modes, because a recycled row may carry another item's.
	 */
	protected void bindItem(CollectViewHolder holder, AdverCollectBean info, int position) {
		if (isEditMode()) {
			holder.stateImage.setVisibility(View.VISIBLE);
			if (info.isCheck) {
				holder.stateImage
						.setImageResource(R.drawable.checkbox_checked_icon);
			} else {
				holder.stateImage
						.setImageResource(R.drawable.checkbox_no_checked_icon);
			}
		} else {
			holder.stateImage.setVisibility(View.GONE);
		}
		
		// The type icon is set on every bind because rows are recycled. Type 20 shares the product
		// icon, and any type not listed gets the category info icon.
		if(info.Type==2 || info.Type==1 || info.Type==15 || info.Type==11){
			holder.typeImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.type_advert_icon));
		}else if(info.Type==3){
			holder.typeImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.type_public_service_icon));
		}else if(info.Type==7 || info.Type==12 || info.Type==9 || info.Type==20){
			holder.typeImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.type_product_icon));
		}else if(info.Type==10){
			holder.typeImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.type_merchant_icon));
		}else{
			holder.typeImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.type_category_info_icon));
		}

		imageLoader.displayImage(info.PictureUrl, holder.itemImage, displayOptions);

		// Text is reset to empty rather than skipped, so a recycled row never keeps another item's
		// name.
		if (!TextUtils.isEmpty(info.Name)) {
			holder.nameText.setText(info.Name);
		} else {
			holder.nameText.setText("");
		}
		// Merchant rows (type 10) show merchantLayout in place of the company name. All other rows
		// show EnterpriseName, or empty text when it is missing.
		if(info.Type==10){
			holder.merchantLayout.setVisibility(View.VISIBLE);
			holder.companyText.setVisibility(View.GONE);
		}else{
			holder.merchantLayout.setVisibility(View.GONE);
			holder.companyText.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info.EnterpriseName)) {
				holder.companyText.setText(info.EnterpriseName);
			} else {
				holder.companyText.setText("");
			}
		}

		if(!TextUtils.isEmpty(info.CollectDate)){
			// CollectDate is reformatted as yyyy-MM-dd HH:mm:ss and put into the
			// post_board_fav_time string. That string is parsed as HTML, so any markup in the
			// resource is rendered.
			String time=DateUtils.formatDate(info.CollectDate, "yyyy-MM-dd HH:mm:ss");
			holder.timeText.setText(Html.fromHtml(String.format(context.getString(R.string.post_board_fav_time), time)));
		}else{
			holder.timeText.setText("");
		}
		// Expired rows get the dimmer colour on all three texts plus the invalid overlay. The else
		// branch restores the normal colours and hides the overlay for recycled rows.
		if(info.IsExpired){
			holder.nameText.setTextColor(context.getResources().getColor(R.color.common_tiny_des_text));
			holder.companyText.setTextColor(context.getResources().getColor(R.color.common_tiny_des_text));
			holder.timeText.setTextColor(context.getResources().getColor(R.color.common_tiny_des_text));
			holder.invalidImage.setVisibility(View.VISIBLE);
		}else{
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black_deep_font));
			holder.companyText.setTextColor(context.getResources().getColor(R.color.grey_light_font));
			holder.timeText.setTextColor(context.getResources().getColor(R.color.grey_light_font));
			holder.invalidImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Holds one row's views. createViewHolder builds it once per row, and it is reused on each
	 * bind.
	 */
	class CollectViewHolder {
		public ImageView itemImage;
		
		public ImageView typeImage;
		
		public TextView nameText;
		public TextView companyText;
		public LinearLayout merchantLayout;
		public ImageView vipIcon;
		public ImageView goldIcon;
		public TextView timeText;
		public ImageView stateImage;
		public ImageView invalidImage;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnCheckChangedListener(OnCheckChangedListener listener) {
		checkListener = listener;
	}

	/**
	 * Only stores the flag, and check boxes appear or vanish on the next bind. Callers need
	 * notifyDataSetChanged to update the rows already visible.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	// Returns true if at least one item is checked.
	public boolean requestRefresh() {
		// Stops at the first checked item. An empty list gives false.
		boolean allCheck = false;
		for (int i = 0; i < getCount(); i++) {
			if (((AdverCollectBean) items.get(i)).isCheck) {
				allCheck = true;
				break;
			}
		}
		return allCheck;
	}

	// Clears the checked state of all items.
	public void showFailedView() {
		// A null or empty list is skipped. Rows are not redrawn here, so visible check boxes
		// change only on the next bind.
		if(items!=null && items.size()>0){
			for (int i = 0; i < items.size(); i++) {
				((AdverCollectBean) items.get(i)).isCheck = false;
			}
		}
	}

	/**
	 * Marks every loaded item and redraws once. checkListener is not called.
	 */
	public void checkAll() {
		for (int i = 0; i < getCount(); i++) {
			((AdverCollectBean) items.get(i)).isCheck = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Each checked bean becomes one Items holding its Code and Type, in list order. For example,
	 * with rows 0 and 2 checked the result has two entries, row 0 first. With nothing checked the
	 * result is an empty list.
	 */
	public List<Items> getCheckedItems() {
		List<Items> codeLists = new ArrayList<Items>();
		for (int i = 0; i < getCount(); i++) {
			if (((AdverCollectBean) items.get(i)).isCheck) {
				Items items=new Items();
				items.Code=((AdverCollectBean) this.items.get(i)).Code;
				items.Type=((AdverCollectBean) this.items.get(i)).Type;
				codeLists.add(items);
			}
		}
		return codeLists;
	}

	/**
	 * Rows are matched against the checked list by equal Code and Type and removed from items,
	 * followed by one redraw at the end.
	 */
	public void removeCheckedItems() {
		List<Items> codeLists = getCheckedItems();
		for (int i = 0; i < items.size(); i++) {
			for (int j = 0; j < codeLists.size(); j++) {
				if (((AdverCollectBean) items.get(i)).Code == codeLists.get(j).Code && ((AdverCollectBean) items.get(i)).Type == codeLists.get(j).Type) {
					items.remove(i);
				}
			}
		}
		notifyDataSetChanged();
	}
}
