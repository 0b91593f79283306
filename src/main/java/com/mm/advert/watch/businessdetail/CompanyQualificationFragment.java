/*
 * Shows one category of merchant qualification pictures in a grid, with the category chosen
 * through setType before initData runs. initData takes the full list from the host
 * BusinessDetailAptitudeActivity. sortPics splits that list by BusinessResType and builds one
 * combined URL list, and showPics displays the current category or its empty placeholder. A tap
 * opens ImageViewActivity over the combined list, shifted by imageOffset so that the tapped
 * picture is the one shown.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyQualificationFragment extends BaseFragment {

	@ViewInject(R.id.watch_company_qualification)
	private GridView mCompanyQualifiCation;//展示企业资质

	@ViewInject(R.id.opration_layout_no_exchange_commitment)
	private LinearLayout  mNoLayoutCommitmentExchange;//兑换承诺为空
	@ViewInject(R.id.opration_layout_no_premise_commitment)
	private LinearLayout mNoLayoutCommitmentPremise;//场地限制承诺为空

	private List<MerchantPicBean> certPics;
	private List<MerchantPicBean> exchangePics;
	private List<MerchantPicBean> premisePics;
	private List<MerchantPicBean> allPics;
	private ArrayList<String> resUrls;

	/**
	 * One of 1108 (certificates), 4001 (exchange) or 1106 (premise), matching how showPics picks a
	 * list.
	 */
	private int type;//请求标识
	/**
	 * Index in resUrls where the current category's pictures begin, so that a grid position can be
	 * mapped to the full preview list.
	 */
	private int imageOffset;//image start index.


	/**
	 * 对图片资质根据type分类
	 * @param result
	 */
	private void sortPics(List<MerchantPicBean> result) {

		// Sorting runs only while certPics is still null, so repeated calls reuse the lists built
		// the first time.
		if (certPics == null) {
			// 初始化分类的队列
			certPics = new ArrayList<MerchantPicBean>();
			exchangePics = new ArrayList<MerchantPicBean>();
			premisePics = new ArrayList<MerchantPicBean>();
			// 初始化预览图片
			resUrls = new ArrayList<String>();
			//分类图片
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Types 1101, 1102 and 1103 all go to certPics, 4001 goes to exchangePics and
					// 1106 to premisePics. Any other type is dropped from both display and
					// preview.
					if(1101 == result.get(i).BusinessResType){
						certPics.add(result.get(i));
					}else if(1102 == result.get(i).BusinessResType){
						certPics.add(result.get(i));
					}else if(1103 == result.get(i).BusinessResType){
						certPics.add(result.get(i));
					}else if(4001 == result.get(i).BusinessResType){
						exchangePics.add(result.get(i));
					}else if(1106 == result.get(i).BusinessResType){
						premisePics.add(result.get(i));
					}
				}
			}
			//按分类顺序汇总所有预览图片地址
			if (certPics != null && certPics.size() > 0) {
				// The URLs are added in the order certificates, exchange, premise; imageOffset
				// depends on this order.
				for (int j = 0; j < certPics.size(); j++) {
					resUrls.add(certPics.get(j).ResUrl);
				}
			}
			if (exchangePics != null && exchangePics.size() > 0) {
				for (int j = 0; j < exchangePics.size(); j++) {
					resUrls.add(exchangePics.get(j).ResUrl);
				}
			}
			if (premisePics != null && premisePics.size() > 0) {
				for (int j = 0; j < premisePics.size(); j++) {
					resUrls.add(premisePics.get(j).ResUrl);
				}
			}
			//查看大图时，当前分类在resUrls中的起始下标
			if (type == 4001) {
				imageOffset = certPics.size();
			}else if (type == 1106) {
				imageOffset = certPics.size() + exchangePics.size();
			}else {
				imageOffset = 0;
			}
		}
		showPics();
	}

	private void showPics() {
		List<MerchantPicBean> newList = new ArrayList<MerchantPicBean>();
		// Any type outside the three leaves newList empty. If sorting never ran, it can be null,
		// which the check below covers.
		if(1108 == type){
			newList = certPics;
		}else if(4001 == type){
			newList = exchangePics;
		}else if(1106 == type){
			newList = premisePics;
		}
		if(newList != null && newList.size() > 0){
			// The adapter is passed whether this is the premise category, plus the constant true.
			MerchantPicAdapter picAdp = new MerchantPicAdapter(context, newList, type == 1106, true);
			mCompanyQualifiCation.setVisibility(View.VISIBLE);
			mCompanyQualifiCation.setAdapter(picAdp);
		}else{
			// Only the exchange and premise categories have placeholders. An empty certificate
			// list just leaves the grid as it was.
			if (type == 4001) {
				mNoLayoutCommitmentExchange.setVisibility(View.VISIBLE);
				mCompanyQualifiCation.setVisibility(View.GONE);
			}
			if (type == 1106) {
				mNoLayoutCommitmentPremise.setVisibility(View.VISIBLE);
				mCompanyQualifiCation.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getContainerView() {
		View view = View.inflate(context, R.layout.fragment_company_qualification, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// The cast requires the host activity to be BusinessDetailAptitudeActivity. A null list
		// skips sorting, so resUrls stays null.
		allPics = ((BusinessDetailAptitudeActivity) getActivity()).getBean();
		if(allPics != null){
			sortPics(allPics);
		}else{
			showPics();
		}
	}

	@OnItemClick(value={R.id.watch_company_qualification})
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// When resUrls is null or empty, taps do nothing.
		if(resUrls != null && resUrls.size() > 0){
			Intent intent = new Intent(context, ImageViewActivity.class);
			intent.putStringArrayListExtra("imagePathKey", resUrls);
			intent.putExtra("imagePositionKey", (imageOffset + position));//大图预览的是全部资质图片，所以当前列表下标要加上偏移量
			startActivity(intent);
		}
	}

	/**
	 * Must be called before initData, because sortPics computes imageOffset from type only once. A
	 * null Integer throws on unboxing.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

}
