/*
 * Lists products with a load-more toggle: setGoods shows at most pageSize items, and the toggle
 * switches between the full list and that first page. Each switch builds a new ProductListAdapter
 * over the chosen list and passes it the click flag set through setIsCanClick, so that flag must
 * be set before setGoods.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.widget.AdapterListView;

import java.util.ArrayList;

public class GoodsListView extends LinearLayout {
	
	private AdapterListView listView;
	private View rootView;
	private Context context;
	private ProductListAdapter adapter;
	private ArrayList<PrdouctListBean> goodsList;
	private TextView addMoreText;
	private int pageSize;
	private boolean canClick = true;

	public GoodsListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_goods_list, this);
		listView = (AdapterListView) rootView.findViewById(R.id.advert_template_goods_listview);
		addMoreText = (TextView) rootView.findViewById(R.id.advert_template_goods_listview_add_more);
		addMoreText.setOnClickListener(clickListener);
		addMoreText.setVisibility(View.GONE);

	}

	public void setGoods(ArrayList<PrdouctListBean> goodsList, int pageSize) {
		this.goodsList = goodsList;
		this.pageSize = pageSize;
		// A null or empty list leaves the current adapter and button state untouched, though the
		// list and page size are still stored.
		if (goodsList != null && goodsList.size() > 0) {
			// Example: 10 goods with page size 4 fill the adapter with items 0 to 3 and show the
			// button; a page size of 10 or more shows all ten and hides it. A page size of zero or
			// less gives an empty first page.
			if (this.pageSize >= goodsList.size()) {
				addMoreText.setVisibility(View.GONE);
				adapter = new ProductListAdapter(context, goodsList, canClick);
			} else {
				addMoreText.setVisibility(View.VISIBLE);
				addMoreText.setText(R.string.load_more_data);
				ArrayList<PrdouctListBean> productList = new ArrayList<PrdouctListBean>();
				for (int i = 0; i < this.pageSize; i++) {
					productList.add(this.goodsList.get(i));
				}
				adapter = new ProductListAdapter(context, productList, canClick);
			}
			listView.setAdapter(adapter);
			
		}
	}
	
	public void setIsCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	/**
	 * 监听
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.advert_template_goods_listview_add_more:
				if (adapter != null && GoodsListView.this.goodsList != null) {
					// A shorter adapter means only the first page is shown, so this branch expands
					// to the whole list; otherwise setGoods rebuilds the first page.
					if (adapter.getCount() < GoodsListView.this.goodsList.size()) {
						adapter = new ProductListAdapter(context, GoodsListView.this.goodsList, canClick);
						listView.setAdapter(adapter);
						addMoreText.setText(R.string.retract_data);
					} else {
						setGoods(GoodsListView.this.goodsList, GoodsListView.this.pageSize);
						// The label is reset to the load-more text here as well.
						addMoreText.setText(R.string.load_more_data);
					}
				}
				break;

			default:
				break;
			}
		}
	};

}
