/*
 * Lists contacts that the base pull-to-refresh adapter loads from an API as a plain JSON array,
 * showing avatar, phone and optional name per row. A tap sends the chosen contact back to the
 * activity that started this one, with RESULT_OK, and closes the screen. Rows are built through
 * createHolder and bindView like the other adapters here.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 选择联系人
 */
@SuppressLint("InflateParams")
public class SelectContactsAdapter extends PullToRefreshListAdapter {

    /**
     * One set of display options is built once and used for every avatar.
     */
    private ImageOptions placeholder = ImageUtils.buildDisplayOptions(3008);
    private ImageLoader imageLoader;

    public SelectContactsAdapter(Context context, PullToRefreshSwipeListView listView, String api,
                                 RequestParams params) {
        super(context, listView, api, params);
        imageLoader = ImageLoader.getInstance(context);

    }

    @Override
    protected View getItemView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.activity_mysilver_select_contacts, null);
    }

    @Override
    protected Object createHolder(View converView) {
        return this.createContactsHolder(converView);
    }

    protected SelectContactsViewHolder createContactsHolder(View convertView) {
        SelectContactsViewHolder holder = new SelectContactsViewHolder();
        holder.headIcon = (RoundedImageView) convertView.findViewById(R.id.head_icon);
        holder.phoneText = (TextView) convertView.findViewById(R.id.tel);
        holder.nameText = (TextView) convertView.findViewById(R.id.name);
        return holder;
    }

    /**
     * The base click handling runs first; then the contact goes into the result Intent under
     * select_contacts_data_key, so the caller reads it in onActivityResult. context must be an
     * Activity or the casts throw.
     */
    protected void returnSelected(int position, SelectContactsBean item) {
        super.onItemClick(position, item);
        Intent intent = new Intent();
        intent.putExtra("select_contacts_data_key", item);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    @Override
    protected void onItemClick(final int position, Object item) {
        returnSelected(position, (SelectContactsBean) item);
    }

    protected void bindHolder(SelectContactsViewHolder holder, SelectContactsBean item, int position) {
        imageLoader.displayImage(item.PictureUrl, holder.headIcon, placeholder);
        holder.phoneText.setText(item.Phone);
        // Rows with a null or empty name hide the name view; VISIBLE is set again on the other
        // branch because a recycled row may have been hidden earlier.
        if (TextUtils.isEmpty(item.Name)) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(item.Name);
        }
    }

    @Override
    protected void bindView(Object holder, Object item, int position) {
        bindHolder((SelectContactsViewHolder) holder, (SelectContactsBean) item, position);
    }

    /**
     * The response is a bare JSON list, not a PageBean, so there is no page index or total to
     * read; a null list or any parse error appends null.
     */
    @Override
    protected void onResponseText(String response) {
        try {
            List<SelectContactsBean> pageBean = new Gson().fromJson(response, new TypeToken<List<SelectContactsBean>>() {
            }.getType());
            if (pageBean != null) {
                this.appendItems(pageBean);
            } else {
                this.appendItems((List<?>) null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.appendItems((List<?>) null);
        }
    }

    public class SelectContactsViewHolder {
        public RoundedImageView headIcon;
        public TextView phoneText;
        public TextView nameText;
    }
}
