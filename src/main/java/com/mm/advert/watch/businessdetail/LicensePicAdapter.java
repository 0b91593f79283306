/*
 * Adapts a list of image URLs to an AdapterView, with one ImageView row per URL. Rows are reused
 * through a holder kept in the view's tag, and each URL is loaded with the shared ImageLoader and
 * fixed display options.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 工商执照图片适配器
 * 
 * 
 */
public class LicensePicAdapter extends BaseAdapter {

	/**
	 * The caller's list is held as given, so later changes to it show up in getCount and getView.
	 */
	private List<String> picUrls;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageOptions imageOptions;
	private Context context;

	public LicensePicAdapter(Context context, List<String> picUrls) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance(context);
		// The display options are built once and reused for every row.
		this.imageOptions = ImageUtils.buildDisplayOptions(3049);
		this.picUrls = picUrls;
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and the holder attached only when no recycled view is passed in;
		// a recycled view brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_business_license_item, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.pic_item);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded on every call, so a recycled row always gets the URL for its new
		// position.
		imageLoader.displayImage(picUrls.get(position), holder.picture, imageOptions);
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
	}

}
