/*
 * Shows a business's adverts in a pull-to-refresh list and opens the matching detail screen when a
 * row is tapped. The base class sends the request built from the URL and params given to the
 * constructor. onResponseText parses each response page into AdvertBean items and appends them.
 * For each row, getItemView inflates the layout, createHolder looks up its child views, and
 * bindView fills in the image, name and type icon. onItemClick passes the tapped bean to
 * openAdvertDetail, which uses the constructor flag to choose the target activity.
 */
package com.mm.advert.watch.businessdetail;

import android.annotation.SuppressLint;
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
import com.mm.advert.watch.WatchNormalAdvertDetailActivity;
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 商家广告列表适配器
 * 
 */
@SuppressLint("InflateParams")
public class AdvertListAdapter extends PullToRefreshListAdapter {
	/**
	 * The isShowVipSign argument is stored as isPublicAdvert, and only that flag decides which
	 * detail activity a tap opens. imageLoader is obtained here so it is ready before any row is
	 * bound.
	 */
	public AdvertListAdapter(Context context, PullToRefreshSwipeListView listview, String url, RequestParams params, boolean isShowVipSign) {
		super(context, listview, url, params);
		imageLoader = ImageLoader.getInstance(context);
		this.isPublicAdvert = isShowVipSign;
	}

	/**
	 * 是否是公益广告
	 */
	private boolean isPublicAdvert = false;
	ImageLoader imageLoader;

	@Override
	protected android.view.View getItemView(int arg0) {
		// Inflating with a null parent means the row root's layout params are not applied against
		// the list; the class-level SuppressLint silences the lint warning for this.
		return LayoutInflater.from(context).inflate(R.layout.activity_business_detail_advert_item, null);
	}

	/**
	 * Built once per adapter as a field initializer, so every row's image load reuses the same
	 * display options.
	 */
	ImageOptions imageOptions = ImageUtils.buildDisplayOptions(3006);

	class ViewHolder {
		public LinearLayout itemLayout;
		public RoundedImageView image;
		public TextView nameText;
		public ImageView typeIcon;
	}

	@Override
	protected Object createHolder(android.view.View view) {
		return createViewHolder(view);
	}

	/**
	 * Each id must exist in the item layout; otherwise findViewById returns null and the later
	 * bind throws a NullPointerException.
	 */
	protected ViewHolder createViewHolder(android.view.View view) {
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (LinearLayout) view.findViewById(R.id.advert_item);
		holder.image = (RoundedImageView) view.findViewById(R.id.detail_advert_item_img_name);
		holder.nameText = (TextView) view.findViewById(R.id.detail_advert_item_name);
		holder.typeIcon = (ImageView) view.findViewById(R.id.sec_exchange_detail_img);
		return holder;
	}

	/**
	 * 打开广告详情
	 * 
	 * @param position 列表位置
	 */
	protected void openAdvertDetail(int position, AdvertBean bean) {
		Intent intent = new Intent();
		if (isPublicAdvert) {
			intent.setClass(context, WatchPublicAdvertDetailActivity.class);
		} else {
			intent.setClass(context, WatchNormalAdvertDetailActivity.class);
		}
		// throw_code, come_from and look_type are fixed values for every advert opened from this
		// list; only advert_code varies with the tapped bean.
		intent.putExtra("throw_code", 0L);

		// 广告id
		intent.putExtra("advert_code", bean.Id);
		intent.putExtra("come_from", 0);
		intent.putExtra("look_type", 20);
		context.startActivity(intent);
	};

	@Override
	protected void onItemClick(int position, Object itemObj) {
		// The cast holds because onResponseText only ever appends AdvertBean lists, so every item
		// object is an AdvertBean.
		openAdvertDetail(position, (AdvertBean) itemObj);
	}

	protected void bindViewHolder(ViewHolder holder, AdvertBean bean, int position) {
		imageLoader.displayImage(bean.PictureUrl, holder.image, imageOptions);
		holder.nameText.setText(bean.Name);
		// Only Type 2 shows the icon; every other value hides it. Both branches set the
		// visibility, so the result never depends on the view's earlier state.
		if (bean.Type == 2) {
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindView(Object holderObj, Object itemObj, int position) {
		bindViewHolder((ViewHolder) holderObj, (AdvertBean) itemObj, position);
	}

	@Override
	protected void onResponseText(String responseString) {
		// appendItems runs on every path. It gets the page's PageData on success, and null when
		// Gson yields no page or throws on malformed text.
		try {
			Gson gson = new Gson();
			PageBean<AdvertBean> page = gson.fromJson(responseString,
					new TypeToken<PageBean<AdvertBean>>() {
					}.getType());
			if (page != null) {
				appendItems(page.PageData);
			} else {
				appendItems((List<AdvertBean>) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems((List<AdvertBean>) null);
		}
	}

}
