/*
 * Shows the user's advert screen: a horizontal tab bar built from the favoured entries of
 * advertClassifies, a LazyViewPager driven by AdvertPagerController, and a slide-down panel where
 * a ClassifyViewManager edits which classifies are favoured and in what order. Setup runs from
 * addViewIntoContent: registerNetworkReceiver loads the cached or fallback list and the
 * animations, then applyStatusBarStyle builds the tabs and pager and asks the server for a fresh
 * list. advertClassifies and currentClassifyId are shared by every path, and a tab index equals a
 * pager page index, mapped to a classify id by classifyIdAt and back by positionOfClassify. An
 * accepted list change is saved through AdvertClassifyRepository, then the tabs are rebuilt and
 * the pager is reset.
 */
package com.mm.advert.watch.picksilver;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.advert.R;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.LazyViewPager;
import com.mz.platform.widget.TabViewManager;
import com.mz.platform.widget.classify.ClassifyBean;
import com.mz.platform.widget.classify.ClassifyInfoBean;
import com.mz.platform.widget.classify.ClassifyViewManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 用户广告主界面
 * <p>
 * 用户收到的广告列表，包含上面的分类列表，下面的广告列表。
 * </p>
 * 
 */
public class WatchAdvertMainActivity extends BaseActivity implements View.OnClickListener,
		AdvertPagerController.AdvertLoadCallback, AdvertPagerController.OnAdvertSelectedListener {
	
	@ViewInject(R.id.advert_user_top_manage_btn)
	private Button mShowClassifyViewBtn;

	@ViewInject(R.id.advert_user_top_manage_view)
	private RelativeLayout mSortDeleView;

	@ViewInject(R.id.advert_manager_view)
	private LinearLayout mSortManageLayout;

	@ViewInject(R.id.advert_user_viewPager)
	private LazyViewPager mAdvertSummaryPager;

	@ViewInject(R.id.advert_user_top_btn)
	private ImageView mUpDownImg;

	/**
	 * Found by id in applyStatusBarStyle rather than injected; it is made invisible while the sort
	 * panel is open.
	 */
	private HorizontalScrollView tabScrollView;
	/**
	 * All classifies, favoured and unfavoured; only favoured entries become tabs and pages, in
	 * list order.
	 */
	private ArrayList<AdvertClassifyBean> advertClassifies;
	private AdvertPagerController advertPagerAdapter;
	/**
	 * Id of the classify being shown; set by tab taps, page swipes, sort-panel edits, and to the
	 * first fixed classify when the tabs are reset.
	 */
	private long currentClassifyId;

	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private ClassifyViewManager classifyView;
	/**
	 * A new instance replaces this one on each setTranslucentStatus call, which also attaches a
	 * new tab listener.
	 */
	private TabViewManager tabManager;

	/**
	 * 获得分类在列表中的下标。
	 * <p>
	 * 分类未选中时返回0。
	 * </p>
	 * 
	 * @param classifyId
	 *            分类id
	 * @return 分类在列表中的下标
	 */
	private int positionOfClassify(long classifyId) {
		// Counts the favoured entries before the match, so the result is the tab index. A
		// matching but unfavoured classify gives 0.
		int position = 0;
		// With favoured flags true, false, true and the third entry's id, the result is 1; an id
		// not in the list gives the count of all favoured entries.
		if (advertClassifies != null) {
			for (AdvertClassifyBean bean : advertClassifies) {
				if (bean.Id != classifyId) {
					if (bean.IsFavored)
						position++;
				} else {
					position = bean.IsFavored ? position : 0;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * 获得在列表下标处的分类ID
	 * 
	 * @param position
	 *            分类在列表中的下标
	 * @return 在列表下标处的分类ID
	 */
	private long classifyIdAt(int position) {
		long classifyId = 0;
		// Tab i is the i-th favoured entry; a position past them yields id 0.
		if (advertClassifies != null) {
			for (AdvertClassifyBean bean : advertClassifies) {
				// Short-circuit evaluation decrements position only for non-null favoured entries:
				// with A favoured, B unfavoured and C favoured, position 1 skips B and returns C's
				// id.
				if (bean != null && bean.IsFavored && position-- == 0) {
					classifyId = bean.Id;
					break;
				}
			}
		}
		return classifyId;
	}

	/**
	 * Keeps favoured entries in list order, which fixes the tab index that positionOfClassify and
	 * classifyIdAt rely on; the argument must be non-null.
	 */
	private ArrayList<TabViewManager.IdTextBean> toTabList(
			ArrayList<AdvertClassifyBean> advertClassifies) {
		ArrayList<TabViewManager.IdTextBean> tabList = new ArrayList<TabViewManager.IdTextBean>();
		for (AdvertClassifyBean bean : advertClassifies) {
			if (bean.IsFavored) {
				TabViewManager.IdTextBean idTextBean = new TabViewManager.IdTextBean();
				idTextBean.Id = bean.Id;
				idTextBean.Text = bean.Text;
				tabList.add(idTextBean);
			}
		}
		return tabList;
	}

	/**
	 * 应用分类选中和未选中的变化
	 * 
	 * @param newClassify
	 *            修改后的分类信息
	 */
	private void applyFavoriteChange(ClassifyBean newClassify) {
		// Called from the panel's classify-change listener; the list is replaced only when the
		// count differs or some id's favoured flag has flipped.
		ArrayList<AdvertClassifyBean> newAdvertClassifies = toAdvertClassifies(newClassify);
		if (hasFavoriteChanged(newAdvertClassifies)) {
			advertClassifies = newAdvertClassifies;
			AdvertClassifyRepository.saveClassifyCache(advertClassifies);
			// currentClassifyId must be set before setTranslucentStatus(false), which reads it to
			// choose the selected tab, and before the pager is reset with it.
			currentClassifyId = newClassify.currentId;

			// 更新活动分类列表
			setTranslucentStatus(false);

			// 更新滚动到当前分类
			advertPagerAdapter.resetClassifies(advertClassifies, currentClassifyId);
		}
	}

	/**
	 * 应用分类展不展示和排序顺序的变化
	 * 
	 * @param newClassify
	 *            修改后的分类信息
	 */
	private void applyOrderChange(ClassifyBean newClassify) {
		// Runs when the panel leaves edit mode; only a change in the id sequence is acted on here.
		ArrayList<AdvertClassifyBean> newAdvertClassifies = toAdvertClassifies(newClassify);
		if (hasOrderChanged(newAdvertClassifies)) {
			advertClassifies = newAdvertClassifies;
			AdvertClassifyRepository.saveClassifyCache(advertClassifies);
			currentClassifyId = newClassify.currentId;
			
			// 更新活动分类列表
			setTranslucentStatus(false);
			
			// 更新滚动到当前分类
			advertPagerAdapter.resetClassifies(advertClassifies, currentClassifyId);
		}
	}

	/**
	 * 判断分类展不展示的变化和排序顺序
	 * 
	 * @param newAdvertClassifies
	 *            变化后的分类信息
	 * @return 分类展不展示的变化和排序顺序有变化返回true，否则false
	 */
	private boolean hasOrderChanged(ArrayList<AdvertClassifyBean> newAdvertClassifies) {
		// advertClassifies must be non-null. Ids are compared index by index and IsFavored is not
		// compared: old ids 1, 2, 3 and new ids 1, 3, 2 differ at index 1 and give true.
		if (newAdvertClassifies == null
				|| newAdvertClassifies.size() != advertClassifies.size())
			return true;
		for (int i = 0; i < newAdvertClassifies.size(); i++) {
			if (newAdvertClassifies.get(i).Id != advertClassifies.get(i).Id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 转换成可以用的客户端广告分类
	 * 
	 * @param advertClassify
	 *            分类信息
	 * @return 分类信息
	 */
	private ArrayList<AdvertClassifyBean> toAdvertClassifies(ClassifyBean advertClassify) {
		// Selected entries are added before unselected ones, so favoured classifies lead the
		// result; IsFixed is the inverse of isDeleteable, matching how buildClassifyBean derives
		// isDeleteable. Both lists of the argument must be non-null.
		ArrayList<AdvertClassifyBean> advertClassifies = new ArrayList<AdvertClassifyBean>();
		for (ClassifyInfoBean info : advertClassify.selectInfoList) {
			AdvertClassifyBean bean = new AdvertClassifyBean();
			bean.Id = info.id;
			bean.Text = info.title;
			bean.IsFavored = true;
			bean.IsFixed = !info.isDeleteable;
			advertClassifies.add(bean);
		}

		for (ClassifyInfoBean info : advertClassify.noSelectInfoList) {
			AdvertClassifyBean bean = new AdvertClassifyBean();
			bean.Id = info.id;
			bean.Text = info.title;
			bean.IsFavored = false;
			bean.IsFixed = !info.isDeleteable;
			advertClassifies.add(bean);
		}
		return advertClassifies;
	}

	/**
	 * 设置活动分类列表。
	 * 
	 * @param resumeFirst
	 *            是否重置当前分类并选中第一个标签
	 */
	private void setTranslucentStatus(boolean resumeFirst) {
		// Passed true after the list is replaced wholesale (startup and network refresh), and
		// false after panel edits, which keep the current classify.
		if (resumeFirst) {
			// 当前分类设为第一个固定分类
			for (AdvertClassifyBean bean : advertClassifies) {
				if (bean.IsFixed) {
					currentClassifyId = bean.Id;
					break;
				}
			}
			// If no entry is fixed, currentClassifyId keeps its previous value while tab 0 is
			// still the one selected.
			tabManager = new TabViewManager(this, toTabList(advertClassifies), tabScrollView, 0);
		} else {
			// 显示当前保留的分类
			tabManager = new TabViewManager(this, toTabList(advertClassifies), tabScrollView,
					positionOfClassify(currentClassifyId));
		}
		// Tab taps update currentClassifyId and move the pager to the same index; onAdvertSelected
		// handles the opposite direction.
		tabManager.setOnTabSelectedListener(new TabViewManager.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				currentClassifyId = classifyIdAt(position);
				mAdvertSummaryPager.setCurrentItem(position);
			}
		});
	}

	/**
	 * 判断分类选中变化
	 * 
	 * @param newAdvertClassifies
	 *            变化后的分类信息
	 * @return 分类选中变化返回true，否则false
	 */
	private boolean hasFavoriteChanged(ArrayList<AdvertClassifyBean> newAdvertClassifies) {
		// 判断分类数量
		if (newAdvertClassifies == null
				|| newAdvertClassifies.size() != advertClassifies.size())
			return true;
		// 判断分类收藏变化
		for (AdvertClassifyBean newBean : newAdvertClassifies) {
			// Entries are matched by id, so a pure reordering gives false; with equal counts, a
			// new id absent from the old list finds no match and is not counted as a change.
			for (AdvertClassifyBean oldBean : advertClassifies) {
				if (newBean.Id == oldBean.Id) {
					if (newBean.IsFavored != oldBean.IsFavored) {
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * 初始化分类数据和动画。
	 */
	private void registerNetworkReceiver() {
		// 初始化数据
		unregisterResumeCallback();
		// 初始化动画
		loadAnimations();
	}

	/**
	 * 初始化标题、标签栏和广告列表。
	 */
	private void applyStatusBarStyle() {
		// 设置标题和右按钮
		setTitle(R.string.WatchAdvertMainActivity_title);
		setRightTxt(R.string.WatchAdvertMainActivity_btn);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.advert_user_top_tab);
		// Tabs are built before the pager controller, and both read the advertClassifies and
		// currentClassifyId left by setTranslucentStatus(true), so they start on the same
		// classify.
		setTranslucentStatus(true);
		// 初始化广告列表
		advertPagerAdapter = new AdvertPagerController(this, mAdvertSummaryPager,
				advertClassifies, currentClassifyId);
		// onAdvertSelected uses tabManager, which exists by this point.
		advertPagerAdapter.setLoadListener(this);
		advertPagerAdapter.setSelectListener(this);
		// 阻止排序编辑时，点击其他区域
		mSortManageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the panel, so those touches are not
				// passed on to the views behind it.
				return true;
			}
		});
		// 重新拉取广告分类列表
		registerResumeCallback();
	}

	/**
	 * 重新加载分类信息。
	 */
	private void registerResumeCallback() {
		// A success with a non-empty list that isClassifyChanged reports as changed replaces
		// advertClassifies and resets tabs to the first fixed classify. A null or empty parse
		// result, or error code 20001, schedules the same request again after 5 seconds, and each
		// retry can schedule another. Other error codes end the retries.
		AdvertClassifyRepository.requestClassifyList(this,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject result) {
						ArrayList<AdvertClassifyBean> newClassifies = AdvertClassifyRepository
								.parseClassifyList(result);
						if (newClassifies != null && newClassifies.size() > 0) {
							// 获取到最新的广告列表
							if (AdvertClassifyRepository
									.isClassifyChanged(result.toString())) {
								advertClassifies = newClassifies;
								setTranslucentStatus(true);
								// 更新滚动到当前分类
								advertPagerAdapter.resetClassifies(advertClassifies,
										currentClassifyId);
								// The raw reply is stored only when the list was accepted as
								// changed.
								AdvertClassifyRepository.saveDefaultCache(result
										.toString());
							}
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									registerResumeCallback();
								}
							}, 5 * 1000);
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						// 错误代码为20001时延时重试
						if (ApiHelper.parseErrorCode(errorMessage) == 20001) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									registerResumeCallback();
								}
							}, 5 * 1000);
						}
					}
				});
	}

	/**
	 * 加载缓存的广告分类列表，没有时加载另一份分类列表
	 */
	private void unregisterResumeCallback() {
		// 获取缓存的广告分类列表
		advertClassifies = AdvertClassifyRepository.loadCachedClassifyList();
		// A null or empty cached list falls back to loadClassifyList.
		if (advertClassifies == null || advertClassifies.size() == 0) {
			advertClassifies = AdvertClassifyRepository.loadClassifyList();
		}
	}

	/** 显示排序界面 **/
	private void showSortView() {
		// A new manager is built from the current list each time the panel opens, so editing
		// starts from the list the tabs are built from.
		classifyView = new ClassifyViewManager();
		classifyView.setClassifyBean(buildClassifyBean());
		classifyView.setOnEditStatusChangeListener(new ClassifyViewManager.OnEditStatusChangeListener() {
			@Override
			public void onEditStatusChanged(boolean isEditStatus, boolean isChange) {
				// Leaving edit mode applies any order change; entering it only switches the button
				// label.
				if (!isEditStatus) {
					applyOrderChange(classifyView.getClassifyBean());
					mShowClassifyViewBtn.setText(R.string.delete_sort);
				} else {
					mShowClassifyViewBtn.setText(R.string.delete_sort_finish);
				}
			}
		});

		classifyView.setOnClassifyChangeListener(new ClassifyViewManager.OnClassifyChangeListener() {
			@Override
			public void onClassifyChanged(ClassifyBean classBean) {
				// Favourite changes arrive through this separate listener and are handled by
				// applyFavoriteChange.
				applyFavoriteChange(classBean);
			}
		});

		mSortManageLayout.addView(classifyView.createView(this), LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mSortManageLayout.setVisibility(View.VISIBLE);

		slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel turns opaque black only after the slide-in ends; hideSortView makes it
				// transparent again before sliding out.
				mSortManageLayout.setBackgroundColor(Color.parseColor("#000000"));
			}
		});
		mSortManageLayout.startAnimation(slideInAnimation);

		mSortDeleView.setVisibility(View.VISIBLE);
		mShowClassifyViewBtn.setText(R.string.delete_sort);
		// hideSortView restores the right text cleared here.
		setRightTxt(-1);
	}

	/** 隐藏排序界面 **/
	private void hideSortView() {
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSortManageLayout.setVisibility(View.GONE);
				// Views are removed only after the slide-out ends, so the panel content stays
				// visible during the animation.
				mSortManageLayout.removeAllViews();
			}
		});
		mSortManageLayout.setBackgroundColor(Color.parseColor("#00000000"));
		mSortManageLayout.startAnimation(slideOutAnimation);
		mSortDeleView.setVisibility(View.GONE);
		setRightTxt(R.string.WatchAdvertMainActivity_btn);
		// With classifyView null, the manage button ignores clicks until the panel opens again.
		classifyView = null;
	}

	/**
	 * Does the reverse of toAdvertClassifies: favoured entries go to selectInfoList, others to
	 * noSelectInfoList, both in list order. A fixed entry is neither deletable nor sortable, and
	 * any other entry is both. currentId receives currentClassifyId cast to int.
	 */
	private ClassifyBean buildClassifyBean() {
		ArrayList<ClassifyInfoBean> favoredInfos = new ArrayList<ClassifyInfoBean>();
		ArrayList<ClassifyInfoBean> unFavoredInfos = new ArrayList<ClassifyInfoBean>();
		for (AdvertClassifyBean bean : advertClassifies) {
			if (bean.IsFavored) {
				ClassifyInfoBean newBean = new ClassifyInfoBean();
				newBean.id = bean.Id;
				newBean.title = bean.Text;
				if (bean.IsFixed) {
					newBean.isDeleteable = false;
					newBean.isSortable = false;
				} else {
					newBean.isDeleteable = true;
					newBean.isSortable = true;
				}
				favoredInfos.add(newBean);
			} else {
				ClassifyInfoBean newBean = new ClassifyInfoBean();
				newBean.id = bean.Id;
				newBean.title = bean.Text;
				if (bean.IsFixed) {
					newBean.isDeleteable = false;
					newBean.isSortable = false;
				} else {
					newBean.isDeleteable = true;
					newBean.isSortable = true;
				}
				unFavoredInfos.add(newBean);
			}
		}
		ClassifyBean bean = new ClassifyBean();
		bean.noSelectInfoList = unFavoredInfos;
		bean.selectInfoList = favoredInfos;
		bean.currentId = (int) currentClassifyId;
		return bean;
	}

	/**
	 * onClick calls this before toggling the panel, so it sees the state being left: an open panel
	 * gets the down image as it closes, and a closed one gets the up image as it opens.
	 */
	private void updateArrowImage() {
		if (mSortManageLayout.getVisibility() == View.VISIBLE) {
			mUpDownImg.setImageResource(R.drawable.watch_advert_main_down_btn_selector);
		} else {
			mUpDownImg.setImageResource(R.drawable.watch_advert_main_up_btn_selector);
		}
	}

	private void loadAnimations() {
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
	}

	/**
	 * The layout is added first because applyStatusBarStyle looks up views in it; the data loads
	 * before the UI because tabs and pager are built from advertClassifies.
	 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_watch_advert_main);

		// 初始化数据和动画
		registerNetworkReceiver();

		// 初始化界面
		applyStatusBarStyle();
	}

	@Override
	@OnClick({ R.id.right_view, R.id.left_view, R.id.advert_user_top_btn,
			R.id.advert_user_top_manage_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advert_user_top_manage_btn:
			// classifyView is null while the panel is closed.
			if (classifyView == null)
				return;
			if (!classifyView.isEditStatus()) {
				classifyView.startEdit();
			} else {
				classifyView.finishEdit();
			}
			break;

		case R.id.left_view:
			finish();
			break;

		case R.id.right_view:
			// The controller is created in applyStatusBarStyle; until then this button does
			// nothing.
			if (advertPagerAdapter != null) {
				advertPagerAdapter.openAdvertDetail();
			}
			break;

		case R.id.advert_user_top_btn:
			updateArrowImage();
			// The tab bar is hidden while the panel is open and shown again when the panel closes.
			if (mSortManageLayout.getVisibility() == View.VISIBLE) {
				tabScrollView.setVisibility(View.VISIBLE);
				hideSortView();
			} else {
				tabScrollView.setVisibility(View.INVISIBLE);
				showSortView();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open sort panel instead of leaving the screen.
		if (mSortManageLayout.getVisibility() == View.VISIBLE) {
			tabScrollView.setVisibility(View.VISIBLE);
			hideSortView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAdvertLoadStart(long throwCode) {
	}

	@Override
	public void onAdvertLoadFinished(long throwCode) {
	}

	@Override
	public void onAdvertSelected(int position) {
		// A page swipe maps the page index to a classify id and selects the tab with the same
		// index, mirroring onTabSelected.
		currentClassifyId = classifyIdAt(position);
		tabManager.selectTab(position);
	}
}
