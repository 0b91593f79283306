/*
 * Shows the consultation messages. It builds a ConsultMessageAdapter on the injected
 * pull-to-refresh list with the consult message URL and no request parameters, sets the
 * empty-state icon and tip, and attaches the adapter to the list. The back button (left_view)
 * finishes the screen.
 */
package com.mm.advert.watch.msgcenter;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class ConsultMessageActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;
	
	private ConsultMessageAdapter adapter;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_post_order_fragment);
		
		setTitle(R.string.message_consult);
		
        adapter=new ConsultMessageAdapter(this,mListView, ApiUrls.CONSULT_MESSAGE_LIST, null);
        adapter.setEmptyIconRes(R.drawable.msg_no_data_icon);
        adapter.setEmptyTitleRes(-1);
        adapter.setEmptyTipRes(R.string.msg_no_data_tip);
		mListView.setAdapter(adapter);
	}

	@OnClick(R.id.left_view)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}
}
