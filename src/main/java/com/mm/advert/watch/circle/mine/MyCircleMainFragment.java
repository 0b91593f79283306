/*
 * Hosts two child fragments in R.id.main_content, a follow-tab list and a follow search page, and
 * switches between them by hiding one and showing or adding the other. initData must run before
 * any switch, since it creates the fragment manager and the tag map, and makes the follow-tab
 * fragment current. Child fragments call back through onSwitch, and finish and setFollowTabIndex
 * also route back to the follow tab through it. The bottom button view, looked up through context,
 * is hidden only while the search page is shown.
 */
package com.mm.advert.watch.circle.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.widget.HideInputFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的圈子 主fragment
 */
public class MyCircleMainFragment extends BaseFragment implements
		SwitchListener {
	private final String followsTag = "tag_follows";// 关注列表
	private final String searchTag = "tag_search";

	private View bottomButtonContent;
    private int followTabIndex;

	private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private View containerView;

	private Map<String, Fragment> fragments;

	/** 切换fragment */
	private void switchFragment(Fragment targetFragment) {
		// A null target (a class onSwitch does not handle) or the fragment already current leaves
		// everything unchanged.
		if (targetFragment != null && currentFragment != targetFragment) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The first display adds the fragment; later displays show the hidden instance, which
			// keeps its state.
			if (!targetFragment.isAdded()) {
				transaction.hide(currentFragment)
						.add(R.id.main_content, targetFragment).commit();
			} else {
				transaction.hide(currentFragment).show(targetFragment).commit();
				// Showing a hidden fragment does not run the lifecycle onResume, so it is called
				// directly to let the fragment update.
				targetFragment.onResume();
			}
			currentFragment = targetFragment;
		}
	}

	private void showBottomButton() {
		if (bottomButtonContent != null) {
			bottomButtonContent.setVisibility(View.VISIBLE);
		}
	}

	private void hideBottomButton() {
		if (bottomButtonContent != null) {
			bottomButtonContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean shouldRefreshData() {
		return true;
	}

	@Override
	protected void refreshData() {
		refreshFollowList();
	}

	/**
	 * 当前为关注列表时返回 true；当前为搜索页时切回关注列表并返回 false
	 */
	public boolean finish() {
		// A true result means the caller may close; from the search page it goes back to the tab
		// list with the search page's list type.
		if (currentFragment != null) {
            if (currentFragment instanceof MyCircleFollowTabFragment) {
                return true;
            } else if (currentFragment instanceof MyCircleFollowSearchFragment) {
                int type = ((MyCircleFollowSearchFragment) currentFragment).getFollowListType();
                ViewUtils2.hideSoftInput(context);
                onSwitch(MyCircleFollowTabFragment.class, type);
                return false;
            }
        }
		return false;
	}

	@Override
	public View getContainerView() {
		// A new view is inflated on every call and replaces containerView.
		containerView = LayoutInflater.from(context).inflate(
				R.layout.layout_my_circle_follows_main, null);
		// setActivity is called only when the inflated root is a HideInputFrameLayout and context
		// is an Activity.
		if (containerView instanceof HideInputFrameLayout) {
			if (context instanceof Activity) {
				((HideInputFrameLayout) containerView)
						.setActivity(context);
			}
		}
		return containerView;
	}

	@Override
	public void initData() {
		bottomButtonContent = context
				.findViewById(R.id.buttom_btn_content);
		fragmentManager = getFragmentManager();
		fragments = new HashMap<String, Fragment>();
		MyCircleFollowTabFragment tfragment=new MyCircleFollowTabFragment();
		// followTabIndex may already hold a value from setFollowTabIndex called before initData.
		tfragment.setTabIndex(followTabIndex);
		tfragment.setFragmentSwitchListener(this);
		fragmentManager.beginTransaction().add(R.id.main_content, tfragment).commit();
		// Registering under followsTag lets onSwitch reuse this instance instead of creating a
		// second tab fragment.
		fragments.put(followsTag, tfragment);
		currentFragment = tfragment;
	}

	@Override
	public void onSwitch(Class<?> clazz, int type) {
		Fragment targetFragment = null;
		// Shown by default; only the search branch hides it again.
		showBottomButton();
		if (clazz == MyCircleFollowTabFragment.class) {
			targetFragment = fragments.get(followsTag);
			if (targetFragment == null) {
				targetFragment = new MyCircleFollowTabFragment();
				((MyCircleFollowTabFragment) targetFragment)
						.setFragmentSwitchListener(this);
				fragments.put(followsTag, targetFragment);
			}
			((MyCircleFollowTabFragment) targetFragment)
					.setTabIndex(followTabIndex);
		}else if (clazz == MyCircleFollowSearchFragment.class) {
			targetFragment = fragments.get(searchTag);
			if (targetFragment == null) {
				targetFragment = new MyCircleFollowSearchFragment();
				((MyCircleFollowSearchFragment) targetFragment)
						.setFragmentSwitchListener(this);
				fragments.put(searchTag, targetFragment);
				
			}
			((MyCircleFollowSearchFragment) targetFragment).updateSearchView(type);
			hideBottomButton();
		}
		switchFragment(targetFragment);
	}

	/** 关注列表需要刷新 */
	public void refreshFollowList() {
		// Refreshes only while the tab list is current; while search is shown, the request is
		// dropped.
		if (currentFragment != null
				&& currentFragment instanceof MyCircleFollowTabFragment) {
			((MyCircleFollowTabFragment) currentFragment).refreshFollowList();
		}
	}

    public void setFollowTabIndex(int index) {
        followTabIndex = index;
        // Before initData, fragments is null, so the index is only stored and applied when the tab
        // fragment is created.
        if (fragments != null && currentFragment!=null) {
            if(currentFragment instanceof MyCircleFollowTabFragment){
                ((MyCircleFollowTabFragment) currentFragment).setTabIndex(followTabIndex);
            }else {
                // Index 0 maps to type 1 and any other index maps to 2; for example, index 3 gives
                // 2.
                int type=index==0 ? 1 : 2;
                onSwitch(MyCircleFollowTabFragment.class, type);
            }
        }
    }
}
