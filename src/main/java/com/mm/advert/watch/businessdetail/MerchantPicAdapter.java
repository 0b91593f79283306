/*
 * Fills rows of merchant pictures, each with a rounded image and an optional title, placed as if
 * in three columns. getView reuses rows through a ViewHolder tag and aligns each item by its
 * column. It then optionally sets vertical margins, loads the picture and sets the title.
 * isLastRow decides which items get the extra bottom margin because they fall in the final group
 * of three.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class MerchantPicAdapter extends BaseAdapter {
	private List<MerchantPicBean> merchantPics = null;
	private LayoutInflater inflater;
	private Context context;
	private boolean hideName;
	private boolean withMargin;

	public MerchantPicAdapter(Context context,
			List<MerchantPicBean> merchantPics, boolean hideName,
			boolean withMargin) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.merchantPics = merchantPics;
		this.context = context;
		this.hideName = hideName;
		this.withMargin = withMargin;
	}

	class ViewHolder {
		public LinearLayout qualifyLayout;
		public RoundedImageView image;
		public LinearLayout contentLayout;
		public TextView nameView;
	}

	@Override
	public int getCount() {
		return this.merchantPics.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.layout_qualification_commit_select, null);
			holder.qualifyLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_qualify_commit);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			holder.image = (RoundedImageView) convertView
					.findViewById(R.id.qc_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.qc_name);
			
			// Name visibility is set only when a row is inflated. Because hideName never changes
			// for this adapter, recycled rows already carry the right setting.
			if(hideName){
				holder.nameView.setVisibility(View.GONE);
			}else{
				holder.nameView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions cycle through three columns: column 0 aligns left, column 1 centre and column
		// 2 right. For example, position 4 is centred.
		if (position % 3 == 0) {
			holder.qualifyLayout.setGravity(Gravity.LEFT);
		} else if (position % 3 == 1) {
			holder.qualifyLayout.setGravity(Gravity.CENTER);
		} else {
			holder.qualifyLayout.setGravity(Gravity.RIGHT);
		}
		
		// Every item gets a top margin, and only items in the last row also get a bottom margin.
		// Other items reset it to 0, because the row may be recycled from the last row.
		if(withMargin){
			LayoutParams lp = (LayoutParams)holder.contentLayout.getLayoutParams();
			lp.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			if(isLastRow(position)){
				lp.bottomMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			}else{
				lp.bottomMargin = 0;
			}
			
			holder.contentLayout.setLayoutParams(lp);
		}
		
		ImageLoader.getInstance(context).displayImage(merchantPics.get(position).ResUrl, holder.image, ImageUtils.buildDisplayOptions(3005));
		
		// An empty or null title clears the text so a recycled row does not keep an old title.
		if (!TextUtils.isEmpty(merchantPics.get(position).ResTitle))
			holder.nameView.setText(merchantPics.get(position).ResTitle);
		else
			holder.nameView.setText("");

		return convertView;
	}
	
	/**
	 * Compares the item's row with the total row count, both rounded up over groups of three. With
	 * 7 items there are 3 rows: position 6 gives row 3 and is last, while position 5 gives row 2
	 * and is not.
	 */
	private boolean isLastRow(int position){
		boolean result = false;
		
		int remainder = getCount() % 3;
		int resultNum = getCount() / 3;
		int totalRows = remainder > 0 ? (resultNum + 1) : resultNum;
		
		// row number (1-based) of the item at this position
		int remainder2 = (position + 1) % 3;
		int result2 = (position + 1) / 3;
		int rows = remainder2 > 0 ? (result2 + 1) : result2;
		
		result = (rows == totalRows);
		
		return result;
	}
}
