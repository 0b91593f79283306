/*
 * Shows one ranking list inside a pull-to-refresh list. The caller must set rankType and period
 * through the setters before the view is created. onCreateView picks the layout from the rankType
 * range and builds a RanklistAdapter with the request parameters. It keeps rootView, so a later
 * call returns the same view. setFloatWord shows the floating rank text with its digit run in red.
 * Once the adapter reports a data change through RankHideListener, that text stays hidden.
 */
package com.mm.advert.watch.ranklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RanklistFragment extends Fragment {

    private PullToRefreshSwipeListView listView;
    private RanklistAdapter loader;
    private TextView userRankView;
    /**对应的榜单ID*/
    private int rankType = 0;
    /**对应的周期类型：周或者月**/
    private int period  = 0;
    /**特殊处理，隐藏榜单浮动的置顶信息。*/
    private boolean isRankHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so the kept view is detached from its old container
        // before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // The range 100–199 uses the user layout with the floating rank text, and 200–299 uses a
        // plain list. Any other rankType leaves rootView null, and null is returned.
        if(rankType >= 100 && rankType < 200){
            rootView = inflater.inflate(R.layout.layout_ranklist_user_fragment, null);
        } else if( rankType >= 200 && rankType < 300){
            rootView = inflater.inflate(R.layout.activity_list, null);
        }

        if(rootView != null){
            bindViews(rootView);
            setupList();
        }

        return rootView;
    }

    /**初始化榜单类型和数据*/
    private void setupList(){

        RequestParams requestParams = new RequestParams();
        // The detail request asks for up to 50 entries of this type and period, with an empty
        // date.
        requestParams.put("Type", rankType);
        requestParams.put("period", period);
        requestParams.put("date", "");
        requestParams.put("pageSize", 50);

        loader = new RanklistAdapter(this.getActivity(), listView,
                ApiUrls.RANKLIST_DETAIL_URL, requestParams, rankType);

        loader.setEmptyView( createEmptyView());

        loader.setListener(new RankHideListener());

        listView.setAdapter(loader);

    }

    private void bindViews(View root){
        listView = (PullToRefreshSwipeListView) root.findViewById(R.id.pull_to_refresh_list);

        // Only the 100–199 layout is looked up for user_rank; for other types userRankView stays
        // null.
        if(rankType >= 100 && rankType < 200){
            userRankView = (TextView) root.findViewById(R.id.user_rank);
            // Background alpha 200 out of 255 makes the floating text slightly see-through.
            userRankView.getBackground().setAlpha(200);
        }
    }

    private View createEmptyView(){
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View emptyView = inflater.inflate(R.layout.layout_ranklist_mothorweek, null);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.no_data_icon);
        imageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ranklist_no_data_icon));

        TextView tv = (TextView) emptyView.findViewById(R.id.no_data_tip);

        Button btn = (Button) emptyView.findViewById(R.id.no_data_white_btn330);

        // Period 2 shows the month texts and period 3 the week texts, each with a history button.
        // Any other period hides the button.
        if(period == 2){
            btn.setText(R.string.ranklist_month_mid);
            tv.setText(R.string.ranklist_month_content);
            btn.setVisibility(View.VISIBLE);
        } else if(period ==3){
            btn.setText(R.string.ranklist_week_mid);
            tv.setText(R.string.ranklist_week_content);
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryOfRankingListConditionActivity.class);
                intent.putExtra("is_week_list",period==3);
                // The check is strictly greater than 200, so rankType 200 sends false and 201
                // sends true.
                intent.putExtra("is_enterprise",rankType>200);
                startActivity(intent);
            }
        });

        return emptyView;
    }

    /**
     * Read only when the view is first built, so a change after onCreateView does not rebuild the
     * list.
     */
    public void setArgmentType(Integer type){
        this.rankType = type;
    }

    public void setArgmentPeriod(Integer period){
        this.period = period;
    }

    private View rootView = null;

    /**
     * 显示榜单上方浮动的置顶信息。
     */
    public void setFloatWord(String words){
        // Empty or null text is ignored and leaves the view unchanged.
        if(!TextUtils.isEmpty(words)){

            if(isRankHidden){
                userRankView.setVisibility(View.GONE);
            } else {
                userRankView.setVisibility(View.VISIBLE);
            }

            // Each digit becomes one '*', so changedWords keeps the original indexes, and the span
            // runs from the first digit to the last. Example: in "Rank 12 of 300", the span is [5,
            // 14), which colors "12 of 300".
            Pattern pattern = Pattern.compile("[0-9]");
            Matcher matcher = pattern.matcher(words);

            String changedWords = matcher.replaceAll("*");

            if(changedWords.contains("*")){

                SpannableStringBuilder style=new SpannableStringBuilder(words);

                style.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.layout_red_main)),
                        changedWords.indexOf('*'), changedWords.lastIndexOf('*')+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                userRankView.setText(style);
            } else {
                userRankView.setText(words);
            }

        }
    }

    /**
     * Sets isRankHidden so that later setFloatWord calls keep the rank text hidden as well.
     */
    public class RankHideListener implements RanklistAdapter.RefreshListener{

        @Override
        public void onDataChanged() {
            isRankHidden = true;
            if(userRankView != null){
                userRankView.setVisibility(View.GONE);
            }
        }
    }

}
