/*
 * Binds red packet template beans to item views, each showing a picture and a type name. Margins
 * are set from the position so the items read as rows of two. Tapping a picture stores its
 * position in selectedIndex, which getView uses for the picture's selected state. The tap then
 * opens BlessRedPacketSettingActivity for a result, passing that template's TpList, TypeName and
 * fromFlag. If TpList is null or empty, it shows a load-failure toast instead.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.io.Serializable;
import java.util.List;

public class RedPacketTemplateAdapter extends BaseAdapter implements View.OnClickListener
{
	private List<RedPacketTemplateBean> templates;
	private LayoutInflater inflater;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	/**
	 * -1 matches no position, so no picture is drawn selected until one is tapped.
	 */
	private int selectedIndex = -1;
	private Context context;
	/**
	 * Passed through unchanged as the "bless_red_packet_from" extra when the settings screen is
	 * opened.
	 */
	private boolean fromFlag;

	public RedPacketTemplateAdapter(List<RedPacketTemplateBean> templates, boolean fromFlag, Context context)
	{
		this.templates = templates;
		this.context = context;
		this.fromFlag = fromFlag;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context);
		imageOptions = ImageUtils.buildDisplayOptions(3040);
	}

	@Override
	public int getCount()
	{
		return templates.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return templates.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_send_bless_packet_item, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.bless_packet);
			holder.name = (TextView) convertView.findViewById(R.id.bless_text);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_item);

			convertView.setTag(holder);
			// The listener is attached only when a view is first inflated. The position tag,
			// refreshed on every bind, tells onClick which item a recycled view is currently
			// showing.
			holder.picture.setOnClickListener(this);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// This must be reset on every bind, because a recycled convertView may last have shown
		// another position.
		holder.picture.setTag(position);
		holder.name.setTag(position);
		imageLoader.displayImage(templates.get(position).PictureUrl, holder.picture, imageOptions);
		holder.name.setText(templates.get(position).TypeName);
		holder.picture.setSelected((selectedIndex == position));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();

		// Only items in the final row get the extra bottom margin.
		if (isLastInRow(position))
			params.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
		else
			params.bottomMargin = 0;

		// Items in the first row (positions 0 and 1) get the larger top margin; every later row
		// gets the smaller one.
		if (isFirstInRow(position))
			params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
		else
			params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);

		holder.contentLayout.setLayoutParams(params);

		return convertView;
	}

	public class ViewHolder
	{
		private ImageView picture;
		private TextView name;
		private LinearLayout contentLayout;
	}

	@Override
	public void onClick(View arg0)
	{
		// The tag is the adapter position stored in getView.
		selectedIndex = (Integer) arg0.getTag();

		if (templates.get(selectedIndex).TpList != null && templates.get(selectedIndex).TpList.size() != 0)
		{
			// The result comes back to the hosting activity with request code 1103. The context
			// must be a BaseActivity, or the cast on the launch line fails.
			Intent intent = new Intent(context, BlessRedPacketSettingActivity.class);
			intent.putExtra("bless_red_packet_model", (Serializable) templates.get(selectedIndex).TpList);
			intent.putExtra("bless_red_packet_type_name", templates.get(selectedIndex).TypeName);
			intent.putExtra("bless_red_packet_from", fromFlag);
			((BaseActivity) context).startActivityForResult(intent, 1103);
		}
		else
		{
			ToastUtils.show(context, R.string.base_load_failed_title);
		}
	}

	/**
	 * Computes the row count as count/2 rounded up, and the 1-based row of this position. For
	 * count 5 the row count is 3. Position 4 gives 5/2=2, and the odd remainder makes it row 3, so
	 * it returns true. Position 3 gives 4/2=2 with no remainder, so row 2 returns false.
	 */
	private boolean isLastInRow(int position)
	{
		int count = getCount();
		int rowcount = 0;
		int countModOfHang = count % 2;
		int countDivOfHang = count / 2;
		if (countModOfHang > 0)
			rowcount = countDivOfHang + 1;
		else
			rowcount = countDivOfHang;

		int row = (position + 1) / 2;

		if ((position + 1) % 2 > 0)
			row++;

		return row == rowcount;
	}

	/**
	 * With two items per row, positions 0 and 1 make up the first row.
	 */
	private boolean isFirstInRow(int position)
	{
		return position == 0 || position == 1;
	}
}
