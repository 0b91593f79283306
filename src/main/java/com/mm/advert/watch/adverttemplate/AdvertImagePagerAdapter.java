/*
 * Shows a list of image paths as full-width pages in a pager, loading each one through the shared
 * ImageLoader. When there is more than one path, the page count is Integer.MAX_VALUE and each
 * position is mapped back into the list by modulo, so paging seems to wrap around. Tapping a page
 * opens ImageViewActivity with the whole list and the tapped index. setClickable can turn taps off
 * at any time, because each listener reads the field only when it is clicked.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.ArrayList;

public class AdvertImagePagerAdapter extends PagerAdapter {

    private Context context;
    private boolean clickable = true;

    private ImageLoader imageLoader;
    private ImageOptions imageOptions;

    private ArrayList<String> imagePaths;

    public AdvertImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.imageLoader = ImageLoader.getInstance(context);
        this.imageOptions = ImageUtils.buildDisplayOptions(3055);
    }

    // 多于一张图片时返回极大值以实现循环滑动
    @Override
    public int getCount() {
        if (imagePaths == null) {
            return 0;
        } else {
            // Zero or one path returns the real size, so a single image does not wrap. Three paths
            // return Integer.MAX_VALUE.
            if (imagePaths.size() <= 1) {
                return imagePaths.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        // The height is the screen width divided by 0.69, so the page is taller than it is wide; a
        // width of 720 px gives 1043.47, which the cast truncates to 1043.
        int height = (int) (ResourceUtils.getDisplayMetrics().widthPixels / 0.69);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(params);

        // The modulo maps the huge virtual position into the list: with 3 paths, position 7 gives
        // 7 % 3 = 1, the second path.
        String path = imagePaths.get(position % imagePaths.size());
        imageLoader.displayImage(path, imageView, imageOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    if (imagePaths != null && imagePaths.size() == 2) {
                        // The activity receives the full path list plus the index within it, using
                        // the same modulo as the displayed page.
                        context.startActivity(new Intent(context, ImageViewActivity.class).putExtra("imagePathKey", imagePaths).putExtra("imagePositionKey", position % imagePaths.size()));
                    } else {
                        context.startActivity(new Intent(context, ImageViewActivity.class).putExtra("imagePathKey", imagePaths).putExtra("imagePositionKey", position % imagePaths.size()));
                    }
                }
            }
        });
        // The view is added and also returned as the page key, because isViewFromObject matches
        // pages by identity.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the ImageView returned by instantiateItem, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
