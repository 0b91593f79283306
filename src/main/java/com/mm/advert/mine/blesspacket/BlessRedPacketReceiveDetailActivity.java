/*
 * Shows who opened one blessing red packet. The packet code from the intent, -1 if absent, becomes
 * the ThrowCode parameter of a receiver list adapter that has an empty-state tip and icon. The
 * header with wish words and picture is filled only when getTopMsg is called; it stores both
 * values and then displays them.
 */
package com.mm.advert.mine.blesspacket;

import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class BlessRedPacketReceiveDetailActivity extends BaseActivity {

    private String wishWords;
    private String pictureUrl;
    private ImageLoader imageLoader;
    private ImageOptions displayOptions;
    private long redPacketCode;
    private BlessRedPacketReceiveAdapter adapter;

    @ViewInject(R.id.bless_red_packet_name)
    private TextView mWishWords;

    @ViewInject(R.id.bless_red_packet_icon)
    private RoundedImageView mImage;

    @ViewInject(R.id.bless_red_packet_list)
    private PullToRefreshSwipeListView mListView;

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.bless_red_packet_receive_detail_title);
        addView(R.layout.activity_bless_red_packet_detail);
        applyStatusBarStyle();
    }

    /**
     * The code is read before the adapter is built, because registerResumeCallback puts it into
     * the request.
     */
    private void applyStatusBarStyle() {
        redPacketCode = IntentUtils.getLongExtra(BlessRedPacketReceiveDetailActivity.this.getIntent(),
                "bless_red_packet_code", -1L);
        registerResumeCallback();

    }

    private void registerResumeCallback() {
        RequestParams mParams = new RequestParams();
        mParams.put("ThrowCode", redPacketCode);
        adapter = new BlessRedPacketReceiveAdapter(this, mListView,
                ApiUrls.BLESS_RED_PACKET_RECEIVER_LIST, mParams);
        // When the list has no receivers, this tip and icon are shown instead of rows.
        adapter.setEmptyTipRes(R.string.bless_red_packet_not_recorder);
        adapter.setEmptyIconRes(R.drawable.red_packet_not_put);
        mListView.setAdapter(adapter);
    }

    /**
     * Displays the stored picture and wish words; both are null until getTopMsg sets them.
     */
    private void registerNetworkReceiver() {

        displayOptions = ImageUtils.buildDisplayOptions(3039);
        imageLoader.getInstance(this).displayImage(pictureUrl, mImage, displayOptions);
        mWishWords.setText(wishWords);
    }

    @OnClick({R.id.left_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    //获取顶部消息
    public void getTopMsg(String wishWords, String pictureUrl) {
        // Both fields are assigned before the header is drawn, because registerNetworkReceiver
        // reads the fields rather than the arguments.
        this.wishWords = wishWords;
        this.pictureUrl = pictureUrl;
        registerNetworkReceiver();
    }
}
