/*
 * Shows a list of image paths in a Gallery with a PointIndicateView under it, and opens
 * ImageViewActivity on the tapped image. setAdapter is the entry point: it stores the list, wraps
 * it in the inner ImageAdapter, registers this view as the click listener and binds the indicator.
 * It passes this view as the indicator's selection listener, so selection events are relayed to
 * whatever setOnItemSelectedListener registered. With more than two images the adapter reports
 * Integer.MAX_VALUE items and folds positions back with modulo, giving an endless strip; one or
 * two images form a plain finite list.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;

import java.util.ArrayList;

public class ImagesHorizontalScrollManager extends LinearLayout implements AdapterView.OnItemClickListener, PointIndicateView.OnIndicatorSelectedListener
{
    private Context context;
    private Gallery gallery;
    private ArrayList<String> images; 
    private ImageAdapter adapter;
    private boolean needIndicateView = true;
    private PointIndicateView pointIndicateView;
    private PointIndicateView.OnIndicatorSelectedListener itemSelectedListener;

    public ImagesHorizontalScrollManager(Context content, AttributeSet attrs)
    {
        super(content, attrs);
        this.context = content;
        initViews();
    }

    /**
     * init views
     */
    private void initViews()
    {
        // Inflating with a null parent drops the root's XML layout params, so the MATCH_PARENT
        // sizes given to addView decide the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.images_horizontal_scroll_manager_view, null);
        addView(view, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        // These lookups must come after addView, because findViewById only searches views already
        // attached below this one.
        gallery = (Gallery) findViewById(R.id.view_pager);
        pointIndicateView = (PointIndicateView) findViewById(R.id.point_view);
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // A selection listener is optional, so events are dropped when none is set.
        if(null != itemSelectedListener)
        {
            itemSelectedListener.onNothingSelected(parent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if(null != itemSelectedListener)
        {
            itemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With exactly two images the adapter count is finite, so the position is already an
        // index. Otherwise the position may be huge and is folded with modulo: position 7 with 3
        // images opens image 1.
        if(null != images && images.size() == 2)
        {
            context.startActivity(new Intent(context,
                    ImageViewActivity.class).putExtra("imagePathKey", images).putExtra(
                    "imagePositionKey", (position)));
        }
        else
        {
            context.startActivity(new Intent(context,
                    ImageViewActivity.class).putExtra("imagePathKey", images).putExtra(
                    "imagePositionKey", (position % images.size())));
        }
    }
    
    public void setAdapter(ArrayList<String> images)
    {
        // A null or empty list is ignored and leaves any earlier images and adapter in place.
        if (images != null && images.size() > 0)
        {
            this.images = images;
            adapter = new ImageAdapter(this.images);
            gallery.setAdapter(adapter);
            gallery.setOnItemClickListener(this);
            if (needIndicateView)
            {
                pointIndicateView.setVisibility(View.VISIBLE);
                // bindGallery gets the real image count and start index 0; its final flag is false
                // only for exactly two images, the one finite multi-image case in ImageAdapter.
                if(null != this.images && this.images.size() == 2)
                {
                    pointIndicateView.bindGallery(gallery, this.images.size(), 0,false , this);
                }
                else
                {
                    pointIndicateView.bindGallery(gallery, this.images.size(), 0,true , this);
                }
            }
            else
            {
                pointIndicateView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Read only inside setAdapter, so it must be set before that call to affect the indicator.
     */
    public void setNeedIndicateView(boolean need)
    {
        this.needIndicateView = need;
    }
    

    /**
     * Receives the indicator's selection callbacks, relayed by onItemSelected and
     * onNothingSelected.
     */
    public void setOnItemSelectedListener(PointIndicateView.OnIndicatorSelectedListener listener)
    {
        this.itemSelectedListener = listener;
    }
    
    
    /**
     * getCount also sets imageMode, which getView reads, so getView relies on getCount having run
     * first, as an AdapterView does before it requests views.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private int imageMode;
        private ArrayList<String> paths;
        
        public ImageAdapter(ArrayList<String> paths)
        {
            this.paths = paths;
        }
        
        @Override
        public int getCount()
        {
            // One image counts as 1 and two as 2. More than two count as Integer.MAX_VALUE for
            // endless scrolling. Null or empty gives 0 and mode 0.
            if (null != paths && paths.size() == 1)
            {
                // 单张图片
                imageMode = 1;
                return 1;
            }
            else if (null != paths && paths.size() == 2)
            {
                // 2张图片
                imageMode = 2;
                return 2;
            }
            else if (null != paths && paths.size() > 2)
            {
                // 大于2张图片
                imageMode = 3;
                return Integer.MAX_VALUE;
            }
            imageMode = 0;
            return 0;
        }

        @Override
        public Object getItem(int arg0)
        {
            // Uses the raw position, without the modulo that getView applies.
            return paths.get(arg0);
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // A new ImageView is built on every call; the recycled view argument is not reused.
            ImageView image = new ImageView(context);
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.px300), context.getResources().getDimensionPixelSize(R.dimen.px435));
            image.setLayoutParams(layoutParams);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Mode 2 positions are already valid indices. Every other mode folds the position
            // first: position 10 with 4 paths shows path 2.
            if (imageMode == 2)
            {
                String currentImagePath = paths.get(position);
                ImageLoader.getInstance(context).displayImage(currentImagePath, image,ImageUtils.buildDisplayOptions(3004));
            }
            else
            {
                position %= paths.size();
                String currentImagePath = paths.get(position);
                ImageLoader.getInstance(context).displayImage(currentImagePath, image,ImageUtils.buildDisplayOptions(3004));
            }
            return image;
        }

    }

}
