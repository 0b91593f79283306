/*
 * Shows a sheet of complaint choices anchored to the bottom edge for a shop and acts on the chosen
 * one. show stores the shop and builds a new dialog each time. One choice opens
 * ComplaintShopActivity with the shop bean. Two fixed-reason choices ask for confirmation and then
 * post feedback with reason 1 or 2 and a preset text, and the last choice just closes the sheet.
 * The posting path drives the host's progress dialog, so the Activity passed in must be a
 * ShopDetailActivity.
 */
package com.mm.advert.watch.city;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class ComplainDialog {

    /**
     * The four option rows of the sheet; all of them share clickListener.
     */
    private LinearLayout complainLayout, phoneEmptyLayout, overLayout, cancelLayout;
    private Dialog dialog = null;
    private View dialogView;
    /**
     * Set by show before the dialog is built; the complaint screen and submitComplaint both read
     * it.
     */
    private ShopDetailBean shopDetail;
    private Activity activity;

    public ComplainDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The fullscreen flag, transparent background, match-parent width and bottom gravity together
     * make the dialog sit as a sheet along the bottom edge. Listeners are attached after show,
     * which works because the views already exist.
     */
    private void showDialog() {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_city_shop_complain_selected, null);
        complainLayout = (LinearLayout) dialogView.findViewById(R.id.city_shop_complain);
        phoneEmptyLayout = (LinearLayout) dialogView.findViewById(R.id.city_shop_complain_phone_empty);
        overLayout = (LinearLayout) dialogView.findViewById(R.id.city_shop_complain_over);
        cancelLayout = (LinearLayout) dialogView.findViewById(R.id.city_shop_complain_cancel);
        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        complainLayout.setOnClickListener(clickListener);
        phoneEmptyLayout.setOnClickListener(clickListener);
        overLayout.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
    }


    /**
     * Must be called before any option can be tapped, since the listeners read shopDetail.
     */
    public void show(ShopDetailBean shopDetail) {
        this.shopDetail = shopDetail;
        showDialog();

    }

    /**
     * Posts ShopId, FeedbackReason and Comment to the feedback endpoint. Whether the request fails
     * or succeeds, its callback closes the progress dialog and the sheet before showing the toast.
     */
    private void submitComplaint(int reason, String info) {
        RequestParams params = new RequestParams();
        params.put("ShopId", Long.valueOf(shopDetail.ShopId));
        params.put("FeedbackReason", Integer.valueOf(reason));
        params.put("Comment", info);

        String requestId = RequestManager.getInstance(activity).post(ApiUrls.SHOP_FEEDBACK, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ((ShopDetailActivity) activity).closeProgressDialog();
                dismissDialog();
                ToastUtils.show(activity, ApiHelper.parseErrorDesc(errorMessage));
            }

            @Override
            public void onSuccess(JSONObject root) {
                ((ShopDetailActivity) activity).closeProgressDialog();
                dismissDialog();
                ToastUtils.show(activity, R.string.city_shop_complain_success_tip);
            }
        });
        ((ShopDetailActivity) activity).showProgressDialog(requestId, true);
    }

    /**
     * Nulling the field makes later calls do nothing, so the option handlers and the request
     * callbacks can both dismiss without conflict.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Routes taps to the four options by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.city_shop_complain:
                    Intent complain = new Intent(activity, ComplaintShopActivity.class);
                    complain.putExtra("shop_detail_bean", shopDetail);
                    activity.startActivity(complain);
                    // Dismissed right after startActivity; the new screen gets the same bean that
                    // show stored.
                    dismissDialog();
                    break;
                case R.id.city_shop_complain_phone_empty:
                    // While the confirmation is up, the sheet stays open. Confirming sends the
                    // request, and the sheet closes only when that request finishes. Cancelling
                    // closes just the confirmation.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity, ResourceUtils.getStringById(R.string.city_shop_complain_phone_empty_tip), "");
                    confirmDialog.setPositiveButton(R.string.ok, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            // Reason 1, with the phone-empty string sent as the comment.
                            submitComplaint(1, ResourceUtils.getStringById(R.string.city_shop_complain_phone_empty));
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.city_shop_complain_over:
                    final ConfirmDialog overConfirmDialog = new ConfirmDialog(activity, ResourceUtils.getStringById(R.string.city_shop_complain_over_tip), "");
                    overConfirmDialog.setPositiveButton(R.string.ok, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            // Reason 2, with its own preset string; otherwise this branch matches
                            // the phone-empty one.
                            submitComplaint(2, ResourceUtils.getStringById(R.string.city_shop_complain_over));
                            overConfirmDialog.dismiss();
                        }
                    });
                    overConfirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            overConfirmDialog.dismiss();
                        }
                    });
                    overConfirmDialog.show();
                    break;
                case R.id.city_shop_complain_cancel:
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
