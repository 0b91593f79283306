/*
 * Lists the blessing red packets the user has sent, filtered by month through the inherited
 * account list screen. The first request uses the parent's current search value. Each later
 * condition change rebuilds the parameters with the new SearchMonth and reloads the same adapter.
 * The empty state has a send button that, like the other send entry points, requires real-name
 * status.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.NameAuthActivity;
import com.mm.advert.mine.money.AccountCommonListActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class BlessRedPacketSendPriceActivity extends AccountCommonListActivity{

    private BlessRedPacketSendAdapter adapter;

    @Override
    public void setInitDataView() {
        setTitle(R.string.bless_red_packet_sended);
        // The listener reads the adapter field only when it fires, so it relies on setInitDataView
        // having created the adapter before any condition change.
        this.setConditonChangeListener(new ConditionChangeListener() {
            @Override
            public void onConditionChanged(boolean isExpandsed, String paramSearchValue) {
                // A new parameter set holding just SearchMonth is built on every change.
                RequestParams params = new RequestParams();
                params.put("SearchMonth", paramSearchValue);
                adapter.reload(params);
            }
        });
        View view = LayoutInflater.from(BlessRedPacketSendPriceActivity.this).inflate(
                R.layout.activity_send_red_packet_empty, null);
        final View sendBtn = view.findViewById(R.id.send_red_packet_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	sendRedPacket();
            }
        });
        RequestParams requestParams = new RequestParams();
        requestParams.put("SearchMonth", getParamSearchValue());
        adapter = new BlessRedPacketSendAdapter(BlessRedPacketSendPriceActivity.this, listView, ApiUrls.SENT_BLESS_RED_PACKET_LIST, requestParams);
        adapter.setEmptyView(view);
        adapter.setEmptyTipRes(R.string.bless_red_packet_no_record);
        listView.setAdapter(adapter);
    }
    /**
     * 发布祝福语
     */
	private void sendRedPacket() {
		//未认证的不能发祝福
        if (AppConfig.loginBean == null || (AppConfig.loginBean.IdentityStatus != 1)) {
            // Reached when there is no login bean or IdentityStatus is not 1; the positive button
            // leads to name authentication.
            final ConfirmDialog dialog = new ConfirmDialog(
            		BlessRedPacketSendPriceActivity.this, R.string.not_complete_real_name_to_send_blesspacket, R.string.tip);
            dialog.setNegativeButton(R.string.delay_update, new ConfirmDialog.ButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.verify_now, new ConfirmDialog.ButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    startActivity(new Intent(BlessRedPacketSendPriceActivity.this, NameAuthActivity.class));
                }
            });
            dialog.show();
            return;
        }
        // Unlike the fragment, this starts the send page without the "bless_red_packet_from" extra
        // and without a result request.
        startActivity(new Intent(this, SendBlessRedPacketActivity.class));
	}
	@OnClick({R.id.left_view})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			BlessRedPacketSendPriceActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
