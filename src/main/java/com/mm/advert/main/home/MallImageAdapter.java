/*
 * Shows a module's image items as a grid whose span comes from a column code (5 gives 3, 6 gives
 * 4, any other gives 2), sizing each image from the screen width and drawing dividers between
 * cells. The constructor picks image options and divider padding from that code. getView inflates
 * or reuses a cell, sets its image height, then binds the image, stores the position as the
 * image's tag and sets the dividers. A click on an image reads that tag back to route by the
 * item's Type, and getTotalHeight gives callers the whole grid height as rows times item height.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 商城图片Adapter
 */
public class MallImageAdapter extends BaseAdapter implements View.OnClickListener {

    private List<MallContentItemBean> mItems;
    private ImageOptions mImageOptions;
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * The default of 4 is always replaced by the constructor's colCount.
     */
    private int mColumnCount = 4;

    /**
     * Side margin given to a horizontal divider in the first or last column of a row.
     */
    private int mHalfPadding;
    private int mPadding;

    public MallImageAdapter(Context contxt, ModuleDataBean moduleBean, int colCount) {
        mContext = contxt;
        // moduleBean must not be null here; a null Data list is treated as zero items.
        mItems = moduleBean.Data;
        mColumnCount = colCount;
        mImageOptions = ImageUtils.buildDisplayOptions(getImageOptionId(colCount));
        mImageLoader = ImageLoader.getInstance(contxt);
        mHalfPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
        mPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
    }

    /**
     * Example: colCount 6 gives 4 columns, 5 gives 3, and 4 or any other value falls through to 2.
     */
    public static int getSpanCount(int colCount) {

        int spanCount = 2;

        switch (colCount) {
            case 5:
                spanCount = 3;
                break;
            case 6:
                spanCount = 4;
                break;
            default:
                break;
        }

        return spanCount;
    }

    /**
     * Expects the image's params to be LinearLayout.LayoutParams. Existing params get their height
     * changed in place, otherwise new MATCH_PARENT by getItemHeight params are attached.
     */
    private void setItemHeight(MallImageHolder holder) {
        //按屏幕宽度手动设置图片高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = this.getItemHeight();
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , getItemHeight());
            holder.imageView.setLayoutParams(layoutParams);
        }
    }

    private void bindItem(MallImageHolder holder, int position) {
        MallContentItemBean item = mItems.get(position);

        mImageLoader.displayImage(item.Image, holder.imageView, mImageOptions);
        // onClick reads this tag back as the index of the clicked item.
        holder.imageView.setTag(position);
        updateDividers(holder, position);
    }

    /**
     * Follows the same column codes as getSpanCount: 5 and 6 pick their own option ids, every
     * other code keeps the first one.
     */
    private int getImageOptionId(int colCount) {
        int id = 3064;

        switch (colCount) {
            case 5:
                id = 3065;
                break;
            case 6:
                id = 3066;
                break;
            default:
                break;
        }

        return id;
    }

    private void updateDividers(MallImageHolder holder, int position) {
        //这是上下的divider
        int spanCount = getSpanCount(mColumnCount);
        // Rows are count divided by span, rounded up. Example: 5 items at span 2 give 5 / 2 = 2,
        // and the remainder adds one, so 3 rows.
        int row = getCount() / spanCount;

        if (getCount() % spanCount != 0) {
            row++;
        }

        // One-based row of this position, found by rounding (position + 1) / span up. Example at
        // span 2: position 0 gives 0 plus 1, so row 1; position 3 gives 4 / 2 = 2 with no
        // remainder, so row 2.
        int rowIndex = (position + 1) / spanCount;

        if ((position + 1) % spanCount != 0) {
            rowIndex++;
        }

        // Cells in the first row get no horizontal divider; cells in every later row show one.
        if (rowIndex == 1 || rowIndex > row) {
            holder.horizontalDivider.setVisibility(View.GONE);
        } else {
            holder.horizontalDivider.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.horizontalDivider.getLayoutParams();

            if (layoutParams != null) {
                //第一个需要设置margin
                layoutParams.leftMargin = position % spanCount == 0 ? mHalfPadding : 0;

                //最后一个需要设置margin
                layoutParams.rightMargin = (position + 1) % spanCount == 0 ? mHalfPadding : 0;
            }
        }

        // With span 2, positions 1, 3, 5 end a row and hide the vertical divider.
        if ((position + 1) % spanCount == 0) {
            //最后一列了，不需要显示竖线
            holder.verticalDivider.setVisibility(View.GONE);
        } else {
            //其余列显示竖线
            holder.verticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height is a fixed fraction of the screen width for codes 4, 5 and 6. Example: width 1080
     * with code 4 gives (1079 * 0.53) / 2 = 285.9, cast to 285 px. Any other code returns 0.
     */
    public int getItemHeight() {
        int width = ResourceUtils.getScreenWidth();
        int height = 0;

        switch (mColumnCount) {
            case 4:
                height = (int) ((width - 1) * 0.53f / 2f);
                break;
            case 5:
                height = (int) ((width - 2) * 1.55f / 3f);
                break;
            case 6:
                height = (int) ((width - 3) * 1.73f / 4f);
                break;
            default:
                break;
        }

        return height;
    }

    /**
     * Example: 5 items at span 2 give 3 rows, so 3 * 285 = 855 px on a 1080 px wide screen with
     * code 4.
     */
    public int getTotalHeight() {
        int size = getCount();
        int spanCount = getSpanCount(mColumnCount);
        int row = size / spanCount;

        if (size % spanCount != 0) {
            row++;
        }

        return row * getItemHeight();
    }

    @Override
    public void onClick(View view) {
        // Only images carry this listener, and bindItem always sets their tag to the item index
        // before they can be clicked.
        int index = (int) view.getTag();
        MallContentItemBean contentItemBean = mItems.get(index);

        // Types 2, 3 and 4 each open a different destination with the item's Params; any other
        // Type does nothing.
        switch (contentItemBean.Type) {
            case 2:
                MallRouter.openProductDetailByParams(mContext, contentItemBean.Params);
                break;
            case 3:
                MallRouter.openContentParams(mContext, contentItemBean.Params);
                break;
            case 4:
                MallRouter.openProductListByType(mContext, contentItemBean.Params);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallImageHolder holder;

        if (convertView == null) {
            holder = new MallImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mall_img_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
            holder.verticalDivider = convertView.findViewById(R.id.item_ver_divide);
            holder.horizontalDivider = convertView.findViewById(R.id.item_hor_divide);
            convertView.setTag(holder);
            // The listener is attached once, when the cell is built; later binds only update the
            // tag it reads.
            holder.imageView.setOnClickListener(this);

        } else {
            holder = (MallImageHolder)convertView.getTag();
        }

        // The height is reapplied on every bind, so recycled cells also get the current height
        // before the image is loaded.
        this.setItemHeight(holder);
        this.bindItem(holder, position);

        return convertView;
    }

    class MallImageHolder {
        ImageView imageView;
        View verticalDivider;
        View horizontalDivider;
    }
}
