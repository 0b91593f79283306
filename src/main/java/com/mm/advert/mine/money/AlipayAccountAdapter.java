/*
 * Shows a list of withdrawal accounts, each row with its number, its name and a check icon, and
 * tracks which one is chosen. The choice is stored in each bean's isCheck flag on the list the
 * caller passes in, so the caller's beans are changed. The constructor preselects an entry for
 * one- or two-item lists. Tapping a row's icon moves the check to that row and redraws the list.
 * getCheckedAccount reads the current choice back.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.List;

public class AlipayAccountAdapter extends BaseMoneyAdapter {
	private Context mContext;
	/**
	 * The caller's own list, not a copy. Every isCheck change made here shows up in the caller's
	 * beans.
	 */
	private List<AlipayAccountBean> accounts;

	public AlipayAccountAdapter(Context context, List<AlipayAccountBean> accounts) {
		super(context);
		mContext = context;
		this.accounts = accounts;
		// 只有一个账号时选中它；有两个账号时优先选中AccountType为2的第一个账号
		if (accounts.size() == 1) {
			accounts.get(0).isCheck = true;
		} else if (accounts.size() == 2) {
			// With two accounts, the first is chosen only if its AccountType is 2. Otherwise the
			// second is chosen whatever its type. For example, types (1, 1) check the second
			// entry. Lists of three or more get no preselection.
			if (accounts.get(0).AccountType == 2) {
				accounts.get(0).isCheck = true;
			} else {
				accounts.get(1).isCheck = true;
			}
		}
	}

	/**
	 * 获取选中的账号
	 */
	public AlipayAccountBean getCheckedAccount() {
        // Returns the first bean whose isCheck is set. It returns null for an empty list or when
        // nothing is checked, for example a three-item list before any tap.
        if (accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).isCheck) {
                    return accounts.get(i);
                }
			}
        }
		return null;
	}
	
	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean. Read beans from the list or through
		// getCheckedAccount.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlipayAccountHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_alipay_account_item, null);
			holder = new AlipayAccountHolder();
			holder.accountIdName = (TextView) convertView.findViewById(R.id.alipay_account_id_name);
			holder.accountName = (TextView) convertView.findViewById(R.id.alipay_account_name);
			holder.chooseType = (ImageView) convertView.findViewById(R.id.alipay_account_choose_type);
			convertView.setTag(holder);
		} else {
			holder = (AlipayAccountHolder) convertView.getTag();
		}
		
		final AlipayAccountBean account = accounts.get(position);
		holder.accountIdName.setText(account.AccountNo);
		holder.accountName.setText(account.AccountName);
		if (account.isCheck) {
			holder.chooseType.setImageDrawable(ResourceUtils.getDrawable(R.drawable.paytype_item_icon_check));
		} else {
			holder.chooseType.setImageDrawable(ResourceUtils.getDrawable(R.drawable.paytype_item_icon_nocheck));
		}
		
		// A new listener is attached on every bind and captures this position's bean, so a
		// recycled row acts on the bean it currently shows.
		holder.chooseType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an already-checked row does nothing. Otherwise all flags are cleared
				// before this one is set, which leaves a single checked row, and
				// notifyDataSetChanged redraws every icon.
				if (!account.isCheck) {
					for (int j = 0; j < accounts.size(); j++) {
						accounts.get(j).isCheck = false;
					}
					account.isCheck = true;
					notifyDataSetChanged();	
				}
			}
		});
		
		return convertView;
	}
	
	class AlipayAccountHolder {
		public TextView accountIdName;
		public TextView accountName;
        public ImageView chooseType;
	}
}
