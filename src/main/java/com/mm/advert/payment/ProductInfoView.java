/*
 * Builds a product summary view whose layout depends on the advert type: an icon layout with name,
 * detail and image, a plain layout with only the name, or a margin layout showing only the price.
 * The constructor fixes the style flags and stores the ProductInfo. createView inflates and fills
 * the layout, after which updateNumber can rewrite the quantity.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

/**
 * 商品信息显示View
 *
 */
public class ProductInfoView {
	private Context context;
	private View rootView;
	private ProductInfo info;
	//商品样式
	private boolean isType2;
	/**
	 * When true, createView uses the margin layout and isType2 is ignored.
	 */
	private boolean isMargin;
	private View type1Layout;
	private View type2Layout;
	
	/**
	 * 初始化商品信息显示对象
	 * @param context 上下文环境
	 * @param advertType 广告类型
	 * @param projoduInfo 商品信息
	 */
	public ProductInfoView(Context context, int advertType, ProductInfo projoduInfo){
		this.context = context;
		setTypeFromCode(advertType);
		this.info = projoduInfo;
	}
	
	private void setTypeFromCode(int advertType){
		// 1、7、8、15显示带图标的样式，12显示保证金样式，其余显示简单样式
		switch (advertType) {
		case 1:
		case 7:
		case 8:
		case 15:
			isType2 = false;
			isMargin = false;
			break;
		case 12:
			isType2 = false;
			isMargin = true;
			break;
		// Any other type, such as 2, gets the plain style showing only the name plus the shared
		// count and price.
		default:
			isType2 = true;
			isMargin = false;
			break;
		}
	}
	
	/**
	 * 创建商品信息显示界面
	 * @return
	 */
	public View createView(){
		if (!isMargin){
			rootView = LayoutInflater.from(context).inflate(R.layout.manager_product_info, null);
			type1Layout = rootView.findViewById(R.id.type_1_layout);
			type2Layout = rootView.findViewById(R.id.type_2_layout);
			if (isType2){
				type1Layout.setVisibility(View.GONE);
				type2Layout.setVisibility(View.VISIBLE);
				TextView name2 = (TextView)type2Layout.findViewById(R.id.type_2_name_tv);
				name2.setText(info.name);
			}else{
				type1Layout.setVisibility(View.VISIBLE);
				type2Layout.setVisibility(View.GONE);
				TextView name1 = (TextView)type1Layout.findViewById(R.id.type_1_name_tv);
				TextView detail1 = (TextView)type1Layout.findViewById(R.id.type_1_detail_tv);
				RoundedImageView iconIV = (RoundedImageView)type1Layout.findViewById(R.id.product_icon);
				name1.setText(info.name);
				detail1.setText(info.detail);
				ImageLoader.getInstance(context).displayImage(info.iconUrl, iconIV,ImageUtils.buildDisplayOptions(3005));				
			}
			TextView numberTV = (TextView)rootView.findViewById(R.id.num_tv);
			TextView priceTV = (TextView)rootView.findViewById(R.id.per_price_tv);
			// Count and price are shared by both non-margin styles; a count of 3 appears as x3,
			// and the price string is shown as given.
			numberTV.setText("x"+String.valueOf(info.count));
			priceTV.setText(info.price);
		}else{
			// The margin layout shows only the price, reading no name, icon or count.
			rootView = LayoutInflater.from(context).inflate(R.layout.manager_product_margin_info, null);
			TextView promiseMoney = (TextView)rootView.findViewById(R.id.ad_promise_money_tv);
			promiseMoney.setText(info.price);
		}
		return rootView;
	}
	
	/**
	 * 刷新购买数量
	 * @param number
	 */
	public void updateNumber(int number){
		// Does nothing before createView has run, since rootView is still null.
		if (rootView != null){
			TextView numberTV = (TextView)rootView.findViewById(R.id.num_tv);
			numberTV.setText("x"+String.valueOf(number));
		}
	}

	
	/**
	 * 商品信息
	 */
	public static class ProductInfo{
		//商品图标Url
		public String iconUrl;
		//商品名称
		public String name;
		//商品描述
		public String detail;
		//购买数量
		public int count;
		//商品价格
		public String price;
	}
	
}
