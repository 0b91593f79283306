/*
 * Feeds a list-style view with category cells, each showing an image fetched by the shared image
 * loader and a name. setCategories replaces the backing list and asks the attached view to
 * refresh. getView inflates a cell only when no recycled view is offered, keeps its child views in
 * a holder stored as the view's tag, and rebinds that holder for each position. Until a list is
 * set, or if it is set to null, the adapter reports zero items.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductCategoryBean> mCategories;
    private ImageOptions mImageOptions;
    private ImageLoader mImageLoader;

    /**
     * The list starts null, so getCount returns 0 and no cell is built until setCategories
     * supplies data.
     */
    public CategoryAdapter(Context context) {
        initLoaders(context);
    }

    private CategoryHolder createHolder(View convertView) {
        CategoryAdapter.CategoryHolder holder = new CategoryAdapter.CategoryHolder();

        holder.categoryPicture = (ImageView)convertView.findViewById(R.id.category_pic);
        holder.categoryName = (TextView) convertView.findViewById(R.id.category_text);

        // Storing the holder as the tag lets getView pick it back up on recycled views without
        // repeating the findViewById lookups.
        convertView.setTag(holder);

        return holder;
    }

    private void initLoaders(Context context) {
        // Display options come from a fixed option id, and the loader is fetched for the given
        // context and reused for every cell.
        mImageOptions = ImageUtils.buildDisplayOptions(3009);
        mImageLoader = ImageLoader.getInstance(context);
        mContext = context;
    }

    private void bindItem(CategoryHolder holder, int position) {
        // Position comes from getView, which the view only calls for indices below getCount, so it
        // stays inside the list.
        ProductCategoryBean item = mCategories.get(position);

        mImageLoader.displayImage(item.ImgUrl, holder.categoryPicture, mImageOptions);
        holder.categoryName.setText(item.CateName);
    }

    public void setCategories(List<ProductCategoryBean> list) {
        // Keeps the caller's list object itself; notifyDataSetChanged makes the attached view
        // query getCount and getView again.
        mCategories = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategories != null ? mCategories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCategories != null ? mCategories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_product_sort_category_item, null);
            holder = this.createHolder(convertView);

        } else {
            // Recycled views always come from this adapter, so their tag is the holder
            // createHolder stored.
            holder = (CategoryHolder)convertView.getTag();
        }

        this.bindItem(holder, position);

        return convertView;
    }

    private class CategoryHolder {
        ImageView categoryPicture;
        TextView categoryName;
    }
}
