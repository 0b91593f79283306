/*
 * Shows surprise red-packet transactions in a pull-to-refresh list under day headers, with a total
 * reported to an AccountCommonListActivity host. onResponseText parses each response into a
 * PageBean of SurpriseRedpacketBean and appends its PageData. When PageIndex is 0 it reads Amount
 * from ExtraData, or uses zero when ExtraData is missing. getItemView, createViewHolder and
 * bindItem build, map and fill each row, and getHeaderView labels each day group.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.SurpriseRedpacketBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 惊喜红包 - 适配器
 */
public class SurpriseRedpacketAdapter extends PullToRefreshListAdapter
{

	public SurpriseRedpacketAdapter(Context context, PullToRefreshSwipeListView list, String api, RequestParams requestParams)
	{
		super(context, list, api, requestParams);
	}

	@Override
	protected Object createHolder(final View paramView)
	{
		return createViewHolder(paramView);
	}

	@Override
	public long getHeaderId(int position)
	{
		// The id is the hash of the TransTime day string, so same-day rows share one header.
		return formatDate(position).hashCode();
	}

	private String formatDate(int position)
	{
		// This is the single source of the day string for both header id and header text; it
		// yields null when getItem returns nothing.
		SurpriseRedpacketBean bean = (SurpriseRedpacketBean) getItem(position);
		if(bean != null)
			return DateUtils.formatDate((bean.TransTime), "yyyy-MM-dd");
		else
			return null;
	}

	@Override
	protected View getItemView(int position)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.surprise_redpacket_item, null);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		SurpriseRedpacketHolder holder = null;
		if (convertView != null)
		{
			holder = (SurpriseRedpacketHolder) convertView.getTag();
		}

		// A recycled header is reused only when it carries a holder tag; otherwise a new one is
		// inflated, coloured on its root view and tagged.
		if ((convertView == null) || (holder == null))
		{
			holder = new SurpriseRedpacketHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
			convertView.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
			holder.dateText = ((TextView) convertView.findViewById(R.id.date_top_item_text));
			convertView.setTag(holder);
		}

		holder.dateText.setText(formatDate(position));
		return convertView;
	}

	/**
	 * Serves both rows and headers: createViewHolder fills title, time and amount, while
	 * getHeaderView fills only dateText.
	 */
	public class SurpriseRedpacketHolder
	{
		TextView amount;
		TextView time;
		TextView title;
		TextView dateText;
	}

	protected SurpriseRedpacketHolder createViewHolder(View convertView)
	{

		SurpriseRedpacketHolder holder = new SurpriseRedpacketHolder();
		holder.title = (TextView) convertView.findViewById(R.id.surprise_item_tittle);
		holder.time = (TextView) convertView.findViewById(R.id.surprise_item_time);
		holder.amount = (TextView) convertView.findViewById(R.id.surprise_item_num);
		return holder;
	}

	protected void bindItem(SurpriseRedpacketHolder holder, final SurpriseRedpacketBean bean, int position)
	{
		String time = DateUtils.formatDate(bean.TransTime, "yyyy-MM-dd HH:mm:ss");
		// The single space in the pattern gives two parts, and only the clock part is shown
		// because the date is in the header; a string without a space leaves the time blank.
		String[] split = time.split(" ");

		// An empty title is set explicitly so a recycled row drops its previous text.
		if(TextUtils.isEmpty(bean.Title)){
			holder.title.setText("");
		}else{
			holder.title.setText(bean.Title);
		}
		if (split.length > 1)
		{
			holder.time.setText(split[1]);
		}
		else
		{
			holder.time.setText("");
		}

		// A positive value gets a plus; anything else gets a minus before the absolute value, so
		// -3 shows as a minus followed by the formatted 3, and zero is also shown with a minus.
		if (bean.TransCash > 0)
		{
			holder.amount.setText("+" + ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(bean.TransCash, 2, false)));
		}
		else
		{
			holder.amount.setText("-" + ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(Math.abs(bean.TransCash), 2, false)));
		}
	}


	@Override
	protected void bindView(Object holder, Object item, int position)
	{
		bindItem((SurpriseRedpacketHolder) holder, (SurpriseRedpacketBean) item, position);
	}

	@Override
	protected void onResponseText(String text)
	{
		try
		{
			Gson gson = new Gson();
			Type pageType = new TypeToken<PageBean<SurpriseRedpacketBean>>()
			{
			}.getType();
			// The TypeToken keeps the generic type so Gson builds SurpriseRedpacketBean elements.
			PageBean<SurpriseRedpacketBean> pageBean = gson.fromJson(text, pageType);
			if (pageBean != null && pageBean.PageData != null && pageBean.PageData.size() > 0)
			{
			}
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
				// Only a present ExtraData is parsed, and its Amount key supplies the total.
				if (pageBean != null && pageBean.ExtraData != null)
				{
					JSONObject jobj = new JSONObject(pageBean.ExtraData.toString());
					updateTopTotal(jobj.getDouble("Amount"));
				}
				else
				{
					// 0d is boxed to a Double to match updateTopTotal's parameter type.
					updateTopTotal(0d);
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

	/**
	 * Takes a boxed Double and unboxes it for the two-decimal format; the value is shown only
	 * under an AccountCommonListActivity host.
	 */
	private void updateTopTotal(final Double total)
	{
		if (context instanceof AccountCommonListActivity)
		{
			AccountCommonListActivity accountComActivity = (AccountCommonListActivity) context;
			accountComActivity.setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_fans, NumberFormatter.format(total.doubleValue(), 2, false)));
		}
	}

}
