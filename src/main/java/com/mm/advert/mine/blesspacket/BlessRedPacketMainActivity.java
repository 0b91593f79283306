/*
 * Entry screen for the user's blessing red packets. On creation it requests the personal summary
 * under a progress indicator and, once that is parsed, shows the total amount sent and the number
 * of receivers. A failed or unparseable response shows a retry view that repeats the request.
 * Buttons open the sent list, the received lists, sharing and the send page, and sending requires
 * real-name status.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.NameAuthActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class BlessRedPacketMainActivity extends BaseActivity {

    @ViewInject(R.id.bless_red_packet_main_icon)
    private ImageView mBlessMainIcon;

    @ViewInject(R.id.send_red_packet_total_money_text)
    private TextView mSendTotalMoney;

    @ViewInject(R.id.recived_red_packet_num_text)
    private TextView mRecivedTotalNum;

    /**
     * Set only after a successful parse; applyStatusBarStyle reads it and so must not run before
     * then.
     */
    private PersonalInfoBean personalInfo;

    /**
     * Passed to the send page as "bless_red_packet_from"; false here, unlike the list fragment,
     * which passes true.
     */
    private boolean sendFromMain = false;

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.my_blessing_title);
        setRightDrawable(R.drawable.share_selector);
        addView(R.layout.activity_main_blessing);
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {

        showProgress(BlessRedPacketApi.requestPersonalInfo(BlessRedPacketMainActivity.this, new ApiRequestHandler<JSONObject>(BlessRedPacketMainActivity.this) {

            @Override
            public void onSuccess(JSONObject data) {
                closeProgress();
                // A null result is handled like an error, so applyStatusBarStyle never receives a
                // null personalInfo.
                personalInfo = BlessRedPacketApi.parsePersonalInfo(data.toString());
                if (personalInfo != null) {
                    applyStatusBarStyle();
                } else {
                    showFailedView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls this method again, so each retry issues a new summary
                            // request.
                            registerNetworkReceiver();
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                closeProgress();

                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerNetworkReceiver();
                    }
                });
            }
        }), false);
    }

    private void applyStatusBarStyle() {
        mSendTotalMoney.setText(NumberFormatter.format(personalInfo.TotalAmount,2,true));
        mRecivedTotalNum.setText(NumberFormatter.format(personalInfo.ReceiverCount,0,false));
    }

    /**
     * Lets only users with IdentityStatus 1 reach the send page; anyone else gets a dialog that
     * offers to postpone or to open name authentication. The send page is started without a result
     * request, so this screen's totals are not refreshed after sending.
     */
    private void registerResumeCallback() {
        if (AppConfig.loginBean == null || (AppConfig.loginBean.IdentityStatus != 1)) {
            final ConfirmDialog dialog = new ConfirmDialog(BlessRedPacketMainActivity.this, R.string.not_complete_real_name_to_send_blesspacket, R.string.tip);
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
                    startActivity(new Intent(BlessRedPacketMainActivity.this, NameAuthActivity.class));
                }
            });
            dialog.show();
            return;
        }
        Intent bless = new Intent(this, SendBlessRedPacketActivity.class);
        bless.putExtra("bless_red_packet_from", sendFromMain);
        startActivity(bless);
    }

    @OnClick({R.id.left_view, R.id.right_image, R.id.send_red_packet_btn,
            R.id.send_red_packet_total_money, R.id.reciver_my_red_packet,
            R.id.recived_red_packet_btn
    })
    public void onClick(View view) {
        // Each id registered in the annotation maps to one branch; the send button goes through
        // the identity check, while the other buttons open their screens directly.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_image:
                ApiHelper.shareByKeyOnly(this, ApiHelper.hashKeyUpperC);
                break;
            case R.id.send_red_packet_btn:
                registerResumeCallback();
                break;
            case R.id.send_red_packet_total_money:
                startActivity(new Intent(this, BlessRedPacketSendPriceActivity.class));
                break;
            case R.id.reciver_my_red_packet:
                startActivity(new Intent(this, ReciverRedPacketActivity.class));
                break;
            case R.id.recived_red_packet_btn:
                startActivity(new Intent(this, BlessRedPacketMineActivity.class));
                break;
        }
    }
}
