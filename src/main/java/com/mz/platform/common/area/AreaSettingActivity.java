/*
 * Edits the delivery area list: a nationwide switch, province, city and district rows, and a
 * map-location row. The list from the intent is split. Type 2 sets the nationwide flag, type 1
 * entries go to locationAreas, and types 3 to 5 stay in areas. Each row opens a picker with the
 * area type as request code, and onActivityResult replaces the matching list and refreshes the
 * rows. In single mode (onlyOne), applyStatusBarStyle shows only the last entry, and nationwide,
 * region and map choices exclude each other. Otherwise registerResumeCallback lists names joined
 * by commas. Leaving rebuilds one list, adding a type 2 marker and the locations, and returns it
 * with RESULT_OK.
 */
package com.mz.platform.common.area;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @title 地址设置(正/单程)
 */
public class AreaSettingActivity extends BaseActivity {

    /**
     * Extra key for the area list, read and written by both this screen and AreaSelectActivity.
     */
    public static final String LIST_DATA_KEY = "listDataKey";
    public static final String ONLY_ONE_THROW_TYPE = "only_one_throw_type";

    // 表示地址设置界面来源
    public static int FROM_WISH_REDPACKET = 1;
    /**
     * Launching intent, kept so the map picker can get its title_id.
     */
    private Intent intent;
    /**
     * Caller tag from "where_from", -1 when absent; FROM_WISH_REDPACKET swaps in other tip texts.
     */
    private int whereFrom;

    @ViewInject(R.id.contry_toggle)
    private ToggleButton mTbAll;
    @ViewInject(R.id.province_area_content)
    private View mProvince;
    @ViewInject(R.id.province_text)
    private TextView mTvProvince;
    @ViewInject(R.id.city_area_content)
    private View mCity;
    @ViewInject(R.id.city_text)
    private TextView mTvCity;
    @ViewInject(R.id.distinct_area_content)
    private View mDistinct;
    @ViewInject(R.id.distinct_text)
    private TextView mTvDistinct;
    @ViewInject(R.id.map_location_area_content)
    private View mLocation;
    @ViewInject(R.id.map_location_text)
    private TextView mTvLocation;
    @ViewInject(R.id.province_txt)
    private TextView mTvProvinceTxt;
    @ViewInject(R.id.city_txt)
    private TextView mTvCityTxt;
    @ViewInject(R.id.distinct_txt)
    private TextView mTvDistinctTxt;
    @ViewInject(R.id.map_location_txt)
    private TextView mTvLocationTxt;
    @ViewInject(R.id.area_select_top_tip)
    private TextView mTopTip;
    @ViewInject(R.id.area_select_bottom_tip)
    private TextView mBottomTip;

    /**
     * Region entries of types 3 to 5 once type 1 and 2 entries have been moved out; sent to the
     * region picker as is.
     */
    private List<AreaBean> areas;
    /**
     * Map-location entries of type 1; set empty before the intent is read so the refresh methods
     * can add to it.
     */
    private List<AreaBean> locationAreas;

    /**
     * Nationwide flag; it becomes a type 2 bean only when the list is returned.
     */
    private boolean allSelected = false;
    private boolean onlyOne = false; // 是否是单次投递 ( 默认不是单次投递 )
    private int mapShowType = MapSelectActivity.TYPE_SHOW_NORMAL; // 地图展示类型

    /**
     * In single mode a region row opens only while nationwide is off and no map location is shown;
     * otherwise the tap does nothing. Multi mode always opens.
     */
    private void tryOpenPicker(int areaType) {
        if (onlyOne) {
            if (!mTbAll.isChecked() && TextUtils.isEmpty(mTvLocation.getText().toString())) {
                openAreaPicker(areaType);
            }
        } else {
            openAreaPicker(areaType);
        }
    }

    /**
     * Builds the picker intent with request code = areaType. If entries of that type exist, or in
     * single mode the row already shows text, a dialog comes first: option 0 opens the picker,
     * option 1 clears the type.
     */
    private void openAreaPicker(final int areaType) {

        // Existing entries of this type; for type 1 they come from locationAreas.
        List<AreaBean> temps = getAreaTypeList(areaType);

        Intent intent = new Intent();
        switch (areaType) {
            case 3:
            case 4:
            case 5:
                intent.setClass(this, AreaSelectActivity.class);
                // The whole region list is sent; the picker removes the edited type and returns
                // the list with the new picks.
                intent.putExtra(LIST_DATA_KEY, (Serializable) areas);
                intent.putExtra(AreaSelectActivity.AREA_TYPE_KEY, areaType);
                intent.putExtra(ONLY_ONE_THROW_TYPE, onlyOne);
                break;
            case 1: // 地图选址
                // With no saved locations, or in single mode, the map picker opens; otherwise the
                // list of existing locations is shown.
                if (locationAreas == null || locationAreas.size() <= 0 || onlyOne) {
                    intent.setClass(this, MapSelectActivity.class);
                    if(this.intent != null) {
                        // Forwards the caller's title_id, 0 when the caller did not send one.
                        intent.putExtra("title_id", this.intent.getIntExtra("title_id", 0));
                    }
                    intent.putExtra("mapDataKey", (Serializable) locationAreas);
                    intent.putExtra("mapTypeKey", onlyOne ? MapSelectActivity.TYPE_LOCATION_ONLY
                            : MapSelectActivity.TYPE_LOCATION_MULTI);
                    intent.putExtra("tag_map_show_type", MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);
                } else {
                    intent.setClass(this, MapResultActivity.class);
                    intent.putExtra(LIST_DATA_KEY, (Serializable) locationAreas);
                }

                break;
        }

        // Stays true in multi mode and for type 1, so there only the existing entries decide on
        // the dialog. Example: single mode, last entry a district, so the province row has text;
        // tapping province asks first, even with no type 3 entries.
        boolean isAllEmpty = true;
        if (onlyOne) {
            switch (areaType) {
                case 3:
                    isAllEmpty = TextUtils.isEmpty(mTvProvince.getText().toString());
                    break;
                case 4:
                    isAllEmpty = TextUtils.isEmpty(mTvCity.getText().toString());
                    break;
                case 5:
                    isAllEmpty = TextUtils.isEmpty(mTvDistinct.getText().toString());
                    break;
            }
        }
        if ((temps != null && temps.size() != 0) || !isAllEmpty) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, R.array.has_area_tip, null,
                    ConfirmDialog.TYPE_OPTIONS);
            confirmDialog.setOptionListener(new ConfirmDialog.OptionListener() {
                @Override
                public void onOptionSelected(int btnTag, String content) {
                    switch (btnTag) {
                        case 0:
                            startActivityForResult(intent, areaType);
                            break;
                        case 1:
                            clearAreaType(areaType);
                            break;
                    }
                    // Any option, including tags other than 0 and 1, closes the dialog.
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            startActivityForResult(intent, areaType);
        }
    }

    /**
     * Type 1 empties locationAreas; other types remove matching entries through a copy so indices
     * do not shift. In single mode the whole region list is then replaced by an empty one before
     * the rows are refreshed.
     */
    private void clearAreaType(int areaType) {

        if (areaType == 1) {
            locationAreas.clear();
        } else {
            List<AreaBean> newList = new ArrayList<AreaBean>(areas);
            for (int i = 0; i < newList.size(); i++) {
                AreaBean bean = newList.get(i);
                if (areaType == bean.PutRegionalType) {
                    areas.remove(bean);
                }
            }
        }

        if (onlyOne) {
            areas = new ArrayList<AreaBean>();
            applyStatusBarStyle();
        } else {
            registerResumeCallback();
        }
    }

    /**
     * Reads the caller's list, mode, caller tag and map display type, then fills the rows in the
     * way that fits the mode. A missing list or intent leaves an empty region list.
     */
    private void registerNetworkReceiver() {
        // Saved to the field; the local variable below hides it for the rest of this method.
        intent = getIntent();

        locationAreas = new ArrayList<AreaBean>();
        Intent intent = this.getIntent();
        if (intent != null) {
            areas = (List<AreaBean>) intent.getSerializableExtra(LIST_DATA_KEY);
            onlyOne = intent.getBooleanExtra(ONLY_ONE_THROW_TYPE, false);
            whereFrom = intent.getIntExtra("where_from", -1);
            if (whereFrom == FROM_WISH_REDPACKET) {
                mTopTip.setText(R.string.area_select_tip3);
                mBottomTip.setText(R.string.area_select_tip4);
            }
            mapShowType = intent.getIntExtra("tag_map_show_type", MapSelectActivity.TYPE_SHOW_NORMAL);
            // An existing list is parsed for display; this moves type 1 and 2 entries out of
            // areas.
            if (areas != null) {
                if (onlyOne) {
                    applyStatusBarStyle();
                } else {
                    registerResumeCallback();
                }
            } else {
                areas = new ArrayList<AreaBean>();
            }
        } else {
            areas = new ArrayList<AreaBean>();
        }

        setRightTxt(R.string.illustration);
    }

    /**
     * Single-mode display, driven only by the last entry. Type 2 turns nationwide on and drops the
     * bean; type 1 moves to locationAreas. Types 3 to 5 fill rows down to their level from the
     * same bean. Example: a district bean with Province P, City C, District D shows P, C and D.
     */
    private void applyStatusBarStyle() {

        if (areas != null && areas.size() > 0) {
            AreaBean last = areas.get(areas.size() - 1);
            switch (last.PutRegionalType) {
                case 2:
                    allSelected = true;
                    areas.remove(last);
                    mTbAll.setChecked(true);
                    updateEnabledState();
                    break;
                case 3:
                    mTvProvince.setText(last.Province);
                    mTvCity.setText("");
                    mTvDistinct.setText("");
                    break;
                case 4:
                    mTvProvince.setText(last.Province);
                    mTvCity.setText(last.City);
                    mTvDistinct.setText("");
                    break;
                case 5:
                    mTvProvince.setText(last.Province);
                    mTvCity.setText(last.City);
                    mTvDistinct.setText(last.District);
                    break;
                case 1:
                    locationAreas.add(last);
                    areas.remove(last);
                    break;
            }
        } else {
            mTvProvince.setText("");
            mTvCity.setText("");
            mTvDistinct.setText("");
        }
        // The location row shows a count from map_location_number, or stays empty.
        if (locationAreas != null && locationAreas.size() != 0) {
            mTvLocation.setText(getString(R.string.map_location_number, locationAreas.size()));
        } else {
            mTvLocation.setText("");
        }
    }

    /**
     * Multi-mode display: type 2 sets nationwide and type 1 moves to locationAreas, both leaving
     * areas. Names of types 3 to 5 are joined by commas per row. When nationwide is set, the rows
     * are not rewritten but are disabled.
     */
    private void registerResumeCallback() {

        if (areas != null && areas.size() > 0) {
            StringBuilder provinces = new StringBuilder();
            StringBuilder citys = new StringBuilder();
            StringBuilder districts = new StringBuilder();
            // Iterates a copy because type 1 and 2 entries are removed from areas in the loop.
            List<AreaBean> newList = new ArrayList<AreaBean>(areas);
            for (int i = 0; i < newList.size(); i++) {
                AreaBean bean = newList.get(i);
                switch (bean.PutRegionalType) {
                    case 2:
                        allSelected = true;
                        areas.remove(bean);
                        break;
                    case 3:
                        provinces.append(bean.Province + ",");
                        break;
                    case 4:
                        citys.append(bean.City + ",");
                        break;
                    case 5:
                        districts.append(bean.District + ",");
                        break;
                    case 1:
                        locationAreas.add(bean);
                        areas.remove(bean);
                        break;
                }
            }
            if (allSelected) {
                mTbAll.setChecked(true);
                updateEnabledState();
            } else {
                if (provinces.length() != 0) {
                    // Drops the trailing comma: "A,B," has its last comma at index 3, giving
                    // "A,B".
                    mTvProvince.setText(provinces.substring(0, provinces.lastIndexOf(",")));
                } else {
                    mTvProvince.setText("");
                }
                if (citys.length() != 0) {
                    mTvCity.setText(citys.substring(0, citys.lastIndexOf(",")));
                } else {
                    mTvCity.setText("");
                }
                if (districts.length() != 0) {
                    mTvDistinct.setText(districts.substring(0, districts.lastIndexOf(",")));
                } else {
                    mTvDistinct.setText("");
                }
            }

        } else {
            mTvProvince.setText("");
            mTvCity.setText("");
            mTvDistinct.setText("");
        }

        if (locationAreas != null && locationAreas.size() != 0) {
            mTvLocation.setText(this.getString(R.string.map_location_number,
                    locationAreas.size()));
        } else {
            mTvLocation.setText("");
        }
    }

    /**
     * Rebuilds the outgoing list by appending a type 2 marker when nationwide is on, then every
     * location. In single mode an empty result shows a toast and keeps the screen open; otherwise
     * it returns RESULT_OK and finishes.
     */
    private void unregisterResumeCallback() {

        if (allSelected) {
            AreaBean b = new AreaBean();
            b.PutRegionalType = 2;
            areas.add(b);
        }
        areas.addAll(locationAreas);

        if (onlyOne && (areas == null || areas.size() < 1)) {
            ToastUtils.show(this, R.string.save_throw_area_tip);
        } else {
            Intent intent = new Intent();
            intent.putExtra(LIST_DATA_KEY, (Serializable) areas);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Nationwide disables the three region rows and greys their labels. The map row is disabled
     * only in single mode, so multi mode keeps map locations available with nationwide on.
     */
    private void updateEnabledState() {
        boolean enabled = !allSelected;
        mProvince.setEnabled(enabled);
        mCity.setEnabled(enabled);
        mDistinct.setEnabled(enabled);
        if (onlyOne) {
            mLocation.setEnabled(enabled);
        }
        if (!enabled) {
            int colorAllTxt = Color.parseColor("#CCCCCC");
            mTvProvinceTxt.setTextColor(colorAllTxt);
            mTvCityTxt.setTextColor(colorAllTxt);
            mTvDistinctTxt.setTextColor(colorAllTxt);
            if (onlyOne) {
                mTvLocationTxt.setTextColor(colorAllTxt);
            }
        } else {
            int colorAllTxt = Color.parseColor("#222222");
            mTvProvinceTxt.setTextColor(colorAllTxt);
            mTvCityTxt.setTextColor(colorAllTxt);
            mTvDistinctTxt.setTextColor(colorAllTxt);
            if (onlyOne) {
                mTvLocationTxt.setTextColor(colorAllTxt);
            }
        }
    }

    @OnClick({R.id.contry_toggle, R.id.contry_area_content, R.id.province_area_content,
            R.id.city_area_content, R.id.distinct_area_content, R.id.map_location_area_content,
            R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            // A tap on the row does not change the toggle, so it is flipped here by hand.
            // Nationwide can change only while no regions are set, and in single mode no locations
            // either; otherwise it is forced off and a toast explains why.
            case R.id.contry_area_content:
                if (onlyOne) {
                    if ((areas == null || areas.size() == 0)
                            && (locationAreas == null || locationAreas.size() == 0)) {
                        mTbAll.setChecked(mTbAll.isChecked() ? false : true);
                        allSelected = mTbAll.isChecked();
                        updateEnabledState();
                    } else {
                        allSelected = false;
                        mTbAll.setChecked(false);
                        ToastUtils.show(this, R.string.other_selected_all_cannot_unique);
                    }
                } else {
                    if (areas == null || areas.size() == 0) {
                        mTbAll.setChecked(mTbAll.isChecked() ? false : true);
                        allSelected = mTbAll.isChecked();
                        updateEnabledState();
                    } else {
                        allSelected = false;
                        mTbAll.setChecked(false);
                        ToastUtils.show(this, R.string.other_selected_all_cannot);
                    }
                }
                break;
            case R.id.contry_toggle:
                if (onlyOne) {
                    if ((areas == null || areas.size() == 0)
                            && (locationAreas == null || locationAreas.size() == 0)) {
                        // The ToggleButton has already flipped itself by the time its click
                        // listener runs, so the state is only read here.
                        allSelected = mTbAll.isChecked();
                        updateEnabledState();
                    } else {
                        allSelected = false;
                        mTbAll.setChecked(false);
                        ToastUtils.show(this, R.string.other_selected_all_cannot_unique);
                    }
                } else {
                    if (areas == null || areas.size() == 0) {
                        allSelected = mTbAll.isChecked();
                        updateEnabledState();
                    } else {
                        allSelected = false;
                        mTbAll.setChecked(false);
                        ToastUtils.show(this, R.string.other_selected_all_cannot);
                    }
                }
                break;
            case R.id.province_area_content:
                tryOpenPicker(3);
                break;
            case R.id.city_area_content:
                tryOpenPicker(4);
                break;
            case R.id.distinct_area_content:
                tryOpenPicker(5);
                break;
            case R.id.map_location_area_content:
                // In single mode a map location is allowed only while nationwide is off and all
                // three region rows are empty.
                if (onlyOne) {
                    if (!mTbAll.isChecked()
                            && TextUtils.isEmpty(mTvProvince.getText().toString())
                            && TextUtils.isEmpty(mTvCity.getText().toString())
                            && TextUtils.isEmpty(mTvDistinct.getText().toString())) {
                        openAreaPicker(1);
                    } else {
                        ToastUtils.show(this,
                                R.string.other_selected_location_cannot_unique);
                    }
                } else {
                    openAreaPicker(1);
                }
                break;

            case R.id.left_view:
                // The left button returns the rebuilt list, the same as back.
                unregisterResumeCallback();
                break;
            case R.id.right_view:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY,
                        DigestKeys.AREA_ILLUSTRATION);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_area_setting);
        setTitle(R.string.area_select_title);
        registerNetworkReceiver();
    }

    /**
     * Returns a new list holding this type's entries; type 1 reads locationAreas and the others
     * read areas.
     */
    public List<AreaBean> getAreaTypeList(int areaType) {
        List<AreaBean> mAreaTypeList = new ArrayList<AreaBean>();
        List<AreaBean> newList = areas;
        if (areaType == 1) {
            newList = locationAreas;
        }
        for (int i = 0; i < newList.size(); i++) {
            AreaBean bean = newList.get(i);
            if (areaType == bean.PutRegionalType) {
                mAreaTypeList.add(bean);
            }
        }
        return mAreaTypeList;
    }

    /**
     * The request code is the area type sent from openAreaPicker. Cancelled results or results
     * with no data change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                case 4:
                case 5:
                    List<AreaBean> ls = (List<AreaBean>) data
                            .getSerializableExtra(AreaSettingActivity.LIST_DATA_KEY);
                    if (ls != null) {
                        // The picker's list replaces the region list; a missing list clears it.
                        areas = ls;
                    } else {
                        areas.clear();
                    }
                    break;
                case 1:
                    List<AreaBean> temps = null;
                    if (onlyOne) {
                        // The single-mode map picker returns one bean, which is wrapped in a list.
                        // Multi mode expects a list, and a null result keeps the current
                        // locations.
                        AreaBean b = (AreaBean) data.getSerializableExtra("mapDataKey");
                        if (b != null) {
                            temps = new ArrayList<AreaBean>();
                            temps.add(b);
                        }
                    } else {
                        temps = (List<AreaBean>) data
                                .getSerializableExtra("mapDataKey");
                    }

                    if (temps != null) {
                        this.locationAreas = temps;
                    }
                    break;
            }

            if (allSelected) {
            }

            // The rows are refreshed after either kind of result, which also moves any type 1 or 2
            // entries out of a new region list.
            if (onlyOne) {
                applyStatusBarStyle();
            } else {
                registerResumeCallback();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the rebuilt list instead of just closing.
        unregisterResumeCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi mode the back key is handled here; in single mode it goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && !onlyOne) {
            unregisterResumeCallback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes entries of the given type from areas through a copy, without refreshing the rows.
     */
    public void removeByType(int areaType) {
        List<AreaBean> newList = new ArrayList<AreaBean>();
        newList.addAll(areas);
        for (int i = 0; i < newList.size(); i++) {
            AreaBean bean = newList.get(i);
            if (bean.PutRegionalType == areaType) {
                areas.remove(bean);
            }
        }
    }
}
