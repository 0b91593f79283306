/*
 * Gives the circle list fragments their view by inflating one shared layout and binding the
 * pull-to-refresh list, page-top button and space holder into fields inherited from
 * BaseListFragment.
 */
package com.mm.advert.watch.circle.trends;

import android.view.View;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.base.BaseListFragment;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public abstract class BaseCircleListFragment extends BaseListFragment {

    @Override
    public View getContainerView() {
        // The layout is inflated with a null parent and returned, so the caller attaches the root.
        // The three lookups below fill the inherited fields.
        View v = View.inflate(getActivity(),
                R.layout.layout_base_circle_fragment_list, null);
        refreshListView = (PullToRefreshSwipeListView) v
                .findViewById(R.id.pull_to_refresh_list);
        pageTopButton = (ImageView) v.findViewById(R.id.page_top);
        spaceHolder = v.findViewById(R.id.space_holder);
        return v;
    }
}
