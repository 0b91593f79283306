/*
 * Lists the user's blessing red packets for one filter and offers a send button when the list is
 * empty. The host sets type before initData. loadList then maps type to a SearchType request
 * parameter and either creates the list adapter or reloads the existing one with the new
 * parameters. Sending requires real-name status. The send page is started for result 1103 through
 * the hosting activity, which receives the result in its own onActivityResult.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.NameAuthActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class BlessRedPacketFragment extends BaseFragment {

    /**
     * Filter index set through setType; it stays 0, and so requests SearchType 1, if setType is
     * never called.
     */
    private int type;

    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;

    private BlessRedPacketListAdapter mAdapter;

    /**
     * Sent to the send page as "bless_red_packet_from"; true here, while the main screen sends
     * false.
     */
    private boolean fromSource = true;

    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(),
                R.layout.fragment_bless_red_packet, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        loadList();
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private void loadList() {
        mListView.setBackgroundResource(R.color.white_font);
        RequestParams mRequestParams = new RequestParams();
        // Types 0, 1 and 2 become SearchType 1, 2 and 3; any other type sends no SearchType at
        // all.
        if (type == 0) {
            mRequestParams.put("SearchType", 1);
        } else if (type == 1) {
            mRequestParams.put("SearchType", 2);
        } else if (type == 2) {
            mRequestParams.put("SearchType", 3);
        }

        // The adapter is created once and then reused, so a later loadList only swaps in the new
        // URL and parameters.
        if (mAdapter == null) {
            mAdapter = new BlessRedPacketListAdapter(context, mListView,
                    ApiUrls.MY_BLESS_RED_PACKET_LIST, mRequestParams, type);
        } else {
            mAdapter.reloadWithParams(ApiUrls.MY_BLESS_RED_PACKET_LIST, mRequestParams);
        }
        // A fresh empty view is inflated on each load, and its send button always calls
        // openSendPage on this fragment.
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_bless_red_packet_empty, null);
        final View sendBtn = view
                .findViewById(R.id.send_red_packet_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSendPage();
            }
        });

        mAdapter.setEmptyView(view);

        mListView.setAdapter(mAdapter);
    }

    private void openSendPage() {
        //未认证的不能发祝福
        if (AppConfig.loginBean == null || (AppConfig.loginBean.IdentityStatus != 1)) {
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    R.string.not_complete_real_name_to_send_blesspacket, R.string.tip);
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
                    startActivity(new Intent(context,
                            NameAuthActivity.class));
                }
            });
            dialog.show();
            return;
        }
        Intent bless = new Intent(context, SendBlessRedPacketActivity.class);
        bless.putExtra("bless_red_packet_from", fromSource);
        ((BaseActivity) context).startActivityForResult(bless, 1103);
    }

    /**
     * Does nothing until loadList has built the adapter.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.reload();
        }
    }

}
