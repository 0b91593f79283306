/*
 * Supplies pages for a ViewPager that shows a list of image paths as an endless carousel. getCount
 * reports Integer.MAX_VALUE when there are two or more images, and instantiateItem maps each page
 * position back onto the list with a modulo. Each page inflates a layout and loads its image
 * through the shared ImageLoader. Tapping a page opens ImageViewActivity with a copy of all paths
 * plus the tapped index.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图页适配器
 */
public class BannerAdapter extends PagerAdapter {

    private ImageLoader imageLoader;
    private ImageOptions imageOptions;
    private List<String> images;
    private Context context;

    public BannerAdapter(Context context, List<String> images, int resourceId) {
        this.context = context;
        this.images = images;
        this.imageLoader = ImageLoader.getInstance(context);
        // Image options use the full screen width and a 16:9 height; on a 1080-pixel-wide screen
        // that is 1080 x 607, since 9720 / 16 truncates to 607.
        this.imageOptions = ImageUtils.createOptions(3072, ResourceUtils.getScreenWidth(), ResourceUtils.getScreenWidth() * 9 / 16);
    }
    /**
     * Copies the paths into an ArrayList, which putExtra accepts as a Serializable; order and
     * duplicates are kept.
     */
    private ArrayList<String> getImagePaths(){
        ArrayList<String> images_temp = new ArrayList<String>();
        for (String banner : images) {
            images_temp.add(banner);
        }
        return images_temp;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.layout_user_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.user_banner_image);
        // Positions run far past the list size in endless mode, so they are wrapped: with 3
        // images, page 7 shows image 7 % 3 = 1.
        String path = images.get(position % images.size());
        imageLoader.displayImage(path, imageView, imageOptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the wrapped index, so it opens on the same image the page shows.
                int real_position = position % images.size();
                if (images != null && real_position < images.size() && images.get(real_position) != null){
                    Intent intent = new Intent(context,ImageViewActivity.class);
                    intent.putExtra("imagePathKey",getImagePaths());
                    intent.putExtra("imagePositionKey", real_position);
                    context.startActivity(intent);
                }
            }
        });
        //将页面添加到ViewPager容器中
        container.addView(view);
        // The page view is its own key: isViewFromObject matches it by identity and destroyItem
        // casts it back to remove it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {

        // Null gives no pages. Zero or one image gives exactly that many pages, so a single image
        // cannot be swiped. Two or more give Integer.MAX_VALUE pages, so swiping never reaches an
        // end.
        return images == null ? 0 : (images.size() <= 1 ? images.size() : Integer.MAX_VALUE);
    }
}
