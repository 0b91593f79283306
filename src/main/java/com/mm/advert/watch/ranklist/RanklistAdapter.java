/*
 * Shows a paged, pull-to-refresh ranking list in which each row has a rank number, an avatar, a
 * name with icon badges and a value. The base adapter loads pages from the given API URL and
 * params. onResponseText parses each response into RanklistDetailBean items and appends them, and
 * the base's createHolder and bindView hooks pass each row on to createViewHolder and
 * bindRankItem. The rankType given at construction drives the styling: below 200 shows phone
 * numbers and VipLevel badges, while 200 and above shows OrgVipLevel badges and rows open
 * BusinessDetailActivity on tap. A registered RefreshListener is told when the base calls onEmpty.
 */
package com.mm.advert.watch.ranklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.Logger;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.IconTextView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜公共页面适配器
 */
public class RanklistAdapter extends PullToRefreshListAdapter {
    private Context context = null;
    /**
     * Compared against 200 and 300, and against the exact codes 101, 102, 202, 203 and 205, to
     * choose styling and click behaviour.
     */
    private int rankType = 0;
    /**
     * Stays null until setListener is called, so onEmpty checks it before use.
     */
    private RefreshListener listener = null;

    public RanklistAdapter(Context context, PullToRefreshSwipeListView listView, String apiUrl, RequestParams params,int rankType) {
        super(context, listView, apiUrl, params);
        this.context = context;
        this.rankType = rankType;
    }

    @Override
    protected View getItemView(int position) {
        // Inflates a fresh row with no parent; position is not used, so every row shares one
        // layout.
        return LayoutInflater.from(context).inflate(R.layout.layout_ranklist_user, null);
    }

    /**
     * Looks up the row's child views once, and createHolder hands the holder to the base adapter
     * for later bindView calls.
     */
    protected ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.headIcon = (ImageView) view.findViewById(R.id.user_head_icon);
        holder.rankView = (TextView) view.findViewById(R.id.rank);
        holder.nameView = (IconTextView) view.findViewById(R.id.name);
        holder.totalNumberView = (TextView) view.findViewById(R.id.ranklist_total_number);
        holder.flagImage = (ImageView) view.findViewById(R.id.ranklist_flag_img);
        holder.adapterLayout = (LinearLayout) view.findViewById(R.id.layout_ranklist_adapter);
        return holder;
    }

    class ViewHolder {
        public ImageView headIcon,flagImage;
        public IconTextView nameView;
        public TextView rankView,totalNumberView;
        public LinearLayout adapterLayout;
    }

    protected void openBusinessDetail(int position, RanklistDetailBean itemData) {
        // A null item does nothing, since null passes the cast in onItemClick. A rank type below
        // 200 also does nothing.
        if (itemData != null && rankType >= 200) {
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            intent.putExtra("shop_id", itemData.EnterpriseId);//商家ID
            intent.putExtra("comefrom", 0);
            context.startActivity(intent);
        }
    }
    @Override
    protected void onEmpty() {
       // Without a listener an empty result is ignored here.
       if(listener!=null){
    	   listener.onDataChanged();
       }
    }

    @Override
    protected void onItemClick(int position, Object itemData) {
        // The cast throws ClassCastException if the base supplies any item type other than
        // RanklistDetailBean.
        openBusinessDetail(position,(RanklistDetailBean) itemData);
    }

    /**
     * A null item leaves the row's views as they were and sets nothing.
     */
    protected void bindRankItem(ViewHolder holder, RanklistDetailBean item, int position) {
        if (item != null) {
            // Added after any VIP badge only when IsCb is true, so the badge order is VIP first,
            // then this icon.
            Drawable phoneDrawable = ResourceUtils.getDrawable(R.drawable.consume_bank_icon);
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(item.Title)) {
                sb.append(item.Title);
            }
            // Only lists below 200 set a white background and append the phone. For example, title
            // "Li" and phone "138" give "Li(138)", and an empty title with that phone gives
            // "(138)".
            if (rankType < 200) {
                holder.adapterLayout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
                if (!TextUtils.isEmpty(item.Phone)) {
                    sb.append("(" + item.Phone + ")");
                }
            }

            // Pads single digits to two characters: rank 7 shows "07", rank 0 shows "00" and rank
            // 12 shows "12".
            if (item.Rank < 10) {
                holder.rankView.setText("0" + item.Rank);
            } else {
                holder.rankView.setText(item.Rank + "");
            }
            // Only ranks 1 to 3 are red; rank 0 and everything above 3 are grey.
            if (item.Rank > 0 && item.Rank < 4) {
                holder.rankView.setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
            } else {
                holder.rankView.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
            }

            // Setting "" explicitly clears text left by an earlier item.
            if (!TextUtils.isEmpty(sb.toString())) {
                holder.nameView.setText(sb.toString());
            } else {
                holder.nameView.setText("");
            }

            // Types 200 to 299 pick the name colour and badge from OrgVipLevel: 1 gives red with
            // merchant_vip4, 3 gives orange with the super VIP circle, and any other value gives
            // deep black with no badge. Types 300 and above set neither colour nor VIP badge.
            if (rankType >= 200) {
                List<Drawable> drawables = new ArrayList<Drawable>();
                if (rankType < 300) {
                    if (item.OrgVipLevel == 1) {
                        holder.nameView.setTextColor(ResourceUtils.getColor(R.color.layout_red_main));
                        Drawable vipDrawable = ResourceUtils.getDrawable(R.drawable.merchant_vip4);
                        drawables.add(vipDrawable);
                    } else if (item.OrgVipLevel == 3) {
                        holder.nameView.setTextColor(ResourceUtils.getColor(R.color.merchant_orange1));
                        Drawable vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_org_super_vip);
                        drawables.add(vipDrawable);
                    } else {
                        holder.nameView.setTextColor(ResourceUtils.getColor(R.color.black_deep_font));
                    }
                }
                if (item.IsCb) {
                    drawables.add(phoneDrawable);
                }
                holder.nameView.setIconDrawables(drawables);
            } else {
                // VipLevel 1 to 7 maps to its own circle icon and any other value gets none. The
                // name colour is not set in this branch.
                Drawable vipDrawable = null;
                switch (item.VipLevel) {
                    case 1:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip1);
                        break;
                    case 2:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip2);
                        break;
                    case 3:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip3);
                        break;
                    case 4:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip4);
                        break;
                    case 5:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip5);
                        break;
                    case 6:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip6);
                        break;
                    case 7:
                        vipDrawable = ResourceUtils.getDrawable(R.drawable.icon_circle_vip7);
                        break;

                    default:
                        break;
                }
                List<Drawable> drawables = new ArrayList<Drawable>();
                if (vipDrawable!= null) {
                    drawables.add(vipDrawable);
                }
                if (item.IsCb) {
                    drawables.add(phoneDrawable);
                }
                holder.nameView.setIconDrawables(drawables);
            }

            // 设置头像
            ImageLoader.getInstance(context).displayImage(item.PictureUrl, holder.headIcon, ImageUtils.buildDisplayOptions(3008));
            // Types 101, 102 and 203 set the flag image, while 202 and 205 put an icon to the left
            // of the value text instead. Other types leave both views as they were.
            if(rankType == 101) {
                holder.flagImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ranklist_person_icon));
            } else if(rankType == 102) {
                holder.flagImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ranklist_silver_icon));
            } else if (rankType == 203) { 
            	 holder.flagImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ranklist_look_icon));
            } else if (rankType == 202) { 
            	holder.totalNumberView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ranking_gold, 0, 0, 0);
            } else if (rankType == 205) { 
            	holder.totalNumberView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ranking_redpacket, 0, 0, 0);
            }
            // An empty or null Value hides the value view completely, with GONE so it takes no
            // space.
            if(!TextUtils.isEmpty(item.Value)) {
                holder.totalNumberView.setText(item.Value);
                holder.totalNumberView.setVisibility(View.VISIBLE);
            } else {
                holder.totalNumberView.setText("");
                holder.totalNumberView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 设置刷新监听
     */
    public void setListener(RefreshListener listener){
    	// Replaces any earlier listener; passing null turns notifications off.
    	this.listener = listener;
    }
    /**
     * 刷新监听
     */
    public interface RefreshListener{
    	/**
    	 * Called from onEmpty.
    	 */
    	public void onDataChanged();
    }

    @Override
    protected void bindView(Object holder, Object itemData, int position) {
        // Both casts assume the holder came from createHolder and the item from onResponseText.
        bindRankItem((ViewHolder) holder,(RanklistDetailBean) itemData,position);
    }

    @Override
    protected void onResponseText(String resposeText) {
        try {
            Gson gson = new Gson();
            // Builds the generic type with a TypeToken so Gson fills PageData with
            // RanklistDetailBean objects rather than maps.
            PageBean<RanklistDetailBean> result = gson.fromJson(resposeText , new TypeToken<PageBean<RanklistDetailBean>>(){}.getType());
            // A null result, as Gson returns for empty input, throws here and is handled by the
            // catch below.
            if (result.PageData != null) {
                appendItems(result.PageData);
            } else {
                Logger.e("RanklistAdapter", "parse data is error!");
                // A missing PageData and a parse failure both end in appendItems(null), so every
                // response produces exactly one append call.
                appendItems((List<RanklistDetailBean>)null);
            }
        } catch (Exception e) {
            Logger.e("RanklistAdapter", "parse data is error!");
            appendItems((List<RanklistDetailBean>)null);
        }
    }

    @Override
    protected Object createHolder(View convertView) {
        // Delegates to createViewHolder, which binds the holder type to this adapter's row layout.
        return createViewHolder(convertView);
    }


}
