/*
 * Builds the discovery tab: getContainerView binds the injected views and click handler, onClick
 * routes each tile to its screen, and refreshView decides when to reload the new-item flag. A load
 * posts HOME_FLAG through the host MainActivity and hands the returned key to its addRequestKey.
 * The reply is parsed by parseBean, then HasFoundDynamic goes to the activity and shows or hides
 * the red-packet badge. initData forces the first load; the first unforced refreshView afterwards
 * is skipped.
 */
package com.mm.advert.main.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.MainActivity;
import com.mm.advert.main.PlatformNewsActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.NearbyShopActivity;
import com.mm.advert.watch.circle.mine.CircleCaptureActivity;
import com.mm.advert.watch.circle.mine.CircleNearActivity;
import com.mm.advert.watch.circle.mine.MyCircleContactSearchActivity;
import com.mm.advert.watch.ranklist.HomeOfRankingListActivity;
import com.mm.advert.watch.redpacket.RedPacketHomeActivity;
import com.mm.advert.watch.searchmerchant.SearchMerchantHomeActivity;
import com.mm.advert.watch.uservip.UserPrivilegeActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import org.json.JSONObject;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Starts true and is cleared by the first refreshView(false), which loads nothing;
     * refreshView(true) neither reads nor changes it.
     */
    private boolean firstLoad = true;
    private HomeFlagBean homeFlag;

    /**
     * Red-packet badge, visible only while the latest reply reports HasFoundDynamic true.
     */
    @ViewInject(R.id.discovery_redbag_new)
    private ImageView mNewFlag;
    @ViewInject(R.id.discovery_redbag_title)
    private TextView mRedbagTitle;

    @Override
    public View getContainerView() {
        View root = View.inflate(getActivity(), R.layout.layout_fragment_discovery, null);
        // Binding runs on the inflated root before it is returned, so the @ViewInject fields and
        // the @OnClick handler are wired.
        ViewUtils.inject(this, root);
        return root;
    }

    @Override
    public void initData() {
        refreshView(true);
    }

    @OnClick({R.id.discovery_redbag, R.id.discovery_near_people, R.id.discovery_near_merchant,
            R.id.discovery_scan, R.id.discovery_near_shop, R.id.discovery_contacts, R.id.user_privilege,
            R.id.category_information, R.id.rank_list, R.id.search_merchant, R.id.platform_dynamic})
    private void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.discovery_redbag:
                intent = new Intent(context, RedPacketHomeActivity.class);
                break;
            case R.id.user_privilege:
                intent = new Intent(getActivity(), UserPrivilegeActivity.class);
                break;
            case R.id.rank_list:
                intent = new Intent(getActivity(), HomeOfRankingListActivity.class);
                break;
            case R.id.search_merchant:
                intent = new Intent(getActivity(), SearchMerchantHomeActivity.class);
                break;
            case R.id.platform_dynamic:
                intent = new Intent(context, PlatformNewsActivity.class);
                // PlatformNewsActivity receives the PLATFORM_DYNAMIC web type under
                // WebViewActivity's key.
                intent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.PLATFORM_DYNAMIC);
                break;
            case R.id.discovery_scan:
                // When showVerifyDialog returns true the method returns at once and the scan
                // screen is not opened.
                if (PermissionBusiness.showVerifyDialog(context, 1)) {
                    return;
                }
                intent = new Intent(getActivity(), CircleCaptureActivity.class);
                break;
            case R.id.discovery_contacts:
                intent = new Intent(getActivity(), MyCircleContactSearchActivity.class);
                break;
            case R.id.discovery_near_people:
                intent = new Intent(getActivity(), CircleNearActivity.class);
                // Both nearby tiles open CircleNearActivity; type_near is 0 from the people tile
                // and 1 from the merchant tile.
                intent.putExtra("type_near", 0);
                break;
            case R.id.discovery_near_merchant:
                intent = new Intent(getActivity(), CircleNearActivity.class);
                intent.putExtra("type_near", 1);
                break;
            case R.id.discovery_near_shop:
                intent = new Intent(getActivity(), NearbyShopActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * isRefresh true always reloads; false skips only while firstLoad is still set, clearing it.
     * Trace: initData calls refreshView(true) and loads; a later refreshView(false) finds
     * firstLoad true, sets it false and loads nothing; every further refreshView(false) loads.
     */
    public void refreshView(boolean isRefresh) {
        //是否需要刷新页面,避免重复加载
        if (!isRefresh && firstLoad) {
            firstLoad = false;
        } else {
            loadHomeFlag();
        }
    }

    private void loadHomeFlag() {
        // Assumes the host is a MainActivity, since another host makes the cast throw
        // ClassCastException; a null context skips the request.
        final MainActivity activity = (MainActivity) context;
        if (activity != null) {
            activity.addRequestKey(RequestManager.getInstance(activity).post(ApiUrls.HOME_FLAG,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // A malformed reply yields a default bean with HasFoundDynamic false,
                            // so the badge is hidden and the activity is told there is nothing
                            // new.
                            homeFlag = parseBean(jsonObject.toString());
                            if (homeFlag != null) {
                                activity.updateDiscoveryFlag(homeFlag.HasFoundDynamic);
                                if (mNewFlag != null)
                                    mNewFlag.setVisibility(homeFlag.HasFoundDynamic ? View.VISIBLE : View.GONE);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }));
        }
    }

    /**
     * Unwraps the BaseResponseBean envelope with Gson and returns Data, or a fresh HomeFlagBean
     * when the string is null, malformed or carries no Data, so the result is never null.
     */
    public static HomeFlagBean parseBean(String response) {
        BaseResponseBean<HomeFlagBean> t = null;
        HomeFlagBean res = new HomeFlagBean();
        try {
            Gson gson = new Gson();
            // 由json串转成对象
            t = gson.fromJson(response, new TypeToken<BaseResponseBean<HomeFlagBean>>() {
            }.getType());

            if (t != null && t.Data != null) {
                res = t.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

}
