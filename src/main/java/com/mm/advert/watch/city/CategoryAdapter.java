/*
 * Feeds a list or grid of category entries. Each entry shows either a remote icon or, when the
 * icon URL is empty, a colored circle with the first character of the name. Circle colors come
 * from a fixed 16-entry palette, drawn at random without repeats until the palette is used up,
 * after which the record of used colors resets. When constructed with the limit flag, a list
 * longer than ten becomes its first nine entries plus a synthesized 'more' entry. getCount
 * separately caps the count at ten once setLimited(true) has been called. Row views are recycled
 * through a holder stored in the view tag.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryItemBean> items;
    private ImageOptions imageOptions;
    private ImageLoader imageLoader;
    private boolean showLimited = false;
    /**
     * Palette of 16 colors, resolved once when the adapter is created; nextColor works with
     * indexes into this array.
     */
    private final int[] colors = new int[]{
            ResourceUtils.getColor(R.color.random_color1), ResourceUtils.getColor(R.color.random_color2), ResourceUtils.getColor(R.color.random_color3), ResourceUtils.getColor(R.color.random_color4),
            ResourceUtils.getColor(R.color.random_color5), ResourceUtils.getColor(R.color.random_color6), ResourceUtils.getColor(R.color.random_color7), ResourceUtils.getColor(R.color.random_color8),
            ResourceUtils.getColor(R.color.random_color9), ResourceUtils.getColor(R.color.random_color10), ResourceUtils.getColor(R.color.random_color11), ResourceUtils.getColor(R.color.random_color12),
            ResourceUtils.getColor(R.color.random_color13), ResourceUtils.getColor(R.color.random_color14), ResourceUtils.getColor(R.color.random_color15), ResourceUtils.getColor(R.color.random_color16),
    };
    private Random random = new Random();
    /**
     * Indexes into colors that have already been handed out in the current round.
     */
    private List<Integer> usedColors;

    /**
     * Keeps the full list, with no truncation.
     */
    public CategoryAdapter(Context context, List<CategoryItemBean> items) {
        this(context, items, false);
    }

    /**
     * if showLimited is true, more than 10 categories are cut to 9 plus a 'More' entry, otherwise no limit
     */
    public CategoryAdapter(Context context, List<CategoryItemBean> items, boolean showLimited) {
        setContext(context);
        // Example: 14 items become 10, the first nine plus the 'more' entry. Exactly 10 items are
        // kept unchanged, because the check is strictly greater than ten.
        if (showLimited) {
            if (items != null && items.size() > 10) {
                this.items = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    this.items.add(items.get(i));
                }
                // The 'more' bean has only a name, so bindView takes the empty-icon branch and
                // draws a colored circle with that name's first character.
                CategoryItemBean bean = new CategoryItemBean();
                bean.CateName = ResourceUtils.getStringById(R.string.more);
                this.items.add(bean);
            }else {
                this.items = items;
            }
        }else {
            this.items = items;
        }

        imageOptions = ImageUtils.buildDisplayOptions(3009);
        imageLoader = ImageLoader.getInstance(this.context);
        // usedColors must exist before the first getView, because nextColor reads it.
        usedColors = new ArrayList<>();
    }

    /**
     * Draws random indexes until one unused in this round comes up, so within each round of 16
     * calls every palette color appears once. Later calls in a round need more retries, since
     * fewer colors remain free.
     */
    private int nextColor(){
        // start over once every color has been handed out, otherwise the loop below never ends
        if (usedColors.size() >= colors.length) {
            usedColors.clear();
        }
        int i = random.nextInt(colors.length);
        while (usedColors.contains(i)){
            i = random.nextInt(colors.length);
        }
        usedColors.add(i);
        return colors[i];
    }

    private CategoryViewHolder createViewHolder(View view) {
        CategoryViewHolder holder = new CategoryViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.description = (TextView) view.findViewById(R.id.desc);
        holder.title = (TextView) view.findViewById(R.id.icon_title);
        view.setTag(holder);
        return holder;
    }

    /**
     * Sets the context together with the loader and display options that depend on it; the
     * constructor calls it before anything else.
     */
    private void setContext(Context context) {
        this.imageOptions = ImageUtils.buildDisplayOptions(3009);
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
    }

    /**
     * Runs on every getView, so a recycled circle icon gets a new random color each time its row
     * is rebound.
     */
    private void bindView(CategoryViewHolder holder, int position) {
        CategoryItemBean bean = items.get(position);
        if (TextUtils.isEmpty(bean.CategoryIcon)) {
            GradientDrawable gradientDrawable = (GradientDrawable) ResourceUtils.getDrawable(R.drawable.circle_bg).mutate();
            gradientDrawable.setColor(nextColor());
            holder.icon.setImageDrawable(gradientDrawable);
            holder.title.setVisibility(View.VISIBLE);
            // Shows only the first character of the name; substring(0, 1) needs CateName to be
            // non-empty.
            holder.title.setText(bean.CateName.substring(0, 1));
        }else {
            imageLoader.displayImage(bean.CategoryIcon, holder.icon, imageOptions);
            holder.title.setVisibility(View.GONE);
        }
        holder.description.setText(bean.CateName);
    }


    /**
     * Affects only getCount; the items list itself is not trimmed here.
     */
    public void setLimited(boolean limited){
        showLimited = limited;
    }

    @Override
    public int getCount() {
        if (showLimited) {
            if (items != null) {
                // Caps the count at ten, so with 25 items only positions 0 to 9 are ever
                // requested.
                return items.size() > 10 ? 10 : items.size();
            }
        }else {
            if (items != null) {
                return items.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A new view is inflated without a parent and gets its holder attached as its tag.
        if (convertView == null){
            int res_id = R.layout.layout_mall_function;
            convertView = LayoutInflater.from(context).inflate(res_id,null);
            holder = createViewHolder(convertView);
        }else {
            // A recycled view carries the holder that createViewHolder stored in its tag.
            holder = (CategoryViewHolder)convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private class CategoryViewHolder{
        ImageView icon;
        TextView description, title;
    }
}
