/*
 * Paged list adapter for the red-packet home screen, whose look and click behaviour depend on
 * pageType. parseData turns each page of JSON into RedPacketHomeBean rows and passes first-page
 * extra data to the hosting RedPacketHomeActivity. getItemView binds rows through bindItem, which
 * calls bindCountDown for non-expired pages. tickCountDown decrements every bean's remaining
 * seconds in place, and refreshCountDown then rebinds only the visible rows' timers. Tapping a row
 * opens a different detail screen for each page type and ThrowType, started for a result on the
 * hosting Activity.
 */
package com.mm.advert.watch.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.activity.PagedListAdapter2;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RedPacketHomeAdapter extends PagedListAdapter2<RedPacketHomeBean> {

	private ImageLoader helper;
	/**
	 * Display options passed with every row picture load in bindItem.
	 */
	private ImageOptions imageLoader = ImageUtils.buildDisplayOptions(3007);
	private Context context;
	/**
	 * bindItem and openDetail treat any value other than 1 or 2 as expired, and bindCountDown
	 * shows a timer only for 1.
	 */
	private int pageType; //红包首页类型，未拆/已拆/已过期--对应1, 2, 3
	
	public RedPacketHomeAdapter(Context context, String pageIndexKey, RequestParams params, int pageType) {
		super(context, null, pageIndexKey, params, false);
		helper = ImageLoader.getInstance(context);
		this.context = context;
		this.pageType = pageType;
	}

	/**
	 * Cached row views, stored as the row's tag. Recycled rows skip findViewById, and
	 * refreshCountDown uses the same tag to reach the timer views of visible rows.
	 */
	class ItemHolder {
		ImageView picture;//红包图片
		ImageView coverImage;//封面图
		ImageView directImage;//IsDirect 时显示的图标
		ImageView bottomCoverImage;//"底部边框"图
		TextView nameText;//名称
		TextView companyNameText;//企业名称
		TextView valueText;//收益金额或投放数量
		ImageView validDayIcon;//有效日期图标
		TextView validDayText;//有效日期
		TextView remainSecondText;//剩余时间倒计时
	}
	
	/**
	 * 显示逻辑:
	 * 1. 未拆且剩余时间大于0--显示倒计时时间(时:分:秒)
	 * 2. 未拆且剩余时间为0--隐藏倒计时
	 * 3. 其他页面--隐藏倒计时
	 * @param holder
	 * @param remainSeconds
	 */
	private void bindCountDown(ItemHolder holder, long remainSeconds) {
		 // Rebuilt layout params replace validDayText's params on each call, so its top margin
		 // switches between px20 with the timer and px34 without it.
		 if(pageType == 1) { //仅未拆页面显示倒计时
			boolean isCountDown = remainSeconds > 0;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//1.剩余时间大于0，显示倒计时
			if (isCountDown) {
				holder.remainSecondText.setVisibility(View.VISIBLE);
				params.setMargins(0, ResourceUtils.getDimensionPixelSize(R.dimen.px20), 0, 0);
				holder.validDayText.setLayoutParams(params);
				// Hours are taken modulo 24, so only the part below one day is shown. Example:
				// 3725 seconds gives hour 1, min 62 % 60 = 2, second 5, displayed as "01:02:05".
				int hour = (int) (remainSeconds / 3600 % 24);
				int min = (int) (remainSeconds / 60 % 60);
				int second = (int) (remainSeconds % 60);
				
				String remainTime = hour+":";
				// Each part below 10 gets a leading zero so all three fields are two digits wide.
				if (hour < 10) {
					remainTime = 0 +""+ hour+":";
				}
				String minTime = min+":";
				if (min < 10) {
					minTime = 0 + "" + min+":";
				}
				
				String nowSecond = second+"";
				if (second < 10) {
					nowSecond = 0 + "" + second;
				}
				
				remainTime = remainTime + minTime + nowSecond;
				
				holder.remainSecondText.setText("" + remainTime);
			//2.剩余时间为0，隐藏remainSecondText并给validDayText留出px34的上边距
			} else {
				params.setMargins(0, ResourceUtils.getDimensionPixelSize(R.dimen.px34), 0, 0);
				holder.validDayText.setLayoutParams(params);
				holder.validDayText.setVisibility(View.VISIBLE);
				holder.remainSecondText.setVisibility(View.GONE);
			}
		 } else {
			 // Opened and expired pages always hide the timer, even if the bean still has seconds
			 // left.
			 holder.validDayText.setVisibility(View.VISIBLE);
			 holder.remainSecondText.setVisibility(View.GONE);
		 }
	}
	
	@Override
	public View getItemView(final int position, View convertView) {
		ItemHolder holder = null;
		// A fresh row is inflated with no parent, and its holder is attached as the tag for later
		// reuse.
		if(convertView == null) {
			holder = new ItemHolder();		
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_red_packet_list_item, null);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.layout_red_packet_list_item_img_cover);
			holder.directImage = (ImageView) convertView.findViewById(R.id.layout_red_packet_list_item_direct_img);
			holder.bottomCoverImage = (ImageView) convertView.findViewById(R.id.layout_red_packet_list_item_img_bottom_cover);
			holder.picture = (ImageView)convertView.findViewById(R.id.layout_red_packet_list_item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.layout_red_packet_list_item_name);
			holder.companyNameText = (TextView) convertView.findViewById(R.id.layout_red_packet_list_item_company_name);
			holder.valueText = (TextView) convertView.findViewById(R.id.layout_red_packet_list_item_value);
			holder.validDayText = (TextView) convertView.findViewById(R.id.layout_red_packet_list_item_valid_day);
			holder.validDayIcon = (ImageView) convertView.findViewById(R.id.layout_red_packet_list_item_valid_day_icon);
			holder.remainSecondText = (TextView) convertView.findViewById(R.id.layout_red_packet_list_item_remain_second);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}	
		final RedPacketHomeBean bean = getItem(position);
		bindItem(holder, bean, position);
		
		// The listener is replaced on every bind, so a recycled view opens the bean now at this
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(position, bean);
			}
		});
		return convertView;
	}
	
	/**
	 * 打开详情
	 * 
	 * @param position
	 * @param bean
	 */
	protected void openDetail(int position, final RedPacketHomeBean bean) {
		// Opened rows go to the claim record screen, with record type 2 for ThrowType 4 and 1
		// otherwise. Unopened rows go to the first-image viewer with a one-picture list and the
		// whole bean. Expired rows go to the blessing or ordinary detail screen, depending on
		// ThrowType.
		Intent intent = null;
		if(pageType == 2) { //已拆
			intent = new Intent(context, RedPacketRecordDetailActivity.class);
			intent.putExtra("red_packet_first_image", bean.PictureUrl);
			intent.putExtra("red_packet_detail_id", bean.RedbagDetailId);
			intent.putExtra("throw_code", bean.RedbagThrowCode);
			intent.putExtra("advert_code", bean.AdvertCode);
			if(bean.ThrowType == 4) { //祝福拆开进入祝福红包领取记录页面
				intent.putExtra("tag_red_packet_record_type", 2);
			}else{ //不是祝福拆开进入普通红包领取记录页面
				intent.putExtra("tag_red_packet_record_type", 1);
			}
		} else if (pageType == 1) { //未拆
			intent = new Intent(context, RedPacketWatchFirstImageActivity.class);
			List<String> imgPathList = new ArrayList<String>();
			imgPathList.add(bean.PictureUrl);
			intent.putExtra("imagePathKey", (Serializable) imgPathList);
			intent.putExtra("red_packet_bean_key", bean);
		} else { //过期
			if(bean.ThrowType == 4) { //祝福拆开进入祝福红包详情页面
				intent = new Intent(context, BlessRedPacketDetailActivity.class);
				intent.putExtra("tag_throw_code", bean.RedbagThrowCode);
				intent.putExtra("red_packet_id", bean.AdvertCode);
				intent.putExtra("tag_come_from", 4);
			} else { //进入普通红包详情页面
				intent = new Intent(context, RedPacketAdvertDetailActivity.class);
				intent.putExtra("red_packet_detail_id", bean.RedbagDetailId);
				intent.putExtra("throw_code", bean.RedbagThrowCode);
				intent.putExtra("advert_code", bean.AdvertCode);
				intent.putExtra("come_from", 1);
				intent.putExtra("look_type", 21);
				intent.putExtra("red_packet_status", 4);
			}
		}
		
		if (intent != null) {
			((Activity) context).startActivityForResult(intent, 101);
		}
	}
	/**
	 * 改变已经显示的Item中的时间
	 * @param listView
	 */
	public void refreshCountDown(ListView listView) {
		// Rebinds only the on-screen rows, so timers update without reloading the list. Errors
		// during the walk are printed and ignored.
		if (null != listView) {
			try {
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				int lastVisiblePosition = listView.getLastVisiblePosition();
				// Positions are absolute but getChildAt indexes visible children only. Example:
				// with first visible 5, position 7 is child 2.
				for(int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
					if(i < listView.getCount()) {
						RedPacketHomeBean itemOb = (RedPacketHomeBean) listView.getItemAtPosition(i);
						// IsCountDown comes from tickCountDown: a bean that just dropped from 1 to
						// 0 is still flagged and gets one last rebind that hides its timer, and
						// later ticks skip it.
						if(null != itemOb && itemOb.RemainSeconds >= 0 && itemOb.IsCountDown) {
							View item = listView.getChildAt(i - firstVisiblePosition);
							if(item.getTag() instanceof ItemHolder) {
								bindCountDown((ItemHolder) item.getTag(), itemOb.RemainSeconds);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every view's visibility and content is set on each branch, because recycled rows may carry
	 * state from a bean of another kind.
	 */
	protected void bindItem(final ItemHolder holder, final RedPacketHomeBean bean, final int position) {
		helper.displayImage(bean.PictureUrl, holder.picture, imageLoader);
		holder.nameText.setText(""+ bean.Name);
		holder.companyNameText.setText(""+bean.EnterpriseName);
		// INVISIBLE, unlike GONE, keeps the icon's space, so the layout does not shift between
		// direct and other rows.
		if(bean.IsDirect) {
			holder.directImage.setVisibility(View.VISIBLE);
		} else {
			holder.directImage.setVisibility(View.INVISIBLE);
		}
	/********************************start:设置跟随未拆、已拆、过期变化的图标************************************/
		if(pageType == 2) { // 已拆
			//设置奖励红包quan图标背景
			holder.coverImage.setBackgroundResource(R.drawable.img_opened_red_packet_bg);
			//设置底部边框图标背景
			holder.bottomCoverImage.setImageResource(R.drawable.img_opened_red_packet_bottom_bg);
			
		} else if (pageType == 1) { //未拆
			//设置奖励红包quan图标背景
			holder.coverImage.setBackgroundResource(R.drawable.img_unopened_red_packet_bg);
			//设置底部边框图标背景
			holder.bottomCoverImage.setImageResource(R.drawable.img_unopened_red_packet_bottom_bg);
		
		} else { //过期
			//设置奖励红包quan图标背景
			holder.coverImage.setBackgroundResource(R.drawable.img_passed_red_packet_bg);
			//设置底部边框图标背景
			holder.bottomCoverImage.setImageResource(R.drawable.img_passed_red_packet_bottom_bg);
		}
	/****************************************************end:设置跟随未拆、已拆、过期变化的图标********************************************************************************************/
		
		if(pageType == 2) { //已拆
			// 奖励红包首页显示已拆红包的收益,设置动态布局调整大小
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The opened page gives validDayText a smaller px12 top margin, since no timer is
			// shown.
			params.setMargins(0, ResourceUtils.getDimensionPixelSize(R.dimen.px12), 0, 0);
			holder.validDayText.setLayoutParams(params);
			
			holder.valueText.setVisibility(View.VISIBLE);
			holder.valueText.setTextColor(ResourceUtils.getColor(R.color.red_font));
			holder.valueText.setText(ResourceUtils.getFormattedString(R.string.money_balance, bean.MoneyToEarn));
		} else if((pageType == 1) && (bean.ThrowType != 2)) { //未拆且投放类型不为2时显示投放数量
			//投放数量不为空时显示
			if(!TextUtils.isEmpty(bean.ThrowQty)) {
				holder.valueText.setVisibility(View.VISIBLE);
				holder.valueText.setTextColor(ResourceUtils.getColor(R.color.common_black));
				holder.valueText.setText(ResourceUtils.getFormattedString(R.string.red_packet_throwqty, bean.ThrowQty));
			} else {
				holder.valueText.setVisibility(View.GONE);
			}
		} else {
			holder.valueText.setVisibility(View.GONE);
		}
		// Expired rows show StartTime with the date icon. The other pages show ExpireTimeDesc and
		// then let bindCountDown decide on the timer.
		if(pageType == 3) {	//过期显示有效日期图标和开始时间
			holder.validDayIcon.setVisibility(View.VISIBLE);
			holder.validDayText.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(bean.StartTime)) {
				holder.validDayText.setText("");
			} else {
				holder.validDayText.setText(""+ bean.StartTime);
			}
		}else{
			holder.validDayIcon.setVisibility(View.GONE);
			holder.validDayText.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(bean.ExpireTimeDesc)) {
				holder.validDayText.setText("");
			} else {
				holder.validDayText.setText(""+ bean.ExpireTimeDesc);
			}
			// Also runs for the opened page, where bindCountDown only hides the timer.
			bindCountDown(holder, bean.RemainSeconds);
		}
		
	}

	/**
	 * appendData is called on every path: with the page rows, with null when the bean is null, and
	 * with null after any parse exception.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void parseData(String result) {
		try {
			// The TypeToken keeps the generic PageBean element type, so PageData is filled with
			// RedPacketHomeBean objects.
			Type type = new TypeToken<PageBean<RedPacketHomeBean>>() {}.getType();
			PageBean<RedPacketHomeBean> pageBean = new Gson().fromJson(result, type);

			if (pageBean != null) {
				appendData((List) pageBean.PageData);
			} else {
				appendData(null);
			}
			// 添加extraData数据并设置
			if(pageBean != null && pageBean.PageIndex == 0 && pageBean.ExtraData != null && context instanceof RedPacketHomeActivity) {
				RedPacketHomeExtraData redPacketHomeExtraData = RedPacketDataHelper.parseExtraData(pageBean.ExtraData.toString());
				((RedPacketHomeActivity)context).setValue(redPacketHomeExtraData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendData(null);
		}
	}
	
	/**
	 * 所有红包剩余时间减一秒，并刷新可见项的倒计时
	 */
	public void tickCountDown(ListView mListView) {
		// Updates the beans in place, so later bindItem calls see the new values too. Example: 2
		// becomes 1 and 1 becomes 0, both flagged; a bean already at 0 stays 0 and is unflagged,
		// and negative values are clamped to 0.
		if (items.size() > 0) {
			for (RedPacketHomeBean bean: items) {
				if (null != bean) {
					if (bean.RemainSeconds > 0) {
						bean.IsCountDown = true;
						bean.RemainSeconds = bean.RemainSeconds - 1;
					} else {
						bean.IsCountDown = false;
						bean.RemainSeconds = 0;
					}
				}
			}
			refreshCountDown(mListView);
		}
	}
}
