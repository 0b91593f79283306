/*
 * Lets the user choose a logistics company from a list fetched through OrderApi, or type a name,
 * and returns the choice to the caller as the "logisticsCompanyBean" extra. addViewIntoContent
 * reads any preselected bean and starts the fetch. On success, registerNetworkReceiver parses the
 * list and calls applyStatusBarStyle, which re-points the preselection at the matching list entry,
 * fills the list and wires the tap and text listeners. selectedCompany, selectedIndex and
 * companies are shared by these callbacks, and registerResumeCallback copies selectedCompany's
 * name into the edit box after each change. The confirm button returns the selected bean, or a new
 * bean holding only the typed name.
 */
package com.mm.advert.watch.order.mail;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.watch.order.OrderApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.List;

import org.json.JSONObject;

public class LogisticsCompanyActivity extends BaseActivity {
    //logistics_company_listView
    @ViewInject(R.id.logistics_company_listView)
    private FlowBtnListView mListView;
    /**
     * Stays -1 until a list item is tapped; afterTextChanged passes it to setCompanyChecked when
     * the typed text drops the selection.
     */
    private int selectedIndex = -1;
    //logistics_company_content
    @ViewInject(R.id.logistics_company_content)
    private AutoCompleteTextViewWithDel mEdit;
    private List<LogisticsCompanyBean> companies;
    private LogisticsCompanyBean selectedCompany;

    private void registerNetworkReceiver() {
        // Both callbacks close the progress indicator before anything else, so it is dismissed
        // whether the request succeeds or fails.
        this.showProgress(OrderApi.fetchCachedOrders(this, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject t) {
                LogisticsCompanyActivity.this.closeProgress();
                // The list is rebuilt only on success; after an error companies stays null and the
                // list view is never filled.
                companies = OrderApi.parseLogisticsCompanies(t.toString());
                applyStatusBarStyle();
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                LogisticsCompanyActivity.this.closeProgress();
                ToastUtils.show(LogisticsCompanyActivity.this, ApiHelper
                        .parseErrorDesc(errorMsg));
            }
        }), false);
    }

    private void applyStatusBarStyle() {
        // Writes the preselected name into the edit box before the TextWatcher below is added, so
        // this first setText cannot clear the selection.
        registerResumeCallback();
        if (selectedCompany != null && companies != null) {
            for (int i = 0; i < companies.size(); i++) {
                // Codes are compared as ints, and the bean passed in the intent is swapped for the
                // list's own object, so later IsChecked changes act on the displayed entry.
                if (selectedCompany.Code == companies.get(i).Code) {
                    selectedCompany = companies.get(i);
                    break;
                }
            }
        }
        if (companies != null && companies.size() > 0) {
            mListView.setLogisticsCompanyData(companies);
            mListView.setFlowOnItemClickListener(new FlowBtnListView.OnFlowItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    selectedIndex = position;
                    // Tapping a checked entry unchecks it and clears the selection; tapping an
                    // unchecked one checks it and makes it the selection.
                    if (companies.get(position).IsChecked) {
                        mListView.setCompanyChecked(position, false);
                        selectedCompany = null;
                    } else {
                        mListView.setCompanyChecked(position, true);
                        selectedCompany = companies.get(position);
                        selectedCompany.IsChecked = true;
                    }
                    // The resulting setText fires the watcher, but the text either equals the
                    // selected name or selectedCompany is already null, so the selection is kept.
                    registerResumeCallback();
                }
            });
        }
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that makes the text differ from the selected name drops the selection;
                // for example, adding "x" to a selected "A" unchecks that item, and confirming
                // then sends the typed "Ax".
                if (selectedCompany != null && !s.toString().equals(selectedCompany.Name)) {
                    mListView.setCompanyChecked(selectedIndex, false);
                    selectedCompany = null;
                }
            }
        });

    }

    private void registerResumeCallback() {
        if (selectedCompany != null && !TextUtils.isEmpty(selectedCompany.Name)) {
            mEdit.setText(selectedCompany.Name);
        } else {
            mEdit.setText("");
        }
    }

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.logistics_company);
        addView(R.layout.activity_logistics_company);
        if (getIntent() != null) {
            // With no extra this yields null and nothing is preselected; the lookup runs only once
            // the list has arrived.
            selectedCompany = (LogisticsCompanyBean) getIntent().getSerializableExtra
                    ("logisticsCompanyBean");
        }
        registerNetworkReceiver();
    }

    @OnClick({R.id.left_view, R.id.logistics_company_sure_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.logistics_company_sure_btn:
                // There are three outcomes: a selected bean is returned, an empty edit box shows a
                // tip and keeps the screen open, and otherwise the typed text is returned.
                if (selectedCompany != null) {
                    Intent intent = new Intent();
                    intent.putExtra("logisticsCompanyBean", selectedCompany);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (TextUtils.isEmpty(mEdit.getText().toString())) {
                        ToastUtils.show(this, getString(R.string.logistics_company_empty_tip));
                    } else {
                        // A typed-in company has only Name set; Code stays 0 and IsChecked false.
                        selectedCompany = new LogisticsCompanyBean();
                        selectedCompany.Name = mEdit.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("logisticsCompanyBean", selectedCompany);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

}
