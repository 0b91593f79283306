package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * Full detail of one advert: its identity, throw data, modules, and the attached org, shop, reader
 * and product info.
 */
public class AdvertModuleDetailBean extends BaseBean {
	private static final long serialVersionUID = 5036026563599094300L;
	public long AdvertCode; //	广告CODE
	public String AdvertName;  //	String	广告名字
	public String CoverPictureUrl;  //	String	封面
	public int AdvertType  ; //	int	广告类型
	public long ThrowCode;  //	投放广告的CODE
	public String ThrowId;  //	String	投放广告的ID
	public int ThrowType;  //	Int	投放类型
	public ArrayList<AdvertModuleBean> ModuleList;  //	Array	所有模块
	public OrgInfoBean OrgInfo ; //	object	商家信息
	public ShopInfoBean ShopInfo ; //	object	商户信息
	public ReadAdvertBean ReadAdvert ; //	object	阅读者信息
	public ProductInfoBean ProductInfo ; //	object	商品信息
	public boolean IsCollect;
}
