/*
 * Shows a list of image paths in a swipeable pager of zoomable photos. initPager reads the paths
 * and the start position from the intent and binds the pager to a dot indicator. It shows an error
 * message instead of pages when no paths arrive. Each page inflates its own PhotoView and loads
 * its image through ImageLoader. Tapping a photo or the container finishes the activity.
 */
package com.mz.platform.common;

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
 * 大图预览：可缩放的图片左右翻页，点击图片或空白处关闭。
 * 参数 "imagePathKey" 为图片地址列表，"imagePositionKey" 为初始位置
 */
public class ImageViewActivity extends BaseActivity {
	/** 图片路径key */
	public static final String IMAGE_PATH_KEY = "imagePathKey";
	/** 图片位置key */
	public static final String IMAGE_POSITION_KEY = "imagePositionKey";

	private List<String> mImagePaths;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_image_viewer);
		setHeadVisible(false);
		initPager();
	}

	@SuppressWarnings("unchecked")
	private void initPager() {
		PointIndicateView pointView = (PointIndicateView) findViewById(R.id.image_pager_points);
		ScaleViewPager viewPager = (ScaleViewPager) findViewById(R.id.image_view_pager);
		Intent intent = getIntent();
		// 地址列表可能以 putStringArrayListExtra 或 Serializable 的 List 传入
		mImagePaths = (List<String>) intent.getSerializableExtra(IMAGE_PATH_KEY);
		int position = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
		// A missing or empty list stops here, so the pager never gets an adapter.
		if (mImagePaths == null || mImagePaths.size() == 0) {
			showCancelableMsg(getString(R.string.image_view_error), R.string.error_tip_title);
			return;
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		pointView.bindViewPager(viewPager, mImagePaths.size(), position, true, null);
		// With one image the dots are hidden, since there is nothing to page through.
		pointView.setVisibility(mImagePaths.size() > 1 ? View.VISIBLE : View.GONE);
	}

	@OnClick({ R.id.image_viewer_container })
	public void onClick(View view) {
		// Bound through the @OnClick annotation, so tapping the container outside a photo closes
		// the preview.
		finish();
	}

	/**
	 * 两张及以上时页数为 Integer.MAX_VALUE，按取模循环显示
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One image gives a count of 1, so there is no looping; an empty list never reaches
			// here because initPager returns before setting the adapter.
			return mImagePaths.size() > 1 ? Integer.MAX_VALUE : mImagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so the same view can be added to the container by
			// hand and returned as the page key.
			View imageViewer = LayoutInflater.from(ImageViewActivity.this).inflate(R.layout.layout_image_viewer,
					container, false);
			PhotoView photoView = (PhotoView) imageViewer.findViewById(R.id.drag_image_viewer);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The position is wrapped to a real index: with 3 images, page 7 gives 7 % 3 = 1,
			// which shows the second image.
			ImageLoader.getInstance(ImageViewActivity.this).displayImage(
					mImagePaths.get(position % mImagePaths.size()), photoView);
			photoView.setClickListener(new PhotoView.OnPhotoClickListener() {
				@Override
				public void onPhotoClick() {
					finish();
				}
			});
			((ViewPager) container).addView(imageViewer);
			return imageViewer;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view that instantiateItem returned; isViewFromObject matches
			// pages by identity.
			container.removeView((View) object);
		}
	}
}
