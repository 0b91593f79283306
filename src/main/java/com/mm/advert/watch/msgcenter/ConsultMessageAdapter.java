/*
 * Fills a pull-to-refresh list with consultation messages; each row shows the time, organisation
 * name, question and a nested list of replies. Pages of JSON arrive in onResponseText and become
 * MessageConsultBean rows. bindView hands each row to bindItem through a ConsultViewHolder built
 * once per row.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class ConsultMessageAdapter extends PullToRefreshListAdapter {

	public ConsultMessageAdapter(Context context, PullToRefreshSwipeListView listView, String url,
			RequestParams p) {
		super(context, listView, url, p);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.consult_message_item, null);
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	public class ConsultViewHolder {
		TextView dateText;
		TextView companyText;
		AdapterListView replyList;
		TextView questionText;
		View dividerView;
	}
	
	protected ConsultViewHolder createViewHolder(View view) {
		ConsultViewHolder holder = new ConsultViewHolder();
		holder.dateText = (TextView) view
				.findViewById(R.id.consult_item_date);
		holder.companyText = (TextView) view
				.findViewById(R.id.consult_item_company);
		holder.replyList = (AdapterListView) view
				.findViewById(R.id.consult_item_reply);
		holder.questionText = (TextView) view
				.findViewById(R.id.consult_item_question);
		holder.dividerView = view
				.findViewById(R.id.consult_item_space);
		return holder;
	}

	@Override
	protected void onResponseText(String responseText) {
		try {
			Gson gson = new Gson();

			// Gson gets the full generic type from the TypeToken. appendItems runs once per
			// response, with null when the result is null or parsing throws.
			PageBean<MessageConsultBean> dataSet = gson
					.fromJson(responseText, new TypeToken<PageBean<MessageConsultBean>>() {
					}.getType());

			if (dataSet != null) {
				appendItems(dataSet.PageData);
			} else {
				appendItems(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			appendItems(null);
		}
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		bindItem((ConsultViewHolder) holder, (MessageConsultBean) item, position);
	}

	protected void bindItem(ConsultViewHolder holder, MessageConsultBean info, int position) {
		if(TextUtils.isEmpty(info.MessageTime)){
			holder.dateText.setText("");
		}else{
			// A value shaped yyyy-MM-dd HH:mm is split at its space into date and time parts and
			// then rejoined. A value without a space leaves both parts empty, so the row shows a
			// single space.
			String dateTime = DateUtils.formatDate(info.MessageTime, "yyyy-MM-dd HH:mm");
			String time = "";
			String date = "";
			if (dateTime.contains(" ")) {
				String[] dateArray = dateTime.split(" ");
				time = dateArray[1];
				date = dateArray[0];
			}
			holder.dateText.setText(date + " " + time);
		}
		if(TextUtils.isEmpty(info.OrgName)){
			holder.companyText.setText("");
		}else{
			holder.companyText.setText(info.OrgName);
		}

		// A fresh ReplyAdapter is made on every bind, so a recycled row's nested list always shows
		// this item's replies. A null ReplyContent gives an empty nested list.
		ReplyAdapter adapter=new ReplyAdapter(context, info.ReplyContent);
		holder.replyList.setAdapter(adapter);
		if(TextUtils.isEmpty(info.AdvisoryContent)){
			holder.questionText.setText("");
		}else{
			holder.questionText.setText(info.AdvisoryContent);
		}
		// Only the last loaded row shows the bottom spacer. With 5 items, only position 4 gets it.
		if (position == items.size() -1) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}
	}

}
