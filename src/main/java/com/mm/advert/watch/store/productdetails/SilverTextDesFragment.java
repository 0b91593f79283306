/*
 * Shows a silver product's description text, with spans, in the shared introduction layout.
 */
package com.mm.advert.watch.store.productdetails;

import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

public class SilverTextDesFragment extends BaseFragment{

    @ViewInject(R.id.intro_des)
    private TextView mDes;

    @Override
    public View getContainerView() {
        View view = View.inflate(getActivity(), R.layout.layout_product_introduction, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData() {
    }

    /**
     * The text is applied only when the view already exists; unlike the promise fragment, this
     * fragment keeps no bean to apply later.
     */
    public void setDetailInfo(SilverProductDetailBean bean){
        if(mDes != null)
            SpanUtils.setSpanText(mDes, bean.Describe);
    }
}
