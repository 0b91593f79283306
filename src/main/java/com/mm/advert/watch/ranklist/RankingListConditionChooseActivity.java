/*
 * Lets the user pick one option from a list and hands it back to the caller as an activity result.
 * addViewIntoContent inflates the layout, turns the cache names into full paths, reads the launch
 * extras, and then fills the list according to fromType. Ranking-list kinds come from the home
 * ranklist cache file. For week and month periods, cached text/value pairs are shown at once, then
 * a request replaces the cache and the adapter when it succeeds. A row click puts the chosen pair
 * into the result intent and finishes. ConditionAdapter marks the row whose label equals the name
 * passed in.
 */
package com.mm.advert.watch.ranklist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingListConditionChooseActivity extends BaseActivity {

    /**
     * Result intent keys: key and value are returned for ranking-list rows, text and value for
     * week or month rows.
     */
    public static final String RETURNTEXT = "text";
    public static final String RETURNVALUE = "value";
    public static final String RETURNKEY = "key";
    /**
     * Launch extras, all read in registerNetworkReceiver.
     */
    public static final String TITILENAME = "titleName";//标题
    public static final String FROMTYPE = "fromType";
    public static final String RANKLISTTYPE = "rankListType";//榜单
    public static final String ISCHECK = "isCheck";
    public static final String RANKLIST_NAME = "selectRanklistName";

    /**
     * Values of the FROMTYPE extra that choose where applyStatusBarStyle loads the rows from.
     */
    public static final int RANKINGLISTSTYLE = 1;
    public static final int RANKINGLISTTIMEWEEK = 2;
    public static final int RANKINGLISTTIMEMONTH = 3;

    @ViewInject(R.id.list)
    private ListView mListView;

    /**
     * These are bare file names until addViewIntoContent prefixes them with the cache directory,
     * so they must not be read before that.
     */
    private String monthCacheKey = "rankListSearchMonths";//缓存数据Key, 月榜
    private String weekCacheKey = "rankListSearchWeeks";//缓存数据Key, 周榜

    /**
     * The default 0 matches no branch in applyStatusBarStyle, so no adapter is set and a click
     * only finishes.
     */
    private int fromType = 0;//调用此页面的类型(榜单类型/周榜/月榜)
    /**
     * Sent as the "type" parameter of the week or month request.
     */
    private int rankListType = 0;
    /**
     * When true, the ranking-list mode uses the first group of the home ranklist cache; otherwise
     * it uses the second.
     */
    private boolean isCheck = true;
    /**
     * In any one mode only one of these two lists is filled: keyValueItems for ranking-list kinds,
     * textValueItems for week or month. The click handler checks keyValueItems first to decide
     * which pair to return.
     */
    private List<KeyValueBean> keyValueItems = null;
    private List<TextValueBean> textValueItems = null;

    private boolean noCachedData = false;
    /**
     * Label compared with each row's label to mark the current choice. It is null when the extra
     * is absent.
     */
    private String selectedName = "";

    /**
     * Removes the list dividers and copies the launch extras into the fields. It must run before
     * applyStatusBarStyle, which reads fromType, rankListType, isCheck and selectedName.
     */
    private void registerNetworkReceiver() {

        mListView.setDividerHeight(0) ;

        Intent intent = this.getIntent();
        if (intent != null) {
            setTitle(intent.getStringExtra(TITILENAME));
            fromType = intent.getIntExtra(FROMTYPE, 0);
            rankListType = intent.getIntExtra(RANKLISTTYPE, 0);
            isCheck = intent.getBooleanExtra(ISCHECK, true);
            selectedName = intent.getStringExtra(RANKLIST_NAME);
        }
    }

    /**
     * Fills the list from the source chosen by fromType and then installs the click handler that
     * returns the chosen row.
     */
    private void applyStatusBarStyle() {
        if (fromType == RANKINGLISTSTYLE) {

            keyValueItems = new ArrayList<KeyValueBean>();
            String content = FileUtils.readFile(HomeOfRankingListActivity.getPath()).trim();

            if(!TextUtils.isEmpty(content)){
                List<HomeOfRankingListBean> data = RanklistApi.parseHomeRanklist(content);
                // An empty parse returns before the adapter and click listener are set, leaving
                // the list blank.
                if(data == null || data.size() == 0){
                    return;
                }

                // Example: with two groups and isCheck false, the rows come from the second
                // group's Items. With one group and isCheck false, no rows are added.
                if(isCheck && data.size() > 0){
                    for (int i = 0; i < data.get(0).Items.size(); i++) {
                        RankingListBean rankList = data.get(0).Items.get(i) ;
                        KeyValueBean bean = new KeyValueBean() ;
                        bean.key = rankList.Type ;
                        bean.value = rankList.Name ;
                        keyValueItems.add(bean) ;
                    }
                } else if (data.size()> 1){
                    for(int i = 0 ; i < data.get(1).Items.size() ; i ++){
                        RankingListBean rankList = data.get(1).Items.get(i) ;
                        KeyValueBean bean = new KeyValueBean() ;
                        bean.key = rankList.Type ;
                        bean.value = rankList.Name ;
                        keyValueItems.add(bean) ;
                    }
                }

            }

            // Set even when the cache file was empty, in which case the adapter gets an empty
            // list.
            mListView.setAdapter(new ConditionAdapter(this, keyValueItems,null, selectedName));

        } else if (fromType == RANKINGLISTTIMEWEEK) {

            // Cached week options are shown at once if the file has content; the request below is
            // sent either way.
            String content = FileUtils.readFile(weekCacheKey).trim();

            textValueItems = RanklistApi.parseTextValues(content);
            if(!TextUtils.isEmpty(content)){
                mListView.setAdapter(new ConditionAdapter(this, null,textValueItems, selectedName));
                noCachedData = false ;
            }else{
                noCachedData = true ;
            }

            // The request id from fetchRanklistByType is passed to showProgress. Both callbacks
            // close the progress.
            showProgress(RanklistApi.fetchRanklistByType(ApiUrls.RANKLIST_WEEKS_URL,rankListType,this, new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onError(int errCode, String failMsg) {
                    closeProgress();
                    showMsg(ApiHelper.parseErrorDesc(failMsg),R.string.tip);
                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    closeProgress();
                    // The raw response is written to the cache before parsing, so the next open
                    // shows these options before the network answers.
                    FileUtils.writeFile(responseObject.toString(),weekCacheKey);

                    textValueItems = RanklistApi.parseTextValues(responseObject.toString());
                    mListView.setAdapter(new ConditionAdapter(RankingListConditionChooseActivity.this, null, textValueItems, selectedName));

                }
            }), false);

        } else if (fromType == RANKINGLISTTIMEMONTH) {

            // Same flow as the week branch, but with the month cache file and the month URL.
            String content = FileUtils.readFile(monthCacheKey).trim();

            textValueItems = RanklistApi.parseTextValues(content);
            if(!TextUtils.isEmpty(content)){
                mListView.setAdapter(new ConditionAdapter(this, null,textValueItems, selectedName));
                noCachedData = false ;
            }else{
                closeProgress();
                noCachedData = true ;

            }
            showProgress(RanklistApi.fetchRanklistByType(ApiUrls.RANKLIST_MONTHS_URL, rankListType,this, new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onError(int errCode, String failMsg) {
                    closeProgress();
                    showMsg(ApiHelper.parseErrorDesc(failMsg),R.string.tip);
                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    closeProgress();
                    FileUtils.writeFile(responseObject.toString(),monthCacheKey);

                    textValueItems = RanklistApi.parseTextValues(responseObject.toString());
                    mListView.setAdapter(new ConditionAdapter(RankingListConditionChooseActivity.this,null, textValueItems, selectedName));

                }
            }), false);
        }

        // position indexes whichever list fed the current adapter. Each successful response
        // replaces both the list and the adapter together, so they stay aligned. If neither list
        // exists, the activity finishes without setting a result.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // 如果是直接传递列表数据
                if (keyValueItems != null) {
                    intent.putExtra(RETURNKEY, keyValueItems.get(position).key);
                    intent.putExtra(RETURNVALUE, keyValueItems.get(position).value);
                    setResult(RESULT_OK, intent);
                }else if (textValueItems != null) {
                    intent.putExtra(RETURNTEXT, textValueItems.get(position).Text);
                    intent.putExtra(RETURNVALUE, textValueItems.get(position).Value);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_rank_list_condition_choose);

        // Done once here, before applyStatusBarStyle reads or writes either cache file.
        monthCacheKey = FileUtils.getCachePath()+monthCacheKey;
        weekCacheKey = FileUtils.getCachePath()+weekCacheKey;

        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    /**
     * The back view finishes without calling setResult.
     */
    @OnClick({ R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view://返回
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Draws one text row per option from either list; keyValueItems takes precedence when it is
     * non-null.
     */
    private class ConditionAdapter extends BaseAdapter{

        private Context context;
        private LayoutInflater inflater;
        private List<KeyValueBean> keyValueItems;
        private List<TextValueBean> textValueItems;
        private String selectedValue;

        public ConditionAdapter(Context context, List<KeyValueBean> keyValueItems, List<TextValueBean> textValueItems, String selectedValue) {
            this.context = context;
            this.keyValueItems = keyValueItems;
            this.textValueItems = textValueItems;
            inflater = LayoutInflater.from(this.context);
            this.selectedValue = selectedValue;
        }

        @Override
        public int getCount() {
            return keyValueItems == null ?textValueItems.size():keyValueItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the bean; the click handler reads the activity's
            // lists directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            final ConditionViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ConditionViewHolder();
                convertView = inflater.inflate(R.layout.list_one_line_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.list_one_line_item_text);
                holder.checkView = (ImageView) convertView.findViewById(R.id.selected_ranklist_item);
                convertView.setTag(holder);
            } else {
                holder = (ConditionViewHolder) convertView.getTag();
            }

            // Key/value rows are matched on value. Text/value rows are matched on Text, and only
            // when selectedValue is non-empty.
            if( textValueItems == null){
                if(selectedValue != null && selectedValue.equals(keyValueItems.get(position).value)){
                    holder.checkView.setVisibility(View.VISIBLE);

                    holder.titleView.setTextColor(context.getResources().getColor(R.color.layout_red_main));
                }else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.black_deep_font));
                }

                holder.titleView.setText((keyValueItems.get(position).value));

            } else {
                if (!TextUtils.isEmpty(selectedValue)) {
                    if (selectedValue.equals(textValueItems.get(position).Text)) {
                        holder.checkView.setVisibility(View.VISIBLE);
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.layout_red_main));
                    } else {
                        holder.checkView.setVisibility(View.INVISIBLE);
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.black_deep_font));
                    }
                }
                holder.titleView.setText((textValueItems.get(position).Text));
            }

            return convertView;
        }

        private class ConditionViewHolder{
            TextView titleView;
            ImageView checkView;
        }
    }
}
