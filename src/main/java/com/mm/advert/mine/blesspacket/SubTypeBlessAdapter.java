/*
 * Shows the bless sub-types as picture-and-name items and marks the one at selectedIndex. The
 * selected item's picture is selected and its name turns red; the others get the regular text
 * color. Tapping a picture stores its position as the selection and passes that item's PictureUrl,
 * PictureId, Content and TpCode to the OnImageCheckedListener, if one was given.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class SubTypeBlessAdapter extends BaseAdapter implements View.OnClickListener
{
	private List<SubTypeListBean> subTypes;
	private LayoutInflater inflater;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;
	private OnImageCheckedListener listener;
	/**
	 * Starts at 0, so the first sub-type is drawn selected before any tap.
	 */
	private int selectedIndex = 0;

	public SubTypeBlessAdapter(List<SubTypeListBean> subTypes, Context context, ImageView image, OnImageCheckedListener listener)
	{
		this.listener = listener;
		this.subTypes = subTypes;
		inflater = LayoutInflater.from(context);
		this.imageOptions = ImageUtils.buildDisplayOptions(3042);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount()
	{
		return subTypes.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return subTypes.get(arg0);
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
			convertView = inflater.inflate(R.layout.fragment_set_bless_packet_item, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.bless_packet_model);
			holder.name = (TextView) convertView.findViewById(R.id.bless_text_model);
			convertView.setTag(holder);
			// Set once per inflated view; the position tag refreshed below identifies the item at
			// click time.
			holder.picture.setOnClickListener(this);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, because recycled views move between positions.
		holder.picture.setTag(position);
		holder.name.setTag(position);
		holder.name.setText(subTypes.get(position).TpName);
		holder.picture.setSelected((selectedIndex == position));

		if (selectedIndex == position)
			holder.name.setTextColor(ResourceUtils.getColor(R.color.red_font));
		else
			holder.name.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));

		imageLoader.displayImage(subTypes.get(position).PictureUrl, holder.picture, imageOptions);

		return convertView;
	}

	@Override
	public void onClick(View view)
	{
		selectedIndex = (Integer) view.getTag();

		// The arguments follow the interface's order: picture URL as path, PictureId as id,
		// Content as defaultContent, then TpCode.
		if (listener != null)
			listener.onImageChecked(subTypes.get(selectedIndex).PictureUrl, subTypes.get(selectedIndex).PictureId, subTypes.get(selectedIndex).Content,
					subTypes.get(selectedIndex).TpCode);
	}

	public class ViewHolder
	{
		private ImageView picture;
		private TextView name;
	}

	public interface OnImageCheckedListener
	{
		public void onImageChecked(String path, String id, String defaultContent, long tpCode);
	}
}
