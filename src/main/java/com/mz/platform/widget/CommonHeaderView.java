/*
 * Header strip that inflates a fixed layout into itself and exposes setters for a merchant's logo,
 * name, VIP label, follow state and follow count. It also offers click hooks for the follow icon
 * and the two top corner images. Each listener setter wraps the callback in a click listener that
 * ignores a null callback, so passing null leaves the view clickable but doing nothing.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;

public class CommonHeaderView extends LinearLayout {

	private Context context;
	/**
	 * 左上角图片
	 */
	private ImageView leftTopImage;
	/**
	 * 右上角图片
	 */
	private ImageView rightTopImage;
	/**
	 * 商户logo
	 */
	private RoundedImageView merchantLogo;
	/**
	 * 商户名字
	 */
	private TextView merchantName;
	/**
	 * 关注图标
	 */
	private TextView followIcon;
	/**
	 * 关注个数
	 */
	private TextView followCount;

	public CommonHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CommonHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CommonHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// With this as root the inflated views become children of this layout, so the lookups
		// below search those new children.
		View view = View.inflate(context, R.layout.top_common_header_info, this);
		leftTopImage = (ImageView) view.findViewById(R.id.left_top_img);
		rightTopImage = (ImageView) view.findViewById(R.id.right_top_img);
		merchantLogo = (RoundedImageView) view.findViewById(R.id.customer_info_logo);
		merchantName = (TextView) view.findViewById(R.id.merchant_name);
		followIcon = (TextView) view.findViewById(R.id.follow_image);
		followCount = (TextView) view.findViewById(R.id.follow_count);
	}

	/**
	 *
	 * @param labelDrawable
	 * @param labelGravity 标签所在的位置
	 */
	public void setMerchantLabel(int labelDrawable,int labelGravity) {
		merchantLogo.setLabelDrawable(labelDrawable);
		//标签显示在哪个角
		merchantLogo.setLabelGravity(labelGravity);
	}

	/**
	 * A disabled follow icon does not perform clicks, so its follow listener stops firing.
	 */
	public void setEnableFollow(boolean enableFollow) {
		//是否可用
		followIcon.setEnabled(enableFollow);
	}

	public void setFollowCount(int count) {
		//格式化关注人数
		followCount.setText(ResourceUtils.getFormattedString(R.string.bless_put_people_num, count));
	}

	public void   setFollowIconListener(final FollowListener listener) {
		//设置点击监听
		followIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	/**
	 * The id goes straight to ResourceUtils.getStringById with no zero check, unlike
	 * setMerchantName(int).
	 */
	public void   setFollowState(int resId) {
		//显示关注状态文字
		followIcon.setText(ResourceUtils.getStringById(resId));
	}

	public void setLeftTopIconListener(final LeftTopListener listener) {
		//设置监听
		leftTopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	public void   setMerchantLogo(String url) {
		//显示图片
		ImageLoader.getInstance(context).displayImage(url, merchantLogo, ImageUtils.buildDisplayOptions(3036));
	}

	public void setMerchantName(int resId) {
		//设置商户名字
		if (resId > 0) {
			// Ids of zero or below are ignored and the previous name stays.
			merchantName.setText(ResourceUtils.getStringById(resId));
		}
	}

	public void setMerchantName(String name) {
		//设置商户名字
		if (!TextUtils.isEmpty(name)) {
			// Null or empty names are ignored, so the name cannot be cleared through this method.
			merchantName.setText(name);
		}
	}

	public void   setMerchantVipIcon(int merchantvipIcon) {
		// Code 0 hides the label, 1 and 3 select different label drawables with the same gravity
		// value, and any other code leaves the label as it was.
		if (merchantvipIcon == 0) {
			merchantLogo.setLabelVisible(false);
		} else if (merchantvipIcon == 1) {
			setMerchantLabel(R.drawable.merchant_vip4, 24);
		} else if (merchantvipIcon == 3) {
			setMerchantLabel(R.drawable.icon_circle_org_super_vip, 24);
		}
	}

	public interface FollowListener {
		//关注图标点击监听
		public void onClick();
	}

	public interface LeftTopListener {
		public void onClick();
	}

	public interface RightTopListener {
		//右上角图标点击监听
		public void onClick();
	}

	//右上角图标的监听设置
	public void setRightTopIconListener(final RightTopListener listener) {
		// Each call replaces the previous click listener on the image.
		rightTopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}


}
