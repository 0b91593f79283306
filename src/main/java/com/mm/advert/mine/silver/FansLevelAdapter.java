/*
 * Shows fan levels as rows inside a scroll view, each with earnings, fan count and verified count,
 * and puts a see-through cover over levels not yet unlocked. The constructor and updateList both
 * count unlocked levels through call(), and the lock-icon dialog uses that count in its tip text.
 * The dialog offers two ways on: opening TankfulFruitActivity, or sharing through ApiHelper. mode
 * decides whether the cash or the silver figure is hidden on every row.
 */
package com.mm.advert.mine.silver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.mine.thx.ThxLeavelBean;
import com.mm.advert.watch.uservip.TankfulFruitActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.CanInScrollviewListView;

import java.util.List;

/**
 * 粉丝等级列表适配器
 */
public class FansLevelAdapter extends CanInScrollviewListView.ScrollAdapter {

	private List<ThxLeavelBean> levels;
	private LayoutInflater inflater;
	public Context context;
	private int mode;
	private int unlockedCount;//已解锁的层数
	
	/**
	 * The adapter keeps the caller's list itself, not a copy, so updateList later clears and
	 * refills that same list; call() reads levels before anything else, so items must not be null.
	 */
	public FansLevelAdapter(Context context, List<ThxLeavelBean> items, int mode){
		this.levels = items;
		this.call();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mode = mode;
	}
	
	/**
	 * Counts beans whose IsUnLocked is true, e.g. flags [true, true, false] give unlockedCount 2.
	 */
	private void call(){
		int unlock = 0;
		for (ThxLeavelBean bean : levels) {
			if (bean.IsUnLocked) {
				unlock += 1;
			}
		}
		unlockedCount = unlock;
	}
	
	/**
	 * A null or empty list is ignored and the old rows stay; otherwise the contents are replaced
	 * in place and the unlocked count is recomputed before the redraw, so new dialogs see the new
	 * count.
	 */
	public void updateList(List<ThxLeavelBean> list) {
		if (list != null && list.size() != 0) {
			this.levels.clear();
			this.levels.addAll(list);
			this.call();
			this.notifyDataSetChanged();
		}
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FansLevelViewHolder holder;
		if (convertView == null) {
			holder = new FansLevelViewHolder();
			convertView = inflater.inflate(R.layout.layout_fans_item, null);
			holder.cashText = (TextView)convertView.findViewById(R.id.fans_cash);
			holder.silverText = (TextView)convertView.findViewById(R.id.fans_silver);
			holder.totalText = (TextView)convertView.findViewById(R.id.fans_total);
			holder.verifyText = (TextView)convertView.findViewById(R.id.fans_verify);
			holder.lockIcon = (ImageView)convertView.findViewById(R.id.fans_locked);
			holder.lockContent = (LinearLayout) convertView.findViewById(R.id.lock_content);
			holder.lastView = convertView.findViewById(R.id.last_view);
			convertView.setTag(holder);
		}else {
			holder = (FansLevelViewHolder) convertView.getTag();
		}
		holder.lastView.setVisibility(View.GONE);
		// mode 1 hides cash and any other mode hides silver; views are only ever hidden here, and
		// mode is fixed per adapter, so recycled rows stay consistent.
		if (mode == 1) {
			holder.cashText.setVisibility(View.GONE);
		} else {
			holder.silverText.setVisibility(View.GONE);
		}
		
		ThxLeavelBean bean = levels.get(position);
		if (bean != null && holder != null) {
			holder.cashText.setText(NumberFormatter.format(bean.CashEarnByFans, 2, false));
			holder.silverText.setText(NumberFormatter.format(bean.EarnByFans, 2, false));
			holder.totalText.setText(Integer.toString(bean.FansCount));
			holder.verifyText.setText(Integer.toString(bean.VerifyCount));
			// The cover is set back to GONE for unlocked levels so a recycled row does not keep a
			// cover from an earlier locked level.
			if (bean.IsUnLocked == false) {						
				holder.lockContent.setVisibility(View.VISIBLE);
				holder.lockContent.getBackground().setAlpha(200); //0~255透明度值
			} else {
				holder.lockContent.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so it captures this row's position rather
			// than that of the row the view was first built for.
			holder.lockIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first value is position+1 when nothing is unlocked and
					// position+1-unlockedCount otherwise; e.g. position 4 with 2 unlocked gives 3
					// and 5.
					String message = ResourceUtils.getFormattedString(R.string.unlock_tip, (unlockedCount == 0 ? position+1 : position+1-unlockedCount), position+1);
					final ConfirmDialog dialog = new ConfirmDialog(context, message, R.string.unlock_thx_leavel);
					dialog.setPositiveButton(R.string.unlock_by_thx_fruit, new ConfirmDialog.ButtonListener() {

						@Override
						public void onClick() {
							dialog.dismiss();
							context.startActivity(new Intent(context, TankfulFruitActivity.class));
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
		return convertView;
	}

	class FansLevelViewHolder {
		TextView cashText;
		TextView totalText;
		TextView verifyText;
		TextView silverText;
		ImageView lockIcon;
		LinearLayout lockContent;
		View lastView;
	}
	
}
