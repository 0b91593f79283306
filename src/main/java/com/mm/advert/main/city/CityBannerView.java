/*
 * Builds an auto-scrolling banner made of a pager and a dot indicator, both inflated from one
 * layout. setData fills the pager from a module's item list, passing 3017 or 3001 to the adapter
 * depending on the city flag. It routes clicks to CityItemNavigator, binds the indicator to the
 * pager and starts scrolling every 5 seconds. The owner pauses and resumes scrolling through
 * stopAutoPlay and startAutoPlay.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.List;

public class CityBannerView extends FrameLayout {

    private ScrollerViewPager bannerPager;
    private PointIndicateView indicatorView;
    private boolean isCityBanner;
    /**
     * Kept for the click listeners, which open items with this context.
     */
    private Context context;

    public CityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CityBannerView(Context context) {
        super(context);
        initView(context);
    }

    public CityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * All three constructors end here, and the layout is inflated into this frame, so the pager
     * and indicator exist before setData runs.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_banner, this);
        indicatorView = (PointIndicateView) view.findViewById(R.id.user_banner_point);
        bannerPager = (ScrollerViewPager) view.findViewById(R.id.user_banner);
    }

    public void startAutoPlay() {
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    public void stopAutoPlay() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * A null item list returns before any view is touched, so an earlier adapter and scroll state
     * stay as they were.
     */
    public void setData(ModuleDataBean moduleData, FrameItemBean frameItem, boolean isCityBanner) {
        this.isCityBanner = isCityBanner;
        List<CityContentItemBean> data = moduleData.Data;
        if (data == null) {
            return;
        }

        // Interval in milliseconds: a new page every 5 seconds.
        bannerPager.setInterval(5000L);
        if (isCityBanner) {
            // The background drawable is set only when there is more than one item to scroll
            // through.
            if (data.size() > 1) {
                bannerPager.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.icon_user_banner_new));
            }
            bannerPager.setAdapter(new CityBannerAdapter(getContext(), data, 3017, new CityBannerAdapter.CityBannerListener() {
                @Override
                public void onBannerClick(CityContentItemBean itemBean) {
                    // A click on a null item, or on an item without Params, does nothing.
                    if (itemBean == null || itemBean.Params == null) {
                        return;
                    }
                    CityItemNavigator.openContentItem(context, itemBean);
                }
            }));
        } else {
            bannerPager.setAdapter(new CityBannerAdapter(getContext(), data, 3001, new CityBannerAdapter.CityBannerListener() {
                @Override
                public void onBannerClick(CityContentItemBean itemBean) {
                    if (itemBean == null || itemBean.Params == null) {
                        return;
                    }
                    CityItemNavigator.openContentItem(context, itemBean);
                }
            }));
        }

        // The indicator gets one dot per item and starts at page 0; the page-change callbacks are
        // left empty.
        indicatorView.bindViewPager(bannerPager, data.size(), 0, true, new PointIndicateView.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Dots are hidden for zero or one item, so a single banner shows no indicator.
        indicatorView.setVisibility(data == null || data.size() <= 1 ? GONE : VISIBLE);
        // Each call to setData restarts auto-scrolling, including when an existing banner is
        // refilled.
        bannerPager.startAutoScroll();
    }
}
