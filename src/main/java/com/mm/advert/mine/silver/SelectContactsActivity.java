/*
 * Shows a history contacts list with an empty keyword and pull-to-refresh turned off, choosing the
 * endpoint from an intent extra; the left button closes the screen.
 */
package com.mm.advert.mine.silver;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;

public class SelectContactsActivity extends BaseListActivity {
    private int fromType;

    private SelectContactsAdapter contactsAdapter;

    @OnClick({
            R.id.left_view, R.id.right_view,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    private void initContactsList() {
        // A selectcontactsactivity_from value of 1 selects the type-one contacts endpoint; any
        // other value, including the default 0, uses the general endpoint.
        fromType = this.getIntent().getIntExtra("selectcontactsactivity_from", 0);
        RequestParams params = new RequestParams();
        params.put("KeyWord", "");
        String url1 = "";
        if (fromType == 1) {
            url1 = ApiUrls.HISTORY_CONTACTS_TYPE_ONE;
        } else {
            url1 = ApiUrls.HISTORY_CONTACTS;
        }
        contactsAdapter = new SelectContactsAdapter(this, mListView, url1, params);
        contactsAdapter.setEmptyIconRes(R.drawable.not_historical_contacts);
        contactsAdapter.setEmptyTitleRes(-1);
        contactsAdapter.setEmptyTipRes(R.string.not_historical_contacts);
        mListView.setAdapter(contactsAdapter);
        // Pull-to-refresh gestures are turned off for this list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void init() {
        // Injection runs first so the annotated click handler is bound before the list is built.
        ViewUtils.inject(this);
        this.setTitle(R.string.select_history_contacts_title);
        initContactsList();
    }
}
