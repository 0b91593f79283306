/*
 * Shows a drop-down popup, anchored to the given view, with a single entry that returns to the
 * main screen on its first tab.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mz.platform.dialog.PopupMenu;

public class BusinessDetailMenu {
	public static void showMenu(final Context context, View view) {
		PopupMenu menu = new PopupMenu(context);
		
		menu.addItems(new String[] { context.getResources().getString(R.string.business_detail_all_back_home) });
		
		// Icons are given in the same order as the item labels.
		menu.addIcons(new Integer[] { Integer.valueOf(R.drawable.home_selector) });
		
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the only entry and starts MainActivity with tabPosition 0. Any
				// other position does nothing.
				switch (position) {
					case 0:
						
						Intent i = new Intent(context, MainActivity.class);
						
						i.putExtra("tabPosition", 0);
						
						context.startActivity(i);
						
						break;
					default :
						
						break;
				}
			}
		});
		
		menu.showAsDropDown(view);
	}
	
	public interface OnItemSelectListener {
		void onItemSelected(int position);
	}
}
