/*
 * Shows the goods attached to one trend as rows of picture, name and price, and opens the product
 * detail screen when a row is tapped. getView reuses a recycled row through a GoodsViewHolder kept
 * in the view tag and fills it from the bean at that position. The price is built as a
 * SpannableString, and any unit characters at its end are drawn smaller and grey. The list,
 * context and image loader are fixed in the constructor, and every row shares them.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.CanInScrollviewListView;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class TrendsGoodsAdapter extends CanInScrollviewListView.ScrollAdapter {

	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<TrendsGoodsBean> goods;
	private Context context;
	private ImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	/**
	 * 打开商品详情
	 * @param bean 商品
	 */
	private void openProductDetail(TrendsGoodsBean bean) {
		
		if (bean != null) {
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.putExtra("productCode", bean.ProductCode);
			context.startActivity(intent);
		}
		
	}
	
	public TrendsGoodsAdapter(List<TrendsGoodsBean> goods, Context context) {

		this.goods = goods;
		this.context = context;
		// Built once and reused for every row image.
		displayOptions = ImageUtils.buildDisplayOptions(3035);
		imageLoader = ImageLoader.getInstance(context);
	}
	
	@Override
	public int getCount() {

		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {

		return goods == null ? null : goods.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View target = convertView;
		GoodsViewHolder holder;
		// Inflate and look up child views only for a new row; recycled rows get their holder back
		// from the tag.
		if (target == null) {
			target = LayoutInflater.from(context).inflate(R.layout.layout_circle_trends_goods_list_item, null);
			holder = new GoodsViewHolder();
			holder.image = (RoundedImageView) target.findViewById(R.id.circle_trends_goods_list_item_image);
			holder.name = (TextView) target.findViewById(R.id.circle_trends_goods_list_item_name);
			holder.price = (TextView) target.findViewById(R.id.circle_trends_goods_list_item_price);
			target.setTag(holder);
		}
		else {
			holder = (GoodsViewHolder) target.getTag();
		}
		
		// Final so the click listener below opens this row's bean; a null bean leaves the recycled
		// row's old texts in place and makes the click do nothing.
		final TrendsGoodsBean goodsBean = goods.get(position);
		if (goodsBean != null) {
			imageLoader.displayImage(goodsBean.PictureUrl, holder.image, displayOptions);
			holder.name.setText(goodsBean.ProductName);
			
			String priceStr = null;
			// 末尾单位的字符数，单位用小号灰色显示
			int unitLength = 0;
			// Prices are compared with 1e-05 instead of zero, so tiny doubles count as absent; a
			// FirstPrice uses the two-price or single formatter and marks two trailing characters
			// as unit.
			if (goodsBean.FirstPrice > 1e-05) {
				
				if (goodsBean.SecondPrice > 1e-05) {
					priceStr = NumberFormatter.format(goodsBean.SecondPrice, goodsBean.FirstPrice);
				}
				else {
					priceStr = NumberFormatter.formatSilver(goodsBean.FirstPrice);
				}
				unitLength = 2;
			}
			else {
				priceStr = NumberFormatter.format(goodsBean.SecondPrice);
			}
			
			// Both spans run from length - unitLength to length: for a 7-character string with
			// unitLength 2, characters 5 and 6 become 12sp grey; with unitLength 0 the spans are
			// empty.
			SpannableString styleStr = new SpannableString(priceStr);
			styleStr.setSpan(new AbsoluteSizeSpan(12, true), priceStr.length() - unitLength, priceStr.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			styleStr.setSpan(new ForegroundColorSpan(0xFF999999), priceStr.length() - unitLength, priceStr.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.price.setText(styleStr);
		}
		
		// Set on every bind so a recycled row never keeps the listener of its previous bean.
		target.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				openProductDetail(goodsBean);
			}
		});

		return target;
	}
	
	class GoodsViewHolder {
		
		public RoundedImageView image;
		public TextView name;
		public TextView price;
	}

}
