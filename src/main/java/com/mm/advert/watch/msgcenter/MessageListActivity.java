/*
 * Shows one category of messages in a swipeable pull-to-refresh list and deletes single messages
 * after the user confirms. The category comes from the msgPlatformType intent extra; it picks the
 * title and is sent as MessageType with the list request. A swipe delete goes through the
 * DeleteInterceptor, which opens a ConfirmDialog. The dialog's delete button calls deleteMessage,
 * and only a successful server reply removes the row from the adapter.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {

	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;
	
	/**
	 * Intent extra key for the category. Callers must use this same string.
	 */
	public static final String MSG_PLATFORM_TYPE = "msgPlatformType";
	
	public MessageListAdapter mAdapter;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.layout_post_order_fragment);
		
		mListView.setBackgroundResource(R.color.layout_grey_bg);
		
		// A missing intent or extra leaves -1. That value matches no title branch but is still
		// sent as MessageType.
		int type = -1;
		Intent oIntent = getIntent();
		if (oIntent != null) {
			type = oIntent.getIntExtra(MSG_PLATFORM_TYPE, -1);
		}
		if(500 == type){
			setTitle(R.string.message_order);
		} else if(502 == type){
			setTitle(R.string.message_platform);
		} else if(501 == type){
			setTitle(R.string.message_property);
		} else if(503 == type){
			setTitle(R.string.message_concern);
		}
		mListView.setSwipeEnabled(true);
		RequestParams params = new RequestParams();
		params.put("MessageType", type);
		
        mAdapter=new MessageListAdapter(this,mListView, ApiUrls.MESSAGE_LIST, params,type);
        mAdapter.setEmptyIconRes(R.drawable.msg_no_data_icon);
        mAdapter.setEmptyTitleRes(-1);
        mAdapter.setEmptyTipRes(R.string.msg_no_data_tip);
		mAdapter.setDeleteInterceptor(new PullToRefreshListAdapter.DeleteInterceptor(){
			@Override
			public boolean allowDelete(int position) {
				// Returning false stops the adapter's own removal. The row goes only after
				// confirmDelete and a successful server call, and the position captured here is
				// reused when the reply arrives.
				MessageListBean bean = (MessageListBean) mAdapter.getItem(position);
				final long messgeId = bean.MessageId;
				confirmDelete(messgeId,position);
				return false;
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@OnClick(R.id.left_view)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}
	
	private void confirmDelete(final long messageId,final int position) {
		final ConfirmDialog dialog = new ConfirmDialog(MessageListActivity.this,R.string.delete_msg_tip,0);
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.delete, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				deleteMessage(messageId,position);
			}
		});
		dialog.show();
	}
	
	
	private void deleteMessage(final long messageId,final int position) {
		RequestParams params=new RequestParams();
		// The reply body is not read, only whether it succeeded. On error the list is left
		// unchanged and the parsed error text is toasted.
		params.put("MessageId", Long.valueOf(messageId));
		showProgress(RequestManager.getInstance(MessageListActivity.this).post(ApiUrls.DELETE_MESSAGE,params , new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int resultCode, String errorMsg) {
				closeProgress();
				ToastUtils.show(MessageListActivity.this, ApiHelper.parseErrorDesc(errorMsg));
			}

			@Override
			public void onSuccess(JSONObject Data) {
				closeProgress();
				mAdapter.removeItem(position);
			}
		}),false);
	}
}
