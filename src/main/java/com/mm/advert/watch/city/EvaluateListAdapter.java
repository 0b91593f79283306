/*
 * Shows a paged list of shop reviews on top of the pull-to-refresh base adapter, which is given
 * the API name and request parameters. Response text passed to onResponseText is parsed by
 * ShopApi.parseEvaluates and appended as the next page. The getItemView, createHolder and bindView
 * overrides build each row and cast the untyped holder and item to EvaluateViewHolder and
 * EvaluateBean. A row shows the content as HTML, a read-only rating, the formatted time, the user
 * name and avatar, and up to three rows of attached images arranged by their count.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class EvaluateListAdapter extends PullToRefreshListAdapter {
    private static final String TAG = EvaluateListAdapter.class.getSimpleName();

    private Context context;
    private ImageOptions imageOptions;
    private ImageLoader imageLoader;

    /**
     * Side length in pixels of a lone attached image. The constructor replaces the 340 default
     * with the px340 dimension resource.
     */
    public int imageSize = 340;

    public EvaluateListAdapter(Context context, PullToRefreshSwipeListView listView, String apiName, RequestParams requestParams) {
        super(context, listView, apiName, requestParams);
        this.context = context;
        this.imageOptions = ImageUtils.buildDisplayOptions(3005);
        this.imageLoader = ImageLoader.getInstance(this.context);
        imageSize = ResourceUtils.getDimensionPixelSize(R.dimen.px340);
    }

    /**
     * A null parse result is still forwarded, as a raw null List, so every response reaches
     * appendItems whether it parsed or not.
     */
    private void setItems(List<EvaluateBean> evaluateList) {
        if (evaluateList != null) {
            appendItems(evaluateList);
        } else {
            appendItems((List) null);
        }
    }

    @Override
    protected View getItemView(int position) {
        int res_id = R.layout.layout_evaluate_list_item;
        // Inflates a new view on each call, without a parent; holders and data are attached later
        // through createHolder and bindView.
        View view = LayoutInflater.from(context).inflate(res_id, null);
        return view;
    }

    protected EvaluateViewHolder createViewHolder(View convertView) {
        EvaluateViewHolder holder = new EvaluateViewHolder();
        holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
        holder.imagesContainer = (LinearLayout) convertView.findViewById(R.id.ll_images);
        holder.images1Container = (LinearLayout) convertView.findViewById(R.id.ll_images1);
        holder.images2Container = (LinearLayout) convertView.findViewById(R.id.ll_images2);
        holder.contentView = (TextView) convertView.findViewById(R.id.content);
        holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
        holder.timeView = (TextView) convertView.findViewById(R.id.time);
        holder.complainButton = (TextView) convertView.findViewById(R.id.evaluate_complain_btn);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.user_score);
        return holder;
    }

    /**
     * Typed click hook for subclasses; by default it defers to the base class click handling.
     */
    protected void onEvaluateItemClick(int position, EvaluateBean item) {
        super.onItemClick(position, item);
    }

    @Override
    protected void onItemClick(int position, Object item) {
        onEvaluateItemClick(position, (EvaluateBean) item);
    }

    @Override
    public void onLoadError(int statusCode, String errorDesc) {
        super.onLoadError(statusCode, errorDesc);
    }

    protected void bindEvaluateView(EvaluateViewHolder holder, EvaluateBean item, int position) {
        if (item != null) {
            if (TextUtils.isEmpty(item.Content)) {
                holder.contentView.setText("");
            } else {
                holder.contentView.setText(Html.fromHtml(item.Content));
            }
            holder.ratingBar.setRating(item.Score);
            // The listener consumes every touch, so the bar only displays the score and the user
            // cannot change it.
            holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Formatted as year-month-day and 24-hour hours:minutes.
            String timeStr = DateUtils.formatDate(item.CreateTime, "yyyy-MM-dd HH:mm");
            holder.timeView.setText(timeStr);
            holder.nameView.setText(item.UserName);
            imageLoader.displayImage(item.Avatar, holder.avatarView, imageOptions);

            int margin = ResourceUtils.getDimensionPixelSize(R.dimen.px20);
            if (item.RateImgList != null && item.RateImgList.size() > 0) {

                holder.imagesContainer.setVisibility(View.VISIBLE);
                // All three image rows are emptied first, because a recycled row still holds the
                // ImageViews added for an earlier review.
                holder.imagesContainer.removeAllViews();
                holder.images1Container.removeAllViews();
                holder.images2Container.removeAllViews();
                // Three thumbnails share the screen width less the px210 allowance. For example,
                // on a 1080-px screen where px210 is 210 px, each thumbnail is (1080 - 210) / 3 =
                // 290 px square.
                int itemWidth = (ResourceUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.px210)) / 3;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                // Top and right margins are px20, which spaces thumbnails apart and below the row
                // above; left and bottom stay zero.
                params.setMargins(0, margin, margin, 0);

                int len = item.RateImgList.size();
                // A single image is shown larger, imageSize square, in the first row.
                if (len == 1) {
                    imageOptions = ImageUtils.buildDisplayOptions(3005);
                    ImageView iv = new ImageView(context);
                    imageLoader.displayImage(item.RateImgList.get(0), iv, imageOptions);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(this.imageSize, this.imageSize);
                    params1.setMargins(0, margin, margin, 0);
                    holder.imagesContainer.addView(iv, params1);
                } else {
                    imageOptions = ImageUtils.buildDisplayOptions(3005);
                    // Two images share the first row at thumbnail size.
                    if (len == 2) {
                        for (int i = 0; i < len; i++) {
                            ImageView iv = new ImageView(context);
                            imageLoader.displayImage(item.RateImgList.get(i), iv, imageOptions);
                            holder.imagesContainer.addView(iv, params);
                        }
                    } else if (len == 3 || len == 4) {
                        for (int i = 0; i < len; i++) {
                            ImageView iv = new ImageView(context);
                            imageLoader.displayImage(item.RateImgList.get(i), iv, imageOptions);
                            if (i == 2 || i == 3) {
                                holder.images1Container.setVisibility(View.VISIBLE);
                                holder.images1Container.addView(iv, params);
                            } else {
                                holder.imagesContainer.addView(iv, params);
                            }
                        }
                    } else {
                        for (int i = 0; i < len; i++) {
                            ImageView iv = new ImageView(context);
                            imageLoader.displayImage(item.RateImgList.get(i), iv, imageOptions);
                            if (i == 0 || i == 1 || i == 2) {
                                holder.imagesContainer.addView(iv, params);
                            } else if (i == 3 || i == 4 || i == 5) {
                                holder.images1Container.setVisibility(View.VISIBLE);
                                holder.images1Container.addView(iv, params);
                            } else {
                                holder.images2Container.setVisibility(View.VISIBLE);
                                holder.images2Container.addView(iv, params);
                            }
                        }
                    }
                }
            } else {
                // With no images, all three rows are hidden.
                holder.imagesContainer.setVisibility(View.GONE);
                holder.images1Container.setVisibility(View.GONE);
                holder.images2Container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindView(Object holder, Object item, int position) {
        bindEvaluateView((EvaluateViewHolder) holder, (EvaluateBean) item, position);
    }

    @Override
    protected void onResponseText(String data) {
        // Each page of response text becomes a list of reviews that is appended to the current
        // items.
        setItems(ShopApi.parseEvaluates(data));
    }

    @Override
    protected Object createHolder(View convertView) {
        return createViewHolder(convertView);
    }

    public static class EvaluateViewHolder {
        LinearLayout imagesContainer;
        LinearLayout images1Container;
        LinearLayout images2Container;
        ImageView avatarView;
        TextView nameView, timeView;
        TextView contentView;
        TextView complainButton;
        RatingBar ratingBar;
    }

}
