/*
 * Shows a silver product's exchange-promise pictures as a vertical stack of images, and a tap on
 * one opens a full-screen viewer at that picture. setDetailInfo may run before the view exists, so
 * it stores the bean and initData replays it once the views are injected. Each call clears the
 * stack and rebuilds it from the bean's pictures.
 */
package com.mm.advert.watch.store.productdetails;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SilverExchangePromiseFragment extends BaseFragment{

    /**
     * Kept so that initData can apply detail data that arrived before the views existed.
     */
    private SilverProductDetailBean productDetail;
    @ViewInject(R.id.intro_des)
    private TextView mDes;
    @ViewInject(R.id.intro_root)
    private LinearLayout mRoot;
    private ImageLoader imageLoader;
    private ImageOptions options;
    private int margin = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
    /**
     * Passes every picture URL to the viewer, but starts it only when the position is inside the
     * list.
     */
    private void openImageViewer(int position, List<PictureBean> list) {
        ArrayList<String> urls = new ArrayList<>();

        for (PictureBean bean: list) {
            urls.add(bean.PictureUrl);
        }

        if(position >= 0 && position<urls.size()){
            Intent intent = new Intent(getActivity(),
                    ImageViewActivity.class);
            intent.putStringArrayListExtra("imagePathKey", urls);
            intent.putExtra("imagePositionKey", position);
            startActivity(intent);
        }

    }


    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(), R.layout.layout_product_introduction, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
        options = ImageUtils.buildDisplayOptions(3016);
        imageLoader = ImageLoader.getInstance(context);
        // Replays detail data set before the views were ready.
        if(productDetail != null)
            setDetailInfo(productDetail);
    }

    public void setDetailInfo(final SilverProductDetailBean bean){
        this.productDetail = bean;
        // The shared introduction layout also has a text view, which this fragment hides.
        if(mDes != null)
            mDes.setVisibility(View.GONE);
        if(mRoot!=null) {
            // Removes the children from the last one down, so the indices still to be removed stay
            // valid.
            for(int i=mRoot.getChildCount()-1; i>=0; i--){
                mRoot.removeViewAt(i);
            }
            // A null picture list leaves the stack empty.
            if(bean.ExchangePromisePictures != null){
                int len = bean.ExchangePromisePictures.size();
                for(int i=0; i<len; i++){
                    RoundedImageView ii = new RoundedImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    // Only the last image gets the px40 bottom margin; the other images are kept
                    // apart by their top margins.
                    if(i == len-1)
                        lp.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px40);
                    lp.topMargin = margin;
                    mRoot.addView(ii, lp);
                    ii.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ii.setCornerRadius(0f);
                    imageLoader.displayImage(bean.ExchangePromisePictures.get(i).PictureUrl, ii, options);
                    // The loop index is copied into a final variable so that each listener opens
                    // its own picture.
                    final int index = i;
                    ii.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The whole list is passed so that the viewer can page through every
                            // promise picture.
                            openImageViewer(index, bean.ExchangePromisePictures);
                        }
                    });
                }
            }
        }
    }
}
