/*
 * Holds one picture's address together with its integer width and height.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class BussinessPicListBean extends BaseBean {
    private static final long serialVersionUID = 8735422389312857752L;

    public int Width ;
    public String PictureUrl;
    public int Height;
}
