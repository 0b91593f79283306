/*
 * Puts an AdvertTemplateHorizontalImageView inside the base template layout and fills it with a
 * list of image paths. It shows the scroll empty tip when the list is null or empty and hides it
 * otherwise. setIsCanClick only stores the flag, so the flag reaches the scroller on the next
 * setAdapter call.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;

public class AdvertTemplateScrollLayout extends BaseTemplateLayout {

    public AdvertTemplateHorizontalImageView imageScroller;

    private boolean canClick = true;

    public AdvertTemplateScrollLayout(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentLayout(R.layout.layout_template_scroll_view);

        imageScroller = (AdvertTemplateHorizontalImageView) contentView.findViewById(R.id.advert_template_scroll);
    }

    public void setAdapter(ArrayList<String> imagePathList) {
        // The click flag is pushed before the adapter is set, so setIsCanClick has to be called
        // before setAdapter to take effect.
        imageScroller.setIsCanClick(canClick);

        if (imagePathList == null || imagePathList.size() == 0) {
            // A null or empty list clears the scroller's adapter, so no stale images stay under
            // the empty tip.
            imageScroller.setAdapter(null);
            showEmptyTip(ResourceUtils.getStringById(R.string.advert_template_empty_tip_scroll), true);
        } else {
            imageScroller.setAdapter(imagePathList);
            showEmptyTip(ResourceUtils.getStringById(R.string.advert_template_empty_tip_scroll), false);
        }
    }

    public void setIsCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
