/*
 * Shows the chosen target regions as rows that can be deleted. labels is a parallel list of
 * display strings that rebuildLabels derives from regions, and the two must stay index-aligned
 * because getView reads labels by the regions position. rebuildLabels also changes the regions
 * list itself, which the caller shares through getRegions: it can drop duplicate last entries and
 * merge matching earlier entries into the last one. The delete button removes an entry from both
 * lists, except when only one entry remains, in which case the host AdvertSetTargetActivity is
 * told to hide the list.
 */
package com.mm.advert.mine.blesspacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 投放区域--适配
 */
public class ThrowRegionAdapter extends BaseAdapter {
	private ArrayList<ThrowRegionBean> regions;
	private Context context;
	private List<String> labels = new ArrayList<String>();
	private boolean readOnly;// 为 true 时不可删除

	public ThrowRegionAdapter(Context context, ArrayList<ThrowRegionBean> regions, boolean readOnly) {
		super();
		this.regions = regions;
		this.context = context;
		this.readOnly = readOnly;
		rebuildLabels();
	}

	private void rebuildLabels() {
		labels.clear();
		for (int i = 0; i < regions.size(); i++) {
			String str = "";
			// Type 1 uses a fixed string, type 2 the province, type 3 the province and city, and
			// type 4 adds the district. Type 5 shows the address with a radius in kilometres. Any
			// other type gets an empty label.
			switch (regions.get(i).RegionType) {
			case 1:
				str = context.getResources().getString(R.string.search_merchant_title_two);
				break;
			case 2:
				str = regions.get(i).Province;
				break;
			case 3:
				str = regions.get(i).Province + " " + regions.get(i).City;
				break;
			case 4:
				str = regions.get(i).Province + " " + regions.get(i).City +" "+ regions.get(i).District;
				break;
			case 5:
				int range = regions.get(i).Range;
				// 范围最小按 3000 米显示
				if (range < 3000) {
					// The 3000 metre floor applies only to the label; for example, a Range of 1500
					// is shown as 3000 / 1000.0 = 3.0 km, while the bean keeps 1500.
					range = 3000;
				}
				str = regions.get(i).Address + ResourceUtils.getFormattedString(R.string.accurate_locating, NumberFormatter.format(range / 1000.0, 2, false));
				break;
			}
			labels.add(str);
		}
		if (labels != null && labels.size() > 1) {
			//存在相同的最后一行
			for (int i = 0; i < labels.size() - 1; i++) {
				if (labels.get(labels.size() - 1).equals(labels.get(i))) {
					labels.remove(labels.size() - 1);
					regions.remove(regions.size() - 1);
				}
			}
			ThrowRegionBean bean = regions.get(regions.size() - 1);
			String content = labels.get(labels.size() - 1);
			// The last region is taken out, and every earlier region with the same Address and the
			// same integer-truncated Lat and Lng is merged into it; for example, Lat 30.2 and 30.9
			// both truncate to 30 and match. If the earlier region has the larger Range, the last
			// region takes that Range and the earlier region's label; otherwise the last region's
			// own label is kept.
			if(bean != null){
				regions.remove(regions.size() - 1);
				labels.remove(labels.size() - 1);
				List<ThrowRegionBean> beans = regions;
				List<String > contents = labels;
				Iterator<ThrowRegionBean> iter_bean = beans.iterator();
				Iterator<String> iter_contex = contents.iterator();
				while (iter_bean.hasNext()&&iter_contex.hasNext()) {
					ThrowRegionBean throwRegionBean = iter_bean.next();
					String str = iter_contex.next();
					if (throwRegionBean!=null&&TextUtils.equals(throwRegionBean.Address, bean.Address)&&(int)throwRegionBean.Lat==(int)bean.Lat&&(int)throwRegionBean.Lng==(int)bean.Lng) {
						if(throwRegionBean.Range>bean.Range){
							bean.Range = throwRegionBean.Range;
						}else{
							str = content;
						}
						iter_bean.remove();
						iter_contex.remove();
						content = str;
					}
				}
				// The merged region is put back at the end, so the most recently added region
				// stays last.
				regions.add(bean);
				labels.add(content);
			}
		}
	}

	public ArrayList<ThrowRegionBean> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<ThrowRegionBean> regions) {
		this.regions = regions;
		rebuildLabels();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_area_item, null);
			holder.text = (TextView) view.findViewById(R.id.delete_area_txt);
			holder.deleteButton = (ImageView) view.findViewById(R.id.delete_area_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (labels != null && labels.size() > 0) {
			if (TextUtils.isEmpty(labels.get(position))) {
				holder.text.setText("");
			} else {
				holder.text.setText(labels.get(position));
			}

			if (readOnly) {
				holder.deleteButton.setImageResource(R.drawable.image_btn_gray_close_icon_disable);
				holder.deleteButton.setOnClickListener(null);
			} else {
				holder.deleteButton.setImageResource(R.drawable.btn_close_red_gray_selector);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The sole remaining region is never removed here; instead the host
						// activity hides the list.
						if (regions.size() == 1) {
							((AdvertSetTargetActivity) context).setListGone();
						} else {
							// The position was captured at bind time; notifyDataSetChanged rebinds
							// every row, so later clicks use updated positions.
							labels.remove(position);
							regions.remove(position);
							notifyDataSetChanged();
						}
					}
				});
			}
		}
		return view;
	}

	class ViewHolder {
		public TextView text;
		public ImageView deleteButton;
	}
}
