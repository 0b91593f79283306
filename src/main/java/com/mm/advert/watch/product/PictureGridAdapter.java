/*
 * Feeds a grid of image URLs and gives each cell a square ImageView, loading the picture through
 * ImageLoader. The square's side is a third of the screen width after one spacing is taken off. A
 * null or empty URL list yields zero cells.
 */
package com.mm.advert.watch.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;

import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> picUrls;
    private final int columnCount = 3;
    private final int spacing = ResourceUtils.getDimensionPixelSize(R.dimen.px100);
    private int imageSize;
    
	public PictureGridAdapter(Context context, List<String> picUrls) {
		super();
		// This uses integer division: with a 1080 px screen and a 90 px spacing, each image is
		// (1080 - 90) / 3 = 330 px square.
		this.imageSize = (ResourceUtils.getScreenWidth() - spacing) / columnCount;
		this.context = context;
		this.picUrls = picUrls;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise a position out of range throws from
	 * List.get.
	 */
	public String getPicUrl(int position) {
		if (picUrls != null && picUrls.size() >= 1) {
			return picUrls.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		if(picUrls != null && picUrls.size()>=1){
			return picUrls.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getPicUrl(position);
	}

	@Override
	public long getItemId(int position) {
		if (picUrls != null && picUrls.size() >= 1) {
			return position;
		}else{
			return -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView = null;
		View vConvertView = null;

		// Size and scale type are set once, when a cell is inflated, and recycled cells keep them.
		// The ImageView itself is stored as the tag.
		if (convertView == null) {
			vConvertView = LayoutInflater.from(context).inflate(
					R.layout.comment_picture_item, null);
			imgView = (ImageView) vConvertView
					.findViewById(R.id.comment_pic_item_img);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
			imgView.setLayoutParams(layoutParams);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			vConvertView.setTag(imgView);
		} else {
			vConvertView = convertView;
			imgView = (ImageView) vConvertView.getTag();
		}

		/* display img */
		ImageLoader
				.getInstance(context)
				.displayImage(picUrls.get(position),
						imgView,
						ImageUtils.buildDisplayOptions(3005));

		return vConvertView;
	}

}
