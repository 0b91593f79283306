/*
 * Shows a merchant header, with logo and name, inflated into this LinearLayout. setMerchantDetail
 * fills it from an OrgInfoBean. A tap on the merchant layout calls onDetailClick on the listener
 * set by setOnPublicMerchantDetailListener, and does nothing while none is set.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

/**
 * 读广告详情 公共商家详情
 */
public class PublicMerchantDetailView extends LinearLayout {
	private View rootView;
	private Context context;
	private LinearLayout merchantLayout;
	private RoundedImageView logoImage;
	private ImageView vipImage;
	private TextView nameText;

	private OnMerchantClickListener listener;

	/**
	 * Only merchantLayout is given this handler, so only its id is matched.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.advert_template_public_advert_layout:
				if (listener != null) {
					listener.onDetailClick();
				}
				break;
			default:
				break;
			}
		}
	};

	public PublicMerchantDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PublicMerchantDetailView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is attached to this view, so rootView is this view itself.
		rootView = inflater.inflate(R.layout.layout_template_public_advert_merchant_detail, this);
		merchantLayout = (LinearLayout) rootView.findViewById(R.id.advert_template_public_advert_layout);
		logoImage = (RoundedImageView) rootView.findViewById(R.id.advert_template_merchant_logo);
		vipImage = (ImageView) rootView.findViewById(R.id.advert_template_merchant_vip_img);
		nameText = (TextView) rootView.findViewById(R.id.advert_template_merchant_name);

		merchantLayout.setOnClickListener(clickListener);
	}

	/**
	 * bean must not be null. The logo loads through ImageLoader with display option 3008, and "" +
	 * OrgName shows a null name as the text "null".
	 */
	public void setMerchantDetail(OrgInfoBean bean) {
		ImageLoader.getInstance(context).displayImage(bean.OrgLogo, logoImage, ImageUtils.buildDisplayOptions(3008));
		nameText.setText("" + bean.OrgName);
	}

	public void setOnPublicMerchantDetailListener(OnMerchantClickListener listner) {
		this.listener = listner;
	}

	public interface OnMerchantClickListener {
		void onDetailClick();
	}
}
