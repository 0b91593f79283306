/*
 * Binds ranking entries to rows of ranking_list_detail_item. getCount pads an odd number of
 * entries with one extra cell so the count is even. The extra cell is drawn from an empty bean,
 * with a white background and a hidden image. Every row gets a square image one ninth of the
 * display width and a fixed px180 height.
 */
package com.mm.advert.watch.ranklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;

import java.util.List;

public class RanklistDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RankingListBean> items;

    public RanklistDetailAdapter(Context context,List<RankingListBean> rankingList) {
        this.items = rankingList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Examples: 5 entries give 6 cells, 4 give 4, and 0 give 0.
        int n = items.size();
        if(n % 2 == 0){
            return n;
        } else {
            return n + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        DetailViewHolder holder = null;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ranking_list_detail_item, null);
            holder = new DetailViewHolder();

            holder.mainLayout = (LinearLayout)convertView.findViewById(R.id.ranking_list_detail_item_main_layout);
            holder.imageView = (ImageView)convertView.findViewById(R.id.ranking_list_detail_item_img);
            holder.titleView = (TextView)convertView.findViewById(R.id.ranking_list_detail_item_title);
            holder.contentView = (TextView)convertView.findViewById(R.id.ranking_list_detail_item_content);
            holder.bottomLine = convertView.findViewById(R.id.ranklist_bottom_line);
            convertView.setTag(holder);
        }else{
            holder = (DetailViewHolder)convertView.getTag();
        }
        RankingListBean rankinglist = null;
        // Positions past the real entries only occur for the single padding cell and use a blank
        // bean.
        if(i < items.size()){
            rankinglist = items.get(i);
        }else{
            rankinglist = new RankingListBean();
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.layout_white));
        }

        // The last two cells get the layout_grey3 line and the rest get layout_grey_bg. For
        // example, with 6 cells, positions 4 and 5 are the last two.
        if(i >= getCount() - 2){
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.layout_grey3));
        }else{
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.layout_grey_bg));
        }

        //图片自适应

        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Requires the context to be an Activity for the cast. Example: a 1080-pixel-wide display
        // gives 120 by 120 pixel images.
        params.width =((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/9;
        params.height = params.width;
        holder.imageView.setLayoutParams(params);

        ImageLoader.getInstance(context).displayImage(rankinglist.PictureUrl, holder.imageView, ImageUtils.buildDisplayOptions(3009));

        //占位之后图片设置不显示
        if(i == items.size()){
            holder.imageView.setVisibility(View.INVISIBLE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(rankinglist.Name);
        holder.contentView.setText(rankinglist.Description);

        //初始化item高度
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.px180));
        // The row height is reset to the px180 dimension on every bind.
        holder.mainLayout.setLayoutParams(layoutParams);

        return convertView;
    }

    class DetailViewHolder{
        LinearLayout mainLayout;
        ImageView imageView;
        TextView titleView;
        TextView contentView;
        View bottomLine;
    }
}
