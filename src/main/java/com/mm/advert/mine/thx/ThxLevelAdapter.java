/*
 * Lists thx levels, showing each level's CashEarnByFans, EarnByFans, FansCount and VerifyCount,
 * and covers locked levels with a translucent overlay. call() recomputes unlockedCount whenever
 * the list changes, both from the constructor and from setData. The click handler on the lock icon
 * reads that count to build a tip. It then opens a dialog that offers unlocking either through
 * TankfulFruitActivity or by sharing via ApiHelper.
 */
package com.mm.advert.mine.thx;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.uservip.TankfulFruitActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.List;

public class ThxLevelAdapter extends CanInScrollviewListView.ScrollAdapter {
	
	/**
	 * Held by reference: setData clears and refills this same list rather than replacing it.
	 */
	private List<ThxLeavelBean> levels;
	private LayoutInflater inflater;
	public Context context;
	
	/**
	 * The number of entries with IsUnLocked set; it has to be recomputed after every change to
	 * levels, as the constructor and setData both do.
	 */
	private int unlockedCount;
	
	public ThxLevelAdapter(Context context, List<ThxLeavelBean> levels){
		this.levels = levels;
		call();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	// Counts the levels that are already unlocked.
	private void call(){
		int i = 0;
		for(ThxLeavelBean level: levels){
			i = level.IsUnLocked? (i + 1): i;
		}
		
		unlockedCount = i;
	}
	
	public void setData(List<ThxLeavelBean> levels){
		// Null or empty input is ignored, so the current levels stay on screen.
		if(levels == null || levels.size() == 0) return;
		this.levels.clear();
		this.levels.addAll(levels);
		call();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and tagged with a ViewHolder; recycled rows take their holder from
		// the tag.
		if(contentView == null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.layout_fans_item, null);
			holder.cashTv = (TextView)contentView.findViewById(R.id.fans_cash);
			holder.silverTv = (TextView)contentView.findViewById(R.id.fans_silver);
			holder.totalTv = (TextView)contentView.findViewById(R.id.fans_total);
			holder.verifyTv = (TextView)contentView.findViewById(R.id.fans_verify);
			holder.lockedIv = (ImageView)contentView.findViewById(R.id.fans_locked);
			holder.lockContent = (LinearLayout)contentView.findViewById(R.id.lock_content);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder)contentView.getTag();
		}
		
		ThxLeavelBean thxLevel = levels.get(position);
		
		if(thxLevel != null && holder != null){
			holder.cashTv.setText(NumberFormatter.format(thxLevel.CashEarnByFans, 2, false));
			holder.silverTv.setText(NumberFormatter.format(thxLevel.EarnByFans, 2, false));
			holder.totalTv.setText(thxLevel.FansCount + "");
			holder.verifyTv.setText(thxLevel.VerifyCount + "");
			
			// Locked levels show the overlay with its background alpha set to 200 of 255. Unlocked
			// levels hide it, so a recycled row does not keep an overlay from an earlier item.
			if(!thxLevel.IsUnLocked){
				holder.lockContent.setVisibility(View.VISIBLE);
				holder.lockContent.getBackground().setAlpha(200);
			}else{
				holder.lockContent.setVisibility(View.GONE);
			}
			
			
			// A new listener is set on every bind so that the captured position always matches the
			// row's current item.
			holder.lockedIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first number in the tip is the row's one-based rank minus the unlocked
					// count. For example, position 3 with 2 unlocked levels gives 4 - 2 = 2, and
					// the second number is 4.
					int recomentCount = position + 1;
					recomentCount = unlockedCount != 0? recomentCount - unlockedCount: recomentCount;
					String message = ResourceUtils.getFormattedString(R.string.unlock_tip,recomentCount,position+1);
					final ConfirmDialog dialog = new ConfirmDialog(context, message, R.string.unlock_thx_leavel);
					dialog.setPositiveButton(R.string.unlock_by_thx_fruit, new ConfirmDialog.ButtonListener() {
						
						@Override
						public void onClick() {
							// Both buttons dismiss the dialog before starting their action.
							dialog.dismiss();
							context.startActivity(new Intent(context,TankfulFruitActivity.class));
						}
					});
					dialog.setNegativeButton(R.string.unlock_by_fans, new ConfirmDialog.ButtonListener() {
						
						@Override
						public void onClick() {
							dialog.dismiss();
							ApiHelper.shareByKeyOnly(context, ApiHelper.hashKey3);
						}
					});
					dialog.show();
				}
			});
		}
		
		
		return contentView;
	}
	
	class ViewHolder{
		TextView cashTv;
		TextView silverTv;
		TextView totalTv;
		TextView verifyTv;
		ImageView lockedIv;
		LinearLayout lockContent;
	}

}
