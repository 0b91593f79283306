/*
 * Auto-scrolling banner carousel: a ScrollerViewPager with a dot indicator, inflated from
 * layout_mall_banner into this FrameLayout. bindBanners installs a BannerPagerAdapter for the
 * given items, links the indicator and starts scrolling with an interval of 5000. startAutoPlay
 * and stopAutoPlay let the host resume or pause it. Taps go through the static handleBannerClick,
 * which routes by the item's Type to a bidding banner screen, a MallRouter destination or
 * WebViewActivity.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.advert.R;
import com.mm.advert.main.BindBannerActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScrollerViewPager;

import java.util.List;

public class MallBannerView extends FrameLayout
{
    private PointIndicateView indicator;
    private ScrollerViewPager viewPager;
    private boolean isNewStyle;
    /**
     * Kept so the click listeners created in bindBanners can pass it to handleBannerClick.
     */
    private Context context;

    public MallBannerView(Context context)
    {
        super(context);
        init(context);
    }

    public MallBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MallBannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the banner layout with this view as parent, so its children are attached directly.
     * The indicator and pager must exist under these ids, or bindBanners fails on a null view.
     */
    private void init(Context context)
    {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_mall_banner, this);
        indicator = (PointIndicateView) view.findViewById(R.id.user_banner_point);
        viewPager = (ScrollerViewPager) view.findViewById(R.id.user_banner);
    }

    /**
     * Type -1 opens BindBannerActivity, but only when BiddingId is non-zero. Types 1 to 4 go to
     * MallRouter for a product list, product detail, content or business detail. Types 5 and 6
     * open WebViewActivity, passing Params.Code as the web type or as the URL. Any other Type does
     * nothing. Every handled case dereferences item.Params, so callers must check that it is
     * non-null, as the banner listeners do.
     */
    public static void handleBannerClick(Context context, MallContentItemBean item) {
        switch (item.Type)
        {
            case -1:
                if (item.Params.BiddingId != 0) {
                    Intent intent = new Intent(context, BindBannerActivity.class);
                    intent.putExtra("bind_banner_id", item.Params.BiddingId);
                    intent.putExtra("advert_id", item.Params.AdvertId);
                    context.startActivity(intent);
                }
                break;
            case 1:
                MallRouter.openProductListByType(context, item.Params);
                break;
            case 2:
                MallRouter.openProductDetailByParams(context, item.Params);
                break;
            case 3:
                MallRouter.openContentParams(context, item.Params);
                break;
            case 4:
                MallRouter.openBusinessDetail(context, item.Params.Id);
                break;
            case 5:
                Intent productWebIntent = new Intent(context, WebViewActivity.class);
                productWebIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, item.Params.Code);
                context.startActivity(productWebIntent);
                break;
            case 6:
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra(WebViewActivity.URL_KEY, item.Params.Code);
                context.startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    public void startAutoPlay() {
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    /**
     * Does nothing for a null list. newStyle picks the BannerPagerAdapter variant and, when there
     * is more than one banner, also sets a background drawable on the pager.
     */
    public void bindBanners(List<MallContentItemBean> banners,FrameItemBean frameItem,boolean newStyle) {
        this.isNewStyle = newStyle;
        if (banners != null) {
            viewPager.setInterval(5000L);
            if (newStyle) {
                if (banners.size() > 1) {
                    viewPager.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.icon_user_banner_new));
                }
                viewPager.setAdapter(new BannerPagerAdapter(getContext(), banners, 3017, new BannerPagerAdapter.BannerClickListener() {
                    @Override
                    public void onBannerClick(MallContentItemBean banner) {
                        // Banners without Params are skipped because handleBannerClick reads them
                        // unchecked.
                        if (banner != null && banner.Params != null) {
                            handleBannerClick(context, banner);
                        }
                    }
                }));
            } else {
                viewPager.setAdapter(new BannerPagerAdapter(getContext(), banners, 3001, new BannerPagerAdapter.BannerClickListener() {
                    @Override
                    public void onBannerClick(MallContentItemBean banner) {
                        if (banner != null && banner.Params != null) {
                            handleBannerClick(context, banner);
                        }
                    }
                }));
            }
            // The indicator gets the same count as the adapter and starts at page 0. All three
            // page callbacks are empty.
            indicator.bindViewPager(viewPager, banners.size(), 0, true, new PointIndicateView.PageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                              int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });
            // The dots are shown only when there are at least two banners.
            indicator.setVisibility(banners == null || banners.size() <= 1 ? View.GONE : View.VISIBLE);
            // Scrolling restarts on every bind; stopAutoPlay is needed to pause it.
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoPlay() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }
}
