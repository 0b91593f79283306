/*
 * Renders a forwarded feed post or a product as a compact preview inside a list item, with one of
 * four panels shown per call. Each display overload first hides every panel through reset, then
 * picks a panel from the status code or from which of text and pictures the post carries. The
 * image-and-text panel is shared by post previews and product previews, so its price line is
 * cleared for posts and filled for products. Post text is prefixed with the author title and
 * turned into emotion spans, which are cached per instance by trimmed text. startAnimate and
 * stopAnimate drive the GIF emotion text views.
 */
package com.mm.advert.watch.circle.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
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
import com.mm.advert.watch.circle.trends.TrendsForwardDataBean;
import com.mm.advert.watch.circle.trends.TrendsGoodsBean;
import com.mm.advert.watch.circle.trends.UserInfoBean;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.MultiImageView;
import com.mz.platform.widget.emotion.EmotionHelper;
import com.mz.platform.widget.emotion.GifTextView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class TrendsForwardView extends LinearLayout {
	/**
	 * Status codes accepted by display(TrendsForwardDataBean, int); any other value leaves every
	 * panel hidden after reset.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_UNDER_COMPLAIN = 2;
	public static final int TYPE_CAN_NOT_REQUEST = 3;
	public static final int TYPE_DELETED = 4;

	private Context mContext;
	private ImageLoader mLoader;

	private LinearLayout mErrorWrapper;
	private ImageView mErrorImage;
	private TextView mErrorMsg;

	private LinearLayout mOnlyImageWrapper;
	private TextView mOnlyImageName;
	private MultiImageView mOnlyImageIcons;

	private RelativeLayout mImageTextWrapper;
	private ImageView mImageTextImage;
	private GifTextView mImageTextTxt;
	private TextView mImageTextPrice;

	private LinearLayout mHeadTextWrapper;
	private ImageView mHead;
	private GifTextView mHeadTextTxt;

	/**
	 * Holds emotion-converted text keyed by the trimmed plain string; soft references let the
	 * garbage collector drop entries under memory pressure, after which the text is simply
	 * converted again.
	 */
	private Map<CharSequence, SoftReference<SpannableString>> mEmotionStringCache;

	public TrendsForwardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public TrendsForwardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public TrendsForwardView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	/**
	 * Inflates the layout into this view and binds every child; each constructor calls it, so all
	 * fields are set before any display call.
	 */
	private void init() {
		mEmotionStringCache = new ArrayMap<CharSequence, SoftReference<SpannableString>>();
		mLoader = ImageLoader.getInstance(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.layout_trends_forward_view, this, true);
		mErrorWrapper = (LinearLayout) findViewById(R.id.trends_forward_error);
		mErrorImage = (ImageView) findViewById(R.id.trends_forward_error_image);
		mErrorMsg = (TextView) findViewById(R.id.trends_forward_error_text);
		mOnlyImageWrapper = (LinearLayout) findViewById(R.id.trends_forward_only_image);
		mOnlyImageName = (TextView) findViewById(R.id.trends_forward_only_image_text);
		mOnlyImageIcons = (MultiImageView) findViewById(R.id.trends_forward_only_image_images);
		mImageTextWrapper = (RelativeLayout) findViewById(R.id.trends_forward_image_and_text);
		mImageTextImage = (ImageView) findViewById(R.id.trends_forward_image_and_text_pic);
		mImageTextTxt = (GifTextView) findViewById(R.id.trends_forward_image_and_text_txt);
		mHeadTextWrapper = (LinearLayout) findViewById(R.id.trends_forward_head_and_text);
		mHead = (ImageView) findViewById(R.id.trends_forward_head_and_text_head);
		mHeadTextTxt = (GifTextView) findViewById(R.id.trends_forward_head_and_text_txt);
		mImageTextPrice = (TextView) findViewById(R.id.trends_forward_image_and_text_price);
	}

	/**
	 * Hides all four panels so that each display call starts from a blank view and shows at most
	 * one panel, even when this view is reused for different data.
	 */
	private void reset() {
		mErrorWrapper.setVisibility(View.GONE);
		mImageTextWrapper.setVisibility(View.GONE);
		mOnlyImageWrapper.setVisibility(View.GONE);
		mHeadTextWrapper.setVisibility(View.GONE);
	}

	/**
	 * Error statuses show only the error panel and ignore forwardData, which may then be null; for
	 * TYPE_NORMAL, a null bean, a null UserInfo or a null MsgInfo returns with every panel hidden.
	 */
	public void display(TrendsForwardDataBean forwardData, int status) {
		reset();
		if (status == TrendsForwardView.TYPE_UNDER_COMPLAIN) {
			mErrorWrapper.setVisibility(View.VISIBLE);
			mErrorImage.setImageResource(R.drawable.msg_can_not_request);
			mErrorMsg.setText(R.string.trends_can_not_request);
		} else if (status == TrendsForwardView.TYPE_DELETED) {
			mErrorWrapper.setVisibility(View.VISIBLE);
			mErrorImage.setImageResource(R.drawable.msg_not_exisit);
			mErrorMsg.setText(R.string.trends_has_been_deleted);
		} else if (status == TrendsForwardView.TYPE_CAN_NOT_REQUEST) {
			mErrorWrapper.setVisibility(View.VISIBLE);
			mErrorImage.setImageResource(R.drawable.msg_not_exisit);
			mErrorMsg.setText(R.string.trends_not_exist);
		} else if (status == TrendsForwardView.TYPE_NORMAL) {
			if (forwardData == null) {
				return;
			}

			UserInfoBean userInfo = forwardData.UserInfo;
			MsgInfoBean msgInfo = forwardData.MsgInfo;

			if (userInfo == null || msgInfo == null) {
				return;
			}

			// Text plus pictures shows the image-and-text panel; pictures alone show the title
			// with thumbnails; text alone shows the author's avatar with the text; a post with
			// neither leaves every panel hidden.
			if (!TextUtils.isEmpty(msgInfo.MsgContent) && msgInfo.Pictures != null && msgInfo.Pictures.size() > 0) {
				mImageTextWrapper.setVisibility(View.VISIBLE);
				// The price line belongs to the panel shared with the product display, so it is
				// cleared here to keep an earlier product price from showing under a post.
				mImageTextPrice.setText(null);
				int px180 = ResourceUtils.getDimensionPixelSize(R.dimen.px180);
				// Only the first picture is shown, loaded at the px180 dimension for both width
				// and height.
				mLoader.displayImage(msgInfo.Pictures.get(0).PictureUrl, mImageTextImage,
						ImageUtils.createOptions(3033, px180, px180));
				displayText(userInfo, msgInfo.MsgContent, mImageTextTxt);
			} else if (TextUtils.isEmpty(msgInfo.MsgContent) && msgInfo.Pictures != null && msgInfo.Pictures.size() > 0) {
				mOnlyImageWrapper.setVisibility(View.VISIBLE);
				mOnlyImageName.setText(getTitle(userInfo.ShowName));
				List<PictureBean> pictures = msgInfo.Pictures;
				// At most three thumbnails are passed on; for five pictures, subList(0, 3) yields
				// a view of the first three without copying the list.
				if (msgInfo.Pictures.size() > 3) {
					pictures = msgInfo.Pictures.subList(0, 3);
				}
				mOnlyImageIcons.setImagesSingle(pictures, true);
			} else if (!TextUtils.isEmpty(msgInfo.MsgContent)
					&& (msgInfo.Pictures == null || msgInfo.Pictures.size() <= 0)) {
				mHeadTextWrapper.setVisibility(View.VISIBLE);
				mLoader.displayImage(userInfo.ShowLogo, mHead, ImageUtils.buildDisplayOptions(3025));
				displayText(userInfo, msgInfo.MsgContent, mHeadTextTxt);
			}
		}
	}

	private void displayText(UserInfoBean userInfo, String content, TextView textView) {
		String name = getTitle(userInfo.ShowName);
		CharSequence str = SpanUtils.highlight(name + content, name, ResourceUtils.getColor(R.color.circle_trends_delete));
		setContentWithEmotion(str, textView);
	}

	private void setContentWithEmotion(CharSequence content, TextView textView) {
		if (mEmotionStringCache != null) {
			// Because the key is trimmed, texts that differ only in leading or trailing whitespace
			// share one cache entry, and the first one converted is the one displayed for both.
			SoftReference<SpannableString> reference = mEmotionStringCache.get(content.toString().trim());
			if (reference != null && reference.get() != null) {
				textView.setText(reference.get());
			} else {
				SpannableString s = EmotionHelper.toEmotionSpan(content, mContext);
				// Only non-empty conversion results are cached; otherwise the highlighted text is
				// set unchanged, so an empty result is converted again on every call.
				if (!TextUtils.isEmpty(s)) {
					reference = new SoftReference<SpannableString>(s);
					mEmotionStringCache.put(content.toString().trim(), reference);
					textView.setText(s, TextView.BufferType.SPANNABLE);
				} else {
					textView.setText(content);
				}
			}
		}
	}

	private String getTitle(String name) {
		// A null name is concatenated as the text "null", giving "@null:".
		return "@" + name + ":";
	}

	/**
	 * The status argument is not read; a null goods bean leaves every panel hidden.
	 */
	public void display(TrendsGoodsBean goods, int status) {
		reset();
		if (goods != null) {
			mImageTextWrapper.setVisibility(View.VISIBLE);
			int px180 = ResourceUtils.getDimensionPixelSize(R.dimen.px180);
			mLoader.displayImage(goods.PictureUrl, mImageTextImage,
					ImageUtils.createOptions(3033, px180, px180));
			mImageTextTxt.setText(goods.ProductName);
			String price = null;
			// ProductType 6 shows only SecondPrice, 2 shows a currency-prefixed SecondPrice with
			// two decimals, then "+", then FirstPrice with no decimals and the silver label, and 1
			// shows FirstPrice and the label; any other type leaves price null, and the price view
			// keeps its previous text.
			if (goods.ProductType == 6) {
				price = NumberFormatter.format(goods.SecondPrice);
			} else if (goods.ProductType == 2) {
				price = "\uffe5" + NumberFormatter.format(goods.SecondPrice, 2) + "+"
						+ NumberFormatter.format(goods.FirstPrice, 0) + " " + ResourceUtils.getStringById(R.string.silver);
			} else if (goods.ProductType == 1) {
				price = NumberFormatter.format(goods.FirstPrice, 0) + " " + ResourceUtils.getStringById(R.string.silver);
			}
			if (!TextUtils.isEmpty(price)) {
				// When the marker text appears, the last two characters are shrunk to 12sp and
				// greyed, so a 10-character price gets both spans over indices 8 to 10; the check
				// does not test where the marker sits.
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
	}

	/**
	 * Checks the text views' own visibility, which this class never changes, since only the
	 * wrapper panels are toggled; the flag is set to false before each animation restarts.
	 */
	public void startAnimate() {
		if (mImageTextTxt.getVisibility() == View.VISIBLE) {
			mImageTextTxt.setIsFilng(false);
			mImageTextTxt.startAnimation();
		}
		if (mHeadTextTxt.getVisibility() == View.VISIBLE) {
			mHeadTextTxt.setIsFilng(false);
			mHeadTextTxt.startAnimation();
		}
	}

	/**
	 * Sets the flag to true before stopping, mirroring startAnimate, and applies to the same
	 * visible text views.
	 */
	public void stopAnimate() {
		if (mImageTextTxt.getVisibility() == View.VISIBLE) {
			mImageTextTxt.setIsFilng(true);
			mImageTextTxt.stopAnimation();
		}
		if (mHeadTextTxt.getVisibility() == View.VISIBLE) {
			mHeadTextTxt.setIsFilng(true);
			mHeadTextTxt.stopAnimation();
		}
	}
}
