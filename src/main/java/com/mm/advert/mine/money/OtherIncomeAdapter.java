/*
 * Lists other-income records under day headers in a pull-to-refresh list and pushes a monthly
 * total to OtherIncomActivity. onResponseText parses each response into a PageBean of
 * OtherIncomeBean and appends its PageData. When PageIndex is 0 it also reads Total from
 * ExtraData, and shows a zero total when ExtraData is absent. Rows reuse the exchange-goods
 * consumer layout: createItemHolder maps its views, and bindItem hides the image and fills title,
 * subtitle, amount and time from one bean.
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

public class OtherIncomeAdapter extends PullToRefreshListAdapter
{

	public OtherIncomeAdapter(Context context, PullToRefreshSwipeListView list, String api, RequestParams requestParams)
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
		// Rows on the same day share a header because the id is the hash of the day string that
		// formatDate produces.
		return formatDate(position).hashCode();
	}


	private String formatDate(int position)
	{
		OtherIncomeBean itemBean = (OtherIncomeBean) getItem(position);
		if(itemBean != null)
			return DateUtils.formatDate((itemBean.Time), "yyyy-MM-dd");
		else
			return null;
	}

	@Override
	protected View getItemView(int position)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_exchange_goods_consumer, null);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		OtherIncomeHeaderHolder holder = null;
		if (convertView != null)
		{
			holder = (OtherIncomeHeaderHolder) convertView.getTag();
		}

		// A recycled header is reused only when it carries a tag; otherwise a new list_header view
		// is inflated and its views are looked up once.
		if ((convertView == null) || (holder == null))
		{
			holder = new OtherIncomeHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
			holder.dateText = ((TextView) convertView.findViewById(R.id.date_top_item_text));
			holder.dateLayout = ((LinearLayout) convertView.findViewById(R.id.date_top_item));
			// The background goes on the inner date_top_item layout, once at inflation, so
			// recycled headers keep it without being set again.
			holder.dateLayout.setBackgroundResource(R.color.top_cornor_bg);
			convertView.setTag(holder);
		}

		holder.dateText.setText(formatDate(position));
		return convertView;
	}

	class OtherIncomeHeaderHolder
	{
		TextView dateText;
		LinearLayout dateLayout;
	}

	public class OtherIncomeItemHolder
	{
		TextView title;
		TextView type;
		TextView time;
		TextView amount;
		RoundedImageView image;
	}

	protected OtherIncomeItemHolder createItemHolder(View convertView)
	{
		OtherIncomeItemHolder holder = new OtherIncomeItemHolder();
		holder.title = (TextView) convertView.findViewById(R.id.gold_exchange_goods_consume_item);
		holder.type = (TextView) convertView.findViewById(R.id.gold_exchange_goods_consume_type);
		holder.time = (TextView) convertView.findViewById(R.id.gold_exchange_goods_consume_time);
		holder.amount = (TextView) convertView.findViewById(R.id.gold_exchange_goods_consume_num);
		holder.image = (RoundedImageView) convertView.findViewById(R.id.gold_exchange_goods_consume_img);
		return holder;
	}

	protected void bindItem(OtherIncomeItemHolder holder, final OtherIncomeBean bean, int position)
	{
		// 隐藏头像
		holder.image.setVisibility(View.GONE);

		// Starts empty so that a missing Time gives a one-element split: "".split(" ") returns one
		// empty string, and the time view is then cleared.
		String time = "";
		if(!TextUtils.isEmpty(bean.Time)){
			time = DateUtils.formatDate(bean.Time, "yyyy-MM-dd HH:mm:ss");
		}
		String[] split = time.split(" ");

		if(!TextUtils.isEmpty(bean.MessionName)){
			holder.title.setText(bean.MessionName);
		}else{
			holder.title.setText("");
		}
		// The second line prefers Comment and falls back to Account; when both are empty it is
		// cleared, so a recycled row shows nothing stale.
		if(!TextUtils.isEmpty(bean.Comment)){
			holder.type.setText(bean.Comment);
		}else if(!TextUtils.isEmpty(bean.Account)){
			holder.type.setText(bean.Account);
		}else{
			holder.type.setText("");
		}

		// Only a positive Amount gets an explicit plus sign; zero and negative values go through
		// the same five-decimal money_fans format without one.
		if (bean.Amount > 0)
		{
			holder.amount.setText("+" + ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(bean.Amount, 5, false)));
		}
		else{
			holder.amount.setText(ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(bean.Amount, 5, false)));
		}

		// The whole date-time string is shown here, not just the clock part; the split only tests
		// that a time portion exists.
		if (split.length > 1)
		{
			holder.time.setText(time);
		}
		else
		{
			holder.time.setText("");
		}

	}


	@Override
	protected void bindView(Object holder, Object item, int position)
	{
		bindItem((OtherIncomeItemHolder) holder, (OtherIncomeBean) item, position);
	}

	@Override
	protected void onResponseText(String text)
	{
		try
		{
			Gson gson = new Gson();
			Type pageType = new TypeToken<PageBean<OtherIncomeBean>>()
			{
			}.getType();
			// The TypeToken keeps the generic element type so Gson builds OtherIncomeBean objects
			// inside PageData.
			PageBean<OtherIncomeBean> pageBean = gson.fromJson(text, pageType);
			if (pageBean != null)
			{
				appendItems(pageBean.PageData);
			}
			else
			{
				appendItems(null);
			}	// 处理top数据
			// The total is refreshed only with the first page, so loading later pages leaves the
			// header value as it was.
			if (pageBean != null && pageBean.PageIndex == 0)
			{
				if(pageBean != null && pageBean.ExtraData != null)
				{
					JSONObject jobj = new JSONObject(pageBean.ExtraData.toString());
					updateTopTotal(jobj.getDouble("Total"));
				}
				else
				{
					// With no ExtraData the header still shows a total, formatted from zero.
					updateTopTotal(0);
				}

			}

			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any exception the page is appended as null, and the total may be left as it was.
			appendItems(null);
		}
	}

	private void updateTopTotal(final double total)
	{
		// Only an OtherIncomActivity host receives the total, which is formatted to five decimals
		// inside the money_fans string.
		if (context instanceof OtherIncomActivity)
		{
			OtherIncomActivity accountComActivity = (OtherIncomActivity) context;
			accountComActivity.setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(total, 5, false)));
		}
	}

}
