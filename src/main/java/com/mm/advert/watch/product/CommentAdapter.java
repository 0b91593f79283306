/*
 * Shows product comments in a pull-to-refresh list that the base adapter fills page by page from
 * the given url and params. onResponseText turns each response into a PageBean of CommentBean with
 * Gson and appends its PageData. getItemView inflates a row, createHolder caches the row's views
 * in a CommentViewHolder, and bindView fills them from one bean. On the first page, when ExtraData
 * is present and the context is an AllCommentActivity, that data is also passed to the activity's
 * initView as a JSONObject.
 */
package com.mm.advert.watch.product;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import org.json.JSONObject;

/**
 * 
 * @功能：评论适配
 */
public class CommentAdapter extends PullToRefreshListAdapter {


	public CommentAdapter(Context context, PullToRefreshSwipeListView list, String url,
			RequestParams params) {
		super(context, list, url, params);
	}

	@Override
	protected View getItemView(int position) {
		// With a null parent the inflated root gets no layout params from a container, so the
		// root's layout_* attributes in the XML do not apply.
		return LayoutInflater.from(context).inflate(R.layout.all_comment_item, null);
	}

	@Override
	protected Object createHolder(View itemView) {
		// Delegates to the typed, protected buildViewHolder, which a subclass can override to
		// return a richer holder.
		return buildViewHolder(itemView);
	}
	
	/**
	 * Each child view is looked up once here, so bindItem can reuse the references on every bind
	 * without calling findViewById again.
	 */
	protected CommentViewHolder buildViewHolder(View itemView) {
		CommentViewHolder holder = new CommentViewHolder();
		holder.logo = (RoundedImageView) itemView.findViewById(R.id.comment_item_logo);
		
		holder.name = (TextView) itemView.findViewById(R.id.comment_item_name);
		
		holder.ratingBar = (RatingBar) itemView.findViewById(R.id.comment_item_ratingbar);
		
		holder.date = (TextView) itemView.findViewById(R.id.comment_item_date);
		
		holder.spec = (TextView) itemView.findViewById(R.id.comment_item_spec);
		
		holder.content = (TextView) itemView.findViewById(R.id.comment_item_content);
		
		holder.gridView = (AdapterGirdView) itemView.findViewById(R.id.comment_item_gird);
		
		holder.line = itemView.findViewById(R.id.comment_item_line);
		
		return holder;
	}
	

	@Override
	protected void bindView(Object holder0, Object bean0, int position) {
		// The casts expect the holder built by createHolder and items parsed as CommentBean in
		// onResponseText; any other type throws ClassCastException.
		bindItem((CommentViewHolder)holder0, (CommentBean)bean0, position);
	}
	
	protected void bindItem(CommentViewHolder holder, CommentBean bean, int position) {
		// The avatar is loaded through the shared ImageLoader, using display options that
		// ImageUtils builds from the given preset.
		ImageLoader.getInstance(context).displayImage(bean.Avatar, holder.logo,ImageUtils.buildDisplayOptions(3008));
		
		if(TextUtils.isEmpty(bean.UserName)){
			holder.name.setText("");
		}else{
			holder.name.setText(bean.UserName);
		}
		
		// The number of stars comes from Score truncated toward zero, so a score of 4.7 shows 4
		// stars.
		holder.ratingBar.setNumStars((int)bean.Score);
		
		// The bar only displays a value and does not take taps.
		holder.ratingBar.setClickable(false);
		
		if(TextUtils.isEmpty(bean.CreateTime)){
			holder.date.setText("");
		}else{
			// CreateTime is reformatted by DateUtils into the yyyy-MM-dd pattern.
			holder.date.setText(DateUtils.formatDate(bean.CreateTime, "yyyy-MM-dd"));
		}
		
		if(TextUtils.isEmpty(bean.Spec)){
			// The spec label is still shown when there is no spec, formatted with an empty value;
			// Html.fromHtml renders any markup in the string resource.
			holder.spec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), "")));
		}else{
			holder.spec.setText(Html.fromHtml(String.format(ResourceUtils.getStringById(R.string.product_spec), bean.Spec)));
		}
		
		if(TextUtils.isEmpty(bean.Content)){
			holder.content.setText("");
		}else{
			holder.content.setText(bean.Content);
		}
		
		// Every bind builds a new PictureGridAdapter from this comment's RateImgList.
		PictureGridAdapter pictureGridAdapter = new PictureGridAdapter(context, bean.RateImgList);
        holder.gridView.setAdapter(pictureGridAdapter);
        
        // items holds every row appended so far, so only the last loaded row hides its divider.
        // Once the next page is appended, that row shows its line again when it is rebound.
        if(position == (this.items.size()-1)){
        	holder.line.setVisibility(View.GONE);
        }else{
        	holder.line.setVisibility(View.VISIBLE);
        }
	}
	
	
	/**
	 * Inner, non-static holder that keeps the child views of one row.
	 */
	public class CommentViewHolder {
		public RoundedImageView logo;
		public TextView name;
		public RatingBar ratingBar;
		public TextView date;
		public TextView spec;
		public TextView content;
		public AdapterGirdView gridView;
		public View line;
	}

	@Override
	protected void onResponseText(String text) {
		try {
			 // The TypeToken keeps the generic argument, so Gson builds CommentBean elements in
			 // PageData instead of generic maps.
			 PageBean<CommentBean> parseData  =(PageBean<CommentBean>) new Gson().fromJson(text, new TypeToken<PageBean<CommentBean>>() { }.getType());
			 if(parseData!=null){
				 appendItems(parseData.PageData);
			 }else{
				 // appendItems is called on every path, including a null parse and the catch
				 // below, so the base adapter always gets an answer for the request.
				 appendItems(null);
			 }
			 
			 // Header data is used only with page index 0 and only when the list sits in
			 // AllCommentActivity. ExtraData is turned back into text and reparsed as a
			 // JSONObject.
			 if(parseData!=null && parseData.PageIndex==0 && parseData.ExtraData!=null && context instanceof AllCommentActivity){
				 JSONObject jObject = new JSONObject(parseData.ExtraData.toString());
				 ((AllCommentActivity)context).initView(jObject);
				 
			 }
			 
        } catch (Exception e) {
        	// Any failure, such as malformed JSON or an ExtraData that is not a JSON object, is
        	// reported to the list as an empty page.
        	appendItems(null);
            e.printStackTrace();
        }
	}

}
