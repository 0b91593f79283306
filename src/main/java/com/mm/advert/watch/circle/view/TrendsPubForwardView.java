/*
 * Renders a preview of a post or of a product inside a publishing screen, using three panels:
 * image with text, avatar with text, or title with thumbnails. display(TrendsDetailBean) picks a
 * panel from whether the post has text, pictures or both, and display(String, String, String)
 * fills the image-and-text panel directly from given values. Post text gets the highlighted author
 * title and emotion conversion through ApiHelper, without a local cache. No method here hides a
 * panel, so any panel made visible by an earlier call stays visible.
 */
package com.mm.advert.watch.circle.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.circle.trends.MsgInfoBean;
import com.mm.advert.watch.circle.trends.TrendsDetailBean;
import com.mm.advert.watch.circle.trends.UserInfoBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.MultiImageView;
import com.mz.platform.widget.emotion.GifTextView;

import java.util.List;

public class TrendsPubForwardView extends LinearLayout {

	private Context mContext;
	private ImageLoader mLoader;

	private LinearLayout mOnlyImageWrapper;
	private TextView mOnlyImageName;
	private MultiImageView mOnlyImageIcons;

	private RelativeLayout mImageTextWrapper;
	private ImageView mImageTextImage;
	private GifTextView mImageTextTxt;
	private TextView mImageTextPrice;

	private RelativeLayout mHeadTextWrapper;
	private ImageView mHead;
	private GifTextView mHeadTextTxt;

	public TrendsPubForwardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public TrendsPubForwardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public TrendsPubForwardView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Inflates the publishing layout and binds its children; each constructor runs it before any
	 * display call, so the fields are never null afterwards.
	 */
	private void init() {
		mLoader = ImageLoader.getInstance(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.layout_trends_pub_forward_view, this, true);
		mOnlyImageWrapper = (LinearLayout) findViewById(R.id.trends_forward_only_image);
		mOnlyImageName = (TextView) findViewById(R.id.trends_forward_only_image_text);
		mOnlyImageIcons = (MultiImageView) findViewById(R.id.trends_forward_only_image_images);
		mImageTextWrapper = (RelativeLayout) findViewById(R.id.trends_forward_image_and_text);
		mImageTextImage = (ImageView) findViewById(R.id.trends_forward_image_and_text_pic);
		mImageTextTxt = (GifTextView) findViewById(R.id.trends_forward_image_and_text_txt);
		mHeadTextWrapper = (RelativeLayout) findViewById(R.id.trends_forward_head_and_text);
		mHead = (ImageView) findViewById(R.id.trends_forward_head_and_text_head);
		mHeadTextTxt = (GifTextView) findViewById(R.id.trends_forward_head_and_text_txt);
		mImageTextPrice = (TextView) findViewById(R.id.trends_forward_image_and_text_price);
	}

	/**
	 * A null detail, MsgInfo or UserInfo returns without changing anything; a post with neither
	 * text nor pictures also changes nothing.
	 */
	public void display(TrendsDetailBean detail) {
		if (detail != null) {
			MsgInfoBean msgInfo = detail.MsgInfo;
			UserInfoBean userInfo = detail.UserInfo;
			if (msgInfo == null || userInfo == null)
				return;
			// Text plus pictures shows the first picture at px140 for both width and height next
			// to the text; the branch order differs from the other preview view, but the three
			// conditions exclude one another, so the result is the same.
			if (msgInfo.Pictures != null && msgInfo.Pictures.size() > 0 && !TextUtils.isEmpty(msgInfo.MsgContent)) {
				mImageTextWrapper.setVisibility(View.VISIBLE);
				int px140 = ResourceUtils.getDimensionPixelSize(R.dimen.px140);
				mLoader.displayImage(msgInfo.Pictures.get(0).PictureUrl, mImageTextImage,
						ImageUtils.createOptions(3033, px140, px140));
				displayText(userInfo, msgInfo.MsgContent, mImageTextTxt);
			} else if ((msgInfo.Pictures == null || msgInfo.Pictures.size() <= 0)
					&& !TextUtils.isEmpty(msgInfo.MsgContent)) {
				mHeadTextWrapper.setVisibility(View.VISIBLE);
				mLoader.displayImage(userInfo.ShowLogo, mHead, ImageUtils.buildDisplayOptions(3025));
				displayText(userInfo, msgInfo.MsgContent, mHeadTextTxt);
			} else if ((msgInfo.Pictures != null && msgInfo.Pictures.size() > 0)
					&& TextUtils.isEmpty(msgInfo.MsgContent)) {
				// Pictures without text show the author title and at most three thumbnails, all
				// sized to px140; for four pictures only the first three are passed on, as a
				// subList view.
				mOnlyImageWrapper.setVisibility(View.VISIBLE);
				mOnlyImageName.setText(getTitle(userInfo.ShowName));
				List<PictureBean> pictures = msgInfo.Pictures;
				if (msgInfo.Pictures.size() > 3) {
					pictures = msgInfo.Pictures.subList(0, 3);
				}
				int px140 = ResourceUtils.getDimensionPixelSize(R.dimen.px140);
				mOnlyImageIcons.setImagesSized(pictures, px140, px140, true);
			}
		}
	}

	/**
	 * Shows the given image, plain text and price without emotion conversion; a null or empty
	 * price leaves the price view unchanged.
	 */
	public void display(String picUrl, String txt, String price) {
		mImageTextWrapper.setVisibility(View.VISIBLE);
		int px140 = ResourceUtils.getDimensionPixelSize(R.dimen.px140);
		mLoader.displayImage(picUrl, mImageTextImage,
				ImageUtils.createOptions(3033, px140, px140));
		mImageTextTxt.setText(txt);
		if (!TextUtils.isEmpty(price)) {
			// When the marker text appears, the final two characters are styled at 12sp in grey,
			// so a 6-character price gets spans over indices 4 to 6.
			if (price.contains("\u94f6\u5143")) {
				SpannableString str = new SpannableString(price);
				str.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 2, price.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new ForegroundColorSpan(0xff999999), price.length() - 2, price.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mImageTextPrice.setText(str);
			} else {
				mImageTextPrice.setText(price);
			}
		}
	}

	private void displayText(UserInfoBean userInfo, String content, TextView textView) {
		String name = getTitle(userInfo.ShowName);
		ApiHelper.setEmotionText(SpanUtils.highlight(name + content, name, ResourceUtils.getColor(R.color.circle_trends_delete)), mContext, textView);
	}

	private String getTitle(String name) {
		return "@" + name + ":";
	}
}
