/*
 * Shows a paged list of the user's direct fans, loaded from the directFansList endpoint, with a
 * filter dialog opened from the right title button. The dialog is built the first time it is
 * opened and then reused, so its three toggle buttons keep their selected state between openings.
 * Only the OK button turns those states into OnlyWaker and LevelSearch request params and reloads
 * the adapter. The right button opens and closes the dialog.
 */
package com.mm.advert.mine.thx;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.dialog.ContentDialog;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

/**
 * 直接粉丝
 */
public class DirectFansActivity extends BaseListActivity {
    
    private Button okButton, makerButton, levelOneButton, levelTwoButton;
    private DirectFansAdapter fansAdapter;
    private ContentDialog filterDialog;

    @Override
    public void init() {
        ViewUtils.inject(this);
        setTitle(R.string.direct_fans_detail);
        setRightTxt(R.string.circle_near_personal_filter);
        
        // These starting params match the state where no filter button is selected, so pressing OK
        // without changing anything requests the same list.
        RequestParams params = new RequestParams();
        params.put("OnlyWaker", false);
        params.put("LevelSearch", 0);
        fansAdapter = new DirectFansAdapter(this, mListView, ApiUrls.directFansList, params);
        mListView.setAdapter(fansAdapter);
    }
    
    // 显示或隐藏筛选对话框
    private void registerNetworkReceiver() {
        // The dialog and its buttons are only assigned here. The method that reads the buttons is
        // reached only through the OK listener created here, so it never sees unset fields.
        if(filterDialog == null) {
            View parent = LayoutInflater.from(this).inflate(R.layout.layout_fans_filter, null);
            filterDialog = new ContentDialog(parent);
            
            okButton = (Button) parent.findViewById(R.id.filter_ok);            
            makerButton = (Button) parent.findViewById(R.id.filter_maker);
            levelOneButton = (Button) parent.findViewById(R.id.filter_level_one);
            levelTwoButton = (Button) parent.findViewById(R.id.filter_level_two);
            // Each filter button only flips its own selected flag. No request is sent until OK is
            // pressed.
            makerButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    makerButton.setSelected(!makerButton.isSelected());
                }
            });
            levelOneButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    levelOneButton.setSelected(!levelOneButton.isSelected());
                }
            });
            levelTwoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    levelTwoButton.setSelected(!levelTwoButton.isSelected());
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyStatusBarStyle();
                }
            });
        }
        
        // The same right-button tap both opens and closes the dialog.
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            filterDialog.show();
        }
    }
    
    // 按筛选条件重新加载列表
    private void applyStatusBarStyle() {        
        RequestParams params = new RequestParams();
        params.put("OnlyWaker", makerButton.isSelected());
        
        // The level is 0 when neither button is selected, 1 for level one only, 2 for level two
        // only and 3 for both. This equals 1 for level one plus 2 for level two, so both selected
        // gives 1 + 2 = 3.
        boolean isOne = levelOneButton.isSelected();
        boolean isTwo = levelTwoButton.isSelected();
        int level = 0;
        
        if(isOne && !isTwo) {
            level = 1;
        } else if(!isOne && isTwo) {
            level = 2;
        } else if(isOne && isTwo) {
            level = 3;
        }
        params.put("LevelSearch", level);
        
        // The list reloads with the new params before the dialog closes.
        fansAdapter.reload(params);
        filterDialog.dismiss();
    }
    
    @OnClick({R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view://筛选
                registerNetworkReceiver();
            break;
        }
    }
    
}
