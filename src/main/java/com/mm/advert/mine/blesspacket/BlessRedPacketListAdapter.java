/*
 * Paging list of the user's blessing red packets. The base PullToRefreshListAdapter requests
 * apiName with params, and onResponseText parses each page into a PageBean and appends its
 * PageData. createHolder and bindView then fill each row. The mode given to the constructor picks
 * the row labels: mode 0 shows the payment-success time and a status badge, while modes 1 and 2
 * show the submit time and hide the badge. Tapping a row opens BlessRedPacketDetailActivity with
 * that row's advert and throw codes.
 */
package com.mm.advert.mine.blesspacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 祝福红包--列表
 */
public class BlessRedPacketListAdapter extends PullToRefreshListAdapter {

	private PageBean<BlessRedPacketListBean> page;
	private ImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * Only 0, 1 and 2 are handled in bindItem. Any other mode leaves the time label and status
	 * badge as a recycled view last had them.
	 */
	private int mode = 0;

	public BlessRedPacketListAdapter(Context context, PullToRefreshSwipeListView pullToRefreshListView, String apiName, RequestParams params, int mode) {
		super(context, pullToRefreshListView, apiName, params);
		this.mode = mode;
		displayOptions = ImageUtils.buildDisplayOptions(3041);
		imageLoader = ImageLoader.getInstance(context);
	}

	class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView timeName;
		public TextView time;
		public RelativeLayout itemLayout;
		public TextView statusText;
	}

	@SuppressLint("InflateParams")
	protected View getItemView(int position) {
		// The view is inflated with a null parent, which is why the InflateParams lint warning is
		// suppressed; the root's XML layout params are not applied.
		return LayoutInflater.from(context).inflate(R.layout.activity_my_bless_red_packet_item, null);
	}

	@Override
	protected ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		/**图标*/
		holder.icon = (ImageView) convertView.findViewById(R.id.advert_icon);
		/**名称*/
		holder.name = (TextView) convertView.findViewById(R.id.name);
		/**时间名称**/
		holder.timeName = (TextView) convertView.findViewById(R.id.bless_time_name);
		/**时间**/
		holder.time = (TextView) convertView.findViewById(R.id.bless_time);
		/**投放状态*/
		holder.statusText = (TextView) convertView.findViewById(R.id.playing_statue);
		/**整个条目(点击事件)*/
		holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.bless_red_packet_item);
		return holder;
	}

	/**
	 * 投放状态
	 */
	private void bindStatus(TextView statusText, final BlessRedPacketListBean blessRedPacketListBean) {
		// Status 1 shows a red "playing" badge, status 2 shows a green "to play" badge, and
		// statuses 3 and 4 hide it. Any other value falls into default and changes nothing, so the
		// badge keeps whatever a recycled row showed before.
		switch (blessRedPacketListBean.Status) {
		case 1:
			statusText.setBackgroundResource(R.drawable.playing_bg_red);
			statusText.setText(ResourceUtils.getStringById(R.string.palying));
			statusText.setVisibility(View.VISIBLE);
			break;
		case 2:
			statusText.setBackgroundResource(R.drawable.play_wait_bg_greed);
			statusText.setText(ResourceUtils.getStringById(R.string.to_paly));
			statusText.setVisibility(View.VISIBLE);
			break;
		case 3:
			statusText.setVisibility(View.GONE);
			break;
		case 4:
			statusText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	protected void bindItem(ViewHolder holder, final BlessRedPacketListBean blessRedPacketListBean, int position) {
		imageLoader.displayImage(blessRedPacketListBean.PictureUrl, holder.icon, displayOptions);
		holder.name.setText(blessRedPacketListBean.AdvertName);
		holder.time.setText(DateUtils.formatDate(blessRedPacketListBean.ShowTime, "yyyy-MM-dd HH:mm"));
		// For mode 0, the time shown in the row is labelled as the payment-success time and the
		// status badge is bound.
		if(mode==0){
			holder.timeName.setText(R.string.pay_sucessed_time);
			bindStatus(holder.statusText, blessRedPacketListBean);
		}else if(mode==1){
			// Modes 1 and 2 bind identically: the status badge is hidden and the time is labelled
			// as the submit time.
			holder.statusText.setVisibility(View.GONE);
			holder.timeName.setText(R.string.submit_time);
		}else if(mode==2){
			holder.statusText.setVisibility(View.GONE);
			holder.timeName.setText(R.string.submit_time);
		}
		holder.itemLayout.setBackgroundResource(R.drawable.white_grey_selector);
		// A new listener is set on every bind and captures this row's bean, so a recycled view
		// always opens the item it currently shows.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**点击进入祝福红包详情**/
				Intent intent = new Intent(context, BlessRedPacketDetailActivity.class);
				// These extra keys must match the names BlessRedPacketDetailActivity reads;
				// AdvertCode goes under bless_red_packet_code and ThrowCode under
				// bless_red_packet_throw_code.
				intent.putExtra("bless_red_packet_code", blessRedPacketListBean.AdvertCode);
				intent.putExtra("bless_red_packet_throw_code", blessRedPacketListBean.ThrowCode);
				context.startActivity(intent);
			}
		});
	}

	protected void bindView(Object holder, Object item, int position) {
		bindItem((ViewHolder) holder, (BlessRedPacketListBean) item, position);
	}

	@Override
	protected void onResponseText(String result) {
		try {
			page = new Gson().fromJson(result, new TypeToken<PageBean<BlessRedPacketListBean>>() {
			}.getType());
			if (page != null) {
				appendItems(page.PageData);
			} else {
				// Null is still passed when the page is missing or parsing fails, so appendItems
				// is reached on every response path.
				appendItems((List<BlessRedPacketListBean>) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems((List<BlessRedPacketListBean>) null);
		}
	}
}
