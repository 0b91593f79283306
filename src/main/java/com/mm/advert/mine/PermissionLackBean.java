/*
 * Holds one permission entry: display text plus a type and subtype code, all as public fields.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

/**
 * 权限信息
 *
 */
public class PermissionLackBean extends BaseBean {

    private static final long serialVersionUID = -7394860258238483930L;

    /**
     * 文本内容
     */
    public String Text;

    /**
     * 权限类型
     */
    public int Type;

    /**
     * 权限子类
     */
    public int SubType;
}
