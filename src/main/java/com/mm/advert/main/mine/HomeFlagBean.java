/*
 * Payload DiscoveryFragment.parseBean returns; only HasFoundDynamic is read, toggling the new-item
 * badge.
 */
package com.mm.advert.main.mine;

import com.mz.platform.base.BaseBean;

public class HomeFlagBean extends BaseBean {
    private static final long serialVersionUID = 3194460731428253013L;

    public String Desc;

    public int MomentStatus;

    public boolean HasFoundDynamic;
}
