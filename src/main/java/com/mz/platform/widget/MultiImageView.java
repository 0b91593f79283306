/*
 * Lays out picture tiles in a grid of at most three columns and opens ImageViewActivity when a
 * tile is tapped. setImages sizes the pictures (a lone picture scaled to fit maxImageSize, several
 * set to defaultImageSize) and hands them to setImagesData, which adjusts the number of
 * ImageTileView children, sets the single flag on the first one, and calls layoutImages.
 * layoutImages sets the view's height from the row count, positions each child with layout()
 * directly and binds its click listener. onLayout does nothing, so children are positioned only
 * when data is set.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mm.advert.R;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends ViewGroup {

	/**
	 * 图片间的间距
	 */
	private int gap = ResourceUtils.getDimensionPixelSize(R.dimen.px10);
	/**
	 * Longest side allowed for a lone picture; setImagesSized can replace it.
	 */
	private int maxImageSize = ResourceUtils.getDimensionPixelSize(R.dimen.px420);
	/**
	 * Side of each square tile when there are several pictures, and the fallback size for a lone
	 * picture with a zero side.
	 */
	private int defaultImageSize = ResourceUtils.getDimensionPixelSize(R.dimen.px180);

	private int rows;
	private int columns;

	private List<PictureBean> images;

	/**
	 * When true, setImages skips aspect scaling for a lone picture and gives it the default square
	 * size.
	 */
	private boolean singleMode;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiImageView(Context context) {
		super(context);
	}

	/**
	 * Default View measuring; the height the view ends up with comes from the layout params set in
	 * layoutImages.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Works out the tile size from the list again (for one picture, the same scaling as
	 * setImages), sets the view's height to rows tiles plus the gaps between them, and places
	 * child i at column * (tileWidth + gap), row * (tileHeight + gap). Example: defaultImageSize
	 * 180, gap 10, five pictures: two rows, height 370, and picture 4 goes to row 1, column 1 at
	 * (190, 190).
	 */
	private void layoutImages(List<PictureBean> list) {
		int maxW = 0;
		int maxH = 0;
		int childCount = images.size();

		if (list.size() == 1)
		{
			PictureBean bean = list.get(0);

            int imageMaxW = maxImageSize;
            int w = bean.Width;
            int h = bean.Height;
            // Scales the longer side down to imageMaxW, keeping the ratio; 840x420 with a limit of
            // 420 becomes 420x210. The zero-side fallback is reached only when neither side
            // exceeds the limit.
            if (w > h && w > imageMaxW) {
                h = imageMaxW * h / w;
                w = imageMaxW;
            } else if (h >= w && h > imageMaxW) {
                w = imageMaxW * w / h;
                h = imageMaxW;
            } else if (w == 0 || h == 0) {
                w = defaultImageSize;
                h = defaultImageSize;
            }
            maxW = w;
            maxH = h;
		} else
		{
            maxW = maxH = defaultImageSize;
		}
		// getLayoutParams is dereferenced, so the view must already have layout params before data
		// is set.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = maxH * rows + gap * (rows - 1);
		setLayoutParams(params);
		int ll = 0, tt = 0;
		for (int i = 0; i < childCount; i++)
		{
			ImageTileView iv = (ImageTileView) this.getChildAt(i);
			iv.setImageUrl(images.get(i));
			// 计算每个图片显示的位置
			int row = indexToCell(i)[0], column = indexToCell(i)[1];

			ll = (gap + maxW) * column;
			tt = (gap + maxH) * row;
			iv.setBackgroundResource(R.color.common_grey_bg_color3);
			iv.layout(ll, tt, ll + maxW, tt + maxH);
		}
		List<String> imageUrlList = new ArrayList<String>();
		for (PictureBean bean : list)
		{
			imageUrlList.add(bean.PictureUrl);
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			final int index = i;
			// Each tile's listener captures its index and the URL list built above, so a tap opens
			// the viewer at that picture with all URLs of the current data.
			getChildAt(i).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openImageViewer(index, imageUrlList);
				}
			});
		}

	}

	// 点击图片查看大图
	private void openImageViewer(int position, List<String> images)
	{
		// Copies the URLs into an ArrayList because putStringArrayListExtra takes that type, then
		// starts the activity with the list and the tapped position.
		ArrayList<String> imagesList = new ArrayList<String>();
		for (String image : images)
		{
			imagesList.add(image);
		}

		Intent i = new Intent(getContext(), ImageViewActivity.class);
		i.putStringArrayListExtra("imagePathKey", imagesList);
		i.putExtra("imagePositionKey", position);
		getContext().startActivity(i);
	}

    /**
     * Left empty: children are positioned in layoutImages, not during layout passes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	/**
	 * A null or empty list is ignored and the current tiles stay. The passed PictureBean objects
	 * themselves have Width and Height overwritten with the computed sizes.
	 */
	public void setImages(List<PictureBean> imagesPictureBean) {
        if (imagesPictureBean != null && imagesPictureBean.size() > 0) {
            List<PictureBean> tempImages = new ArrayList<PictureBean>();
            if (!singleMode && imagesPictureBean.size() == 1) {
                PictureBean info = imagesPictureBean.get(0);

                // 对图片进行缩放
                int imageMaxW = maxImageSize;
                // 计算合适的缩放比例
                int w = info.Width;
                int h = info.Height;
                if (w > h && w > imageMaxW) {
                    h = imageMaxW * h / w;
                    w = imageMaxW;
                } else if (h >= w && h > imageMaxW) {
                    w = imageMaxW * w / h;
                    h = imageMaxW;
                } else if (w == 0 || h == 0) {
                    w = defaultImageSize;
                    h = defaultImageSize;
                }

                info.Width = w;
                info.Height = h;
                tempImages.add(info);
            } else {
                for (PictureBean info : imagesPictureBean) {
                    info.Width = defaultImageSize;
                    info.Height = defaultImageSize;
                    tempImages.add(info);
                }
            }

            setImagesData(tempImages);
        }
	}
	
    /**
     * Replaces both size limits before laying out, so they also apply to later setImages calls.
     */
    public void setImagesSized(List<PictureBean> imagesPictureBean,
            int maxImageSize, int imageSize, boolean single) {
        this.maxImageSize = maxImageSize;
        this.defaultImageSize = imageSize;
        
        setImagesSingle(imagesPictureBean, single);

    }

	public void setImagesSingle(List<PictureBean> imagesPictureBean, boolean single) {
	    singleMode = single;
	    
	    setImages(imagesPictureBean);
	}


    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }


	/**
	 * 设置图片数据
	 */
	public void setImagesData(List<PictureBean> lists)
	{
		// On the first call creates one tile per picture (a single-style tile when there is one);
		// later calls add or remove plain tiles to match the new count. It then stores the list,
		// sets the single flag on the first child and lays everything out.
		if (lists != null && !lists.isEmpty())
		{
			computeGrid(lists.size());

			if (images==null) {
			    if (lists.size() == 1) {
			        ImageTileView imageView = createItemView( true);
			        addView(imageView, generateDefaultLayoutParams());
			    } else {
			        for (int i = 0; i < lists.size(); i++)
	                {
			            ImageTileView imageView = createItemView( false);
	                    addView(imageView, generateDefaultLayoutParams());
	                }
			    }
			} else {
			    int oldcount = images.size();
			    int newCount = lists.size();
			    if (oldcount > newCount) {
			        this.removeViews(newCount - 1, oldcount - newCount);
			    } else if (oldcount < newCount) {
			        for (int i = 0; i < newCount - oldcount; i++) {
                        ImageTileView imageView = createItemView( false);
                        addView(imageView, generateDefaultLayoutParams());
                    }
			    }
			}
			
			images = lists;
			
			//修改单张和多张的标志
			if (getChildCount() == 1) {
			    ImageTileView imageView = (ImageTileView)getChildAt(0);
			    imageView.setIsSingle(true);
			} else if (getChildCount()>1) {
			    ImageTileView imageView = (ImageTileView)getChildAt(0);
                imageView.setIsSingle(false);
			}

			layoutImages(lists);
		}
	}
	
	/**
	 * Builds a tile with wrap-content params and a light background; layoutImages later replaces
	 * the background.
	 */
	private ImageTileView createItemView (boolean single)
	{
	    ImageTileView iv = new ImageTileView(getContext(), single);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
	}

	/**
	 * 根据图片的数量，确定行数和列数
	 */
	private void computeGrid(int childCount)
	{
		// Up to 3 pictures give one row with that many columns; 4 to 6 give 2 rows of 3; more give
		// 3 rows of 3. Example: 5 pictures give a 2x3 grid.
		if (childCount <= 3)
		{
			rows = 1;
			columns = childCount;
		} else if (childCount <= 6) {
			rows = 2;
			columns = 3;
		} else
		{
			rows = 3;
			columns = 3;
		}
	}

	/**
	 * 根据下标返回图片的显示位置
	 */
	private int[] indexToCell(int index)
	{
		// Searches the grid for the cell whose row-major index equals index, which gives row =
		// index / columns and column = index % columns. An index outside rows * columns leaves the
		// result at row 0, column 0.
		int[] result = new int[2];

		for (int row = 0; row < rows; row ++) {
		    for (int col = 0; col < columns; col ++) {
		        if (row * columns + col == index) {
		            result[0] = row;
		            result[1] = col;
		            break;
		        }
		    }
		}
		
		return result;
	}
}
