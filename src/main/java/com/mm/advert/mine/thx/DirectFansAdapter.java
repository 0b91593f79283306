/*
 * Feeds a pull-to-refresh list of direct fans that are grouped under per-level headers. Each
 * server page arrives in onResponseText as JSON, is parsed into DirectFansBean items and is
 * appended. The base adapter then inflates rows, gets a FansHolder from createHolder and passes
 * each item to bindView, which forwards it to bindHolder. getHeaderId and getHeaderView both read
 * the item's Level, so neighbouring fans with the same Level share one header. The compress badge
 * and its dialog depend on the logged-in user's WakerFlag in AppConfig.loginBean, not on the
 * fan's.
 */
package com.mm.advert.mine.thx;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.dialog.SingleButtonDialog;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.List;

public class DirectFansAdapter extends PullToRefreshListAdapter {
	private ImageLoader imageLoader;
	private ImageOptions displayOptions;
	/**
	 * Last Level read by getHeaderId. It is returned unchanged when a later call gets a position
	 * outside the loaded items.
	 */
	private int level;

	public DirectFansAdapter(Context context,
			PullToRefreshSwipeListView pullToRefreshSwipeListView,
			String requestApi, RequestParams params) {
		super(context, pullToRefreshSwipeListView, requestApi, params);
		imageLoader = ImageLoader.getInstance(context);
		displayOptions = ImageUtils.buildDisplayOptions(3008);
	}

	@Override
	protected View getItemView(int position) {
		return inflater.inflate(R.layout.layout_direct_item, null);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		DateHeaderHolder dateHeaderHolder = null;
		if (convertView != null) {
			dateHeaderHolder = (DateHeaderHolder) convertView.getTag();
		}
		// A recycled header is reused only if it carries a DateHeaderHolder tag. Otherwise a fresh
		// header is inflated here, and its padding and pixel text size are set only this once.
		if (convertView == null || dateHeaderHolder == null) {
			dateHeaderHolder = new DateHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_header, parent, false);
			dateHeaderHolder.dateText = (TextView) convertView
					.findViewById(R.id.date_top_item_text);
			dateHeaderHolder.dateText.setPadding(
					ResourceUtils.getDimensionPixelSize(R.dimen.px30),
					ResourceUtils.getDimensionPixelSize(R.dimen.px24), 0,
					ResourceUtils.getDimensionPixelSize(R.dimen.px24));
			dateHeaderHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ResourceUtils.getDimensionPixelSize(R.dimen.font_26px));
			
			convertView.setTag(dateHeaderHolder);
			convertView.setVisibility(View.VISIBLE);
		}

		// For a position outside the loaded items the header keeps whatever text it showed last.
		// The fans_level pattern is filled through MessageFormat, so it takes a {0} placeholder;
		// level 2, for example, fills {0} with "2". The result is then rendered as HTML.
		if (position >= 0 && position < items.size()) {
			DirectFansBean item = (DirectFansBean) getItem(position);
			String text = ResourceUtils.getStringById(R.string.fans_level);
			text = MessageFormat.format(text, String.valueOf(item.Level));
			dateHeaderHolder.dateText
					.setText(Html.fromHtml(text));
		}
		return convertView;
	}

	class DateHeaderHolder {
		TextView dateText;
	}

	/**
	 * Looks up each child view of a row once, so bindHolder can update it without more lookups.
	 * All seven ids must exist in layout_direct_item.
	 */
	protected FansHolder createFansHolder(View convertView) {
		FansHolder holder = new FansHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.direct_name);
		holder.verifyCountText = (TextView) convertView
				.findViewById(R.id.direct_verifyfans);
		holder.statusText = (TextView) convertView
				.findViewById(R.id.direct_status);
		holder.avatar = (RoundedImageView) convertView
				.findViewById(R.id.direct_image);
		holder.notVerifyText = (TextView) convertView
				.findViewById(R.id.direct_not_verify);
		holder.notifyButton = (Button) convertView
				.findViewById(R.id.btn_notify);
		holder.compressText = (TextView)convertView.findViewById(R.id.compress_text);
		return holder;
	}

	class FansHolder {
		TextView nameText;
		TextView verifyCountText;
		TextView statusText;
		RoundedImageView avatar;
		TextView notVerifyText;
		Button notifyButton;
		TextView compressText;
	}

	/**
	 * Rows are recycled, so every field is set on each bind, including the reset branches, and
	 * nothing from the previous fan is left behind.
	 */
	protected void bindHolder(FansHolder holder, final DirectFansBean fansModel,
			int position) {
		// A new listener is made on each bind so it captures this fansModel. A recycled button
		// then dials the current fan's PhoneWithoutMask rather than the previous fan's.
		holder.notifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneDialer.showDialDialog(context, fansModel.PhoneWithoutMask, 0);
			}
		});
		holder.nameText.setText(ResourceUtils.getFormattedString(
				R.string.fans_info, fansModel.Name,
				fansModel.Phone));
		// VipLevel 1 to 7 picks a badge. Any other value leaves 0, which sets no end drawable and
		// clears a badge left from a recycled row.
		int vipIcon = 0;
		switch (fansModel.VipLevel){
			case 1:
				vipIcon = R.drawable.icon_circle_vip1;
				break;
			case 2:
				vipIcon = R.drawable.icon_circle_vip2;
				break;
			case 3:
				vipIcon = R.drawable.icon_circle_vip3;
				break;
			case 4:
				vipIcon = R.drawable.icon_circle_vip4;
				break;
			case 5:
				vipIcon = R.drawable.icon_circle_vip5;
				break;
			case 6:
				vipIcon = R.drawable.icon_circle_vip6;
				break;
			case 7:
				vipIcon = R.drawable.icon_circle_vip7;
				break;
		}
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,vipIcon,0);
		holder.verifyCountText.setText(ResourceUtils.getFormattedString(
				R.string.verfy_fans_count, fansModel.VerifyCount));
		holder.notVerifyText.setText(ResourceUtils.getFormattedString(
				R.string.unverfy_fans_count, fansModel.UnVerifyCount));
		imageLoader.displayImage(fansModel.IconUrl, holder.avatar, displayOptions);
		// The else branch sets the label to 0, so a row reused from a flagged fan does not keep
		// the maker label.
		if (fansModel.WakerFlag) {
			holder.avatar.setLabelDrawable(R.drawable.ic_maker);
			holder.avatar.setLabelGravity(12);
		} else {
			holder.avatar.setLabelDrawable(0);
		}
		// A CompressDay of 0 or less hides the badge. A value of 3 shows "3" followed by a fixed
		// suffix. The badge's background and the dialog it opens follow the logged-in user's
		// WakerFlag.
		if(fansModel.CompressDay <= 0){
			holder.compressText.setVisibility(View.GONE);
		}else{
			holder.compressText.setVisibility(View.VISIBLE);
			if (AppConfig.loginBean.WakerFlag) {
				holder.compressText.setBackgroundResource(R.drawable.green_corner_bg);
			} else {
				holder.compressText.setBackgroundResource(R.drawable.red_corner_bg);
			}
			holder.compressText.setText(fansModel.CompressDay +"天后压缩");
			holder.compressText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCompressTip(fansModel);
				}
			});
		}
	}

	/**
	 * A flagged user gets only an information dialog. Anyone else gets a confirm dialog whose
	 * positive button dismisses it and then opens the BECOME_MAKER web page. Both messages are
	 * formatted with the fan's CompressDay.
	 */
	private void showCompressTip(DirectFansBean item){
		if(AppConfig.loginBean.WakerFlag){
			final SingleButtonDialog dialog = new SingleButtonDialog(context); 
			String msg = ResourceUtils.getFormattedString(R.string.compress_tip1, item.CompressDay);
			dialog.setTitle(ResourceUtils.getStringById(R.string.tip));
			dialog.setDesc(msg);
			dialog.show();
		}else{
			String msg = ResourceUtils.getFormattedString(R.string.compress_tip2, item.CompressDay);
			final ConfirmDialog dialog = new ConfirmDialog(context, msg, R.string.tip);
			dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
				
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(R.string.to_be_maker, new ConfirmDialog.ButtonListener() {
				
				@Override
				public void onClick() {
					dialog.dismiss();
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.BECOME_MAKER);
					context.startActivity(intent);
					
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		bindHolder((FansHolder) holder, (DirectFansBean) item, position);
	}

	@Override
	protected void onResponseText(String responseText) {
		// appendItems is reached on every path. It gets null when Gson yields no model (for
		// example, an empty body) or when parsing throws.
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<PageBean<DirectFansBean>>() {
			}.getType();
			PageBean<DirectFansBean> model = gson.fromJson(responseText, type);
			if (model != null) {
				appendItems(model.PageData);
			} else {
				appendItems((List) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendItems((List) null);
		}
	}
	
	@Override
	public long getHeaderId(int position) {
		if(position >= 0 && position < items.size()){
			DirectFansBean item =  (DirectFansBean) items.get(position);
			level = item.Level;
		}
		return level;
	}

	@Override
	protected Object createHolder(View convertView) {
		return createFansHolder(convertView);
	}

}
