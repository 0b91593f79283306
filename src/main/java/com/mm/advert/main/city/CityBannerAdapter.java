/*
 * Feeds a ViewPager with banner pages built from a list of content items. Each page is an inflated
 * layout whose image is loaded through the shared ImageLoader, and a tap on the page is passed to
 * a CityBannerListener. With two or more items the count is Integer.MAX_VALUE and instantiateItem
 * maps each position back with a modulo, so paging appears endless. With zero or one item the
 * count is just the list size.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class CityBannerAdapter extends PagerAdapter {
	
	private List<CityContentItemBean> items;
    private Context context;
    private ImageLoader imageLoader;
    private ImageOptions options;
    private CityBannerListener listener;
    
	public CityBannerAdapter(Context context, List<CityContentItemBean> items,
			int bitmapOptionsType, CityBannerListener listener) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
		// Options are only built for types 3000 to 3015. Any other value prints a stack trace and
		// leaves options null, and null is then passed to every displayImage call as is.
		if (bitmapOptionsType >= 3000 && bitmapOptionsType <= 3015) { 
			options = ImageUtils.buildDisplayOptions(bitmapOptionsType);
		}else {
			try {
				throw new Throwable("bitmapOptionsType error");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.layout_user_banner, null);
		ImageView bannerImage = (ImageView) view.findViewById(R.id.user_banner_image);
		// The modulo wraps the large pager positions back onto the list, e.g. position 7 with 3
		// items shows item 1.
		final CityContentItemBean item = items.get(position % items.size());
		imageLoader.displayImage(item != null ? item.Image : null, bannerImage, options);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null && listener != null) {
					listener.onBannerClick(item);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getCount() {
		return ((items == null)? 0: (items.size() <= 1? items.size(): Integer.MAX_VALUE));
	}
	
	public interface CityBannerListener {
		void onBannerClick(CityContentItemBean item);
	}
}
