/*
 * Shows the given exchange places in a dialog two thirds of the screen high. Each row shows the
 * name, location, phone and formatted exchange days and time, with one button that opens a
 * location-only map at the place and another that opens a dial dialog. The dialog is built once,
 * in the constructor; when the list is null or empty no dialog exists and show does nothing.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.dialog.ContentDialog;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.CommonAdapter;
import com.mz.platform.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAddressDialog {
    private Context context;
    private TextView closeView;
    private ContentDialog dialog;
    private AdapterListView addressList;
    /**
     * Backs the adapter, and its size decides which row is the last one to draw a bottom line.
     */
    private ArrayList<ExchangePlaceBean> addresses;
    private CommonAdapter<ExchangePlaceBean> adapter;

    public ExchangeAddressDialog(Context context, ArrayList<ExchangePlaceBean> addresses){
        this.context = context;
        this.addresses = addresses;
        initView();
    }

    /**
     * Maps day numbers 1 to 7 to weekday labels, joins them with commas, then adds a space and
     * ExchangeTime; for example, days [1,3] with time "9:00-18:00" give "周一,周三 9:00-18:00".
     */
    private String formatExchangeTime(ExchangePlaceBean bean){
        String des = "";
        try {
            if (bean.ExchangeDay != null) {
                // The array is sized to the list, so label i matches day i.
                String[] days = new String[bean.ExchangeDay.size()];
                List<Integer> l = bean.ExchangeDay;
                for(int i=0; i<l.size(); i++){
                    switch (l.get(i).intValue()){
                        case 1:
                            days[i] = "周一";
                            break;
                        case 2:
                            days[i] = "周二";
                            break;
                        case 3:
                            days[i] = "周三";
                            break;
                        case 4:
                            days[i] = "周四";
                            break;
                        case 5:
                            days[i] = "周五";
                            break;
                        case 6:
                            days[i] = "周六";
                            break;
                        case 7:
                            days[i] = "周日";
                            break;
                    }
                }
                for(int i=0; i<days.length; i++){
                    des += days[i];
                    if(i < days.length-1)
                        des +=",";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The space is added only when a day text exists, so a place with no days shows just its
        // time.
        if(!TextUtils.isEmpty(des))
            des +=" ";
        des +=bean.ExchangeTime;

        return des;
    }
    /**
     * Starts MapSelectActivity in location-only mode with position display on; a null area skips
     * the data extra.
     */
    private void openMap(AreaBean bean){
        Intent intent = new Intent(context, MapSelectActivity.class);
        if (bean != null)
        {
            intent.putExtra("mapDataKey", bean);
        }
        intent.putExtra("mapTypeKey", MapSelectActivity.TYPE_LOCATION_ONLY);
        intent.putExtra("mapViewPosition", true);
        context.startActivity(intent);
    }
    private void initView(){
        // Builds the view only when there is at least one address and no dialog yet, so repeated
        // calls never build a second dialog.
        if(addresses != null && addresses.size() > 0 && dialog == null){
            View view = View.inflate(context, R.layout.layout_my_exchange_order_address, null);
            closeView = (TextView)view.findViewById(R.id.my_exchange_address_colse_tv);
            addressList = (AdapterListView)view.findViewById(R.id.my_exchange_address_alv);
            closeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // dialog is assigned later in initView, but before the dialog can be shown and
                    // clicked.
                    dialog.dismiss();
                }
            });

            adapter = new CommonAdapter<ExchangePlaceBean>(context, addresses, R.layout.layout_my_exchange_order_address_item) {
                @Override
                public void bindView(View view, ViewHolder holder, final int position, final ExchangePlaceBean item) {
                    holder.setText(R.id.my_exchange_order_address_item_name_tv, item.AddressName);
                    holder.setText(R.id.my_exchange_order_address_item_address_tv, item.LocationName);
                    holder.setText(R.id.my_exchange_order_address_item_phone_tv, item.Tel);
                    holder.setText(R.id.my_exchange_order_address_item_time_tv, formatExchangeTime(item));
                    holder.setOnClickListener(R.id.my_exchange_order_address_item_address_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the place's coordinates and location text into an AreaBean so
                            // the map opens at that place.
                            AreaBean bean = new AreaBean();
                            bean.Lat = item.Lat;
                            bean.Lng = item.Lng;
                            bean.DetailAddress = item.LocationName;
                            openMap(bean);
                        }
                    });
                    holder.setOnClickListener(R.id.my_exchange_order_address_item_phone_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneDialer.showDialDialog(context, item.Tel, -1);
                        }
                    });
                    TextView address_des = (TextView) holder.getView(R.id.my_exchange_order_address_item_address_des_tv);
                    TextView address_name = (TextView) holder.getView(R.id.my_exchange_order_address_item_address_tv);
                    TextView time_des = (TextView) holder.getView(R.id.my_exchange_order_address_item_time_des_tv);
                    TextView time_tv = (TextView) holder.getView(R.id.my_exchange_order_address_item_time_tv);
                    View l = holder.getView(R.id.my_exchange_order_address_item_bottom_line);
                    // only the last row shows the bottom line
                    if(position == addresses.size()-1){
                        l.setVisibility(View.VISIBLE);
                    }else{
                        l.setVisibility(View.GONE);
                    }
                }

            };
            addressList.setAdapter(adapter);
            // The multiplication happens before the division, so for a screen 1920 pixels high the
            // dialog is 1920*2/3 = 1280 pixels high.
            int height = ResourceUtils.getScreenHeight()*2/3;
            dialog = new ContentDialog(view, 0, height);
            // Cancel-on-touch is turned off, so the close view is the way to dismiss that this
            // class provides.
            dialog.setCancelOnTouch(false);
        }
    }

    /**
     * Does nothing when initView built no dialog because there were no addresses.
     */
    public void show(){
        if(dialog != null)
            dialog.show();
    }

}
