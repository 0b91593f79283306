/*
 * Shows a shop's QR code with a center logo, together with the shop name; both come from the
 * ShopDetailBean passed in the intent.
 */
package com.mm.advert.watch.city;

import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.Code2DView;

/**
 * 商家二维码
 * 
 */
public class ShopTwoCodeActivity extends BaseActivity {

	@ViewInject(R.id.shop_two_code_view)
	private Code2DView mIvCode;
	@ViewInject(R.id.shop_name)
	private TextView mTvShopName;
	private ShopDetailBean shopDetail;
	private int shopType;

	@OnClick({ R.id.left_view })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_shop_two_code);
		setTitle(R.string.shop_two_code);
		shopDetail = (ShopDetailBean) getIntent().getSerializableExtra(
				"shop_detail_bean");
		shopType = getIntent().getIntExtra("key_shop_type", 1);
		// Without a detail bean the page stays empty. The code is square, with each side equal to
		// the screen width minus px172.
		if (null != shopDetail) {
			int codeWH = ResourceUtils.getScreenWidth()
					- ResourceUtils.getDimensionPixelSize(R.dimen.px172);
			mIvCode.setQrSize(codeWH, codeWH);
			// The shop type, 1 when absent, is appended as an extra query pair, e.g. QrUrl
			// followed by &shopType=1.
			StringBuilder sb = new StringBuilder(shopDetail.QrUrl);
			sb.append('&');
			sb.append("shopType=");
			sb.append(shopType);
			mIvCode.setQrContentWithCenter(sb.toString(),R.drawable.city_shop_two_code_logo);
			mTvShopName.setText(shopDetail.ShopName);
		}
	}

}
