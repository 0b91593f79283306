/*
 * Loads the message center's category list from the server when the screen is built and routes a
 * tapped category to its own screen. addViewIntoContent starts registerNetworkReceiver, whose
 * success callback parses the reply with parseMessages into the messages field. It then calls
 * applyStatusBarStyle to attach a MessageMainAdapter. The click listener reads the messages field,
 * so that field must be set before the adapter is attached.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.follow.FollowMainActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;

import java.util.List;

import org.json.JSONObject;

public class MessageMainActivity extends BaseActivity {

	@ViewInject(R.id.message_main_list)
	private AdapterListView mListView;
	private List<MessageMainBean> messages;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_message_main);
		setTitle(R.string.message_center_title);
		
		registerNetworkReceiver();
	}
	
	// Loads the message center list from the server.
	private void  registerNetworkReceiver() {
			showProgress(RequestManager.getInstance(this).get(ApiUrls.MESSAGE_CENTER,new ApiRequestHandler<JSONObject>(MessageMainActivity.this) {

				@Override
				public void onError(int resultCode, String errorMsg) {
					closeProgress();
					ToastUtils.show(MessageMainActivity.this, ApiHelper.parseErrorDesc(errorMsg));
				}

				@Override
				public void onSuccess(JSONObject Data) {
					closeProgress();
					messages=parseMessages(Data.toString());
					applyStatusBarStyle();
				}
			}),false);
	}
	
	// 解析數據
		private List<MessageMainBean> parseMessages(String string) {
             // If parsing throws, this empty instance is kept, so the method returns its unset
             // Data. It also toasts ApiHelper.parseErrorDesc of the raw reply.
             BaseResponseBean<List<MessageMainBean>> bean=new BaseResponseBean<List<MessageMainBean>>();
			try {
				 Gson gson = new Gson();
				 bean = gson.fromJson(string, new TypeToken<BaseResponseBean<List<MessageMainBean>>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(MessageMainActivity.this, ApiHelper.parseErrorDesc(string));
			}
			return bean.Data;

		}
		
		// Shows the loaded messages and opens the matching screen on item click.
		private void applyStatusBarStyle() {
			// A null or empty list leaves the list view without an adapter, so nothing is shown
			// and no click handler is set.
			if(messages==null || messages.size()<1){
				return;
			}
			final MessageMainAdapter adapter = new MessageMainAdapter(this,messages);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					MessageMainBean data = messages
							.get(position);
					// IsExist is set to 1 and the bean is passed to setMessage, so the tapped row
					// is updated before navigating.
					data.IsExist = 1;
					adapter.setMessage(position, data);
					int messageType = data.MessageType;
					// Types 500, 501 and 502 open MessageListActivity with the type under
					// msgPlatformType, the same key as MessageListActivity.MSG_PLATFORM_TYPE. Type
					// 503 opens FollowMainActivity at position 1, and every other type opens
					// ConsultMessageActivity.
					if(messageType == 500  || messageType == 502 || messageType == 501){
						Intent mIntent = new Intent(MessageMainActivity.this,MessageListActivity.class);
						mIntent.putExtra("msgPlatformType", data.MessageType);
						startActivity(mIntent);
					} else if(messageType == 503){
					       //跳转到关注列表
			            	Intent mIntent = new Intent(MessageMainActivity.this,FollowMainActivity.class);
			            	mIntent.putExtra("follow_merchant_position", 1);
			            	startActivity(mIntent);
					} else {
						Intent mIntent = new Intent(MessageMainActivity.this,ConsultMessageActivity.class);
						mIntent.putExtra("msgPlatformType", data.MessageType);
						startActivity(mIntent);
					}
				}
			});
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
