/*
 * Builds the top image banner of a shop or product page. It inflates a layout into the given
 * container, sizes it to 32 percent of the screen height, and fills a ScrollerViewPager with a
 * BannerAdapter over the image paths. The same paths are kept as titles. Each page change stores
 * the pager position, and updateIndicator then refreshes the title and the position/total counter.
 * With a null or empty list, the counter is hidden and a default background image is shown.
 * startAutoScroll and stopAutoScroll let the host pause and resume the rotation.
 */
package com.mm.advert.watch.city;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店/商品信息公告栏
 */
public class ShopBanner {
    private LinearLayout container;
    private ScrollerViewPager viewPager;
    private BannerAdapter adapter;
    private TextView titleView, leftPageView, rightPageView;
    private View countView;
    private RelativeLayout bannerLayout;

    /**
     * Raw pager position, which can get very large because the adapter reports Integer.MAX_VALUE
     * pages; updateIndicator wraps it.
     */
    private int currentIndex = 0;
    private Activity activity;
    private List<String> titles;

    /**
     * Banner height as a fraction of screen height; on a 1920-px-tall screen that is (int)(1920 *
     * 0.32) = 614 px.
     */
    private double heightRatio = 0.32;

    public ShopBanner(Activity mContext, LinearLayout container, List<String> banners) {
        this.activity = mContext;
        this.container = container;
        this.titles = banners;
        initView(banners);
    }

    /**
     * 初始化Pager
     */
    private void setupPager(ScrollerViewPager vp, List<String> list) {
        // With no list, no adapter is attached; the indicator falls back to the default
        // background, because titles is still the null list from the constructor.
        if (list == null){
            updateIndicator();
            return;
        }
        // titles gets its own copy of the paths, so updateIndicator counts against this copy.
        titles = new ArrayList<String>();
        titles.clear();

        for (int i = 0; i < list.size(); i++) {
            titles.add(list.get(i));
        }

        if (!list.isEmpty()) {
            titleView.setText(list.get(0));
        }
        updateIndicator();

        // The adapter is built over the caller's list itself, not the copy.
        adapter = new BannerAdapter(activity, list, 3072);
        vp.setAdapter(adapter);
        //add change listener
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The stored position is the raw adapter position, which updateIndicator wraps
                // before use.
                currentIndex = position;
                updateIndicator();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        // start scroll
        vp.startAutoScroll();
    }

    private void initView(List<String> url) {
        View bannerView = LayoutInflater.from(activity).inflate(R.layout.layout_shop_detail_banner, null);
        container.addView(bannerView);
        bannerLayout = (RelativeLayout) bannerView.findViewById(R.id.shop_detail_top_banner_layout);
        viewPager = (ScrollerViewPager) bannerView.findViewById(R.id.shop_detail_top_banner);
        leftPageView = (TextView) bannerView.findViewById(R.id.page_change_text_view_left);
        rightPageView = (TextView) bannerView.findViewById(R.id.page_change_text_view_right);
        titleView = (TextView) bannerView.findViewById(R.id.shop_detail_top_banner_title);
        // The title view stays hidden, even though updateIndicator keeps setting its text.
        titleView.setVisibility(View.GONE);
        countView = bannerView.findViewById(R.id.count);

        // The height is set on the banner layout, so the pager and its overlays are sized from the
        // screen height.
        int height = (int) (ResourceUtils.getScreenHeight() * heightRatio);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        bannerLayout.setLayoutParams(params);


        setupPager(viewPager, url);
    }

    /**
     * Wraps currentIndex by the number of titles: at page 7 with 3 images it shows index 1, so the
     * counter reads 2 and /3. Any exception is printed and swallowed, so a failure here never
     * interrupts paging.
     */
    public void updateIndicator() {
        try {
            int position = currentIndex;
            if (titles != null && titles.size() >= 1) {
                position = position % titles.size();
                titleView.setText(titles.get(position));

                String right = "/" + titles.size();
                leftPageView.setText("" + (position + 1));
                rightPageView.setText("" + right);
                countView.setVisibility(View.VISIBLE);
            }else {
                leftPageView.setText("");
                rightPageView.setText("");
                // An empty banner shows the default shop image in place of the pages.
                bannerLayout.setBackgroundResource(R.drawable.icon_shop_detail_default);
                countView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

}
