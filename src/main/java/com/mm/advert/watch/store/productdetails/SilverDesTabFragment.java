/*
 * Builds a two-tab area whose titles and fragment classes are paired by position, text description
 * first and exchange promise second, then makes the content wrap its height on a white background.
 */
package com.mm.advert.watch.store.productdetails;

import com.mm.advert.R;
import com.mz.platform.base.BaseTabFragment;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * tab区域 --内含商品描述和兑换承诺书 2个tab
 * 
 */
public class SilverDesTabFragment extends BaseTabFragment {

	@Override
	public void init() {
		List classList = new ArrayList();
		classList.add(SilverTextDesFragment.class);
		classList.add(SilverExchangePromiseFragment.class);
		try {
			addViews(new String[] {
					ResourceUtils
							.getStringById(R.string.new_bind_exchange_good_description),
					ResourceUtils
							.getStringById(R.string.exchange_commitent_book) },
					classList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setNeedWrapContent(true);
		contentView.setBackgroundColor(ResourceUtils
				.getColor(R.color.common_white_bg_color));
	}

	/**
	 * Pushes one product bean into both tabs, relying on the order set in init: index 0 is the
	 * description, index 1 the promise.
	 */
	public void setDetailInfo(SilverProductDetailBean bean) {
		((SilverTextDesFragment) getFragment(0)).setDetailInfo(bean);
		((SilverExchangePromiseFragment) getFragment(1)).setDetailInfo(bean);
	}

}
