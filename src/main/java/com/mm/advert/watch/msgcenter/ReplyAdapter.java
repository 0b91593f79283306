/*
 * Adapts a list of reply strings to consult_reply_item rows and treats a null list as empty.
 * ConsultMessageAdapter creates one per consultation row.
 */
package com.mm.advert.watch.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	private Context context;
	private List<String> replies;

	public ReplyAdapter(Context context, List<String> replies) {
		this.context = context;
		this.replies = replies;
	}

	public String getReply(int index) {
		return replies != null ? replies.get(index) : null;
	}

	@Override
	public int getCount() {
		return replies != null ? replies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	@Override
	public long getItemId(int position) {
		return replies != null ? position : 0;
	}
	
	public class ReplyViewHolder {
		TextView contentText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		// Rows are reused: a new view stores its holder in the tag and a recycled view reads it
		// back, so findViewById runs once per view.
		if (convertView == null) {
			holder = new ReplyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.consult_reply_item, null);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.consult_reply_content);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		// replies is read directly here. The list asks only for positions below getCount, which is
		// 0 when replies is null.
		if(TextUtils.isEmpty(replies.get(position))){
			holder.contentText.setText("");
		}else{
			holder.contentText.setText(replies.get(position));
		}
		
		return convertView;
	}

}
