/*
 * Lists pickable products page by page in a pull-to-refresh list, and lets the user tick products
 * while a caller-supplied interceptor can veto each tick. Each server response is parsed from JSON
 * into a page of product beans. Beans whose ProductCode appears in the hosting
 * TrendsSelectProductsActivity's code array are pre-ticked, and the page is then appended to the
 * adapter's items. Binding renders the picture, name, a highlighted price line and the checkbox.
 * Tick state lives on each bean's isChecked, which the checkbox listener and row taps both write
 * through the same path, and an empty result is forwarded to the optional EmptyListener.
 */
package com.mm.advert.watch.circle.trends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.circle.mine.EmptyListener;
import com.mz.platform.base.PageBean;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

/**
 * 圈子=》发现=》挑选产品
 **/
public class TrendsProductAdapter extends PullToRefreshListAdapter {

	private ImageLoader imageLoader;
	/**
	 * Display options are built once per adapter and reused for every product picture.
	 */
	private ImageOptions imageOptions = ImageUtils.buildDisplayOptions(3028);
	private EmptyListener mineCallback;
	/**
	 * Must be non-null, because the checkbox listener calls it without a null check.
	 */
	private ItemCheckInterceptor checkInterceptor;

	public static interface ItemCheckInterceptor {
		public boolean canCheck(ProductsForMomentsBean bean);
	}

	/**
	 * The context must be a TrendsSelectProductsActivity, because markCheckedProducts casts it to
	 * read the preselected product codes.
	 */
	public TrendsProductAdapter(Context context, PullToRefreshSwipeListView listView, String url,
			RequestParams requestParams, EmptyListener callback, ItemCheckInterceptor itemCheckInterceptor) {

		super(context, listView, url, requestParams);

		imageLoader = ImageLoader.getInstance(context);
		mineCallback = callback;
		checkInterceptor = itemCheckInterceptor;
	}

	/**
	 * 将价格部分以高亮颜色显示后返回
	 * 
	 * @param format
	 *            完整文本
	 * @param prize
	 *            价格
	 */
	private CharSequence buildPriceText(String format, String prize) {
		// Highlights the prize substring inside format with the red button text color; bindItem's
		// price cases supply both arguments.
		return SpanUtils.highlight(format, prize, ResourceUtils.getColor(R.color.common_btn_new_red_text));
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.activity_trends_select_product_item, null);
	}

	@Override
	protected Object createHolder(View view) {
		return createViewHolder(view);
	}

	public class ViewHolder {
		public View itemView;
		public RoundedImageView image;
		public TextView name;
		public TextView price;
		public CheckBox check;
	}

	protected ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.itemView = view;
		holder.image = (RoundedImageView) view.findViewById(R.id.riv_image);
		holder.name = (TextView) view.findViewById(R.id.tv_name);
		holder.price = (TextView) view.findViewById(R.id.tv_price);
		holder.check = (CheckBox) view.findViewById(R.id.cb_check);
		return holder;
	}

	@Override
	protected void onEmpty() {
		super.onEmpty();
		// The base class handles the empty state first; the caller's callback is optional and only
		// notified when set.
		if (mineCallback != null)
			mineCallback.onEmpty();
	}

	@Override
	protected void bindView(Object viewHolder, Object itemData, int position) {

		bindItem((ViewHolder) viewHolder, (ProductsForMomentsBean) itemData, position);
	}

	// 加载产品图片、名称、价格及选中状态
	protected void bindItem(final ViewHolder holder, final ProductsForMomentsBean bean, final int position) {
		PictureBean picture = bean.Picture;
		if (picture != null && !TextUtils.isEmpty(picture.PictureUrl))
			imageLoader.displayImage(picture.PictureUrl, holder.image, imageOptions);
		else
			holder.image.setImageDrawable(null);

		holder.name.setText(bean.ProductName);

		String innerString = null;
		String interpretationString = null;
		// There are three price shapes: first price only, second price only prefixed by the
		// add-unit string, or both joined with " + ". With FirstPrice 0 and SecondPrice 0 the
		// first branch runs and shows the formatted zero plus the currency string. Any other
		// combination, such as a negative FirstPrice, leaves both strings null.
		if (bean.FirstPrice >= 0 && bean.SecondPrice == 0) {
			interpretationString = NumberFormatter.format(bean.FirstPrice, 2, false) + " "
					+ ResourceUtils.getStringById(R.string.advert_watch_ad_detail_yin_yuan);
			innerString = NumberFormatter.format(bean.FirstPrice, 2, false);
		} else if (bean.FirstPrice == 0 && bean.SecondPrice > 0) {
			innerString = ResourceUtils.getStringById(R.string.circle_trends_add_unit) + " "
					+ NumberFormatter.format(bean.SecondPrice, 2, false);
			interpretationString = ResourceUtils.getStringById(R.string.circle_trends_add_unit) + " "
					+ NumberFormatter.format(bean.SecondPrice, 2, false);
		} else if (bean.FirstPrice > 0 && bean.SecondPrice > 0) {
			innerString = ResourceUtils.getStringById(R.string.circle_trends_add_unit) + " "
					+ NumberFormatter.format(bean.SecondPrice, 2, false) + " + "
					+ NumberFormatter.format(bean.FirstPrice, 2, false) + " ";
			// The full text is the highlighted part plus the currency string, so only the currency
			// suffix stays uncolored.
			interpretationString = innerString
					+ ResourceUtils.getStringById(R.string.advert_watch_ad_detail_yin_yuan);
		}
		CharSequence price = buildPriceText(interpretationString, innerString);
		// The text is only replaced when the highlight call returns a value.
		if (price != null)
			holder.price.setText(price);

		// Detaches the previous row's listener before restoring state. Otherwise setChecked on a
		// recycled view would fire the old listener, write another bean's isChecked and consult
		// the interceptor.
		holder.check.setOnCheckedChangeListener(null);
		if (bean.isChecked) {
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the bean from the adapter's item list by position at the moment the box
				// changes.
				ProductsForMomentsBean bean = (ProductsForMomentsBean) items.get(position);
				bean.isChecked = isChecked;

				// A veto reverts both the bean and the box. The setChecked call here fires this
				// listener again with the opposite value, so the interceptor is asked once more
				// about the restored state.
				if (!checkInterceptor.canCheck(bean)) {
					bean.isChecked = !isChecked;
					holder.check.setChecked(bean.isChecked);
				}

			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps only toggle the checkbox, so they pass through the same listener and
				// interceptor as direct ticks.
				holder.check.setChecked(!holder.check.isChecked());
			}
		});

	}

	@Override
	public void onLoadFailed() {
		super.onLoadFailed();
	}

	@Override
	protected void onResponseText(String responseText) {
		/*** 根据绑定的数据加载 ***/
		List<ProductsForMomentsBean> products = null;
		try {
			PageBean<ProductsForMomentsBean> productsForMomentsPage = new Gson().fromJson(responseText,
					new TypeToken<PageBean<ProductsForMomentsBean>>() {
					}.getType());
			if (productsForMomentsPage != null) {
				products = productsForMomentsPage.PageData;
			}
		} catch (Exception e) {
			// On a parse failure products stays null, and the null list still goes through marking
			// and appendItems.
			e.printStackTrace();
		}
		products = markCheckedProducts(products);
		appendItems(products);
	}

	private List<ProductsForMomentsBean> markCheckedProducts(List<ProductsForMomentsBean> products) {

		// Example: with codes {101, 205}, a page bean with ProductCode 205 ends up ticked, while
		// beans not in the array keep the isChecked value they were parsed with.
		long[] productCodes = ((TrendsSelectProductsActivity) context).getProductCodes();
		// Does nothing for a null or empty page or code array.
		if (products != null && products.size() > 0 && productCodes != null && productCodes.length > 0) {
			for (int i = 0; i < products.size(); i++) {
				ProductsForMomentsBean productBean = products.get(i);
				for (int j = 0; j < productCodes.length; j++) {
					if (productBean.ProductCode == productCodes[j]) {
						productBean.isChecked = true;
						break;
					}
				}
				if (productBean.isChecked)
					products.set(i, productBean);
			}
		}

		return products;
	}

}
