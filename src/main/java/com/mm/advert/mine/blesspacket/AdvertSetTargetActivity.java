/*
 * Lets the user edit who an advert is pushed to: an optional gender, a yearly-income range, an age
 * range, and a list of delivery regions capped at five. addViewIntoContent reads the incoming
 * ThrowTargetBean from the intent and shows it on the switches, seek bars and region list through
 * applyTarget. Only after that does it attach the listeners; in just-look mode it disables every
 * editing control. Regions are picked in AreaSettingActivity and come back through
 * onActivityResult, which appends them to throwTarget and the list adapter. On finish,
 * registerNetworkReceiver rebuilds the user filter from the controls, and the adapter's regions
 * are attached before the target is returned as the activity result.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.mine.money.CommonCheckBox;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.area.AreaBean;
import com.mz.platform.common.area.AreaSettingActivity;
import com.mz.platform.common.area.MapSelectActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.MaxMinSeekBar;
import com.mz.platform.widget.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告推送目标设置
 */
public class AdvertSetTargetActivity extends BaseActivity {

    /**
     * Intent extra; when true, the screen only displays the target and its editing controls are
     * disabled.
     */
    public static final String JUST_LOOK = "just_look";

    @ViewInject(R.id.sex_switch)
    private Switch mSexSwitch;
    @ViewInject(R.id.monthly_incom_switch)
    private Switch mMonthlyIncomSwitch;
    @ViewInject(R.id.monthly_incom_filed)
    private MaxMinSeekBar mMonthlyIncomBar;
    @ViewInject(R.id.age_filed_switch)
    private Switch mAgeFiledSwitch;
    @ViewInject(R.id.age_filed)
    private MaxMinSeekBar mAgeBar;
    @ViewInject(R.id.select_male)
    private CommonCheckBox mMaleBox;
    @ViewInject(R.id.select_female)
    private CommonCheckBox mFemaleBox;
    @ViewInject(R.id.no_add_area_view)
    private Button mAddAreaBtn;
    @ViewInject(R.id.display_area_list)
    private AdapterListView mListView;
    @ViewInject(R.id.income_line)
    private ImageView mIncomeLine;
    @ViewInject(R.id.income_layout)
    private RelativeLayout mIncomeLayout;
    @ViewInject(R.id.tv_description)
    private TextView mTvDescription;
    @ViewInject(R.id.finish_setting)
    private TextView mFinishView;
    @ViewInject(R.id.sex_layout)
    private RelativeLayout mSexLayout;
    @ViewInject(R.id.age_layout)
    private RelativeLayout mAgeLayout;
    //年收入
    private int minIncome;
    /**
     * Together with minIncome, holds the last rounded income bounds. clampMinIncome compares
     * against maxIncome and clampMaxIncome against minIncome. The bar's label formatters and
     * registerNetworkReceiver both update this pair.
     */
    private int maxIncome;

    /**
     * True while at least one region is chosen; it gates the finish button and decides whether the
     * adapter's regions are returned.
     */
    private boolean hasThrowRegion;

    private ThrowRegionAdapter regionAdapter;

    @ViewInject(R.id.select_sex)
    private LinearLayout mSelectSexLayout;

    private int whereFrom;
    private ThrowTargetBean throwTarget;
    /**
     * 0 when no gender filter applies, 1 when the male box is checked, 2 for the female box; these
     * are the values setGender and the check box listeners use.
     */
    private int gender = 0;

    private boolean justLook;

    /**
     * Once throwTarget holds this many regions, the add-region button shows a tip instead of
     * opening the area picker.
     */
    private int maxRegionCount = 5;

    /**
     * Maps the picker's PutRegionalType onto RegionType as 1→5, 2→1, 3→2, 4→3 and 5→4; for
     * example, PutRegionalType 3 is stored as 2. Any other value yields 0xff.
     */
    private int toRegionType(AreaBean areaBean) {
        int type = 0xff;
        switch (areaBean.PutRegionalType) {
            case 1:
                type = 5;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Syncs the sex switch, the two check boxes and the gender field. 0 or any unknown value turns
     * the switch off and hides the boxes, but that value is still stored in gender.
     */
    private void setGender(int gender) {
        switch (gender) {
            case 1:
                mSexSwitch.setChecked(true);
                mSelectSexLayout.setVisibility(View.VISIBLE);
                mMaleBox.setCheck(true);
                mFemaleBox.setCheck(false);
                break;
            case 2:
                mSexSwitch.setChecked(true);
                mSelectSexLayout.setVisibility(View.VISIBLE);
                mMaleBox.setCheck(false);
                mFemaleBox.setCheck(true);
                break;
            case 0:
            default:
                mSexSwitch.setChecked(false);
                mSelectSexLayout.setVisibility(View.GONE);
                break;
        }
        this.gender = gender;
    }

    /**
     * Clamps the requested range into the bar's own limits; for example, a min of 5000 on a bar
     * whose minimum is 10000 becomes 10000. When the income switch is off, the arguments are
     * ignored and the bar is hidden, so callers must set the switch first.
     */
    private void setIncomeRange(int minIncom, int maxIncom) {
        if (mMonthlyIncomSwitch.isChecked()) {
            mMonthlyIncomBar.setVisibility(View.VISIBLE);
            if (mMonthlyIncomBar.getMin() > minIncom) {
                mMonthlyIncomBar.setMinOffset(mMonthlyIncomBar.getMin());
            } else {
                mMonthlyIncomBar.setMinOffset(minIncom);
            }
            if (mMonthlyIncomBar.getMax() < maxIncom) {
                mMonthlyIncomBar.setMaxOffset(mMonthlyIncomBar.getMax());
            } else {
                mMonthlyIncomBar.setMaxOffset(maxIncom);
            }
        } else {
            mMonthlyIncomBar.setVisibility(View.GONE);
        }
    }

    /**
     * A null target leaves the form at its defaults with finish disabled. A range counts as set
     * only when max exceeds min, so a saved 0–0 or equal pair turns its switch off. The switches
     * are set here before any listener exists, which is why setIncomeRange and setAgeRange are
     * called directly.
     */
    private void applyTarget(ThrowTargetBean throwTargetBean) {
        if (null != throwTargetBean) {
            ArrayList<ThrowRegionBean> throwRegions = throwTargetBean.ThrowRegion;
            if (throwRegions != null && !throwRegions.isEmpty()) {
                setRegions(throwRegions);
            }
            ThrowUserBean userBean = throwTargetBean.ThrowUser;
            if (null != userBean) {
                setGender(userBean.Gender);
                int minYearlyIncome = userBean.MinYearlyIncome;
                int maxYearlyIncome = userBean.MaxYearlyIncome;
                if (maxYearlyIncome - minYearlyIncome > 0) {
                    mMonthlyIncomSwitch.setChecked(true);
                    setIncomeRange(minYearlyIncome, maxYearlyIncome);
                } else {
                    mMonthlyIncomSwitch.setChecked(false);
                }
                int minAge = userBean.MinAge;
                int maxAge = userBean.MaxAge;
                if (maxAge - minAge > 0) {
                    mAgeFiledSwitch.setChecked(true);
                    setAgeRange(minAge, maxAge);
                } else {
                    mAgeFiledSwitch.setChecked(false);
                }
            }
        } else {
            hasThrowRegion = false;
            mFinishView.setEnabled(false);
        }
    }

    /**
     * Creates the adapter on first use and afterwards passes each new list to it. A null or empty
     * list goes through setListGone instead, which also clears throwTarget.ThrowRegion.
     */
    private void setRegions(ArrayList<ThrowRegionBean> throwRegions) {
        hasThrowRegion = true;
        if (null != throwRegions && throwRegions.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            if (regionAdapter == null) {
                regionAdapter = new ThrowRegionAdapter(this, throwRegions, justLook);
                mListView.setAdapter(regionAdapter);
            } else {
                regionAdapter.setRegions(throwRegions);
            }
        } else {
            setListGone();
        }
        // setListGone may have reset hasThrowRegion above, so the finish button follows the final
        // state.
        mFinishView.setEnabled(hasThrowRegion);
    }


    /**
     * Same clamping as setIncomeRange, against the age bar's 10–60 limits set in
     * addViewIntoContent.
     */
    private void setAgeRange(int minAge, int maxAge) {
        if (mAgeFiledSwitch.isChecked()) {
            mAgeBar.setVisibility(View.VISIBLE);
            if (mAgeBar.getMin() > minAge) {
                mAgeBar.setMinOffset(mAgeBar.getMin());
            } else {
                mAgeBar.setMinOffset(minAge);
            }
            if (mAgeBar.getMax() < maxAge) {
                mAgeBar.setMaxOffset(mAgeBar.getMax());
            } else {
                mAgeBar.setMaxOffset(maxAge);
            }
        } else {
            mAgeBar.setVisibility(View.GONE);
        }
    }


    /**
     * 不同区间内,刻度值是不同的
     *
     * @return minIncome
     */
    private int clampMinIncome(int in) {
        // Example: with maxIncome at 50000, a drag to 52000 rounds to 50000. That is not below the
        // max, so min becomes 45000, one 5000 step under it. When max is above 100000, the gap
        // kept is 10000 instead.
        int roundMin = roundToIncomeStep(in);
        // 只要最小值不大于最大值,应该允许拖动
        if (roundMin < maxIncome) {
            minIncome = roundMin;
        } else if (maxIncome <= 100000) {
            minIncome = maxIncome - 5000;
        } else {
            minIncome = maxIncome - 10000;
        }
        return minIncome;
    }

    /**
     * 不同区间内,刻度值是不同的
     *
     * @return maxIncome
     */
    private int clampMaxIncome(int in) {
        // Mirrors clampMinIncome. With minIncome at 120000, a drag to 118000 rounds to 120000,
        // which is not above the min, so max becomes 130000. When min is below 100000, the gap is
        // 5000.
        int roundMax = roundToIncomeStep(in);
        // 只要最大值不小于最小值,应该允许拖动
        if (roundMax > minIncome) {
            maxIncome = roundMax;
        } else if (minIncome >= 100000) {
            maxIncome = minIncome + 10000;
        } else {
            maxIncome = minIncome + 5000;
        }
        return maxIncome;
    }

    /**
     * 不同区间内,刻度值是不同的
     */
    private int roundToIncomeStep(int in) {
        // Rounds to the nearest 10000 above 100000 and to the nearest 5000 at or below it, with an
        // exact half rounding down. So 123000 gives 120000, 125000 gives 120000, 126000 gives
        // 130000, 47600 gives 50000, and 100000 stays 100000.
        int round;
        if (in > 100000) {
            int per10k = in / 10000;
            int remain10k = in % 10000;
            if (remain10k > 5000) {
                round = per10k * 10000 + 10000;
            } else {
                round = per10k * 10000;
            }
        } else {
            int per5k = in / 5000;
            int remain5k = in % 5000;
            if (remain5k > 2500) {
                round = per5k * 5000 + 5000;
            } else {
                round = per5k * 5000;
            }
        }
        return round;
    }

    /**
     * Builds a fresh ThrowUserBean from the current controls and stores it on throwTarget,
     * creating the target if none was passed in. Switched-off filters are sent as 0 values, and an
     * off sex switch also resets gender to 0.
     */
    private void registerNetworkReceiver() {
        if (throwTarget == null) {
            throwTarget = new ThrowTargetBean();
        }
        ThrowUserBean throwUserBean = new ThrowUserBean();
        if (!mSexSwitch.isChecked()) {
            gender = 0;
        }
        throwUserBean.Gender = gender;
        if (mMonthlyIncomSwitch.isChecked()) {
            // Min is clamped before max, so clampMaxIncome compares against the freshly updated
            // minIncome and returns a value above it.
            throwUserBean.MinYearlyIncome = clampMinIncome(mMonthlyIncomBar.getMinOffset());
            throwUserBean.MaxYearlyIncome = clampMaxIncome(mMonthlyIncomBar.getMaxOffset());
        } else {
            throwUserBean.MinYearlyIncome = 0;
            throwUserBean.MaxYearlyIncome = 0;
        }
        if (mAgeFiledSwitch.isChecked()) {
            throwUserBean.MinAge = mAgeBar.getMinOffset();
            throwUserBean.MaxAge = mAgeBar.getMaxOffset();
        } else {
            throwUserBean.MinAge = 0;
            throwUserBean.MaxAge = 0;
        }
        throwTarget.ThrowUser = throwUserBean;
    }

    public static final String TARGET = "target";

    /**
     * Turning the sex switch on preselects the female box and sets gender to 2. Turning it off
     * only hides the boxes; gender is zeroed later by registerNetworkReceiver.
     */
    private void applyStatusBarStyle() {
        if (mSexSwitch.isChecked()) {
            mSelectSexLayout.setVisibility(View.VISIBLE);
            mMaleBox.setCheck(false);
            mFemaleBox.setCheck(true);
            gender = 2;
        } else {
            mSelectSexLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Value of the where_from extra for which the income row is hidden; the same extra is
     * forwarded to the area picker.
     */
    public static int FROM_WISH_REDPACKET = 1;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_advert_common);
        setTitle(R.string.advert_step_two_target);
        Intent intent = getIntent();
        if (null != intent) {
            justLook = intent.getBooleanExtra(JUST_LOOK, false);
            whereFrom = intent.getIntExtra("where_from", -1);
        }
        if (whereFrom == FROM_WISH_REDPACKET) {
            mIncomeLine.setVisibility(View.GONE);
            mIncomeLayout.setVisibility(View.GONE);
        }
        // The bar limits are set before applyTarget because setIncomeRange and setAgeRange clamp
        // the saved values against them.
        mMonthlyIncomBar.setMin(10000);
        mMonthlyIncomBar.setMax(300000);
        mAgeBar.setMin(10);
        mAgeBar.setMax(60);
        // May be null, in which case applyTarget disables finish until a region is added.
        throwTarget = (ThrowTargetBean) getIntent().getSerializableExtra(TARGET);
        applyTarget(throwTarget);
        if (justLook) {
            mSexSwitch.setEnabled(false);
            mMonthlyIncomSwitch.setEnabled(false);
            mAgeFiledSwitch.setEnabled(false);
            mMaleBox.setEnabled(false);
            mFemaleBox.setEnabled(false);
            mMonthlyIncomBar.setEnabled(false);
            mAgeBar.setEnabled(false);
            mTvDescription.setVisibility(View.GONE);
            // With finish hidden, the only way out is the back view, which finishes without
            // setting a result.
            mFinishView.setVisibility(View.GONE);
            mAddAreaBtn.setEnabled(false);
            mSexLayout.setEnabled(false);
            mIncomeLayout.setEnabled(false);
            mAgeLayout.setEnabled(false);
        }
        mMonthlyIncomBar.setListner(new MaxMinSeekBar.MaxMinListener() {

            @Override
            public void onMinValueChanged(int minValue) {
            }

            @Override
            public void onMaxValueChanged(int maxValue) {
            }

            @Override
            public String formatMin(int min) {
                // Each time the bar asks for a label, the clamp runs. That keeps minIncome and
                // maxIncome in step with the bar, and the label shows the rounded value instead of
                // the raw offset.
                return getString(R.string.money_min) + clampMinIncome(min);
            }

            // 格式化最大值
            @Override
            public String formatMax(int max) {
                return getString(R.string.money_max) + clampMaxIncome(max);
            }
        });
        mAgeBar.setListner(new MaxMinSeekBar.MaxMinListener() {

            @Override
            public void onMinValueChanged(int minValue) {
            }

            @Override
            public void onMaxValueChanged(int maxValue) {
            }

            // 格式化最小值
            @Override
            public String formatMin(int min) {
                return min + getString(R.string.age_change);
            }

            // 格式化最大值
            @Override
            public String formatMax(int max) {
                return max + getString(R.string.age_change);
            }
        });
        mSexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                applyStatusBarStyle();
            }
        });
        mMonthlyIncomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Resets the bar to its full 10000–300000 span when the switch turns on and hides
                // it when the switch turns off.
                setIncomeRange(10000, 300000);
            }
        });
        mAgeFiledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same for age: the full 10–60 span when on, hidden when off.
                setAgeRange(10, 60);
            }
        });


        mMaleBox.setLabel(R.string.man, new CommonCheckBox.OnCheckListener() {

            @Override
            public void onCheckChanged(boolean isChecked) {
                // The two boxes act as a pair: checking one unchecks the other, and unchecking
                // male leaves gender at 2.
                mFemaleBox.setCheck(!isChecked);
                gender = isChecked ? 1 : 2;
            }
        });
        mFemaleBox.setLabel(R.string.woman, new CommonCheckBox.OnCheckListener() {

            @Override
            public void onCheckChanged(boolean isChecked) {
                mMaleBox.setCheck(!isChecked);
                gender = isChecked ? 2 : 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1245 is the request code used when the add-region button opens AreaSettingActivity.
        if (1245 == requestCode
                && RESULT_OK == resultCode && null != data) {
            List<AreaBean> areaInfo = (List<AreaBean>)
                    data.getSerializableExtra("listDataKey");
            if (throwTarget == null) {
                throwTarget = new ThrowTargetBean();
            }
            if (null != areaInfo && areaInfo.size() > 0) {
                hasThrowRegion = true;
                mFinishView.setEnabled(hasThrowRegion);
                // 选择结果是一个列表，这里只用最后一个
                AreaBean areaBean = areaInfo.get(areaInfo.size() - 1);
                ThrowRegionBean throwRegionBean = new ThrowRegionBean();
                throwRegionBean.RegionType = toRegionType(areaBean);
                // For PutRegionalType 2 only RegionType is filled; every other type also copies
                // the location, address and range.
                if (areaBean.PutRegionalType != 2) {
                    throwRegionBean.ProvinceId = areaBean.ProvinceId;
                    throwRegionBean.Province = areaBean.Province;
                    throwRegionBean.CityId = areaBean.CityId;
                    throwRegionBean.City = areaBean.City;
                    throwRegionBean.DistrictId = areaBean.DistrictId;
                    throwRegionBean.District = areaBean.District;
                    throwRegionBean.Lat = areaBean.Lat;
                    throwRegionBean.Lng = areaBean.Lng;
                    throwRegionBean.Address = areaBean.DetailAddress;
                    throwRegionBean.Range = areaBean.Range;
                }
                ArrayList<ThrowRegionBean> throwRegions = new ArrayList<>();
                if (throwTarget.ThrowRegion != null && throwTarget.ThrowRegion.size() > 0) {
                    // Reuses the existing list object, so the append below also changes the list
                    // already held by throwTarget.
                    throwRegions = throwTarget.ThrowRegion;
                }
                throwRegions.add(throwRegionBean);
                throwTarget.ThrowRegion = throwRegions;
                setRegions(throwRegions);
            } else {
                // An empty or missing result clears throwTarget's regions and disables finish; the
                // list view and adapter are left as they were.
                hasThrowRegion = false;
                mFinishView.setEnabled(hasThrowRegion);
                if (null != throwTarget) {
                    throwTarget.ThrowRegion = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.no_add_area_view, R.id.finish_setting, R.id.sex_layout, R.id.income_layout, R.id.age_layout, R.id.left_view})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.finish_setting:
                // Rebuilds throwTarget.ThrowUser first, which also guarantees throwTarget is not
                // null for the lines below.
                registerNetworkReceiver();
                Intent data = new Intent();
                ArrayList<ThrowRegionBean> listData = null;
                // Regions come from the adapter, not from throwTarget. With no adapter, or when
                // hasThrowRegion is false, the result carries null regions.
                if (null != regionAdapter && hasThrowRegion) {
                    listData = regionAdapter.getRegions();
                }
                throwTarget.ThrowRegion = listData;
                // The caller reads the target back as a Serializable extra under TARGET.
                data.putExtra(TARGET, throwTarget);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.no_add_area_view:
                // The cap counts throwTarget.ThrowRegion, which is null after setListGone, so
                // adding is allowed again once the list has been cleared.
                if (throwTarget != null && null != throwTarget.ThrowRegion && throwTarget.ThrowRegion.size() >= maxRegionCount) {
                    ToastUtils.show(AdvertSetTargetActivity.this, String.format(getString(R.string.add_throw_tip), maxRegionCount));
                } else {
                    intent = new Intent(this, AreaSettingActivity.class);
                    intent.putExtra("title_id", R.string.map_location_area);
                    intent.putExtra("where_from", whereFrom);
                    intent.putExtra("only_one_throw_type", true);
                    intent.putExtra("tag_map_show_type", MapSelectActivity.TYPE_SHOW_CIRCLE_OVERLAY);
                    startActivityForResult(intent, 1245);
                }
                break;
            case R.id.sex_layout:
                // Toggling fires the switch's change listener, which updates the dependent views.
                mSexSwitch.toggle();
                break;
            case R.id.income_layout:
                mMonthlyIncomSwitch.toggle();
                break;
            case R.id.age_layout:
                mAgeFiledSwitch.toggle();
                break;
            case R.id.left_view:
                finish();
                break;
        }

    }

    /**
     * Hides the list and clears throwTarget's regions. throwTarget must already be non-null here,
     * and finish stays disabled until a region is added again.
     */
    public void setListGone() {
        mListView.setVisibility(View.GONE);
        hasThrowRegion = false;
        throwTarget.ThrowRegion = null;
        mFinishView.setEnabled(hasThrowRegion);
    }
}
