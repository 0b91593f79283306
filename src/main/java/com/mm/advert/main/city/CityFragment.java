/*
 * Builds the city home page: a header of module views (banners, titles, grids, function shortcuts)
 * above a paged shop list. initData creates the header container and calls loadLocalData, which
 * binds a cached CityBean from a per-user file and then asks the server for changes. parseResponse
 * either rebuilds every module when the frame version changes or merges only the updated module
 * data. Module views are kept in viewCache by frame Id so later binds update them in place, and
 * bindFrame tracks the previous and current category to decide where divider lines go. Choosing
 * another city deletes the cache and reloads both the header and the shop list.
 */
package com.mm.advert.main.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.home.ItemPositionListener;
import com.mm.advert.main.home.MallAdapterGridView;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.city.ShopCategoryBean;
import com.mm.advert.watch.city.ShopSearchRecordActivity;
import com.mm.advert.watch.msgcenter.MessageMainActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.activity.CityChooseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CityFragment extends BaseFragment {

    @ViewInject(R.id.pull_scroll)
    private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.head_view)
    private RelativeLayout mRlHead;
    @ViewInject(R.id.page_top)
    private ImageView mPageTop;
    @ViewInject(R.id.search_btn)
    private TextView mSearchBtn;
    @ViewInject(R.id.custom_left_image)
    private TextView mLeftView;
    @ViewInject(R.id.custom_msg_count)
    private TextView mMsgText;
    @ViewInject(R.id.custom_right_image)
    private ImageView mRightView;
    @ViewInject(R.id.custom_left_text)
    private TextView mChoosedCity;

    private CityListAdapter listAdapter;

    private StickyListHeadersListView headerListView;

    /**
     * Module view per frame Id, so rebinding a frame updates its existing view instead of adding a
     * second one; cleared whenever the header is rebuilt.
     */
    private Map<String, View> viewCache;
    /**
     * Divider line per frame Id, created by addDividerLine and shown or hidden together with its
     * grid module.
     */
    private Map<String, ImageView> imageCache;

    private LinearLayout contentLayout;
    /**
     * Category of the unfixed frame being bound and of the one bound before it; addDividerLine
     * reads both. previousCategory starts at the title category so the first grid gets no divider.
     */
    private int currentCategory, previousCategory = FrameItemBean.FRAME_CATEGORY_TITLE;

    private int screenWidth;

    private Drawable placeholderDrawable;

    private CityBean cityBean;

    /**
     * Cache file name; onCreate prepends the user prefix, so each user prefix gets its own file.
     */
    private String cacheKey = "city_main";

    private FrameSortComparator sortComparator;

    private CityHeaderScrollListener<StickyListHeadersListView> scrollListener;

    private String choosedCity;
    /**
     * Stays -1 when no city code has been stored.
     */
    private int choosedCityCode;

    private final int requestCityCode = 100;

    /**
     * Key of the latest module-data request, passed to showProgress or addRequestKey.
     */
    private String requestCode;

    /**
     * Returns the first module whose Id equals the frame's Id, or null when the list is null or
     * has no match; null entries are skipped.
     */
    private ModuleDataBean findModuleData(FrameItemBean frameItem, List<ModuleDataBean> moduleData) {
        if (moduleData != null) {
            for (ModuleDataBean item : moduleData) {
                // two FrameItemBean and ModuleDataBean have the same Id
                if (item != null && item.Id.equals(frameItem.Id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole page state: it stores the bean, rebuilds every module view from it and
     * writes it to the cache file as JSON.
     */
    private void cacheCityData(CityBean cityBean) {
        this.cityBean = cityBean;
        bindAllFrames(cityBean);
        Gson gson = new Gson();
        FileUtils.writeFile(gson.toJson(this.cityBean), cacheKey);
    }

    /**
     * Walks the frames already held, not the remote list, so remote modules without a matching
     * frame are ignored. For a frame with remote data, the version and items are copied into the
     * held module so the next request and the cache carry them, and the frame is rebound with the
     * remote bean. Frames with no remote data keep their views as they are.
     */
    private synchronized void mergeModuleData(CityBean cityBean, List<ModuleDataBean> remoteModuleData) {
        int frameCount = this.cityBean.ModuleFrames.size();
        for (int i = 0; i < frameCount; i++) {
            FrameItemBean frameItem = this.cityBean.ModuleFrames.get(i);
            ModuleDataBean localModuleDataBean = findModuleData(frameItem, this.cityBean.ModuleData);
            ModuleDataBean remoteModuleDataBean = findModuleData(frameItem, remoteModuleData);

            if (localModuleDataBean == null && remoteModuleDataBean == null) {
                continue;
            }

            boolean hasUpdate = remoteModuleDataBean != null;
            if (hasUpdate) {
                if (hasUpdate && localModuleDataBean != null && remoteModuleDataBean != null) {
                    localModuleDataBean.Ver = remoteModuleDataBean.Ver;
                    localModuleDataBean.Data = remoteModuleDataBean.Data;
                }
                bindFrame(frameItem, remoteModuleDataBean);
            }
        }
    }

    /**
     * Parses a BaseResponseBean wrapper around a CityBean. A missing body is ignored, and any
     * parse or bind exception shows a data-format toast.
     */
    private void parseResponse(String jsonStr) {
        try {
            Gson gson = new Gson();
            BaseResponseBean<CityBean> resp = gson.fromJson(jsonStr, new TypeToken<BaseResponseBean<CityBean>>() {
            }.getType());

            if (resp == null || resp.Data == null) {
                return;
            }

            // Because && binds tighter than ||, a full rebuild happens when nothing is held yet,
            // or when the response has a non-empty frame version that differs from the held one.
            // For example, held Fv 3 and received Fv 4 rebuilds, while an empty received Fv falls
            // through to the merge branch.
            CityBean data = resp.Data;
            // frames data is different
            if (this.cityBean == null || !TextUtils.isEmpty(data.Fv) && !data.Fv.equals(this.cityBean.Fv)) {
                cacheCityData(data);
            } else {
                // Merge path: only a non-empty module list is merged, and the merged bean is then
                // written back to the cache.
                if (data.ModuleData != null && data.ModuleData.size() > 0) {
                    mergeModuleData(this.cityBean, data.ModuleData);
                    FileUtils.writeFile(gson.toJson(this.cityBean, new TypeToken<CityBean>() {
                    }.getType()), cacheKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, R.string.data_format_wrong);
        }
    }

    /**
     * Orders frames by descending SortId; if either side is null it reports the two as equal.
     */
    private class FrameSortComparator implements Comparator {

        public int compareBySortId(FrameItemBean first, FrameItemBean second) {
            if (first == null || second == null) {
                return 0;
            }
            return first.SortId > second.SortId ? -1 : 1;
        }

        @Override
        public int compare(Object l, Object r) {
            return compareBySortId((FrameItemBean) l, (FrameItemBean) r);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userPrefix = FileUtils.getUserPrefix();
        cacheKey = userPrefix + cacheKey;

        viewCache = new HashMap<String, View>();
        imageCache = new HashMap<String, ImageView>();
        screenWidth = ResourceUtils.getScreenWidth();
        sortComparator = new FrameSortComparator();

        // Fill color for the divider lines created in addDividerLine.
        placeholderDrawable = new ColorDrawable(ResourceUtils.getColor(R.color.clicked_white));

        // Restores the last chosen city. An empty name and a -1 code mean nothing was stored, and
        // requests then send an empty city.
        ConfigStore store = ConfigStore.getInstance(context);
        choosedCity = store.getString("choose_city", "");
        choosedCityCode = store.getInt("choose_city_code", -1);
    }

    @Override
    public View getContainerView() {
        // Injection fills the @ViewInject fields from this container, so it must run before
        // initData uses mListView or the title views.
        View container = View.inflate(getActivity(), R.layout.layout_fragment_city, null);
        ViewUtils.inject(this, container);
        return container;
    }

    private void prepareLayout() {
    }

    /**
     * With no cache, the only source is a full request shown with a progress dialog. With a cache,
     * the page is drawn from it first and a background request follows to fetch changes. A cache
     * that fails to parse still leads to that request, which then sends empty versions because
     * cityBean is still null.
     */
    private void loadLocalData() {
        String jsonStr = FileUtils.readFile(cacheKey);
        if (TextUtils.isEmpty(jsonStr)) {
            requestData(true, false);
        } else {
            try {
                Gson gson = new Gson();
                CityBean cacheData = gson.fromJson(jsonStr, new TypeToken<CityBean>() {
                }.getType());
                if (cacheData != null) {
                    cacheCityData(cacheData);
                    initListAdapter(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestData(false, false);
        }
    }

    @Override
    public void initData() {
        prepareLayout();
        // Every module view goes into this vertical layout, which is added as the list header so
        // it scrolls with the shop list. It must exist before loadLocalData binds anything.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams contentLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color));
        contentLayout.setLayoutParams(contentLayoutParams);

        headerListView = mListView.getRefreshableView();
        headerListView.addHeaderView(contentLayout);
        headerListView.getWrappedList().setDividerHeight(0);

        // Created before loadLocalData, because initListAdapter attaches this listener to the
        // list.
        scrollListener = new CityHeaderScrollListener<StickyListHeadersListView>(context,
                new CityListViewListenerBean(mRlHead, mPageTop, mLeftView, mSearchBtn, mRightView, mMsgText));

        if (!TextUtils.isEmpty(choosedCity)) {
            mChoosedCity.setText(choosedCity);
        }
        loadLocalData();
    }

    /**
     * Reuses the frame's title view when one exists, only toggling it and hiding it for an empty
     * list. A new view is always added with a top margin, even when the list is empty. The title
     * text comes from the first item, or is null when there are no items.
     */
    private void bindTitleModule(FrameItemBean frameItem, ModuleDataBean moduleData) {
        View cacheView = viewCache.get(frameItem.Id);

        String titleText = null;

        if (moduleData.Data != null && !moduleData.Data.isEmpty()) {
            CityContentItemBean item = moduleData.Data.get(0);
            titleText = item.Title;
        }

        if (cacheView != null) {
            if (moduleData.Data == null || moduleData.Data.size() <= 0) {
                cacheView.setVisibility(View.GONE);
            } else {
                cacheView.setVisibility(View.VISIBLE);
            }
        } else {
            cacheView = LayoutInflater.from(context).inflate(R.layout.home_title_line, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
            contentLayout.addView(cacheView, layoutParams);
            viewCache.put(frameItem.Id, cacheView);
        }

        TextView titleView = (TextView) cacheView.findViewById(R.id.title_des);
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Shows or hides the divider stored for the frame Id, if one was created.
     */
    private void setItemVisibility(String messageId, int inVisible) {
        View cacheView = imageCache.get(messageId);
        if (cacheView != null) {
            cacheView.setVisibility(inVisible);
        }
    }

    /**
     * Adds a 1-pixel divider above a one-, two- or three-topic grid unless the previous unfixed
     * module was a title. For example, a banner followed by a two-topic grid gets a divider, while
     * a title followed by a grid does not. The divider is created once per frame Id and re-added
     * on each call. The | on booleans evaluates all three tests but gives the same result as ||.
     */
    private void addDividerLine(String messageId) {

        ImageView view = imageCache.get(messageId);
        // separate a grid module from the one above it, except right below a title
        if (previousCategory != FrameItemBean.FRAME_CATEGORY_TITLE) {
            if (currentCategory == FrameItemBean.FRAME_CATEGORY_ONE_TOPIC |
                    currentCategory == FrameItemBean.FRAME_CATEGORY_THREE_TOPIC |
                    currentCategory == FrameItemBean.FRAME_CATEGORY_TWO_TOPIC) {

                if (view == null) {
                    view = new ImageView(context);
                    view.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
                    view.setImageDrawable(placeholderDrawable);
                    int sidePadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
                    view.setPadding(sidePadding, 0, sidePadding, 0);
                    imageCache.put(messageId, view);
                }

                int height = ResourceUtils.getDimensionPixelOffset(R.dimen.px1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                contentLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * A new grid gets its divider first, then a grid whose column count comes from the category
     * and whose height is the adapter's total height at creation. An existing grid gets a fresh
     * adapter, keeps the layout height set at creation, and is hidden together with its divider
     * when the list is empty.
     */
    private void bindGridModule(FrameItemBean frameItem, ModuleDataBean moduleData, int category) {
        MallAdapterGridView cacheView = (MallAdapterGridView) viewCache.get(frameItem.Id);

        if (cacheView == null) {
            addDividerLine(frameItem.Id);
        }

        if (cacheView != null) {
            boolean inVisible = moduleData.Data == null || moduleData.Data.size() <= 0;
            if (inVisible) {
                cacheView.setVisibility(View.GONE);
                setItemVisibility(frameItem.Id, View.GONE);
            } else {
                cacheView.setVisibility(View.VISIBLE);
                setItemVisibility(frameItem.Id, View.VISIBLE);
            }
            cacheView.setAdapter(new CityGridAdapter(context, moduleData, category));
        } else {
            cacheView = new MallAdapterGridView(context);
            cacheView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            cacheView.setNumColumns(CityGridAdapter.columnCount(category));

            CityGridAdapter gridAdapter = new CityGridAdapter(context, moduleData, category);
            cacheView.setAdapter(gridAdapter);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, gridAdapter.getTotalHeight());
            contentLayout.addView(cacheView, layoutParams);
            viewCache.put(frameItem.Id, cacheView);
        }
    }

    /**
     * An existing function view gets a new adapter and is hidden for an empty list. A new one is
     * built from the module bean and padded by px30 above and below, with the same vertical
     * spacing. It also gets an item-position listener whose callback is empty.
     */
    private void bindFunctionModule(FrameItemBean frameItem, ModuleDataBean moduleData) {
        CityFunctionView cacheView = (CityFunctionView) viewCache.get(frameItem.Id);

        if (cacheView != null) {
            boolean inVisible = moduleData.Data == null || moduleData.Data.size() <= 0;
            if (inVisible) {
                cacheView.setVisibility(View.GONE);
            } else {
                cacheView.setVisibility(View.VISIBLE);
            }
            CityFunctionAdapter adapter = new CityFunctionAdapter(context, moduleData.Data, true);
            cacheView.setAdapter(adapter);
        } else {

            ModuleDataBean data = moduleData;
            cacheView = new CityFunctionView(context, data);

            cacheView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int marginValue = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
            cacheView.setPadding(0, marginValue, 0, marginValue);
            cacheView.setVerticalSpacing(marginValue);

            CityFunctionAdapter adapter = new CityFunctionAdapter(context, moduleData.Data, true);
            cacheView.setAdapter(adapter);

            cacheView.setOnLayoutListener(new ItemPositionListener() {
                @Override
                public void onItemSelected(int parentPos, int currentPos) {

                }
            });
            contentLayout.addView(cacheView, layoutParams);
            viewCache.put(frameItem.Id, cacheView);
        }
    }

    /**
     * Views are cleared only when there is at least one frame, so an empty frame list leaves the
     * current header in place. previousCategory is reset so the first grid of the rebuilt page
     * gets no divider. Frames are bound in list order, and frames without matching module data are
     * skipped.
     */
    private synchronized void bindAllFrames(CityBean cityBean) {

        int frameCount = cityBean.ModuleFrames.size();
        if (frameCount > 0) {
            contentLayout.removeAllViews();
            viewCache.clear();
        }
        previousCategory = FrameItemBean.FRAME_CATEGORY_TITLE;

        for (int i = 0; i < frameCount; i++) {
            FrameItemBean frameItem = cityBean.ModuleFrames.get(i);
            ModuleDataBean moduleDataBean = findModuleData(frameItem, cityBean.ModuleData);
            if (moduleDataBean == null) {
                continue;
            }
            bindFrame(frameItem, moduleDataBean);
        }
    }

    /**
     * An existing banner is refilled and hidden when its list is empty. A new banner is created
     * only for a non-empty list, and its height follows a 720-wide design ratio. On a 1080-pixel
     * screen the city banner is 470 * 1080 / 720 = 705 pixels and the single banner is 318. Only
     * the single banner gets a top margin.
     */
    private void bindBannerModule(FrameItemBean frameItem, ModuleDataBean moduleData, boolean isCity) {
        CityBannerView cacheView = (CityBannerView) viewCache.get(frameItem.Id);
        if (cacheView != null) {
            cacheView.setData(moduleData, frameItem, isCity);
            boolean inVisible = moduleData.Data == null || moduleData.Data.size() <= 0;
            if (inVisible) {
                cacheView.setVisibility(View.GONE);
            } else {
                cacheView.setVisibility(View.VISIBLE);
            }
        } else {
            if (moduleData.Data != null && moduleData.Data.size() > 0) {
                cacheView = new CityBannerView(context);
                cacheView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
                int dimens = 0;
                if (isCity) {
                    dimens = 470; // 城市版本轮播图宽720*470
                } else {
                    dimens = 212;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (dimens * screenWidth / 720f));
                if (!isCity) {
                    layoutParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
                }
                cacheView.setData(moduleData, frameItem, isCity);
                contentLayout.addView(cacheView, layoutParams);
                viewCache.put(frameItem.Id, cacheView);
            }
        }
    }

    /**
     * With requirePull the held state and the header are dropped, so the request is a full one. A
     * first or full request sends empty Fv and Dv fields. Otherwise the body is JSON with the held
     * frame version and one Id and version pair per module. The city is sent as a field in both
     * cases.
     */
    private void requestData(boolean withToast, final boolean requirePull) {
        if (requirePull) {
            cityBean = null;
            contentLayout.removeAllViews();
            viewCache.clear();
        }

        RequestParams params = new RequestParams();
        if (cityBean == null) {
            params.put("Fv", "");
            params.put("Dv", "");
            params.put("City", choosedCity);
        } else {
            CityReqBean reqBean = new CityReqBean();
            reqBean.Fv = cityBean.Fv;
            reqBean.Dv = new ArrayList<>();
            if (cityBean.ModuleData != null) {
                for (ModuleDataBean item : cityBean.ModuleData) {
                    if (item == null) {
                        continue;
                    }
                    DataVerBean dataVerBean = new DataVerBean();
                    dataVerBean.Id = item.Id;
                    dataVerBean.Ver = item.Ver;
                    reqBean.Dv.add(dataVerBean);
                }
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(reqBean, new TypeToken<CityReqBean>() {
            }.getType());
            params.setBody(jsonString);
            params.put("City", choosedCity);
        }
        // The callbacks read their own request code, which is assigned here before any response
        // arrives. Both success and error set up the shop list.
        final String[] code = new String[1];
        // Captured so that, if the city changes before a success response arrives, that response
        // is dropped without parsing it or setting up the shop list.
        final String reqCity = choosedCity;
        requestCode = code[0] = RequestManager.getInstance(context).post(ApiUrls.CITY_MODULE_DATA, params, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onSuccess(JSONObject rspObj) {
                closeProgress(code[0]);
                if (!TextUtils.equals(reqCity, choosedCity)) {
                    return;
                }
                parseResponse(rspObj.toString());
                // The shop list is set up after the header data, and rebuilt from scratch when
                // this was a full reload.
                initListAdapter(requirePull);
            }

            @Override
            public void onError(int statusCode, String msg) {
                closeProgress(code[0]);
                initListAdapter(requirePull);
            }
        });

        // A foreground load shows a progress dialog keyed by the request code; a background load
        // only registers the key with the fragment.
        if (withToast) {
            showProgress(requestCode, false);
        } else {
            addRequestKey(requestCode);
        }
    }

    /**
     * Fixed frames cover the city banner and the function shortcuts and leave the category
     * tracking unchanged. Unfixed frames set currentCategory before binding, which addDividerLine
     * reads, and set previousCategory afterwards so the next grid knows what was above it. Unknown
     * unfixed categories bind nothing but still become the previous category.
     */
    private void bindFrame(FrameItemBean frameItem, ModuleDataBean moduleData) {
        switch (frameItem.Type) {
            case FrameItemBean.FRAME_TYPE_FIXED:
                switch (frameItem.Category) {
                    case FrameItemBean.FRAME_CATEGORY_MULTI_BANNER:
                        bindBannerModule(frameItem, moduleData, true);
                        break;
                    case FrameItemBean.FRAME_CATEGORY_FUNCTION:
                        bindFunctionModule(frameItem, moduleData);
                        break;
                    default:
                        break;
                }
                break;
            case FrameItemBean.FRAME_TYPE_UNFIXED:
                currentCategory = frameItem.Category;
                switch (frameItem.Category) {
                    case FrameItemBean.FRAME_CATEGORY_SINGLE_BANNER:
                        bindBannerModule(frameItem, moduleData, false);
                        break;
                    case FrameItemBean.FRAME_CATEGORY_TITLE:
                        bindTitleModule(frameItem, moduleData);
                        break;
                    case FrameItemBean.FRAME_CATEGORY_ONE_TOPIC:
                    case FrameItemBean.FRAME_CATEGORY_TWO_TOPIC:
                    case FrameItemBean.FRAME_CATEGORY_THREE_TOPIC:
                        bindGridModule(frameItem, moduleData, frameItem.Category);
                        break;
                    default:
                        break;
                }
                previousCategory = frameItem.Category;
                break;
            default:
                break;
        }
    }

    /**
     * A city equal to the current one, ignoring case, changes nothing. Otherwise the choice is
     * stored, the old cache is deleted and a full reload with a progress dialog replaces the
     * header.
     */
    void onCityChosen(String city, int cityCode) {
        if (!TextUtils.isEmpty(choosedCity) && choosedCity.equalsIgnoreCase(city)) {
            return;
        }
        ConfigStore store = ConfigStore.getInstance(context);
        store.putString("choose_city", city);
        store.putInt("choose_city_code", cityCode);
        choosedCity = city;
        choosedCityCode = cityCode;
        mChoosedCity.setText(choosedCity);

        FileUtils.deleteDir(cacheKey);
        requestData(true, true);
    }

    /**
     * Builds the paged shop list only on the first call or when clean is set, with 20 items per
     * page for the chosen city. It is called after binding cached data and after module-data
     * responses, so later calls without clean keep the existing list.
     */
    protected void initListAdapter(boolean clean) {
        if (listAdapter == null || clean) {
            RequestParams reqParams = new RequestParams();
            reqParams.put("pageSize", 20);
            reqParams.put("City", choosedCity);
            reqParams.put("Version", CityItemNavigator.getMerchantVer(context, 0));

            listAdapter = new CityListAdapter(context, mListView, ApiUrls.CITY_SHOP_LIST, reqParams);
            listAdapter.setShowEmptyView(false);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setAdapter(listAdapter);
            listAdapter.setDeleteInterceptor(new CityListAdapter.CityListListener() {
                @Override
                public void onCitySelected(String cityName) {
                    // Drops the leading empty-state placeholder once real items follow it, so
                    // [empty, shopA] becomes [shopA], while a lone placeholder stays.
                    List<ShopCategoryBean> items = listAdapter.getItems();

                    if (items != null && !items.isEmpty()) {
                        ShopCategoryBean beanAtZero = items.get(0);
                        if (beanAtZero.Empty && items.size() > 1) {
                            items.remove(0);
                        }
                    }
                }

                @Override
                public void onEmptyAction() {
                    chooseCity();
                }

                @Override
                public void onRetry() {
                    showEmptyState();
                }

                @Override
                public void onEmptyResult(int errCode, String errMsg) {
                    showEmptyState();
                }

            });

            // One listener handles both pull events and list scrolling, and plays a sound when a
            // refresh starts.
            scrollListener.setSoundForState(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
            mListView.setOnPullEventListener(scrollListener);
            StickyListHeadersListView scrollView = mListView.getRefreshableView();
            scrollView.setOnScrollListener(scrollListener);
        }
    }

    private void chooseCity() {
        Intent intent = new Intent(context, CityChooseActivity.class);
        startActivityForResult(intent, requestCityCode);
    }

    /**
     * Limits pull-to-refresh to the top and replaces the list with a single item flagged Empty,
     * which onCitySelected removes once real items follow it.
     */
    private void showEmptyState() {
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter.resetData();
        List<ShopCategoryBean> emptyList = new ArrayList<>();
        ShopCategoryBean emptyBean = new ShopCategoryBean();
        emptyBean.Empty = true;
        emptyList.add(emptyBean);
        listAdapter.replaceItems(emptyList, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the city picker is handled. An empty name is ignored, and
        // a missing id becomes -1.
        if (requestCityCode == requestCode && resultCode == Activity.RESULT_OK) {
            String city = data.getStringExtra("city_name");
            if (!TextUtils.isEmpty(city)) {
                int cityCode = data.getIntExtra("city_id", -1);
                onCityChosen(city, cityCode);
            }
        }
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }

        if (imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
    }

    @OnClick({R.id.custom_left_view, R.id.custom_right_image, R.id.page_top, R.id.search_btn})
    private void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.page_top:
                // Jumps to the first row and resets the scroll listener's state.
                StickyListHeadersListView headersListView = mListView.getRefreshableView();
                headersListView.setSelection(0);
                scrollListener.reset();
                break;
            case R.id.custom_left_view:
                intent = new Intent(context, CityChooseActivity.class);
                intent.putExtra("city_name", choosedCity);
                intent.putExtra("all_city", false);
                startActivityForResult(intent, requestCityCode);
                break;
            case R.id.search_btn:
                intent = new Intent(context, ShopSearchRecordActivity.class);
                intent.putExtra("key_city_code", choosedCityCode);
                startActivity(intent);
                break;
            case R.id.custom_right_image:
                // The message center opens only when showVerifyDialog returns false.
                if (!PermissionBusiness.showVerifyDialog(context, 1)) {
                    intent = new Intent(context, MessageMainActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every banner in the header while the fragment is paused; onResume starts them
        // again.
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentLayout.getChildAt(i);
            if (childAt instanceof CityBannerView) {
                CityBannerView bannerView = (CityBannerView) childAt;
                bannerView.stopAutoPlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentLayout.getChildAt(i);
            if (childAt instanceof CityBannerView) {
                CityBannerView bannerView = (CityBannerView) childAt;
                bannerView.startAutoPlay();
            }
        }
    }

    @Override
    public void onStart() {
        // Null until initData creates it. Scrolling is unlocked in onStart and locked in onStop.
        if (scrollListener != null) {
            scrollListener.setScrollLocked(false);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (scrollListener != null) {
            scrollListener.setScrollLocked(true);
        }
        super.onStop();

    }

    /**
     * Forwards the count to the scroll listener, which was built with the message-count text view.
     * The count is ignored before initData.
     */
    public void setMsgText(int msgCount) {
        if (scrollListener != null) {
            scrollListener.setMessageCount(msgCount);
        }
    }
}
