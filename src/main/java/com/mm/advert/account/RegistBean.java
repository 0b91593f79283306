/*
 * Registration result holding the new customer and enterprise ids.
 */
package com.mm.advert.account;

import com.mz.platform.base.BaseBean;

public class RegistBean extends BaseBean {
  public int CustomerId;
  public int EnterpriseId;
}
