/*
 * Shows withdrawal records from a list held in memory, one row per WithdrawCashRecordDetailBean,
 * grouped under day headers. It fetches nothing itself: the caller supplies the list through the
 * constructor or setRecords, and clear empties that list in place. getView builds or reuses a row,
 * fills the bank, account, order and amount fields, and sets the state label. Only rows with State
 * 2 become clickable, opening a ConfirmDialog with the failure reason. Header text and header id
 * both read CreateTime at the same position.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;

import java.util.List;

public class WithdrawCashRecordAdapter extends BaseMoneyAdapter
{
    /**
     * Used for inflation, image loading and building the failure dialog.
     */
    private Context context;
    /**
     * Backs getCount, the headers and the rows; the constructor stores the caller's list reference
     * as given, so clear() also empties the caller's list.
     */
    private List<WithdrawCashRecordDetailBean> records;

    public WithdrawCashRecordAdapter(Context context, List<WithdrawCashRecordDetailBean> records)
    {
        super(context);
        this.context = context;
        this.records = records;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        WithdrawCashRecordHolder withdrawCashRecordHolder = null;
        if (convertView != null)
        {
            withdrawCashRecordHolder = (WithdrawCashRecordHolder) convertView.getTag();
        }

        if ((convertView == null) || (withdrawCashRecordHolder == null))
        {
            withdrawCashRecordHolder = new WithdrawCashRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setBackgroundColor(ResourceUtils.getColor(R.color.top_cornor_bg));
            withdrawCashRecordHolder.dateText = ((TextView) convertView.findViewById(R.id.date_top_item_text));
            convertView.setTag(withdrawCashRecordHolder);
        }

        // The header text is the day part of CreateTime; the list must hold an entry at the
        // position or get throws.
        withdrawCashRecordHolder.dateText.setText(DateUtils.formatDate(records.get(position).CreateTime, "yyyy-MM-dd"));
        return convertView;
    }

    public void clear()
    {
        // Clears the stored list in place rather than replacing it, so any other holder of the
        // same reference sees it empty too.
        records.clear();
        notifyDataSetChanged();
    }

    public void setRecords(List<WithdrawCashRecordDetailBean> records)
    {
        // Replaces the stored reference; later clear() calls act on this new list.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position)
    {

        // The id comes from parseTime on the raw CreateTime, not from the yyyy-MM-dd string used
        // for the header text.
        return DateUtils.parseTime(records.get(position).CreateTime).hashCode();
    }

    @Override
    public int getCount()
    {
        return records.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, boxed, not the record; the bean is read from records in
        // getView instead.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WithdrawCashRecordHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are built only when there is nothing to recycle; a recycled view is expected to
        // carry the holder tag set in this branch.
        if (convertView == null)
        {
            holder = new WithdrawCashRecordHolder();
            convertView = inflater.inflate(R.layout.layout_withdraw_cash_list_item, null);
            holder.topItem = convertView.findViewById(R.id.withdraw_cash_record_top_item);
            holder.topItemText = (TextView) convertView.findViewById(R.id.withdraw_cash_record_top_item_text);
            holder.bankImage = (ImageView) convertView.findViewById(R.id.withdraw_cash_record_bank_img);
            holder.bankName = (TextView) convertView.findViewById(R.id.withdraw_cash_record_bank_name);
            holder.bankLastNum = (TextView) convertView.findViewById(R.id.withdraw_cash_record_bank_last_num);
            holder.userName = (TextView) convertView.findViewById(R.id.withdraw_cash_record_username);
            holder.time = (TextView) convertView.findViewById(R.id.withdraw_cash_record_time);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.withdraw_cash_record_order_num);
            holder.orderCash = (TextView) convertView.findViewById(R.id.withdraw_cash_record_order_cash);
            holder.orderState = (TextView) convertView.findViewById(R.id.withdraw_cash_record_order_state);
            // The layout's original state text colours are saved once, so a recycled row can be
            // reset after a State 2 bind turned them blue.
            holder.defaultStateColors = holder.orderState.getTextColors();
            convertView.setTag(holder);
        }
        else
        {
            holder = (WithdrawCashRecordHolder) convertView.getTag();
        }

        final WithdrawCashRecordDetailBean detail = this.records.get(position);
        String time = DateUtils.formatDate(detail.CreateTime, "yyyy-MM-dd HH:mm:ss");
        // The single space in the pattern splits date from clock time, and only the clock part is
        // shown because the day is in the header.
        String[] split = time.split(" ");
        ImageLoader.getInstance(context).displayImage(detail.BankIconUrl, holder.bankImage, ImageUtils.buildDisplayOptions(3008));
        holder.bankName.setText(detail.BankName);

        // 卡号尾号
        holder.bankLastNum.setText("");
        // The tail view is cleared just above on every bind, so a recycled row never keeps an
        // earlier card's digits.
        if (!TextUtils.isEmpty(detail.AccountNumberEnd))
        {
            // The tail is set only when it has at least four characters. Shorter or empty values
            // leave the view empty.
            if (detail.AccountNumberEnd.length() >= 4)
            {

                holder.bankLastNum.setText("" + detail.AccountNumberEnd);
            }
        }

        holder.userName.setText(detail.AccountName);

        if (split.length > 1)
        {
            holder.time.setText(split[1]);
        }
        else
        {
            holder.time.setText("");
        }

        holder.orderNumber.setText(detail.OrderNumber);
        // The amount is formatted to two decimals inside the reduce_balance string resource.
        holder.orderCash.setText(ResourceUtils.getFormattedString(R.string.reduce_balance, NumberFormatter.format(detail.Amount, 2, false)));
        // 状态为2时可点击查看失败原因
        holder.orderState.setTextColor(holder.defaultStateColors);
        // Colour, listener and clickability are reset before the state branch because rows are
        // recycled; without this, a row that once showed State 2 would keep its link colour and
        // keep opening the dialog.
        holder.orderState.setOnClickListener(null);
        holder.orderState.setClickable(false);
        // Each known State maps to its own string resource; any other value leaves the label
        // blank.
        if (detail.State == 0)
        {
            holder.orderState.setText(R.string.withdraw_cash_record_filter_checkbox2);
        }
        else if (detail.State == 1)
        {
            holder.orderState.setText(R.string.withdraw_cash_record_filter_checkbox3_tip);
        }
        else if (detail.State == 2)
        {
            holder.orderState.setText(R.string.withdraw_cash_record_filter_checkbox4);
            holder.orderState.setTextColor(ResourceUtils.getColor(R.color.blue_link_font));
            // setOnClickListener also makes the view clickable again after the reset above.
            holder.orderState.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The message is FailReason, then a CRLF break, then a fixed tip string;
                    // detail is final, so the listener keeps the bean this row was bound with
                    // until the next bind replaces the listener.
                    final ConfirmDialog dialog = new ConfirmDialog(WithdrawCashRecordAdapter.this.context, detail.FailReason+"\r\n"+ResourceUtils.getStringById(R.string.my_money_apply_to_withdraw_cash_fail_tip), null);
                    dialog.setButton(R.string.my_money_apply_to_withdraw_cash_fail_close, new ConfirmDialog.ButtonListener()
                    {
                        
                        @Override
                        public void onClick()
                        {
                           // The close button only dismisses the dialog; nothing else changes.
                           dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });
        }
        else
        {
            holder.orderState.setText("");
        }

        return convertView;
    }

    /**
     * Shared by rows and headers: getView fills the row fields and defaultStateColors, and
     * getHeaderView fills only dateText.
     */
    class WithdrawCashRecordHolder
    {
        public View topItem;

        public TextView topItemText;

        public ImageView bankImage;

        public TextView bankName;

        public TextView bankLastNum;

        public TextView userName;

        public TextView time;

        public TextView orderNumber;

        public TextView orderCash;

        public TextView orderState;

        public TextView dateText;

        /**
         * Captured once per inflated row in getView and restored on every bind before the state is
         * applied.
         */
        public ColorStateList defaultStateColors;

    }
}
