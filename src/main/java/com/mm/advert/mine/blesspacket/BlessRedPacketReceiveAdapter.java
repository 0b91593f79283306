/*
 * Paging list of the people who opened a blessing red packet. The base adapter fetches each page,
 * and onResponseText parses it into a PageBean of receive entries and appends the rows. When
 * ExtraData is present, it also reads AdvertName and PictureUrl from it and passes them to the
 * hosting BlessRedPacketReceiveDetailActivity through getTopMsg. Each row shows the user's avatar,
 * name, open time and amount.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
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

/**
 * 祝福红包--领取列表
 */
public class BlessRedPacketReceiveAdapter extends PullToRefreshListAdapter {
	private ImageLoader imageLoader;
	private ImageOptions avatarOptions;

	public BlessRedPacketReceiveAdapter(Context context, PullToRefreshSwipeListView pullToRefreshListView, String apiName, RequestParams params) {
		super(context, pullToRefreshListView, apiName, params);
		avatarOptions = ImageUtils.buildDisplayOptions(3025);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.activity_bless_red_packet_open_detail_item, null);
	}

	public class ViewHolder {
		RoundedImageView avatar;
		TextView name;
		TextView openDate;
		TextView amount;// 领取红包的金额
	}

	@Override
	protected ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.avatar = (RoundedImageView) view.findViewById(R.id.user_icon);// 用户icon
		holder.name = (TextView) view.findViewById(R.id.user_name);// 用户名
		holder.openDate = (TextView) view.findViewById(R.id.open_date);// 用户打开时间
		holder.amount = (TextView) view.findViewById(R.id.open_red_packet_price);// 用户打开金额
		return holder;
	}

	protected void bindItem(ViewHolder holder, BlessRedPacketReceiveDetailBean item, int position) {
		imageLoader.displayImage(item.PhotoUrl, holder.avatar, avatarOptions);
		holder.name.setText(item.ShowName);
		// OpenTime is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as year/month/day
		// with slashes plus hours and minutes; the seconds are dropped.
		holder.openDate.setText(DateUtils.formatDate(item.OpenTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy'/'MM'/'dd HH:mm"));
		holder.amount.setText(NumberFormatter.format(item.OpenAmount));
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		bindItem((ViewHolder) holder, (BlessRedPacketReceiveDetailBean) item, position);
	}

	@Override
	protected void onResponseText(String result) {
		try {
			PageBean<BlessRedPacketReceiveDetailBean> page = new Gson().fromJson(result, new TypeToken<PageBean<BlessRedPacketReceiveDetailBean>>() {}.getType());
			if (page != null) {
				appendItems(page.PageData);
				if(page.ExtraData!=null){
					// ExtraData is turned back into text and re-read with org.json. getString
					// throws if either key is missing, and the catch below swallows it after the
					// rows were already appended.
					JSONObject jb = new JSONObject(page.ExtraData.toString());
					String name = jb.getString("AdvertName");
					String url = jb.getString("PictureUrl");
					// The cast assumes the host is BlessRedPacketReceiveDetailActivity; any other
					// host raises ClassCastException, which the catch below absorbs.
					if(context!=null){
						((BlessRedPacketReceiveDetailActivity)context).getTopMsg(name,url);
					}
				}
			} else {
				appendItems((List<BlessRedPacketReceiveDetailBean>) null);
			}
		} catch (Exception e) {
			// On an exception nothing is appended here, unlike the null page branch, which appends
			// null.
			e.printStackTrace();
		}
	}
}
