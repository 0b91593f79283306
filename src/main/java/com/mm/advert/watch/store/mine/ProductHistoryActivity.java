/*
 * Shows the product browsing history kept by ProductHistoryDao and lets the user clear it after
 * confirmation. Each load reads the whole history and builds a new ProductHistoryAdapter. Clearing
 * deletes the stored history and runs that load again, which brings up the empty view. The empty
 * view reuses the favorites empty layout with the history icon and text.
 */
package com.mm.advert.watch.store.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.main.MainActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.List;

public class ProductHistoryActivity extends BaseActivity {

    @ViewInject(R.id.pull_to_refresh_list)
    public PullToRefreshSwipeListView mListView;

    @ViewInject(R.id.store_history_is_show)
    public LinearLayout mStoreHistoryIsShow;
    private ProductHistoryAdapter mAdapter;

    /**
     * The positive button clears the history through ProductHistoryDao and then reloads; the
     * negative button only closes the dialog.
     */
    private void registerNetworkReceiver() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.clear_history_tip, 0);
        dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

            @Override
            public void onClick() {
                // Clearing must come before the reload, or the old entries would be read back.
                ProductHistoryDao.clearHistory(ProductHistoryActivity.this);
                applyStatusBarStyle();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The empty view is attached to the list before the new adapter is set.
     */
    private void applyStatusBarStyle() {
        List<ProductHistoryItemBean> loadHistory = ProductHistoryDao.loadHistory(this);
        mAdapter = new ProductHistoryAdapter(this, mListView, loadHistory);
        registerResumeCallback();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Reuses layout_store_favorite_no_result and swaps its icon and message for history ones.
     * goto_scan opens MainActivity with tabPosition 1, as on the favorites screen.
     */
    private void registerResumeCallback() {
        View emptyView = View.inflate(this, R.layout.layout_store_favorite_no_result, null);
        ImageView mCollectSorryIcon = (ImageView) emptyView.findViewById(R.id.collect_sorry_icon);
        mCollectSorryIcon.setImageResource(R.drawable.merchant_no_consult_list_icon);
        TextView mSorryContent = (TextView) emptyView.findViewById(R.id.sorry_content);
        mSorryContent.setText(R.string.product_browse_history_tip);

        TextView mGotoScan = (TextView) emptyView.findViewById(R.id.goto_scan);
        mGotoScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductHistoryActivity.this, MainActivity.class);
                intent.putExtra("tabPosition", 1);
                startActivity(intent);
            }
        });

        mListView.setEmptyView(emptyView);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_store_history);
        setTitle(R.string.product_browse_history_title);
        applyStatusBarStyle();
        registerResumeCallback();
    }

    @OnClick({R.id.left_view, R.id.clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            // The clear button only opens the confirmation dialog.
            case R.id.clear:
                registerNetworkReceiver();
                break;
            default:
                break;
        }
    }
}
