/*
 * Binds a list of adverts to rows that show a rounded picture and a name, and makes each row open
 * the public advert detail screen for its own advert. getView either inflates a new row and keeps
 * its view references in a ViewHolder tag, or reuses a recycled row through that tag. It then
 * fills the row from the advert at that position. The list is held by reference, so it must stay
 * non-null, and any change to it needs a data-set notification before the rows match again.
 */
package com.mm.advert.watch.businessdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.WatchPublicAdvertDetailActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

@SuppressLint("InflateParams")
public class AdvertListAdapter2 extends CanInScrollviewListView.ScrollAdapter {
	private LayoutInflater inflater;
	private List<AdvertBean> adverts = null;
	private Context context = null;
	private ImageOptions imageOptions;
	private ImageLoader imageLoader;

	public AdvertListAdapter2(Context context, List<AdvertBean> adverts) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.adverts = adverts;
		// Display options are built once here and shared by every row's image load.
		this.imageOptions = ImageUtils.buildDisplayOptions(3006);
		this.imageLoader = ImageLoader.getInstance(context);
		this.context = context;
	}

	class ViewHolder {
		public RoundedImageView image;
		public TextView nameView;
	}

	@Override
	public int getCount() {
		return adverts.size();
	}

	@Override
	public Object getItem(int position) {
		return adverts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// The row is inflated without a parent, which the InflateParams suppression on the
			// class allows, so the root layout params in the XML are not applied.
			convertView = inflater.inflate(
					R.layout.activity_business_detail_advert_item, null);
			holder.image = (RoundedImageView) convertView
					.findViewById(R.id.detail_advert_item_img_name);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.detail_advert_item_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != holder) {
			final AdvertBean advert = adverts.get(position);

			imageLoader.displayImage(advert.PictureUrl, holder.image, imageOptions);
			// Joining with an empty string turns a null Name into the text "null" instead of
			// throwing.
			holder.nameView.setText("" + advert.Name);

			// The listener is replaced on every bind. A recycled row therefore opens the advert
			// now at its position, held in the final local, and not the advert it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							WatchPublicAdvertDetailActivity.class);
					intent.putExtra("throw_code", 0L);
					intent.putExtra("advert_code", advert.Id);
					intent.putExtra("come_from", 0);
					intent.putExtra("look_type", 30);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}
}
