/*
 * Shows a JSONArray of QQ group numbers in two columns, each cell labelled with a resource string
 * plus its 1-based number. An odd count is padded with one extra cell whose views are hidden.
 */
package com.mm.advert.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedBackAdapter extends BaseAdapter{

    public Context context;
    public JSONArray items;
    
    public FeedBackAdapter(Context context , JSONArray items){
	this.context = context;
	this.items = items;
    }
    
    @Override
    public int getCount() {
	// Rounds the count up to an even number; for example, 5 items give 6 cells and 4 items give 4.
	return items.length() % 2 == 0? items.length() : items.length()+1;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	FeedBackViewHolder holder ;
	// Inflates and caches views only when no recycled view is supplied; otherwise the holder is
	// read back from the tag.
	if(convertView == null){
	    holder = new FeedBackViewHolder();
	    convertView = LayoutInflater.from(context).inflate(R.layout.layout_feed_back_item, null);
	    holder.nameText = (TextView) convertView.findViewById(R.id.feed_back_name);
	    holder.qqText = (TextView) convertView.findViewById(R.id.feed_back_qq);
	    holder.groupImage = (ImageView) convertView.findViewById(R.id.feed_back_group_img);
	    convertView.setTag(holder);
	}else{
	    holder = (FeedBackViewHolder) convertView.getTag();
	}
	// Matches only when the length is odd; for example, with 5 items, position 5 is the padding
	// cell.
	if(position == items.length()){
	    //为凑满两列补的空格，内容全部隐藏
	    setRowVisibility(holder,View.INVISIBLE);
	}else{
	    // Visibility is reset because a recycled view may have been the hidden padding cell.
	    setRowVisibility(holder,View.VISIBLE);
	    // For example, position 0 shows the label text followed by 1.
	    holder.nameText.setText(ResourceUtils.getStringById(R.string.qq_group_text1)+(position+1));
	    try {
		holder.qqText.setText(items.getString(position));
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	
	return convertView;
    }

    private void setRowVisibility(FeedBackViewHolder holder,int visibility){
	holder.nameText.setVisibility(visibility);
	holder.qqText.setVisibility(visibility);
	holder.groupImage.setVisibility(visibility);
    }
    
    class FeedBackViewHolder{
	public TextView nameText;
	public TextView qqText;
	public ImageView groupImage;
    }
}
