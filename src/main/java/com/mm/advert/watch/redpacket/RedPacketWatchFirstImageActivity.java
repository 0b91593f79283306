/*
 * Shows a full-screen, swipeable preview of image URLs passed in the Intent, with a dot indicator,
 * and turns any tap into navigation to the red packet's detail screen. addViewIntoContent inflates
 * the layout, hides the header and calls registerNetworkReceiver. That method reads the extras and
 * binds the pager and indicator, or shows an error message when there are no images. Both the
 * container click and each photo's click go through applyStatusBarStyle, which starts the bless or
 * advert detail for request code 103. Returning from that screen always finishes this one, passing
 * RESULT_OK on only when the detail reported it.
 */
package com.mm.advert.watch.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.widget.PointIndicateView;
import com.mz.platform.widget.ScaleViewPager;
import com.mz.platform.widget.scaleimage.PhotoView;

import java.util.List;

/**
 * 大图预览
 */
public class RedPacketWatchFirstImageActivity extends BaseActivity {
	/** 图片路径key */
	public static final String IMAGE_PATH_KEY = "imagePathKey";
	/** 图片位置key */
	public static final String IMAGE_POSITION_KEY = "imagePositionKey";
	/** "红包首页"的key */
	public static final String RED_PACKET_BEAN_KEY = "red_packet_bean_key";
	/** 数据源 */
	private List<String> mImagePaths;
	/** 红包bean */
	private RedPacketHomeBean mHomeBean;

	private void registerNetworkReceiver() {
		// 指示点
		PointIndicateView mPointView = (PointIndicateView) findViewById(R.id.image_pager_points);
		// 轮播图片
		ScaleViewPager mViewPager = (ScaleViewPager) findViewById(R.id.image_view_pager);

		Intent intent = getIntent();
		if (intent != null) {
			// The home bean is kept for applyStatusBarStyle, which reads its throw type and codes
			// when an image is tapped.
			mHomeBean = (RedPacketHomeBean) intent.getSerializableExtra(RED_PACKET_BEAN_KEY);
			mImagePaths = intent.getStringArrayListExtra(IMAGE_PATH_KEY);
			int position = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
			// A null or empty list shows an error dialog and leaves the pager without an adapter.
			if (mImagePaths == null || mImagePaths.size() == 0)
				showCancelableMsg(getString(R.string.image_view_error),
						R.string.error_tip_title);
			else {
				mViewPager.setAdapter(new ImagePagerAdapter(this, mImagePaths));
				// The indicator is given the real image count rather than the adapter's looping
				// count, plus the starting position from the Intent.
				mPointView.bindViewPager(mViewPager, mImagePaths.size(), position, true, null);
			}
		} else {
			showCancelableMsg(getString(R.string.image_view_error),
					R.string.error_tip_title);
		}
	}

	@OnClick({ R.id.image_viewer_container })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_viewer_container:
			applyStatusBarStyle();
			break;
		}
	}

	/**
	 * 进入红包详情页面
	 */
	private void applyStatusBarStyle() {
		// 祝福红包进入祝福红包详情，其余进入红包广告详情
		if (mHomeBean.ThrowType == 4) {
			// ThrowType 4 marks a bless packet, which opens the bless detail with come-from 1;
			// every other type opens the advert detail with status 1.
			Intent intent = new Intent(this, BlessRedPacketDetailActivity.class);
			intent.putExtra("tag_throw_code", mHomeBean.RedbagThrowCode);
			intent.putExtra("red_packet_id", mHomeBean.AdvertCode);
			intent.putExtra("tag_come_from", 1);
			startActivityForResult(intent, 103);
		} else {
			Intent intent = new Intent(this, RedPacketAdvertDetailActivity.class);
			intent.putExtra("red_packet_detail_id", mHomeBean.RedbagDetailId);
			intent.putExtra("throw_code", mHomeBean.RedbagThrowCode);
			intent.putExtra("advert_code", mHomeBean.AdvertCode);
			intent.putExtra("come_from", 1);
			intent.putExtra("look_type", 21);
			intent.putExtra("red_packet_status", 1);
			startActivityForResult(intent, 103);
		}
	}

	/**
	 * 内容适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private Context mContext;
		private ImageLoader mImageLoader;
		private List<String> mImagePaths;

		public ImagePagerAdapter(Context context, List<String> urls) {
			this.mContext = context;
			this.mImagePaths = urls;
			this.mImageLoader = ImageLoader.getInstance(context);
		}

		/** 返回页面的个数 */
		@Override
		public int getCount() {
			// With more than one image the pager reports Integer.MAX_VALUE pages so swiping
			// appears endless; a single image gives one page and a null list none.
			if (mImagePaths != null && mImagePaths.size() > 1)
				return Integer.MAX_VALUE;
			else if (mImagePaths == null)
				return 0;
			else
				return mImagePaths.size();
		}

		/**
		 * 判断一个View是否和一个资源对象相关,返回true的话就表示要显示的view就是这个对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 初始化一个页面
		 */
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View imageViewer = LayoutInflater.from(mContext).inflate(
					R.layout.layout_image_viewer, null);
			PhotoView photoView = (PhotoView) imageViewer
					.findViewById(R.id.drag_image_viewer);
			photoView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Positions wrap onto the list: with 3 images, page 7 shows 7 % 3 = 1, the second
			// image.
			int drawPosition = position % mImagePaths.size();
			mImageLoader.displayImage(mImagePaths.get(drawPosition), photoView);
			// Tapping the photo itself also opens the detail screen, as the container click does.
			photoView.setClickListener(new PhotoView.OnPhotoClickListener() {
				@Override
				public void onPhotoClick() {
					applyStatusBarStyle();
				}
			});
			((ViewPager) container).addView(imageViewer, 0);
			return imageViewer;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (container != null) {
				((ViewPager) container).removeView((View) object);
			}
		}
	}

	/** 初始化页面 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_image_viewer);
		// 隐藏title
		setHeadVisible(false);
		// 初始化图片轮播
		registerNetworkReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child's OK result is passed up only for request 103; finish runs for any result, so
		// this screen never reappears after a detail visit.
		if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
}
