/*
 * Renders a paged list of comments under one post: each row shows the commenter's logo, name, a
 * reformatted time and the comment text with emotion images, and replies get a styled "@name:"
 * prefix. Pages arrive as JSON in parseData, are decoded with Gson into a PageBean and appended.
 * getItemView then builds or recycles rows through createViewHolder and bindViewHolder. Every
 * bound holder is kept in a set, so a touch listener on the list can pause all GIF animations
 * while the finger moves and resume them on release.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.businessdetail.BusinessDetailActivity;
import com.mm.advert.watch.circle.mine.CircleDetailsActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.activity.PagedListAdapter2;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.emotion.EmotionHelper;
import com.mz.platform.widget.emotion.GifTextView;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrendsCommentListAdapter extends PagedListAdapter2<TrendsCommentBean> {

	private ImageLoader imageLoader;
	/**
	 * Built once here and reused for every commenter logo in bindViewHolder.
	 */
	private ImageOptions logoOptions;

	/**
	 * Holds every holder that has been bound, each only once because this is a set, so
	 * updateAnimations can reach every row's GifTextView.
	 */
	private Set<CommentViewHolder> holders;
	/**
	 * Maps trimmed comment text to its emotion span. Soft references let the runtime drop entries
	 * under memory pressure, and a cleared entry is treated as a miss and rebuilt.
	 */
	private Map<CharSequence, SoftReference<SpannableString>> spanCache;

	public TrendsCommentListAdapter(Context context, String tag, RequestParams queryParams) {
		super(context, tag, queryParams);
		logoOptions = ImageUtils.buildDisplayOptions(3025);
		imageLoader = ImageLoader.getInstance(context);

		holders = new HashSet<TrendsCommentListAdapter.CommentViewHolder>();
		spanCache = new ArrayMap<CharSequence, SoftReference<SpannableString>>();
	}

	private SpannableStringBuilder buildMentionSpan(CharSequence full, String atPartText) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		span.append(full);
		// 设置一个不可被点击的 span 来穿插其中, 设置文字样式, 不带下划线
		int start = full.toString().indexOf("@" + atPartText);
		span.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The superclass applies the link colour, so the mention is still coloured; only
				// the underline is turned off.
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			};

		}, start, start + atPartText.length() + 2, 0);

		return span;
	}
	
	/**
	 * A commenter with ObjectType 1 opens the circle details screen keyed by user code. Any other
	 * type opens the business detail screen, with ObjectCode as the shop id.
	 */
	private void openUserProfile(TrendsCommentBean bean){
		Intent intent = null;
		if(bean.ObjectType == 1){
			intent = new Intent(context, CircleDetailsActivity.class);
			intent.putExtra("user_code", bean.UserCode);
			intent.putExtra("follow_type", bean.ObjectType);
		}else{
			intent = new Intent(context, BusinessDetailActivity.class);
			intent.putExtra("shop_id", bean.ObjectCode);
			intent.putExtra("comefrom", 15);
		}
		context.startActivity(intent);
	}
	
	private void openCommentDialog(TrendsCommentBean bean, int position){
		// The hosting activity must be CircleTrendsDetailActivity, or the cast throws. Its loaded
		// post supplies the owner flag and the MsgCode that the reply targets.
		TrendsDetailBean detail = ((CircleTrendsDetailActivity)context).mBean;
		Intent dialog = new Intent(context, CommentOperationActivity.class);
		dialog.putExtra("tag_is_publish_by_myself", detail.IsMine);
		dialog.putExtra("tag_is_my_comment", bean.IsMine);
		dialog.putExtra("tag_msg_code", detail.MsgInfo.MsgCode);
		dialog.putExtra("tag_comment_at_user", bean.ObjectName);
		dialog.putExtra("tag_comment_ref_reply_id", bean.ReplyId);
		// The outcome comes back to the hosting activity's onActivityResult under request code 18,
		// not to this adapter.
		dialog.putExtra("tag_position_in_list", position);
		((BaseActivity)context).startActivityForResult(dialog, 18);
	}
	
	/**
	 * Looks the text up by its trimmed string and reuses the span on a hit. On a miss,
	 * EmotionHelper converts the text; only a non-empty result is cached and shown as spannable,
	 * and an empty result falls back to the raw text without being cached. Texts that differ only
	 * in surrounding whitespace share one entry.
	 */
	private void setSpannableText(CharSequence src, TextView textView) {
		if (spanCache != null) {
			SoftReference<SpannableString> sf = spanCache.get(src.toString().trim());
			if (sf != null && sf.get() != null) {
				textView.setText(sf.get());
				return;
			} else {
				SpannableString ss = EmotionHelper.toEmotionSpan(src, context);
				if (!TextUtils.isEmpty(ss)) {
					sf = new SoftReference<SpannableString>(ss);
					spanCache.put(src.toString().trim(), sf);
					textView.setText(ss, TextView.BufferType.SPANNABLE);
				} else {
					textView.setText(src);
				}
			}
		}
	}

	/**
	 * 查看个人动态
	 */
	private void openPersonalTrends(TrendsCommentBean bean){
		// Any ObjectType other than 1 counts as a merchant, and a merchant also passes its
		// organisation code; both cases pass the user code.
		boolean isMerchant = bean.ObjectType == 1 ? false : true;
		Intent intent = new Intent(context, PersonalTrendsActivity.class);
		if(isMerchant){
			intent.putExtra("tag_user_id", bean.UserCode);
			intent.putExtra("tag_org_code", bean.ObjectCode);
		}else{
			intent.putExtra("tag_user_id", bean.UserCode);
		}
		intent.putExtra("tag_personal_is_from_merchant", isMerchant);
		context.startActivity(intent);
	}
	
	/**
	 * Passing true pauses and stops GIF playback in every tracked content view; passing false
	 * resumes it.
	 */
	private void updateAnimations(boolean isPaused) {
		if (holders != null && holders.size() > 0) {
			for (CommentViewHolder holder : holders) {
				holder.contentView.setIsFilng(isPaused);
				holder.contentView.setPaused(isPaused);
				if (isPaused) {
					holder.contentView.stopAnimation();
				} else {
					holder.contentView.startAnimation();
				}
			}
		}
	}
	
	/**
	 * A move pauses animations, and lifting or cancelling resumes them. Returning false leaves the
	 * event to the list, so scrolling still works.
	 */
	class CommentTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				updateAnimations(true);
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				updateAnimations(false);
				break;
			}
			return false;
		}
		
	}

	protected View createItemView(int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.layout_circle_trends_comment_list_item,
				null);
	}

	class CommentViewHolder {
		public ImageView logoView;
		public TextView nameView;
		public TextView timeView;
		public GifTextView contentView;
		public ImageView merchantBadge;
	}

	@Override
	public View getItemView(final int position, View convertView) {
		CommentViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// new row is inflated.
		if (convertView == null) {
			convertView = createItemView(1);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		final TrendsCommentBean bean = getItem(position);
		bindViewHolder(holder, bean, position);
		// Set on every bind because a recycled row may now show a different bean and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCommentDialog(bean, position);
			}
		});
		return convertView;
	}

	protected CommentViewHolder createViewHolder(View itemView) {
		CommentViewHolder holder = new CommentViewHolder();
		holder.logoView = (ImageView) itemView.findViewById(R.id.circle_trends_comment_item_logo);
		holder.nameView = (TextView) itemView.findViewById(R.id.circle_trends_comment_item_name);
		holder.timeView = (TextView) itemView.findViewById(R.id.circle_trends_comment_item_time);
		holder.contentView = (GifTextView) itemView.findViewById(R.id.circle_trends_comment_item_content);
		holder.merchantBadge = (ImageView) itemView.findViewById(R.id.circle_trends_head_is_merchant);
		return holder;
	}

	protected void bindViewHolder(final CommentViewHolder holder, final TrendsCommentBean bean, int position) {
		holders.add(holder);
		holder.nameView.setText(bean.ObjectName);
		// Server times in "yyyy-MM-dd'T'HH:mm:ss" are shown as "MM-dd HH:mm".
		holder.timeView.setText(DateUtils.formatDate(bean.CommentTime,
				"yyyy-MM-dd'T'HH:mm:ss", "MM-dd HH:mm"));
		// Type 1 is a plain comment; type 2 is a reply shown as "@name:content" with the mention
		// styled.
		if(bean.ReplyType == 1)
			setSpannableText(bean.ReplyContent, holder.contentView);
		else if(bean.ReplyType == 2){
			String nameAt = bean.RefObjectName;
			String replyContent = bean.ReplyContent;
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			setSpannableText(buildMentionSpan("@" + nameAt + ":" + replyContent, bean.RefObjectName), holder.contentView);
		}
			
		imageLoader.displayImage(bean.ShowLogo, holder.logoView, logoOptions);
		// On another user's comment, tapping the name or logo opens personal trends if the viewer
		// follows them, and otherwise the profile screen. On the viewer's own comment, both always
		// open personal trends.
		if(!bean.IsMine){
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean.IsFollowing)
						openPersonalTrends(bean);
					else
						openUserProfile(bean);
				}
			});
			holder.logoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean.IsFollowing)
						openPersonalTrends(bean);
					else
						openUserProfile(bean);
				}
			});
		}else{
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						openPersonalTrends(bean);
				}
			});
			holder.logoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPersonalTrends(bean);
				}
			});
		}
	}

	@Override
	protected void parseData(String content) {
		try {
			// A null or empty page, or any parse failure, is passed on as null to appendData
			// instead of being thrown.
			PageBean<TrendsCommentBean> list = new Gson().fromJson(content,
					new TypeToken<PageBean<TrendsCommentBean>>() {
					}.getType());
			if (list != null && list.PageData != null && list.PageData.size() > 0) {
				appendData(list.PageData);
			} else {
				appendData((List<TrendsCommentBean>) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appendData((List<TrendsCommentBean>) null);
		}
		// Replaced after every page, so the list keeps exactly one CommentTouchListener.
		listView.getRefreshableView().setOnTouchListener(new CommentTouchListener());
	}

}
