/*
 * Feeds a ViewPager with banner pages built from a list of MallContentItemBean. Each page inflates
 * a banner layout, loads the item's Image into it through the shared ImageLoader with the options
 * chosen at construction, and passes taps on the page to a BannerClickListener. With two or more
 * items the page count is effectively endless and positions wrap around the list, so the banner
 * can keep scrolling forward.
 */
package com.mm.advert.main.home;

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

/**
 * 描述：轮播适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private ImageOptions options;

    private List<MallContentItemBean> items;

    private BannerClickListener listener;


    public BannerPagerAdapter(Context context, List<MallContentItemBean> items, int optionsType, BannerClickListener listener) {
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);

        // Only option types 3000 to 3015 build display options. Any other value just prints a
        // stack trace and leaves options null, and the constructor still completes.
        if (optionsType < 3000 || optionsType > 3015){
            try{
                throw new Throwable("bitmapOptionsType error");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            options = ImageUtils.buildDisplayOptions(optionsType);
        }
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view =  View.inflate(context, R.layout.layout_user_banner, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.user_banner_image);

        // Positions wrap by modulo, so with 3 items position 7 shows item 1. getCount gives 0 for
        // an empty list, so this never divides by zero.
        final MallContentItemBean item = items.get(position % items.size());
        imageLoader.displayImage(item != null ? item.Image : null, imageView, options);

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
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages and a list of zero or one item gives its real size. Two or
        // more items give Integer.MAX_VALUE, so paging never reaches an end.
        return items == null ? 0 : (items.size() <= 1 ? items.size() : Integer.MAX_VALUE);
    }

    public interface BannerClickListener {
        void onBannerClick(MallContentItemBean item);
    }

}
