/*
 * Builds the mall home screen as a vertical stack of module views placed in the header of a
 * pull-to-refresh grid, with a paged list of recommended products below it. Cached mall JSON is
 * shown first. The server is then asked for changes, sending the frame version and each module's
 * data version. A reply either replaces the whole mall or merges only the changed modules into the
 * held MallBean. Each frame goes through dispatchFrame to an add*Frame method. That method either
 * creates a view, appends it to contentLayout and records it in viewsById under the module Id, or
 * updates the recorded view in place. A pull refresh of the product list ends by asking for mall
 * data again.
 */
package com.mm.advert.main.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.watch.msgcenter.MessageMainActivity;
import com.mm.advert.watch.picksilver.WatchAdvertMainActivity;
import com.mm.advert.watch.store.StoreSearchActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.SingleButtonDialog;
import com.mz.platform.util.DeviceInfo;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AdapterListView;
import com.mz.platform.widget.LeftRightAsymmetricView;
import com.mz.platform.widget.pulltorefresh.GridViewWithHeaderAndFooter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description:商城页面
 */
public class MallFragment extends BaseFragment{
	/**
	 * Starts as a bare name. onCreate prefixes it with the cache directory, so file reads and
	 * writes use the full path only after onCreate has run.
	 */
	private String cacheKey = "mall_main";
	/**
	 * The mall currently shown. It stays null until the cache or a first reply is saved. While it
	 * is null, requestMallData sends empty versions and parseMallResponse always does a full
	 * replace.
	 */
	private MallBean mallBean;
	/**
	 * Linear search by module Id that returns the first matching entry. It returns null when the
	 * list is null or no entry matches.
	 */
	private ModuleDataBean findModuleData(FrameItemBean frameItemBean, List<ModuleDataBean> moduleDatas) {
		if (moduleDatas != null) {
			for (ModuleDataBean dataBean : moduleDatas) {
				if (dataBean != null && dataBean.Id.equals(frameItemBean.Id)) {
					return dataBean;
				}
			}
		}
		return null;
	}
	/**
	 * 初始化及更新banner条
	 * 
	 * @param moduleItemBean
	 * @param contentItemBeans
	 */
	private void addBannerFrame(FrameItemBean moduleItemBean, List<MallContentItemBean> contentItemBeans, boolean isBiddingFirst) {
		// A banner already recorded for this Id is rebound even when the list is empty, then
		// hidden. On the creation path an empty list returns early, so no view is recorded and a
		// later call with data will create it.
		MallBannerView bannerView = (MallBannerView) viewsById.get(moduleItemBean.Id);
		if (bannerView != null) {
			bannerView.bindBanners(contentItemBeans, moduleItemBean, isBiddingFirst);
			if(contentItemBeans == null || contentItemBeans.size() <= 0){
				bannerView.setVisibility(View.GONE);
			}else{
				bannerView.setVisibility(View.VISIBLE);
			}
		} else {
			if (contentItemBeans == null || contentItemBeans.size() <= 0) {
				return;
			}
			bannerView = new MallBannerView(context);
			bannerView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			/***********************BANNER配置信息*******************/
			int bannerHeigth;
			if(isBiddingFirst){
				// Heights scale a 720-wide design to the real width. For a 1080-pixel screen the
				// tall bidding banner is 470*1080/720 = 705 and the short one is 212*1080/720 =
				// 318.
				bannerHeigth = (int) (470* (float)screenWidth / 720);
			}else{
				bannerHeigth = (int) (212* (float)screenWidth / 720);
			}
			LinearLayout.LayoutParams bannerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeigth);
			if(!isBiddingFirst){
			    // Only the short item banner gets a top gap; the tall banner sits flush at the
			    // top.
			    bannerViewParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
			}
			bannerView.bindBanners(contentItemBeans, moduleItemBean, isBiddingFirst);
			contentLayout.addView(bannerView, bannerViewParams);
			// Recording the view lets later merges update it in place instead of adding a second
			// banner.
			viewsById.put(moduleItemBean.Id, bannerView);
		}
	}
	/**
	 * The top banner module's own items, kept without the bidding entries, so appendBannerItems
	 * can put fresh bidding items in front of them.
	 */
	private List<MallContentItemBean> bannerItems;
	/**
	 * Renders before writing, so the screen updates even if the cache write fails. The JSON
	 * written here is what loadMallData reads on the next start.
	 */
	private void saveMallData(MallBean result){
		mallBean = result;
		//render
		renderMall(mallBean);
		String jMall = new Gson().toJson(mallBean);
		FileUtils.writeFile(jMall, cacheKey);
	}
	/**
	 * 单模块合并商场数据
	 * 
	 * @param fatherBean
	 * @param childList
	 */
	private synchronized void mergeModuleData(MallBean fatherBean, List<ModuleDataBean> childList) {
		// Walks the frames of the held mallBean, not of fatherBean. Frames with no update are
		// skipped. An updated frame copies Ver and Data into the held module and is rendered from
		// the update. When only the update has the module, it is dispatched but
		// mallBean.ModuleData stays without it. A view created here for a new Id is appended at
		// the end of contentLayout.
		for (int i = 0, iCount = mallBean.ModuleFrames.size(); i < iCount; i++) {
			FrameItemBean moduleItemBean = mallBean.ModuleFrames.get(i);
			//查找本地模块数据
			ModuleDataBean moduleData = findModuleData(moduleItemBean, mallBean.ModuleData);
			//查找单模块更新数据
			ModuleDataBean baseModuleData = findModuleData(moduleItemBean, childList);

			if (moduleData == null && baseModuleData == null) {
				continue;
			}
			
			// needUpdate is true exactly when the update list has this module, so the inner checks
			// repeat the same test.
			boolean needUpdate = false;

			if (baseModuleData != null) {
				needUpdate = true;
			}
			
			if (needUpdate) {
				if (baseModuleData != null) {
					if (needUpdate && moduleData != null && baseModuleData!=null) {
						// Copying Ver keeps the next requestMallData from reporting the old
						// version for this module.
						moduleData.Ver = baseModuleData.Ver;
						moduleData.Data = baseModuleData.Data;
					}
					
				}
				//render
				dispatchFrame(moduleItemBean, baseModuleData,fatherBean.BiddingList);
			}

		}
		
	}

	/**
	 * 更新一个模块
	 *
	 * @param modules
	 * @param baseModuleData
	 * @param biddingList
	 */

	private void dispatchFrame(FrameItemBean modules, ModuleDataBean baseModuleData, List<MallContentItemBean> biddingList) {
		// Type 1 holds top-level blocks and Type 2 holds item blocks, each split further by
		// Category. Categories not listed here are ignored without error.
		switch (modules.Type) { //模块类型
		case 1: // Banner
			switch (modules.Category) {
			case 1: // Banner
				if (baseModuleData != null) {
					List<MallContentItemBean> contentItemBeans = new ArrayList<MallContentItemBean>();
					// Bidding entries go first. With 2 bidding items and 3 module items the banner
					// gets 5 slides, the bidding ones leading.
					if (biddingList != null && biddingList.size() > 0) {
						contentItemBeans.addAll(biddingList);
					}
					if (baseModuleData.Data != null && baseModuleData.Data.size() > 0) {
						contentItemBeans.addAll(baseModuleData.Data);
					}
					
					// The top banner always uses the tall layout and no top margin.
					boolean isBiddingFirst = true;
					
					addBannerFrame(modules, contentItemBeans,isBiddingFirst);
					// Kept so appendBannerItems can find this banner and rebuild it from new
					// bidding items plus these base items.
					bannerId = modules.Id;
					bannerItems = baseModuleData.Data;
				}
				break;
			case 2: // 功能模块
				addFunctionFrame(modules,baseModuleData);
				break;
			case 3:// 好物控件
				addHotFrame(modules, baseModuleData);
				break;
			case 13:// 图片入口
				addImageFrame(modules, baseModuleData);
				break;

			default:
				break;
			}
			break;
		case 2: // Item
			// Set before dispatching so addDividerLine, called inside the add methods, sees the
			// current module's category.
			productCategory = modules.Category;
			switch (modules.Category) {
			case 1: // Banner
				// An item banner uses the short layout and no bidding entries. Missing data passes
				// null, which skips creation.
				addBannerFrame(modules, baseModuleData == null ? null : baseModuleData.Data,false);
				break;
			case 2: // 分组标题
				addTitleFrame(modules, baseModuleData);
				break;
			case 3: // 超低折扣
				addUltraLowDiscountFrame(modules, baseModuleData);
				break;
			case 4: // 内容控件
			case 5: // 内容控件
			case 6: // 内容控件
				addGridFrame(modules, baseModuleData,modules.Category);
				break;
			case 7: // 非对称控件
			case 8: // 非对称控件
				addAsymmetricFrame(modules,baseModuleData,modules.Category);
				break;
			case 9: // 两列网格
				addTwoColumnGridFrame(modules,baseModuleData);
				break;
			case 11: // 选品列表
				addListFrame(modules,baseModuleData);
				break;
			case 12://热销好物
				addHotSoldFrame(modules,baseModuleData);
				break;
			default:
				break;
			}
			// Set after dispatching, so during the next item module's addDividerLine this holds
			// the previous module's category.
			frameCategory = modules.Category;
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * Category of the previously dispatched item module. It starts at 2, so in the first render
	 * the first item module gets no divider; renderMall does not reset it.
	 */
	private int frameCategory = 2;
	/**
	 * Category of the item module being dispatched; addDividerLine reads it.
	 */
	private int productCategory;
	/**
	 * 分割线
	 */
	private Drawable dividerDrawable;
	/**
	 * 分割线图片集合
	 */
	private Map<String,ImageView> separatorViews;

	/**
	 * 分割线处理
	 * 
	 * @params id
	 */
	private void addDividerLine(String id) {
		//模块分割线
		ImageView separatorView = separatorViews.get(id);
		// A divider goes above the new module only when the previous item module was not a group
		// title (2) and the current one is 4 to 8. For example, a title followed by grid 4 gets
		// none, while grid 4 followed by grid 5 gets one. The list (11) and two-column (9) callers
		// fail this test, so they get no divider.
		if (frameCategory != 2 && (productCategory == 7 || productCategory == 8 || productCategory == 6 || productCategory == 5 || productCategory == 4)) {
			// One separator is kept per module Id and reused. Re-adding it works after renderMall
			// because removeAllViews has detached it.
			if (separatorView == null) {
				separatorView = new ImageView(context);
				separatorView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
				separatorView.setImageDrawable(dividerDrawable);
				int dividerPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
				separatorView.setPadding(dividerPadding, 0, dividerPadding, 0);
				separatorViews.put(id, separatorView);
			}
			separatorView.setVisibility(View.VISIBLE);
			int padding = ResourceUtils.getDimensionPixelOffset(R.dimen.px1);
			// Full width and one px1-dimension tall, with px10 side padding showing the background
			// around the line.
			LinearLayout.LayoutParams commDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
			contentLayout.addView(separatorView,commDividerParams);
		}
	}
	/**
	 * 选品列表
	 * @params moduleItemBean, baseModuleData
	 */
	private void addListFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
		// When a recorded list gets empty data, both the list and its separator are hidden. A new
		// adapter is set on every update.
		AdapterListView listView = (AdapterListView) viewsById.get(moduleItemBean.Id);			
		if (listView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				listView.setVisibility(View.GONE);
				setViewVisibility(moduleItemBean.Id, View.GONE);
			}else{
				listView.setVisibility(View.VISIBLE);
				setViewVisibility(moduleItemBean.Id, View.VISIBLE);
			}
			listView.setAdapter(new SelectiveProductAdapter(context, baseModuleData.Data));
		} else {
			addDividerLine(moduleItemBean.Id);
			listView = new AdapterListView(context);
			listView.setDivider(new ColorDrawable(ResourceUtils.getColor(R.color.clicked_white)));
			listView.setDividerHeight(ResourceUtils.getDimensionPixelOffset(R.dimen.px1));
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setAdapter(new SelectiveProductAdapter(context, baseModuleData.Data));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item comes from the adapter, so a click maps to the product at that row.
					MallContentItemBean item = (MallContentItemBean) parent.getItemAtPosition(position);
					handleOnItemClick(item);
				}
			});
			contentLayout.addView(listView, listViewParams);
			viewsById.put(moduleItemBean.Id, listView);
		}
	}
	/**
	 * 内容GridView
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addGridFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData, int category) {
		// Column count and height come from MallImageAdapter for the category. The height is fixed
		// from getTotalHeight when the view is created, and the update path keeps that height.
		MallAdapterGridView frameGridView = (MallAdapterGridView) viewsById.get(moduleItemBean.Id);
		if (frameGridView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				frameGridView.setVisibility(View.GONE);
				setViewVisibility(moduleItemBean.Id, View.GONE);
			}else{
				frameGridView.setVisibility(View.VISIBLE);
				setViewVisibility(moduleItemBean.Id, View.VISIBLE);
			}
			
			frameGridView.setAdapter(new MallImageAdapter(context, baseModuleData, category));
		} else {
			addDividerLine(moduleItemBean.Id);
			frameGridView = new MallAdapterGridView(context);
			frameGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			frameGridView.setNumColumns(MallImageAdapter.getSpanCount(category));
            MallImageAdapter adapter = new MallImageAdapter(context, baseModuleData, category);
			frameGridView.setAdapter(adapter);
            int totalHeight = adapter.getTotalHeight();
            LinearLayout.LayoutParams frameGridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
			contentLayout.addView(frameGridView, frameGridParams);
			viewsById.put(moduleItemBean.Id, frameGridView);
		}
	}

	/**
	 * 图片入口
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData

	 */
	private void addImageFrame(FrameItemBean moduleItemBean,
			ModuleDataBean baseModuleData) {
		// The image URL is the first item's Image. With no items, or on creation with an empty
		// URL, the bundled home_pick_silver drawable is shown instead.
		ImageView pickSilver = (ImageView) viewsById.get(moduleItemBean.Id);
		ImageLoader bl = ImageLoader.getInstance(context);
		ImageOptions options = ImageUtils.buildDisplayOptions(3071);
		String url = null;
		if(baseModuleData.Data!=null && !baseModuleData.Data.isEmpty()){
			url = baseModuleData.Data.get(0).Image;
		}
		if (pickSilver != null) {
			if(baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				pickSilver.setImageResource(R.drawable.home_pick_silver);
			}else{
				bl.displayImage(url,pickSilver,options);
			}
		} else {
			pickSilver = new ImageView(context);
			pickSilver.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int px30 = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			LinearLayout.LayoutParams pickSilverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if(!TextUtils.isEmpty(url)){
				bl.displayImage(url, pickSilver, options);
			}else {
				pickSilver.setImageResource(R.drawable.home_pick_silver);
			}
			// Top padding is two thirds of px30; for a px30 of 30 pixels that is 20.
			pickSilver.setPadding(px30, px30 * 2 / 3, px30, 0);
			pickSilver.setBackgroundColor(ResourceUtils.getColor(R.color.common_white_bg_color));
			contentLayout.addView(pickSilver, pickSilverParams);
			
			viewsById.put(moduleItemBean.Id, pickSilver);
		}
		// The listener is set on every call and opens the same screen whatever the module data
		// holds.
		pickSilver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, WatchAdvertMainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 左右不对称控件
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addAsymmetricFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData, int category) {
		// Category 7 gives LEFT_ONE_RIGHT_TWO and any other category, in practice 8, gives
		// LEFT_TWO_RIGHT_ONE.
		MallLeftRightAsymmetricView asymmetricView = (MallLeftRightAsymmetricView) viewsById.get(moduleItemBean.Id);
		if (asymmetricView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				asymmetricView.setVisibility(View.GONE);
				setViewVisibility(moduleItemBean.Id, View.GONE);
			}else{
				asymmetricView.setVisibility(View.VISIBLE);
				setViewVisibility(moduleItemBean.Id, View.VISIBLE);
			}
			asymmetricView.setData(baseModuleData);
		} else {
			addDividerLine(moduleItemBean.Id);
			LeftRightAsymmetricView.Arrangement arrangement ;
			if(category == 7){
				arrangement = LeftRightAsymmetricView.Arrangement.LEFT_ONE_RIGHT_TWO;
			}else{
				arrangement = LeftRightAsymmetricView.Arrangement.LEFT_TWO_RIGHT_ONE;
			}

			asymmetricView = new MallLeftRightAsymmetricView(context, arrangement);
			// Height is 1.32 times a third of the width less 2 pixels. For 1080 that is
			// 1078*1.32/3 = 474.32, which truncates to 474.
			int height = (int) ((screenWidth - 2) * 1.32f / 3.0f);

			LinearLayout.LayoutParams biddingContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			asymmetricView.setData(baseModuleData);
			contentLayout.addView(asymmetricView, biddingContentParams);
			viewsById.put(moduleItemBean.Id, asymmetricView);
		}
	}	
	/**
	 * 按模块框架重新渲染商城
	 */
	private synchronized void renderMall(MallBean mall) {
		// A full rebuild clears contentLayout and viewsById only when there is at least one frame,
		// so an empty frame list leaves the old views on screen. Frames with no matching module
		// data are skipped. This method and mergeModuleData lock the same fragment, so they never
		// run at the same time.
		int moduleCount = mall.ModuleFrames.size();
		if (moduleCount > 0) {
            contentLayout.removeAllViews();
            viewsById.clear();
		}
		for (int i = 0; i < moduleCount; i++) {
			FrameItemBean moduleItemBean = mall.ModuleFrames.get(i);
			ModuleDataBean baseModuleData = findModuleData(moduleItemBean, mall.ModuleData);
			if (baseModuleData != null) {
				dispatchFrame(moduleItemBean, baseModuleData, mall.BiddingList);
			}
		}
	}
	/**
	 * 首页GridView内部的内容View
	 */
	private LinearLayout contentLayout;
	/**
	 * 保存首页GridView内部所有View
	 */
	private Map<String, View> viewsById;
	/**
	 * Orders higher SortId first; if either item is null, the pair compares as equal.
	 */
	private class SortComparator implements Comparator {
		public int compareSortId(final FrameItemBean item1, final FrameItemBean item2) {
			if(item1 == null || item2 == null) {
				return 0;
			}
			if(item1.SortId > item2.SortId) {
				return -1;
			}
			return 1;
		}
		@Override
		public int compare(Object object1, Object object2) {
			return compareSortId((FrameItemBean) object1, (FrameItemBean) object2);
		}
	}
	@ViewInject(R.id.pull_scroll)
	private PullToRefreshGridView mGridView; // pulltorefrshGridView
	//inner GridView
	private GridViewWithHeaderAndFooter innerGridView;
	@ViewInject(R.id.custom_left_image)
	private ImageView mLeftView;
	@ViewInject(R.id.custom_right_image)
	private ImageView mRightView;
	@ViewInject(R.id.custom_msg_count)
	private TextView mMsgText;
	@ViewInject(R.id.head_view)
	private RelativeLayout mRlHead;
	@ViewInject(R.id.head_layout)
	private LinearLayout mLlHead;
	@ViewInject(R.id.head_status_bar)
	private View mViewHeadBar;
	@ViewInject(R.id.search_btn)
	private TextView mSearchBtn;
	@ViewInject(R.id.page_top)
	private ImageView mPageTop;
	private HeaderScrollController<GridViewWithHeaderAndFooter> gridScrollHandler;
	private RecommendProductGrid pageLoader;
	private String requestTag;
	/**
	 * Each of these four view ids has its own case below.
	 */
	@OnClick(value = { R.id.custom_right_image, R.id.custom_left_view,R.id.page_top,R.id.search_btn})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.custom_right_image:
			// The message center opens only when showVerifyDialog returns false.
			if(!PermissionBusiness.showVerifyDialog(context,1)){
				Intent intent=new Intent(context, MessageMainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.page_top:
			((GridView) mGridView.getRefreshableView()).setSelection(0);
			break;
		case R.id.custom_left_view:
			ApiHelper.shareByKeyOnly(context, ApiHelper.hashKey3);
			break;
		case R.id.search_btn:
			Intent searchIntent = new Intent(context, StoreSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * 处理模块条目点击
	 */
	public void handleOnItemClick(MallContentItemBean clickedItem) {
		// A null item is ignored; otherwise the item's Params decide which product page opens.
		if (clickedItem != null) {
			MallRouter.openProductDetailByParams(context, clickedItem.Params);
		}
	}
	/**
	 * Banner
	 */
	private String bannerId;
	@Override
	public void initData() {
		// contentLayout must be created and added as the grid header before loadMallData, because
		// rendering adds every module view to it.
		adjustHeadBarHeight();
		contentLayout = new LinearLayout(context); //Gridview 的headerView
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_grey_bg_color));
		contentLayout.setLayoutParams(containerParams);
		
		innerGridView = mGridView.getRefreshableView();
		innerGridView.addHeaderView(contentLayout);
		// The controller receives the title-bar views so it can change them while the grid scrolls
		// or is pulled.
		gridScrollHandler = new HeaderScrollController<GridViewWithHeaderAndFooter>(context,new MallGridViewListenerBean(mRlHead,mViewHeadBar,mPageTop,mLeftView,mSearchBtn,mRightView,mMsgText));
		gridScrollHandler.setPullState(PullToRefreshBase.State.REFRESHING, R.raw.refresh);

		// The controller is attached for both pull events and scroll events.
		mGridView.setOnPullEventListener(gridScrollHandler);
		mGridView.getRefreshableView().setOnScrollListener(gridScrollHandler);
		loadMallData();
	}
	/**
	 * 模块化更新商场数据
	 * <p>请求到数据之前先判断本地是否有商场数据</p>
	 */
	private void loadMallData() {
		// With no cache, the request shows progress. With a cache, the cached mall is shown first,
		// the product grid starts, and the request runs quietly. A parse failure is only printed
		// and the request still goes out.
		String json = FileUtils.readFile(cacheKey);
		if (TextUtils.isEmpty(json)) {
			// 无缓存,显示loading
			requestMallData(true);
		} else {
			// 有缓存,先显示缓存数据
			try {
				MallBean logicBean = new Gson().fromJson(json, new TypeToken<MallBean>() {}.getType());
				if (logicBean != null) {
					saveMallData(logicBean);
					//local 商品列表
					initGridLoader();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestMallData(false);
		}
	}
	/**
	 * 调整状态栏高度
	 */
	private void adjustHeadBarHeight() {
		// The head bar view is set to zero height in both branches. From KitKat the head layout
		// height becomes the status bar height plus px90; below KitKat it is px90 alone.
		LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) mViewHeadBar.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlHead.getLayoutParams();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			barParams.height = 0;
			layoutParams.height = ResourceUtils.getDimensionPixelOffset(R.dimen.px90);
		} else {
			barParams.height = 0;
			layoutParams.height = ResourceUtils.getStatusBarHeight()+ResourceUtils.getDimensionPixelOffset(R.dimen.px90);
		}
		mViewHeadBar.setLayoutParams(barParams);
		mLlHead.setLayoutParams(layoutParams);
	}
	private SortComparator sortComparator;
	/**
	 * Like the other self-measuring modules, this view reports layout changes so the grid header
	 * can be re-measured. Its update path hides only the view and has no separator to hide.
	 */
	private void addUltraLowDiscountFrame(FrameItemBean moduleItemBean,
			ModuleDataBean baseModuleData) {
		MallUltraLowDiscountView lowDiscountView = (MallUltraLowDiscountView)viewsById.get(moduleItemBean.Id);
		if (lowDiscountView != null) {
			if(baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				lowDiscountView.setVisibility(View.GONE);
			}else{
				lowDiscountView.setVisibility(View.VISIBLE);
			}
			lowDiscountView.setAdapter(new MallLowDiscountAdapter(context,baseModuleData));
		}else{
			// A fixed density value is passed to the view's constructor, whatever the screen
			// density.
			float density = 2.9f;
			lowDiscountView = new MallUltraLowDiscountView(context,density);
			lowDiscountView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			LinearLayout.LayoutParams lowDiscountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lowDiscountView.setAdapter(new MallLowDiscountAdapter(context,baseModuleData));
			float horizontalSpacingRatio = 0.03f;
			// Spacing is 3% of the screen width; for 1080 that is 32 pixels after truncation.
			int width = (int)(ResourceUtils.getScreenWidth() * horizontalSpacingRatio);
			lowDiscountView.setHorizontalSpacing(width);
			lowDiscountView.setOnLayoutListener(new ItemPositionListener() {
				@Override
				public void onItemSelected(int rvLayoutHeight, int hDifference) {
					// contentLayout is a grid header, so a child that changes height needs
					// updateHeaderHeight to resize the header.
					innerGridView.updateHeaderHeight();
				}
			});
			contentLayout.addView(lowDiscountView, lowDiscountParams);
			viewsById.put(moduleItemBean.Id, lowDiscountView);	
		}
	}
	/**
	 * 两列网格
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addTwoColumnGridFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
		// Two columns with px30 padding above and below and px30 between rows. The height wraps
		// content and depends on the layout callback to resize the header.
		MallAdapterGridView frameGridView = (MallAdapterGridView) viewsById.get(moduleItemBean.Id);
		if (frameGridView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				frameGridView.setVisibility(View.GONE);
				setViewVisibility(moduleItemBean.Id, View.GONE);
			}else{
				frameGridView.setVisibility(View.VISIBLE);
				setViewVisibility(moduleItemBean.Id, View.VISIBLE);
			}
			frameGridView.setAdapter(new MallBusinessAdapter(context,baseModuleData));
		} else {
			addDividerLine(moduleItemBean.Id);
			frameGridView = new MallAdapterGridView(context);
			frameGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			frameGridView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			frameGridView.setNumColumns(2);
			int padding = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
			frameGridView.setPadding(0, padding, 0, padding);
			frameGridView.setHorizontalSpacing(0);
			frameGridView.setVerticalSpacing(padding);

			LinearLayout.LayoutParams frameGridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			frameGridView.setAdapter(new MallBusinessAdapter(context, baseModuleData));
			frameGridView.setOnLayoutListener(new ItemPositionListener() {
				@Override
				public void onItemSelected(int rvLayoutHeight, int hDifference) {
					innerGridView.updateHeaderHeight();
				}
			});
			contentLayout.addView(frameGridView, frameGridParams);
			viewsById.put(moduleItemBean.Id, frameGridView);
		}
	}

	/**
	 * 热销好物
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addHotSoldFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
		// No divider is added and no separator visibility is changed for this module.
		MallHotSoldProductView hotSoldView = (MallHotSoldProductView) viewsById.get(moduleItemBean.Id);
		if (hotSoldView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				hotSoldView.setVisibility(View.GONE);
			}else{
				hotSoldView.setVisibility(View.VISIBLE);
			}			
			hotSoldView.setData(baseModuleData);
		} else {
			hotSoldView = new MallHotSoldProductView(context);
			LinearLayout.LayoutParams hotSoldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hotSoldView.setData(baseModuleData);
			hotSoldView.setOnLayoutListener(new ItemPositionListener() {
				@Override
				public void onItemSelected(int rvLayoutHeight, int hDifference) {
					innerGridView.updateHeaderHeight();
				}
			});
			contentLayout.addView(hotSoldView, hotSoldParams);			
			viewsById.put(moduleItemBean.Id, hotSoldView);
		}
	}

	/**
	 * 好物控件
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addHotFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
		MallHotView hotView = (MallHotView) viewsById.get(moduleItemBean.Id);
		if (hotView != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
				hotView.setVisibility(View.GONE);
			}else{
				hotView.setVisibility(View.VISIBLE);
			}
			hotView.setData(baseModuleData);
		} else {
			hotView = new MallHotView(context);
			LinearLayout.LayoutParams hotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hotView.setData(baseModuleData);
			hotView.setOnLayoutListener(new ItemPositionListener() {
				@Override
				public void onItemSelected(int rvLayoutHeight, int hDifference) {
					innerGridView.updateHeaderHeight();
				}
			});
			contentLayout.addView(hotView, hotParams);
			viewsById.put(moduleItemBean.Id, hotView);
		}
	}
	
	/**
	 * 分组标题
	 * 
	 * @param moduleItemBean
	 * @param baseModuleData
	 */
	private void addTitleFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
        // The title comes from the first item and is set on both paths. Without items the text is
        // set to null, and the view is hidden only when it was already recorded.
        View titleLineView = viewsById.get(moduleItemBean.Id);
        String title = null;
        if(baseModuleData.Data!=null && !baseModuleData.Data.isEmpty()){
        	title = baseModuleData.Data.get(0).Title;
        }
        if (titleLineView != null) {
            if (baseModuleData.Data == null || baseModuleData.Data.size() <= 0) {
                titleLineView.setVisibility(View.GONE);
            }else{
                titleLineView.setVisibility(View.VISIBLE);
            }
        } else {
            titleLineView = LayoutInflater.from(context).inflate(R.layout.home_title_line, null);
            LinearLayout.LayoutParams titleLineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLineViewParams.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
            contentLayout.addView(titleLineView, titleLineViewParams);
            viewsById.put(moduleItemBean.Id, titleLineView);
        }
        TextView titleTv = ((TextView) titleLineView.findViewById(R.id.title_des));
        if(titleTv != null){
            titleTv.setText(title);
        }
	}
	
    /**
     * 检查是否需要弹出提示
     */
    private void showPermissionTip() {
        // Runs from onCreate. Closing the dialog starts the device check.
        if (DeviceInfo.needShowCheckTip(context)) {
            SingleButtonDialog singleBtnDialog = new SingleButtonDialog(
                    context);
            singleBtnDialog.setTitle(ResourceUtils.getStringById(R.string.tip));
            singleBtnDialog.setDesc(ResourceUtils.getStringById(R.string.check_zdit_tip));
            singleBtnDialog.setDismissCallback(new SingleButtonDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    DeviceInfo.startCheck(context);
                }

            });
            singleBtnDialog.show();
        }
    }

	private void addFunctionFrame(FrameItemBean moduleItemBean, ModuleDataBean baseModuleData) {
		// The view is constructed with the module data, and the adapter is also replaced on every
		// update.
		MallFunctionView v = (MallFunctionView) viewsById.get(moduleItemBean.Id);
		if(v != null) {
			if (baseModuleData.Data == null || baseModuleData.Data.size() <=0 ) {
				v.setVisibility(View.GONE);
			}else{
				v.setVisibility(View.VISIBLE);
			}
			v.setAdapter(new MallFunctionAdapter(context, baseModuleData.Data, true));
		} else {
			v = new MallFunctionView(context, baseModuleData);
			v.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int px30 = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
			v.setPadding(0, px30, 0, px30);
			v.setVerticalSpacing(px30);
			v.setAdapter(new MallFunctionAdapter(context, baseModuleData.Data, true));
			v.setOnLayoutListener(new ItemPositionListener() {
				@Override
				public void onItemSelected(int rvLayoutHeight, int hDifference) {
					innerGridView.updateHeaderHeight();
				}
			});
			contentLayout.addView(v, gridParams);
			viewsById.put(moduleItemBean.Id, v);
		}
	}
	/**
	 * Before initData creates the controller, the count is dropped.
	 */
	public void setMsgText(int count){
		if(gridScrollHandler!=null){
			gridScrollHandler.setMessageCount(count);
		}
	}
	@Override
	protected boolean isLazyLoad() {
		return false;
	}
	@Override
    public void onStart() {
        // The controller's scroll flag is off while the fragment is started and on after onStop.
        // The null checks cover calls made before initData.
        if(gridScrollHandler!=null){
            gridScrollHandler.setScrollEnabled(false);
	    }
        super.onStart();
    }
    @Override
    public void onStop() {
        if(gridScrollHandler!=null){
            gridScrollHandler.setScrollEnabled(true);
        }
        super.onStop();
    }
    
    @Override
	public View getContainerView() {
        // inject binds the @ViewInject fields and @OnClick handler, which stay null and unbound
        // until this runs.
        View view = View.inflate(getActivity(), R.layout.layout_fragment_mall, null);
        ViewUtils.inject(this, view);
        return view;
    }
    
    /**
     * 合并banner，并追加到MallBanner
     * 
     * @param contentItemBeans
     */
	private void appendBannerItems(List<MallContentItemBean> contentItemBeans) {
		// Acts only when the new bidding list has items and the recorded banner still exists. New
		// bidding items go first, then the stored base items: 1 bidding plus 2 stored gives 3
		// slides. The banner is rebound without a module.
		final MallBannerView bannerView;
		List<MallContentItemBean> bannerData;
		if (contentItemBeans != null && contentItemBeans.size() > 0) {
			if(!TextUtils.isEmpty(bannerId)){
			    MallBannerView bannerViewTmp = (MallBannerView)viewsById.get(bannerId);
			    if(bannerViewTmp != null){
			    	bannerView = bannerViewTmp;
			    }else{
			    	bannerView = null;
			    	return;
			    }
			}else {
				return;
			}
			bannerData = new ArrayList<MallContentItemBean>();
			if (contentItemBeans != null && contentItemBeans.size() > 0) {
				bannerData.addAll(contentItemBeans);
			}

			if (bannerItems != null && bannerItems.size() > 0) {
				bannerData.addAll(bannerItems);
			}
			
			bannerView.bindBanners(bannerData, null, true);
			if(bannerData == null | bannerData.size() >0 ? false : true){
				bannerView.setVisibility(View.GONE);
			}else{
				bannerView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Shows or hides only the separator recorded for this Id, if one exists.
	 */
	private void setViewVisibility(String id, int visibility) {
		ImageView separatorView = separatorViews.get(id);
		if(separatorView != null) {
			separatorView.setVisibility(visibility);
		}
	}
	
	/**
	 * 请求商场模块数据
	 */
	private void requestMallData(final boolean isShowProgress) {
		// The first request sends empty Fv and Dv. Later ones send a JSON body with the frame
		// version and each non-null module's Id and Ver, so two cached modules give two Dv
		// entries.
		RequestParams params = new RequestParams();
		if(mallBean == null) {
			params.put("Fv", "");
			params.put("Dv", "");
		} else {
			MallReqBean requestBody = new MallReqBean();
			requestBody.Fv = mallBean.Fv;
			requestBody.Dv = new ArrayList<DataVerBean>();
			if(mallBean.ModuleData != null) {
				for(ModuleDataBean item : mallBean.ModuleData) {
					if(item == null) {
						continue;
					}
					DataVerBean itemVer = new DataVerBean();
					itemVer.Id = item.Id;
					itemVer.Ver = item.Ver;
					requestBody.Dv.add(itemVer);
				}
			}
			String jsonBody = new Gson().toJson(requestBody, new TypeToken<MallReqBean>() {}.getType());
			params.setBody((Object) jsonBody);
		}
		
		// Both callbacks read the requestTag field, which holds the value post returned. Either
		// way the product grid is started; after the first time this does nothing.
		requestTag = RequestManager.getInstance(context).post(ApiUrls.MALL_MODULE_DATA, params, new ApiRequestHandler<JSONObject>(this) {
			@Override
			public void onError(int error, String desc) {
				closeProgress(requestTag);
				initGridLoader();
			}
			
			@Override
			public void onSuccess(JSONObject result) {
				closeProgress(requestTag);
				String resultString = result.toString();
				parseMallResponse(resultString);
				initGridLoader();
			}
		});
		// The request key is shown with progress or, when quiet, only registered with
		// addRequestKey.
		if(isShowProgress) {
		    showProgress(requestTag, false);
		} else {
		    addRequestKey(requestTag);
		}
	}
	
	/**
	 * Builds the recommended-product loader once, asking for 20 per page; later calls do nothing.
	 */
	protected void initGridLoader() {
		if (pageLoader == null) {
			RequestParams params = new RequestParams();
			params.put("pageSize", 20);
			params.put("Version", MallRouter.getRecommendVer(context, 0)); // Version 版本号
			pageLoader = new RecommendProductGrid(context,mGridView, ApiUrls.RECOMMEND_PRODUCTS, params);
			// The loader hooks its own pull sound; the title bar's controller takes the pulls back.
			mGridView.setOnPullEventListener(gridScrollHandler);
			pageLoader.setEmptyViewEnabled(false);
			pageLoader.setFailedNoteEnabled(false);
			// BOTH allows a pull from the top to refresh and a pull from the bottom to load more.
			mGridView.setMode(PullToRefreshBase.Mode.BOTH);
			mGridView.setAdapter(pageLoader);
			pageLoader.setListener(new RecommendProductGrid.RecommendProductListener() {
				@Override
				public void onRefreshStart() {
					// A refresh start or a load error swaps in the single placeholder item so the
					// list is never blank.
					showEmptyList();
				}

				@Override
				public void onLoadError(int errorCode, String errorDesc) {
					showEmptyList();
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onDataLoaded(String responseDesc) {
					// Columns and mode are restored only when showEmptyList changed them.
					if (mGridView.getRefreshableView().getNumColumns() != 2) {
						mGridView.getRefreshableView().setNumColumns(2);
						mGridView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					List<RecommendProductBean> listItems = pageLoader.getItems();
					if (listItems != null && !listItems.isEmpty()) {
						RecommendProductBean orderItemBean = listItems.get(0);
						// The placeholder sits first, so it is removed from the list getItems
						// returns before real products show.
						if (orderItemBean.Empty) {
							//去掉空商品列表
							listItems.remove(0);
						}
					}
				}

				@Override
				public void onRefreshEnd() {
					// Ending a product refresh also refreshes the mall modules, so one pull
					// updates the whole page.
					requestMallData(false);
				}
			});

		}
	}

	/**
	 *  显示空列表
	 */
	private void showEmptyList() {
		// The placeholder uses one column and allows only a pull from the top, since there is
		// nothing to page. It is called only from loader callbacks, so pageLoader is already set.
		mGridView.getRefreshableView().setNumColumns(1);
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pageLoader.reset();
		List<RecommendProductBean> listItems = new ArrayList<RecommendProductBean>();
		RecommendProductBean orderItemBean = new RecommendProductBean();
		orderItemBean.Empty = true;
		listItems.add(orderItemBean);
		pageLoader.setItems(listItems, true);
	}

	/**
	 * 解析商场数据
	 * 
	 * @params resultString
	 */
	private void parseMallResponse(String resultString) {
		// The reply is merged when a mall is held and the reply's Fv is empty or equal to the held
		// Fv; otherwise the whole mall is replaced. For example, the same Fv with one changed
		// module updates only that view and rewrites the cache, while a different Fv rebuilds
		// everything.
		try {
			BaseResponseBean<MallBean> mallResponse = new Gson().fromJson(resultString, new TypeToken<BaseResponseBean<MallBean>>() {}.getType());
			if (mallResponse != null) {
				if (mallResponse.Data != null) {
					MallBean mallResponseBean = mallResponse.Data;
					if (mallBean != null && (TextUtils.isEmpty(mallResponseBean.Fv) || (!TextUtils.isEmpty(mallResponseBean.Fv) && mallResponseBean.Fv.equals(mallBean.Fv)))) {
						if (mallResponseBean.ModuleData != null && mallResponseBean.ModuleData.size() > 0) {
							mergeModuleData(mallBean, mallResponseBean.ModuleData);
							String jMall = new Gson().toJson(mallBean, new TypeToken<MallBean>() {}.getType());
							FileUtils.writeFile(jMall, cacheKey);
						}
						// In the merge branch, bidding items are applied even when no module
						// changed.
						appendBannerItems(mallResponseBean.BiddingList);
					} else {
						// 全部更新
						saveMallData(mallResponseBean);
					}
				}
			}
		}catch (Exception e){
			// A malformed reply is only printed, and the screen keeps what it showed before.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only banners that are direct children of contentLayout are stopped here and restarted in
		// onResume.
		int count = contentLayout.getChildCount();
		for(int i = 0; i < count; i++) {
			View child = contentLayout.getChildAt(i);
			if(child instanceof MallBannerView) {
				((MallBannerView)child).stopAutoPlay();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int count = contentLayout.getChildCount();
		for(int i = 0; i < count; i++) {
			View child = contentLayout.getChildAt(i);
			if(child instanceof MallBannerView) {
				((MallBannerView)child).startAutoPlay();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full cache path is built here, so reads and writes before onCreate would use the
		// bare name.
		cacheKey = FileUtils.getCachePath() + cacheKey;
		viewsById = new HashMap<String, View>();
		separatorViews = new HashMap<String,ImageView>();
		// Read once; banner and asymmetric heights use this value for the rest of the fragment's
		// life.
		screenWidth = ResourceUtils.getScreenWidth();
		sortComparator = new SortComparator();
		dividerDrawable = new ColorDrawable(ResourceUtils.getColor(R.color.clicked_white));
		showPermissionTip();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The maps are released here. Only onCreate creates them.
		if (viewsById != null) {
			viewsById.clear();
			viewsById = null;
		}
		if (separatorViews != null) {
			separatorViews.clear();
			separatorViews = null;
		}
	}

}
