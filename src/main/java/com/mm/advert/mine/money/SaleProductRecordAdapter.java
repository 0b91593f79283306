/*
 * Shows product-sale transactions in a pull-to-refresh list grouped by the day of TransTime, and
 * reports a total to SaleProductRecordActivity. onResponseText turns each response into a PageBean
 * of SaleProductRecordBean and appends its PageData. When PageIndex is 0 it reads Amount from
 * ExtraData, and falls back to 0 when ExtraData is missing. Rows borrow the exchange-goods
 * consumer layout; createItemHolder maps its views onto title, orderCode, time, amount and image,
 * and bindItem fills them from one bean.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SaleProductRecordAdapter extends PullToRefreshListAdapter
{

	public SaleProductRecordAdapter(Context context, PullToRefreshSwipeListView list,
			String api, RequestParams requestParams)
	{
		super(context, list, api, requestParams);
	}

	@Override
	protected Object createHolder(final View paramView)
	{
		return createItemHolder(paramView);
	}

	@Override
	public long getHeaderId(int position)
	{
		// The id is the hash of the TransTime day string, so every record from one day falls under
		// the same header.
		return formatDate(position).hashCode();
	}

	/**
	 * Both the header id and the header text use this yyyy-MM-dd string, which keeps grouping and
	 * labels consistent; it returns null when there is no bean at the position.
	 */
	private String formatDate(int position)
	{
		SaleProductRecordBean bean = (SaleProductRecordBean) getItem(position);
		if (bean != null)
			return DateUtils.formatDate((bean.TransTime),
					"yyyy-MM-dd");
		else
			return null;
	}

	@Override
	protected View getItemView(int position)
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_sale_product_record, null);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		SaleProductRecordHeaderHolder holder = null;
		if (convertView != null)
		{
			holder = (SaleProductRecordHeaderHolder) convertView.getTag();
		}

		// A fresh header is inflated when there is no view to recycle or the recycled one carries
		// no holder tag.
		if ((convertView == null) || (holder == null))
		{
			holder = new SaleProductRecordHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_header, parent, false);
			holder.dateText = ((TextView) convertView
					.findViewById(R.id.date_top_item_text));
			holder.dateLayout = ((LinearLayout) convertView
					.findViewById(R.id.date_top_item));
			// Set once at inflation on the inner date_top_item layout, so recycled headers keep
			// the background.
			holder.dateLayout.setBackgroundResource(R.color.top_cornor_bg);
			convertView.setTag(holder);
		}

		holder.dateText.setText(formatDate(position));
		return convertView;
	}

	class SaleProductRecordHeaderHolder
	{
		TextView dateText;
		LinearLayout dateLayout;
	}

	public class SaleProductRecordItemHolder
	{
		TextView title;
		TextView orderCode;
		TextView time;
		TextView amount;
		RoundedImageView image;
	}

	protected SaleProductRecordItemHolder createItemHolder(View convertView)
	{
		SaleProductRecordItemHolder holder = new SaleProductRecordItemHolder();
		holder.title = (TextView) convertView
				.findViewById(R.id.gold_exchange_goods_consume_item);
		// The layout's type view is reused here to display the order code.
		holder.orderCode = (TextView) convertView
				.findViewById(R.id.gold_exchange_goods_consume_type);
		holder.time = (TextView) convertView
				.findViewById(R.id.gold_exchange_goods_consume_time);
		holder.amount = (TextView) convertView
				.findViewById(R.id.gold_exchange_goods_consume_num);
		holder.image = (RoundedImageView) convertView
				.findViewById(R.id.gold_exchange_goods_consume_img);
		return holder;
	}

	protected void bindItem(SaleProductRecordItemHolder holder,
			final SaleProductRecordBean bean, int position)
	{
		// 隐藏头像和时间
		holder.image.setVisibility(View.GONE);
		// Image and time are hidden on every bind, so this list shows no time of day and the date
		// appears only in the header.
		holder.time.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(bean.Title))
		{
			holder.title.setText(bean.Title);
		}
		else
		{
			holder.title.setText("");
		}
		if (!TextUtils.isEmpty(bean.OrderCode))
		{
			// The order code is shown after the text of the activitypaymentselectmain_tip12
			// resource; with no code the line is cleared so recycled rows don't keep an old one.
			holder.orderCode.setText(ResourceUtils
					.getStringById(R.string.activitypaymentselectmain_tip12)
					+ bean.OrderCode);
		}
		else
		{
			holder.orderCode.setText("");
		}

		// Only a positive TransCash gets a plus sign; zero and negative values use the same
		// five-decimal format without one.
		if (bean.TransCash > 0)
		{
			holder.amount.setText("+"
					+ ResourceUtils.getFormattedString(R.string.money_fans,
							NumberFormatter.format(bean.TransCash, 5, false)));
		}
		else
		{
			holder.amount.setText(ResourceUtils.getFormattedString(
					R.string.money_fans,
					NumberFormatter.format(bean.TransCash, 5, false)));
		}
	}

	@Override
	protected void bindView(Object holder, Object item, int position)
	{
		bindItem((SaleProductRecordItemHolder) holder,
				(SaleProductRecordBean) item, position);
	}

	@Override
	protected void onResponseText(String text)
	{
		try
		{
			Gson gson = new Gson();
			Type pageType = new TypeToken<PageBean<SaleProductRecordBean>>()
			{
			}.getType();
			// The TypeToken keeps the generic type so Gson fills PageData with
			// SaleProductRecordBean objects.
			PageBean<SaleProductRecordBean> pageBean = gson.fromJson(text,
					pageType);
			if (pageBean != null)
			{
				appendItems(pageBean.PageData);
			}
			else
			{
				appendItems(null);
			}
			
			// 处理top数据
			if (pageBean != null && pageBean.PageIndex == 0)
			{
				// Only a present ExtraData is parsed, and the key read here is Amount rather than
				// Total.
				if (pageBean != null && pageBean.ExtraData != null)
				{
					JSONObject jobj = new JSONObject(
							pageBean.ExtraData.toString());
					updateTopTotal(jobj.getDouble("Amount"));
				}
				else
				{
					// Without ExtraData the header is still updated, showing a total formatted
					// from zero.
					updateTopTotal(0);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, including a missing Amount key, ends with a null page being appended.
			appendItems(null);
		}
	}

	private void updateTopTotal(final double total)
	{
		// The total reaches the screen only when the context is a SaleProductRecordActivity.
		if (context instanceof SaleProductRecordActivity)
		{
			SaleProductRecordActivity accountComActivity = (SaleProductRecordActivity) context;
			accountComActivity.setTopKeyValue(R.string.month_total_money,
					ResourceUtils.getFormattedString(R.string.money_fans,
							NumberFormatter.format(total, 5, false)));
		}
	}

}
