/*
 * Paging list of blessing red packets the user paid for. Each row shows the template name, the
 * paid total, any refunded remainder, the payment method, the start time and the
 * opened-versus-total count. onResponseText appends PageData. On the page whose PageIndex is 0, it
 * also reads TotalAmount from ExtraData and shows it in the header when the host is
 * AccountCommonListActivity. Tapping a row opens BlessRedPacketReceiveDetailActivity with that
 * row's ThrowCode.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 祝福红包--价格清单/发放记录
 */
public class BlessRedPacketSendAdapter extends PullToRefreshListAdapter {

	/**
	 * Joins two formatted resources with a slash. For example, OpenCount 3 and ThrowCount 10 give
	 * the receive string filled with 3, then "/", then the single string filled with 10.
	 */
	private String formatCountText(int receiveNumber, int totalPersonNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceUtils.getFormattedString(R.string.bless_red_packet_receive, receiveNumber));
		sb.append("/");
		sb.append(ResourceUtils.getFormattedString(R.string.single, totalPersonNumber));
		return sb.toString();
	}

	public BlessRedPacketSendAdapter(Context context, PullToRefreshSwipeListView pullToRefreshListView, String apiName, RequestParams params) {
		super(context, pullToRefreshListView, apiName, params);
	}

	@Override
	protected View getItemView(int position) {
		return LayoutInflater.from(context).inflate(R.layout.activity_bless_red_packet_price_item, null);
	}

	class ViewHolder {
		LinearLayout itemLayout;// 整个条目
		TextView name;// 名称
		TextView price;// 价格
		TextView payMethod;// 支付方式
		TextView surplusHint;// 剩余
		TextView date;// 时间
		TextView receiveCount;// 领取人数
	}

	@Override
	protected ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bless_red_packet_item);
		holder.name = (TextView) convertView.findViewById(R.id.bless_red_packet_name);
		holder.price = (TextView) convertView.findViewById(R.id.bless_red_packet_price);
		holder.payMethod = (TextView) convertView.findViewById(R.id.bless_red_packet_pay_method);
		holder.surplusHint = (TextView) convertView.findViewById(R.id.is_have_surplus);// 是否还有剩余
		holder.date = (TextView) convertView.findViewById(R.id.bless_red_packet_date);
		holder.receiveCount = (TextView) convertView.findViewById(R.id.receive_num);
		return holder;
	}

	/**
	 * Codes 1 to 11 each map to a payment method string. Any other code clears the text.
	 */
	private void bindPayMethod(int payMothed, ViewHolder holder) {
		switch (payMothed) {
		case 1:
			holder.payMethod.setText(R.string.activitypaymentselectmain_tip26);
			break;
		case 2:
			holder.payMethod.setText(R.string.activitypaymentselectmain_tip36);
			break;
		case 3:
			holder.payMethod.setText(R.string.activitypaymentselectmain_tip34);
			break;
		case 4:// 微信
			holder.payMethod.setText(R.string.weixin);
			break;
		case 5:// 现金
			holder.payMethod.setText(R.string.cash);
			break;
		case 6:// 现金支票
			holder.payMethod.setText(R.string.cash_cheque);
			break;
		case 7:// POS机刷卡
			holder.payMethod.setText(R.string.bank_pos_machine_credit_card);
			break;
		case 8:
			holder.payMethod.setText(R.string.quick_money_payment);
			break;
		case 9:
			holder.payMethod.setText(R.string.quick_money_payment_credit_card);
			break;
		case 10:// App Store 支付
			holder.payMethod.setText(R.string.app_store_payment);
			break;
		case 11:// 余额支付
			holder.payMethod.setText(R.string.balance_payment);
			break;
		default:
			// The text is cleared explicitly because views are recycled; without this, an unknown
			// code would keep the previous row's payment method.
			holder.payMethod.setText("");
			break;
		}
	}

	protected void onItemClick(int position, BlessRedPacketSendPriceBean blessRedPacketSendPriceBean) {
		Intent intent = new Intent(context, BlessRedPacketReceiveDetailActivity.class);
		// ThrowCode is sent under the key bless_red_packet_code, the name the receive detail
		// screen reads. The list adapter uses that same key for AdvertCode.
		intent.putExtra("bless_red_packet_code", blessRedPacketSendPriceBean.ThrowCode);
		context.startActivity(intent);
	}
	
	@Override
	protected void onItemClick(int position, Object item) {
		// The base class's untyped click callback casts the item and delegates to the typed
		// overload above.
		onItemClick(position, (BlessRedPacketSendPriceBean) item);
	}

	protected void bindItem(ViewHolder holder, final BlessRedPacketSendPriceBean blessRedPacketSendPriceBean, int position) {
		/**
		 * 名称
		 */
		holder.name.setText(blessRedPacketSendPriceBean.TpName);
		/**
		 * 总额
		 */
		holder.price.setText(ResourceUtils.getFormattedString(R.string.bless_send_red_packet_get_money, NumberFormatter.format(blessRedPacketSendPriceBean.PayAmount, 2)));
		/**
		 * 剩余
		 */
		if (blessRedPacketSendPriceBean.RefundAmount == (0.00)) {
			// The comparison is an exact double equality, so only a RefundAmount of exactly zero
			// hides the hint; any other value, however small, shows it.
			holder.surplusHint.setVisibility(View.GONE);
		} else {
			holder.surplusHint.setVisibility(View.VISIBLE);
			holder.surplusHint.setText(ResourceUtils.getFormattedString(R.string.bless_red_packet_refundamount, NumberFormatter.format(blessRedPacketSendPriceBean.RefundAmount, 2)));
		}
		/**
		 * 支付方式
		 */
		bindPayMethod(blessRedPacketSendPriceBean.PayType, holder);
		/**
		 * 日期(开始时间)
		 */
		holder.date.setText(DateUtils.formatDate(blessRedPacketSendPriceBean.StartTime, "yyyy-MM-dd HH:mm"));
		/**
		 * 领取人数
		 */
		holder.receiveCount.setText(formatCountText(blessRedPacketSendPriceBean.OpenCount, blessRedPacketSendPriceBean.ThrowCount));
	}

	protected void bindView(Object holder, Object item, int position) {
		bindItem((ViewHolder) holder, (BlessRedPacketSendPriceBean) item, position);
	}

	@Override
	protected void onResponseText(String result) {
		try {
			// The anonymous TypeToken keeps the generic type, so Gson builds PageData as a list of
			// BlessRedPacketSendPriceBean.
			PageBean<BlessRedPacketSendPriceBean> page = new Gson().fromJson(result, new TypeToken<PageBean<BlessRedPacketSendPriceBean>>() {}.getType());
			if (page != null) {
				appendItems(page.PageData);
			} else {
				appendItems((List<BlessRedPacketSendPriceBean>) null);
			}
			// Only the first page (PageIndex 0) updates the header total. If ExtraData or
			// TotalAmount is missing there, the exception is caught below after the rows were
			// already appended.
			if (page != null && page.PageIndex == 0) { // 接口第一次请求时,提取头部总额数据
				JSONObject json = new JSONObject(page.ExtraData.toString());
				double amount = json.getDouble("TotalAmount");
				showTotalAmount(amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示总额
	 */
	private void showTotalAmount(double totalAmount) {
		// The instanceof guard makes the header update a no-op when the adapter is hosted by any
		// other activity.
		if (context instanceof AccountCommonListActivity) {
			((AccountCommonListActivity) context).setTopKeyValue(R.string.month_total_money, ResourceUtils.getFormattedString(R.string.money_balance, NumberFormatter.format(totalAmount, 2, false)));
		}
	}
}
