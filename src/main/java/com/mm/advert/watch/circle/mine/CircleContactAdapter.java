/*
 * Adapter for a sticky-header contact list whose rows and headers are built in code rather than
 * inflated. A row's header comes from firstChar, which serves as both the header id and the header
 * text, so consecutive rows with the same initial share one header. Each row shows a 40 dp
 * portrait, the display name with the current keyword highlighted through CircleApi, and the phone
 * number.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表：按首字母分组（非字母归入 #），头像、名字（高亮搜索词）、电话
 */
public class CircleContactAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private final Context context;
	/**
	 * Never null: setContacts swaps a null argument for an empty list, and getContacts returns
	 * this same list rather than a copy.
	 */
	private List<CircleContactFollowBean> contacts = new ArrayList<CircleContactFollowBean>();
	private String keyword;

	public CircleContactAdapter(Context context) {
		this.context = context;
	}

	public void setContacts(List<CircleContactFollowBean> list) {
		contacts = list != null ? list : new ArrayList<CircleContactFollowBean>();
		notifyDataSetChanged();
	}

	public List<CircleContactFollowBean> getContacts() {
		return contacts;
	}

	/**
	 * 搜索词（名字中匹配部分高亮）
	 */
	public void setKeyword(String keyword) {
		// Does not call notifyDataSetChanged, so the highlight changes only when rows are next
		// bound.
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String firstChar(int position) {
		String c = contacts.get(position).FirstChar;
		// Empty or non-letter initials become #, and letters are upper-cased, so z gives Z and 3
		// gives #. Character.isLetter also accepts Chinese characters, which stay as their own
		// header.
		return TextUtils.isEmpty(c) || !Character.isLetter(c.charAt(0)) ? "#" : c.substring(0, 1).toUpperCase();
	}

	@Override
	public long getHeaderId(int position) {
		// The char code is the id, so Z gives 90 and # gives 35. Grouping follows the list order,
		// since no sorting happens here.
		return firstChar(position).charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Only a TextView convertView is reused; anything else gets a fresh TextView.
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = ResourceUtils.dpToPx(12);
		header.setPadding(pad, pad / 3, pad, pad / 3);
		header.setBackgroundColor(context.getResources().getColor(R.color.common_grey_bg_color));
		header.setText(firstChar(position));
		return header;
	}

	private static class Holder {
		ImageView logo;
		TextView name;
		TextView phone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			int pad = ResourceUtils.dpToPx(12);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			row.setBackgroundColor(context.getResources().getColor(R.color.layout_white));
			holder.logo = new ImageView(context);
			holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.logo, new LinearLayout.LayoutParams(ResourceUtils.dpToPx(40), ResourceUtils.dpToPx(40)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.phone = new TextView(context);
			holder.phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(holder.name);
			texts.addView(holder.phone);
			// Zero width with weight 1 lets the text column take the width left after the
			// portrait.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		CircleContactFollowBean bean = contacts.get(position);
		// The default portrait is set first so a recycled row does not keep the previous contact's
		// image when LogoUrl is empty or still loading.
		holder.logo.setImageResource(R.drawable.login_portrait);
		if (!TextUtils.isEmpty(bean.LogoUrl)) {
			ImageLoader.getInstance(context).displayImage(bean.LogoUrl, holder.logo);
		}
		holder.name.setText(CircleApi.highlightKeyword(keyword, bean.DisplayName, false));
		holder.phone.setText(bean.PhoneNumber);
		return convertView;
	}
}
