/*
 * Shows a list of red-packet claim records in a BaseAdapter. Rows with UserType 2 are drawn in a
 * colour template with a fixed name string and a rank taken from the adapter-wide snIndex. Other
 * rows show a masked user name, plus a masked account unless UserAccountType is 2. Every row gets
 * a VIP level icon after its name, and the open time is reformatted into localized month and day
 * text.
 */
package com.mm.advert.watch.redpacket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;

import java.util.List;

public class RedPacketRecordAdapter extends BaseAdapter{

	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<RedPacketRecordBean> records;
	private Context context;
	/**
	 * One rank value for the whole adapter, applied to every UserType 2 row: positive values show
	 * the rank text, and 1 to 3 also get a rank icon.
	 */
	private int snIndex;
	
	public RedPacketRecordAdapter(Context context, List<RedPacketRecordBean> records, int snIndex) {
		this.records = records;
		this.context = context;
		this.snIndex = snIndex;
	}
	
	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class RecordHolder {
		TextView nameText;
		TextView timeText;
		TextView moneyText;
		TextView snText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		// Reused rows bring their holder in the tag and skip inflation.
		if ( null != convertView) {
			holder = (RecordHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_red_packet_record_detail_item, null);
			holder = new RecordHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.red_packet_record_detail_open_name);  //名称
			holder.timeText = (TextView) convertView.findViewById(R.id.red_packet_record_detail_open_time);  //时间
			holder.moneyText = (TextView) convertView.findViewById(R.id.red_packet_record_detail_open_money);  //奖励
			holder.snText = (TextView) convertView.findViewById(R.id.red_packet_record_detail_open_sn);  //序号
			convertView.setTag(holder);
		}
		
		RedPacketRecordBean bean = records.get(position);
		
		// The open time is parsed from "yyyy-MM-dd'T'HH:mm:ss" and reduced to "MM-dd HH:mm". The
		// space is then replaced by the day string plus a space, and the dash by the month string,
		// giving MM, month, dd, day, space, HH:mm.
		String time = DateUtils.formatDate(bean.OpenTime, "yyyy-MM-dd'T'HH:mm:ss", "MM-dd HH:mm");
		time = time.replace(" ", context.getString(R.string.day) + " ");
		time = time.replace("-", ""+ context.getString(R.string.month));
		
		if (bean.UserType == 2) { //UserType 为 2 的记录以高亮颜色显示并带序号
			// The rank text is still filled in when hidden, so it is ready if a later bind shows
			// it.
			if (snIndex > 0) {
				holder.snText.setVisibility(View.VISIBLE);
			} else {
				holder.snText.setVisibility(View.GONE);
			}
			
			holder.snText.setText(""+ ResourceUtils.getFormattedString(R.string.red_packet_record_detail_open_sn, snIndex));
			
			int resId = 0;
			Drawable drawable = null;
			//1 2 3 位置显示不同图片
			switch (snIndex) {
			case 1:
				resId = R.drawable.icon_red_packet_open_sn_1;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 2:
				resId = R.drawable.icon_red_packet_open_sn_2;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 3:
				resId = R.drawable.icon_red_packet_open_sn_3;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			default:
				break;
			}
			holder.snText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			// The name, time and amount of a UserType 2 row are wrapped in a colour template and
			// rendered with Html.fromHtml. The name is a fixed string resource, not the record's
			// user name.
			holder.nameText.setText(Html.fromHtml(context.getString(R.string.red_packet_record_detail_item_text_color, ""+ ResourceUtils.getStringById(R.string.red_packet_record_detail_i))));
			holder.timeText.setText(Html.fromHtml(context.getString(R.string.red_packet_record_detail_item_text_color, ""+ time)));
			// OpenAmount is text, parsed as a double before formatting to two decimals, so a
			// non-numeric value throws here.
			holder.moneyText.setText(Html.fromHtml(context.getString(R.string.red_packet_record_detail_item_text_color, context.getString(R.string.red_packet_record_detail_count_joint_item, 
				""+ NumberFormatter.format(Double.parseDouble(bean.OpenAmount), 2, false)))));
		} else {
			// Hidden explicitly because a recycled view may have shown the rank text.
			holder.snText.setVisibility(View.GONE);
			//账号类型为2时只显示部分隐藏的名字，否则附带部分隐藏的账号
			if(bean.UserAccountType == 2) {
				holder.nameText.setText(""+ NumberFormatter.mask(bean.UserName, 0, 1));
			}else{
				holder.nameText.setText(NumberFormatter.mask(bean.UserName, 0, 1) + "(" + NumberFormatter.mask(bean.UserAccount, 3, 8) + ")");
			}
			holder.timeText.setText(""+ time);
			holder.moneyText.setText(context.getString(R.string.red_packet_record_detail_count_joint_item, ""+ NumberFormatter.format(Double.parseDouble(bean.OpenAmount), 2, false)));
		}
		
		// The icon defaults to vip7: level 0 gets no icon, 1 to 7 get their own icon, and any
		// other level, for example 9 or -1, keeps the vip7 icon.
		int resId = 0;
		Drawable drawable = null;
		resId = R.drawable.icon_circle_vip7;
		drawable = ResourceUtils.getDrawable(resId);
		
		switch (bean.VipLevel) {
			case 0:
				drawable = null;
				break;
			case 1:
				resId = R.drawable.icon_circle_vip1;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 2:
				resId = R.drawable.icon_circle_vip2;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 3:
				resId = R.drawable.icon_circle_vip3;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 4:
				resId = R.drawable.icon_circle_vip4;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 5:
				resId = R.drawable.icon_circle_vip5;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 6:
				resId = R.drawable.icon_circle_vip6;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			case 7:
				resId = R.drawable.icon_circle_vip7;
				drawable = ResourceUtils.getDrawable(resId);
				break;
			default:
				break;
		}
		// The icon is set on the right side of the name on every bind, replacing or clearing the
		// one from a recycled row.
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		
		
		return convertView;
	}

}
