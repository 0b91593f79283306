/*
 * Web page screen that shows a "more" button on the right of the title bar; tapping it opens a
 * popup menu whose five entries open other screens or the share page.
 */
package com.mm.advert.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mm.advert.watch.picksilver.WatchAdvertMainActivity;
import com.mm.advert.watch.redpacket.RedPacketHomeActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ResourceUtils;

public class PlatformNewsActivity extends WebViewActivity {

	private void showMorePopup(ImageView anchor) {
		final PopupMenu popupMenu = new PopupMenu(this);
		popupMenu.addItems(ResourceUtils.getStringArray(R.array.platform_news_pop_items));
		// Icons must follow the order of the string array entries, since one position indexes
		// both.
		popupMenu.addIcons(new Integer[] { R.drawable.pick_silver_selector, R.drawable.red_packet_selector, R.drawable.exchange_shop_selector,
				R.drawable.sec_exchange_shop_selector, R.drawable.product_share_selector, });
		popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(PlatformNewsActivity.this, WatchAdvertMainActivity.class);
					break;
				case 1:
					intent = new Intent(PlatformNewsActivity.this, RedPacketHomeActivity.class);
					break;
				// Entries 2 and 3 both open MainActivity with tab 1 in TAB_POSITION_KEY, which
				// MainActivity.onNewIntent reads.
				case 2:
				case 3:
					intent = new Intent(PlatformNewsActivity.this, MainActivity.class);
					intent.putExtra(MainActivity.TAB_POSITION_KEY, 1);
					break;
				case 4:
					// The share page opens directly; intent stays null, so nothing else starts.
					ApiHelper.openPage(PlatformNewsActivity.this, ApiHelper.PAGE_SHARE);
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		popupMenu.showAsDropDown(anchor);
	}

	@Override
	public void addViewIntoContent() {
		// super runs first so the custom right content views exist before they are looked up.
		super.addViewIntoContent();
		View contentRight = findViewById(R.id.custom_right_content);
		contentRight.setVisibility(View.VISIBLE);
		final ImageView moreImage = (ImageView) contentRight.findViewById(R.id.custom_right_image);
		moreImage.setImageResource(R.drawable.more_selector);
		moreImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePopup(moreImage);
			}
		});
	}
}
