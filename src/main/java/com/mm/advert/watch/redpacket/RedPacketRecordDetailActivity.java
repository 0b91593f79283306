/*
 * Shows the opened-packet records for one red packet, loading them from one of two endpoints
 * chosen by the record type passed in the Intent. addViewIntoContent reads the extras, starts the
 * first load with a progress dialog, then wires pull-to-refresh, which reloads without one. Each
 * load's success handler fills the shared list, image and text views and ends any refresh in
 * progress; failure shows a retry view that repeats the same load. Tapping the header opens the
 * matching detail screen, bless or advert, with the codes read from the Intent.
 */
package com.mm.advert.watch.redpacket;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshScrollView;
import com.mz.platform.widget.pulltorefresh.SoundPullEventListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 红包记录详情页面
 */
public class RedPacketRecordDetailActivity extends BaseActivity {

	/**
	 * Intent extra key for the first image URL; only the advert branch displays it, while the
	 * bless branch takes its image from the response.
	 */
	public static final String RED_PACKET_FIRST_IMAGE = "red_packet_first_image";

	@ViewInject(R.id.red_packet_record_detail_srollview)
	private PullToRefreshScrollView mScrollView;
	/** 记录列表 */
	@ViewInject(R.id.red_packet_record_detail_list)
	private ListView mLvRecordDetailList;
	/** 红包广告首图 */
	@ViewInject(R.id.red_packet_record_detail_image)
	private ImageView mIvRedPacketFirstImage;
	/** 红包广告描述 */
	@ViewInject(R.id.red_packet_record_detail_desc)
	private TextView mTvRecordDetailDesc;
	/** 红包广告名称 */
	@ViewInject(R.id.red_packet_record_detail_name)
	private TextView mTvRecordDetailName;
	/** 拆开红包总数 */
	@ViewInject(R.id.red_packet_record_detail_count)
	private TextView mTvRecordDetailCount;
	/** 拆开红包总数为空 */
	@ViewInject(R.id.red_packet_record_detail_count_empty)
	private TextView mTvRecordDetailCountEmpty;
	/** 红包抛出的唯一标识码 */
	private long mThrowCode;
	/** 红包广告唯一标识码 */
	private long mAdvertCode;
	/**
	 * 红包ID
	 */
	private String mDetailId;
	/**
	 * 红包首图
	 */
	private String mFirstImageUrl;
	/**
	 * 数据源
	 */
	public RedPacketRecordDetailBean mRecordDetailBean;

	/**
	 * 记录类型（2 为祝福红包）
	 */
	private int mRecordType;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_red_packet_record_detail);
		setTitle(R.string.red_packet_record_detail_title);

		// 获取页面传递参数
		Intent intent = getIntent();
		if (intent != null) {
			// Missing codes default to -1; they are only forwarded to the detail screens on click,
			// never sent in the load requests.
			mThrowCode = IntentUtils.getLongExtra(intent, "throw_code", -1L);
			mAdvertCode = IntentUtils.getLongExtra(intent, "advert_code", -1L);
			mDetailId = intent.getStringExtra("red_packet_detail_id");
			mFirstImageUrl = intent.getStringExtra(RED_PACKET_FIRST_IMAGE);
			// Type 2 selects the bless endpoints and screens; the default 1 and any other value
			// take the advert path.
			mRecordType = intent.getIntExtra("tag_red_packet_record_type", 1);
		}
		// 加载记录详情
		setTranslucentStatus(true);
		// 注册下拉刷新监听
		registerNetworkReceiver();
	}

	/**
	 * 绑定数据源
	 */
	private void bindRecords(List<RedPacketRecordBean> records, int totalCount) {
		// A new adapter is built on every load, so a refresh replaces the list rather than
		// appending; totalCount comes from the response's OpenSn.
		RedPacketRecordAdapter adapter = new RedPacketRecordAdapter(this, records, totalCount);
		mLvRecordDetailList.setAdapter(adapter);
		mLvRecordDetailList.setSelector(R.drawable.translation_selector);
	}

	/**
	 * 加载记录详情数据
	 */
	private void setTranslucentStatus(final boolean withProgress) {
		// 祝福红包
		if (mRecordType == 2)
			loadBlessDetail(withProgress);
		else {
			// 红包广告详情
			RequestParams requestParams = new RequestParams();
			// Advert records are keyed by RedbagDetailId, while the bless request sends the same
			// value as DetailId.
			requestParams.put("RedbagDetailId", mDetailId);
			String requestKey = RedPacketApi.requestRecordDetail(this,
					requestParams, new ApiRequestHandler<JSONObject>(this) {
						@Override
						public void onError(int statusCode, String message) {
							// Both the progress dialog and the pull-to-refresh header are
							// dismissed on failure, so a retry starts from an idle screen.
							closeProgress();
							mScrollView.onRefreshComplete();
							// 显示失败界面
							showFailedView(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The retry keeps the original withProgress, so a failed
									// refresh retries without a dialog.
									setTranslucentStatus(withProgress);
								}
							});
						}

						@Override
						public void onSuccess(JSONObject data) {
							closeProgress();
							mScrollView.onRefreshComplete();
							// 解析数据
							mRecordDetailBean = RedPacketApi.parseRecordDetail(data.toString());
							// A null parse result leaves the previous views unchanged; only the
							// progress and refresh state were reset above.
							if (mRecordDetailBean != null) {
								// 绑定数据
								bindRecords(mRecordDetailBean.Records, mRecordDetailBean.OpenSn);
								// The image URL comes from the Intent, not the response, so it is
								// null when the caller passed none.
								ImageOptions displayOptions = ImageUtils.buildDisplayOptions(3006);
								// 显示广告首图
								ImageLoader.getInstance(RedPacketRecordDetailActivity.this).displayImage(
										mFirstImageUrl, mIvRedPacketFirstImage, displayOptions);
								mTvRecordDetailName.setText(mRecordDetailBean.AdvertName + "");
								mTvRecordDetailDesc.setText(mRecordDetailBean.Content + "");

								// 拆开的红包总数
								if (TextUtils.isEmpty(mRecordDetailBean.Desc)) {
									// An empty Desc swaps in the placeholder count view; otherwise
									// the real count view shows the text.
									mTvRecordDetailCountEmpty.setVisibility(View.VISIBLE);
									mTvRecordDetailCount.setVisibility(View.GONE);
								} else {
									mTvRecordDetailCountEmpty.setVisibility(View.GONE);
									mTvRecordDetailCount.setVisibility(View.VISIBLE);
									mTvRecordDetailCount.setText(mRecordDetailBean.Desc + "");
								}
							}
						}
					});
			// 显示进度条
			if (withProgress) {
				// Only the initial load (withProgress true) ties a progress dialog to the request
				// key; refreshes just register the key with the base activity while the pull
				// header shows progress.
				showProgress(requestKey, false);
			} else {
				addRequestKey(requestKey);
			}
			// 刷新
			SoundPullEventListener<ScrollView> headerTransformer = new SoundPullEventListener<ScrollView>(this);
			// A fresh sound listener is set on each load and replaces the previous one on the
			// scroll view.
			headerTransformer.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
			mScrollView.setOnPullEventListener(headerTransformer);
		}
	}

	/**
	 * 祝福的红包广告记录详情
	 */
	private void loadBlessDetail(final boolean withProgress) {
		RequestParams params = new RequestParams();
		params.put("DetailId", mDetailId);
		// The bless record request is handled like the advert one, but on success the image URL,
		// name and description all come from the parsed BlessRedPacketRecordBean.
		String requestKey = RedPacketApi.requestBlessRecord(this, params,
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onError(int statusCode, String message) {
						closeProgress();
						mScrollView.onRefreshComplete();
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadBlessDetail(withProgress);
							}
						});
					}

					@Override
					public void onSuccess(JSONObject data) {
						closeProgress();
						mScrollView.onRefreshComplete();
						final BlessRedPacketRecordBean blessRecord = RedPacketApi
								.parseBlessRecord(data.toString());
						if (blessRecord != null) {
							bindRecords(blessRecord.RecordList, blessRecord.OpenSn);
							// 显示广告首图
							ImageOptions displayOptions = ImageUtils.createOptions(3041, 120, 170);
							ImageLoader.getInstance(RedPacketRecordDetailActivity.this).displayImage(
									blessRecord.PictureUrl, mIvRedPacketFirstImage, displayOptions);
							// 红包相关信息
							mTvRecordDetailName.setText(blessRecord.AdvertName);
							// Unlike the advert branch, an empty bless description hides its view
							// instead of showing empty text.
							if (!TextUtils.isEmpty(blessRecord.Content)) {
								mTvRecordDetailDesc.setVisibility(View.VISIBLE);
								mTvRecordDetailDesc.setText(blessRecord.Content);
							} else
								mTvRecordDetailDesc.setVisibility(View.GONE);
							// 拆开的红包总数
							if (TextUtils.isEmpty(blessRecord.Desc)) {
								mTvRecordDetailCountEmpty.setVisibility(View.VISIBLE);
								mTvRecordDetailCount.setVisibility(View.GONE);
							} else {
								mTvRecordDetailCountEmpty.setVisibility(View.GONE);
								mTvRecordDetailCount.setVisibility(View.VISIBLE);
								mTvRecordDetailCount.setText(blessRecord.Desc);
							}
						}
					}
				});
		// 显示进度条
		if (withProgress)
			showProgress(requestKey, false);
		else
			addRequestKey(requestKey);
		// 刷新头部
		SoundPullEventListener<ScrollView> headerTransformer = new SoundPullEventListener<ScrollView>(this);
		headerTransformer.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
		mScrollView.setOnPullEventListener(headerTransformer);
	}

	/**
	 * 注册下拉刷新监听
	 */
	private void registerNetworkReceiver() {
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Refreshes dispatch on the type here as well; setTranslucentStatus would route
				// type 2 to loadBlessDetail anyway, so both paths reload the same data without a
				// dialog.
				if (mRecordType == 2)
					loadBlessDetail(false);
				else
					setTranslucentStatus(false);
			}
		});
	}

	@OnClick({ R.id.red_packet_record_detail_layout, R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		// 查看红包广告详情
		case R.id.red_packet_record_detail_layout: {
			// 祝福红包广告
			if (mRecordType == 2) {
				// Bless detail is opened by advert code with come-from 2 and no result expected.
				Intent intent = new Intent(this, BlessRedPacketDetailActivity.class);
				intent.putExtra("red_packet_id", mAdvertCode);
				intent.putExtra("tag_come_from", 2);
				intent.putExtra("tag_throw_code", mThrowCode);
				startActivity(intent);
			} else {
				// 红包广告详情
				Intent intent = new Intent(this, RedPacketAdvertDetailActivity.class);
				intent.putExtra("red_packet_detail_id", mDetailId);
				intent.putExtra("throw_code", mThrowCode);
				intent.putExtra("advert_code", mAdvertCode);
				intent.putExtra("come_from", 1);
				intent.putExtra("look_type", 21);
				intent.putExtra("red_packet_status", 2);
				// The advert detail opens for a result under request code 101, with status 2 and
				// look type 21 fixed for this screen.
				startActivityForResult(intent, 101);
			}
			break;
		}
		// 返回
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}
}
