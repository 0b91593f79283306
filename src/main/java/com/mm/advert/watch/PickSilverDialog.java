/*
 * Builds a confirm dialog that offers three actions: buy VIP, invite fans, or invite fans through
 * the second button. Each button dismisses the dialog and then reports to the ActionListener;
 * onInvite receives true only from the second button. All views are built in the constructor, so
 * show is the only call needed afterwards. The hint is a string resource formatted with a diamond
 * cost derived from the logged-in user's VipLevel, and a non-empty message replaces it.
 */
package com.mm.advert.watch;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.dialog.ConfirmDialog;

public class PickSilverDialog {

    public interface ActionListener {
        void onBuyVip();

        void onInvite(boolean onMoments);

        void onDismissed();
    }

    private Context context;
    private ActionListener listener;
    private String message;

    private View contentView;
    private ConfirmDialog dialog;
    private Button buyVipButton, inviteFansButton, inviteFansButton2;
    private TextView hintText;
    private View vipFullLayout, vipNoFullLayout;

    /**
     * Base of the diamond cost formula in diamondCost, to which each VIP level adds 200.
     */
    private final int baseDiamond = 500;
    private final int modeFull = 1;
    private final int modeEmpty = 0;
    /**
     * initViews reads mode once, during construction, to pick the hint format and which of the two
     * layouts is visible. Field initializers run before the constructor body, so mode holds
     * modeEmpty at that point.
     */
    private int mode = modeEmpty;

    public PickSilverDialog(Context context, String message, ActionListener listener) {
        super();
        this.context = context;
        this.message = message;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialg_pick_silver_full, null);
        dialog = new ConfirmDialog(context, contentView);
        // Dismissals that reach this listener call onDismissed, including those started by the
        // dialog.dismiss() calls in the button handlers below.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();
            }
        });
        buyVipButton = (Button) contentView.findViewById(R.id.buy_vip_btn);
        inviteFansButton = (Button) contentView.findViewById(R.id.invite_fans_btn);
        inviteFansButton2 = (Button) contentView.findViewById(R.id.invite_fans_btn2);
        hintText = (TextView) contentView.findViewById(R.id.text);
        vipFullLayout = contentView.findViewById(R.id.vip_full_ll);
        vipNoFullLayout = contentView.findViewById(R.id.vip_no_full_ll);
        buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onBuyVip();
            }
        });
        inviteFansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onInvite(false);
            }
        });
        inviteFansButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onInvite(true);
            }
        });
        if (mode == modeFull) {
            hintText.setText(context.getString(R.string.advert_watch_ad_detail_bagfull_diamonfull_hint,
                    diamondCost()));
            vipFullLayout.setVisibility(View.VISIBLE);
            vipNoFullLayout.setVisibility(View.GONE);
        } else if (mode == modeEmpty) {
            hintText.setText(context.getString(R.string.advert_watch_ad_detail_bagfull_diamon_hint,
                    diamondCost()));
            vipFullLayout.setVisibility(View.GONE);
            vipNoFullLayout.setVisibility(View.VISIBLE);
        }
        // A non-empty message replaces the formatted hint text but leaves the layout visibility
        // chosen above unchanged.
        if (!TextUtils.isEmpty(message)) {
            hintText.setText("" + message);
        }
    }

    private long diamondCost() {
        // Reads AppConfig.loginBean during construction, so a login bean must already exist. For
        // example, VipLevel 3 gives 3 * 200 + 500 = 1100.
        return AppConfig.loginBean.VipLevel * 200 + baseDiamond;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
