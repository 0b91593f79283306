/*
 * Runs the first step of setting up a blessing red packet: the user picks a picture template from
 * a one-row grid, or crops and uploads their own picture, and fills in the sender, receiver,
 * blessing words and key words. getContainerView must inject the views before initData runs,
 * because initData sizes the grid and main picture, loads the first template, pre-fills the sender
 * and attaches watchers that rebuild a live preview and the character counters. Long-pressing the
 * picture opens a cropper; its result either uploads a new picture or opens a viewer. The adapter
 * calls onImageChecked to swap templates. CheckDataComplete validates the four inputs and copies
 * them into a BlessThrowBean, together with the shared pictureId and tpCode state.
 */
package com.mm.advert.mine.blesspacket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the adapter's listener so that a tapped template in the grid can replace the main
 * picture and the blessing text.
 */
public class BlessRedPacketStepOneFragment extends BaseFragment implements SubTypeBlessAdapter.OnImageCheckedListener {
	
	@ViewInject(R.id.bless_icon_model)
	private ImageView mBlessIconModel;
	
	@ViewInject(R.id.send_bless_to_people_tv_etd)
	private AutoCompleteTextViewWithDel mSendBlessMan;
	
	@ViewInject(R.id.received_bless_to_people_tv_etd)
	private AutoCompleteTextViewWithDel mReciveBlessMan;
	
	@ViewInject(R.id.blessing_word_tv_etd)
	private AutoCompleteTextViewWithDel mBlessWords;
	
	@ViewInject(R.id.blessing_scroll)
	private GridView mBlessPacket;
	
	@ViewInject(R.id.key_words)
	private AutoCompleteTextViewWithDel mBlessKeyWords;  
	
	@ViewInject(R.id.preview_text)
	private TextView mPreviewTextView;
	
	@ViewInject(R.id.tv_send_bless_1)
	private TextView mSendTextView1;
	
	@ViewInject(R.id.tv_send_bless_2)
	private TextView mSendTextView2;
	
	@ViewInject(R.id.tv_send_bless_3)
	private TextView mSendTextView3;
	
	@ViewInject(R.id.tv_send_bless_4)
	private TextView mSendTextView4;
	
	private int screenWidth;
	/**
	 * Set to the number of templates and used as the grid's column count, so all templates sit in
	 * a single row.
	 */
	private int packetCount;
	private ImageLoader imageLoader;
	/**
	 * Text of the current template; the preview falls back to it when the words field is empty,
	 * and CheckDataComplete overwrites it with the typed words.
	 */
	private String wishWords;
	private SubTypeBlessAdapter packetAdapter;
	private ImageOptions imageOptions;
	
	/**
	 * Id of the picture the packet will use; it comes from a template or from an upload response
	 * and is copied into the result by CheckDataComplete.
	 */
	private String pictureId;
	/**
	 * Default sender name, used in the preview when the sender field is empty and written back
	 * into that field when a template is chosen.
	 */
	private String sendName;
	private String receiveName;
	
	// 祝福图片TpCode
	private long tpCode;
	
	
	/**
	 * In this code only its picture URL is kept up to date; the same object is returned by
	 * getBlessThrowBean.
	 */
	private BlessThrowBean throwBean = new BlessThrowBean();
	
	// UI设计稿宽度和高度
	private int designWidth = 660;
	/**
	 * Together these give the picture's aspect ratio: for an available width of 1020 px the height
	 * is 1020 * 956 / 660 = 1477 px after integer division.
	 */
	private int designHeight = 956;
	
	@OnClick(R.id.red_packet_advert_step_two_tv)
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.red_packet_advert_step_two_tv: // 下一步
			((BlessRedPacketSettingActivity) getActivity()).switchFragment(1);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(), R.layout.activity_bless_red_packet_one, null);
		// Binds the annotated fields and the OnClick handler to this view; initData relies on
		// these fields being set.
		ViewUtils.inject(this, view);
		return view;
		
	}
	
	private List<SubTypeListBean> subTypeList;
	
	@Override
	public void initData() {
		// The list must not be empty, because the first element is read below without a check.
		subTypeList = ((BlessRedPacketSettingActivity) context).getSubTypeListBean();
		int size = subTypeList.size();
		// The loop leaves the values of the last template, but the first template's values replace
		// them further down, so the first template is what is shown at start.
		for (int i = 0; i < size; i++) {
			SubTypeListBean bean = subTypeList.get(i);
			wishWords = bean.Content;
			pictureId = bean.PictureId;
			throwBean.PictrueUrl = bean.PictureUrl;
		}
		
		packetCount = subTypeList.size();
	
		// 获取屏幕的宽度
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    	
		// 获得两边缩放图标之后的宽度
		int selectStampWidth = getResources().getDimensionPixelOffset(R.dimen.px180);
		// Leaves room for three and a half items plus four equal gaps: a 1080 px screen with 180
		// px items gives (1080 - 630) / 4 = 112 px per gap.
		int packetPading = (int) ((screenWidth - 3.5 * selectStampWidth ) / 4);
		
		// Each template takes its own width plus one gap, so six templates need 6 * (180 + 112) =
		// 1752 px, which is wider than such a screen.
		int listSize = packetCount * getResources().getDimensionPixelOffset(R.dimen.px180) + packetCount * packetPading;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listSize, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = packetPading;
		params.rightMargin = packetPading;
		mBlessPacket.setLayoutParams(params);
		// 水平间距与列的间距等同
		mBlessPacket.setHorizontalSpacing(packetPading);
		// 列数
		mBlessPacket.setNumColumns(packetCount);
		
		// 加载图片的一些
		imageLoader = ImageLoader.getInstance(context);
		DisplayMetrics metric = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    
	    final ViewGroup.LayoutParams iconParams = mBlessIconModel.getLayoutParams();
	    // The picture fills the screen width minus a fixed margin, and its height keeps the design
	    // ratio.
	    iconParams.width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.px60);
	    iconParams.height = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.px60)) * designHeight / designWidth;
	    mBlessIconModel.setLayoutParams(iconParams);
	    
	    
	    
	    // 主图显示第一张图片
	    imageOptions = ImageUtils.buildDisplayOptions(3043);
	    imageLoader.displayImage(subTypeList.get(0).PictureUrl, mBlessIconModel, imageOptions);
	    throwBean.PictrueUrl = subTypeList.get(0).PictureUrl;
	    mBlessWords.setText(subTypeList.get(0).Content);
	    wishWords = subTypeList.get(0).Content;
	    pictureId = subTypeList.get(0).PictureId;
	    tpCode = subTypeList.get(0).TpCode;
	    
	    // The adapter receives the main picture view and this fragment, and reports taps through
	    // onImageChecked.
	    packetAdapter = new SubTypeBlessAdapter(subTypeList, context, mBlessIconModel, this);
	    mBlessPacket.setAdapter(packetAdapter);
	    mBlessPacket.setSelector(new ColorDrawable(0)); // 去除GridView的选中色
	    
	    
	    
	    // Opens the cropper at the picture's on-screen size with request code 200, which
	    // onActivityResult handles. Returning false means the long click is not reported as
	    // consumed.
	    mBlessIconModel.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				Intent intent = new Intent(context, CropImageMainActivity.class);
				intent.putExtra("width", iconParams.width);
		        intent.putExtra("height", iconParams.height);
		        intent.putExtra("need_look", true);
		        startActivityForResult(intent, 200);
		        return false;
			}
		});
	    
	    
	    // 填充发件人的信息
	    if (!AppConfig.loginBean.TrueName.isEmpty()) {
	    	mSendBlessMan.setText(AppConfig.loginBean.TrueName);
	    	sendName = AppConfig.loginBean.TrueName;
		} else {
			sendName = NumberFormatter.mask(AppConfig.loginBean.UserName, 4, 8);
			mSendBlessMan.setText(sendName);
		}
	    
	    
	    // 设置初始的展示文本
	    mPreviewTextView.setText(buildPreviewText(sendName,
				ResourceUtils.getStringById(R.string.zhang_san), subTypeList.get(0).Content));
	    
	    // 设置TextView初始剩余字数的显示
	    int sendBlessManCount = mSendBlessMan.getText().toString().trim().length();
	    mSendTextView1.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip1, String.valueOf(sendBlessManCount)));
	    int receiveBlessManCount = mReciveBlessMan.getText().toString().trim().length();
	    mSendTextView2.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip1, String.valueOf(receiveBlessManCount)));
	    int blessWordsCount = mBlessWords.getText().toString().trim().length();
	    mSendTextView3.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip2, String.valueOf(blessWordsCount)));
	    int blessKeyWordsCount = mBlessKeyWords.getText().toString().trim().length();
	    mSendTextView4.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip3, String.valueOf(blessKeyWordsCount)));
	    
		mSendBlessMan.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher reads the other fields itself: an empty receiver falls back to the
				// placeholder name and empty words fall back to the template text.
				receiveName = mReciveBlessMan.getText().toString().trim();
				if (TextUtils.isEmpty(receiveName)) {
					receiveName = ResourceUtils.getStringById(R.string.zhang_san);
				}
				String blessWords = mBlessWords.getText().toString().trim();
				if (TextUtils.isEmpty(blessWords)) {
					blessWords = wishWords;
				}
				
				// An empty sender field shows the default sender name instead.
				if (TextUtils.isEmpty(s)) {
					mPreviewTextView.setText(buildPreviewText(sendName, receiveName, blessWords));
				} else {
					mPreviewTextView.setText(buildPreviewText(s.toString(), receiveName, blessWords));
				}
				
				// 文字长度的改变
				int sendBlessManCount = mSendBlessMan.getText().toString().length();
				mSendTextView1.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip1, String.valueOf(sendBlessManCount)));
			}
		});
		
		
		mReciveBlessMan.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty sender falls back to sendName, and an empty receiver (s) falls back to
				// the placeholder name.
				String sendBlessMan = mSendBlessMan.getText().toString().trim();
				if (TextUtils.isEmpty(sendBlessMan)) {
					sendBlessMan = sendName;
				}
				String blessWords = mBlessWords.getText().toString().trim();
				if (TextUtils.isEmpty(blessWords)) {
					blessWords = wishWords;
				}
				
				if (TextUtils.isEmpty(s)) {
					mPreviewTextView.setText(buildPreviewText(sendBlessMan, ResourceUtils.getStringById(R.string.zhang_san), blessWords));
				} else {
					mPreviewTextView.setText(buildPreviewText(sendBlessMan, s.toString(), blessWords));
				}
				
				// 文字长度的改变
				int receiveBlessManCount = mReciveBlessMan.getText().toString().length();
				mSendTextView2.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip1, String.valueOf(receiveBlessManCount)));
			}
		});
		
		mBlessWords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String sendBlessMan = mSendBlessMan.getText().toString().trim();
				if (TextUtils.isEmpty(sendBlessMan)) {
					sendBlessMan = sendName;
				}
				
				receiveName = mReciveBlessMan.getText().toString().trim();
				if (TextUtils.isEmpty(receiveName)) {
					receiveName = ResourceUtils.getStringById(R.string.zhang_san);
				}
				
				if (TextUtils.isEmpty(s)) {
					// Clearing the words shows the current template's text in the preview.
					mPreviewTextView.setText(buildPreviewText(sendBlessMan, receiveName, wishWords));
				} else {
					mPreviewTextView.setText(buildPreviewText(sendBlessMan, receiveName, s.toString()));
				}
				
				// 文字长度的改变
				int blessWordsCount = mBlessWords.getText().toString().length();
				mSendTextView3.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip2, String.valueOf(blessWordsCount)));
			}
		});
		
		// 设置红包关键词
		
		mBlessKeyWords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Key words are not part of the preview, so only their counter is updated.
				int blessKeyWordsCount = mBlessKeyWords.getText().toString().length();
				mSendTextView4.setText(ResourceUtils.getFormattedString(R.string.text_hint_tip3, String.valueOf(blessKeyWordsCount)));
			}
		});
		
		
	}
	
	
	/**
	 * Joins sender, the blessing resource string, receiver and words with no other separators.
	 */
	private String buildPreviewText(String sendBlessMan, String receiveBlessMan,
			String blessWords) {
		String previewText = sendBlessMan
				+ ResourceUtils.getStringById(R.string.blessing)
				+ receiveBlessMan + blessWords;
		return previewText;
	}
	
	
	
	/***********************************  上传图片       ******************************************/
	
	// 上传图片
	private void uploadPicture(String path) {

		// Shows a progress dialog around the upload request, and both callbacks close it. On
		// success the new URL and id replace the template's, so the next CheckDataComplete sends
		// the uploaded picture; tpCode keeps the last template's value.
		showProgressDialog(
				PictureApi.uploadImage(context, path, new ApiRequestHandler<JSONObject>(this) {
					
					@Override
					public void onError(int errorCode, String errorDesc) {
						closeProgressDialog();
						ToastUtils.show(context, ApiHelper.parseErrorDesc(errorDesc));
					}
					
					@Override
					public void onSuccess(JSONObject response) {
						closeProgressDialog();
						PictureBean pic = PictureApi.parsePicture(response.toString());
						throwBean.PictrueUrl = pic.PictureUrl;
						pictureId = pic.PictureId;
						ImageLoader.getInstance(context).displayImage(throwBean.PictrueUrl, mBlessIconModel, ImageUtils.buildDisplayOptions(3043));
						ToastUtils.show(context, ApiHelper.getErrorMessage(response));
					}
				})
			    , false);
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();

		// A confirmed crop with a non-empty file path starts an upload; an empty path is ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 200: // 裁剪完成返回
				String fileName = data.getStringExtra("cropImagePath");
				if (!TextUtils.isEmpty(fileName)) {
					uploadPicture(fileName);

				}
				break;
			}
		}
		// The cropper can also return result code 3 with no data; the current picture URL, when
		// present, is then opened in the image viewer as a one-item list.
		if (requestCode == 200 && resultCode == 3 && data == null) {
			if (!TextUtils.isEmpty(throwBean.PictrueUrl)){
				 List<String> images = new ArrayList<String>();  
				 images.add(throwBean.PictrueUrl);
			Intent intent = new Intent(context,
					ImageViewActivity.class);
			intent.putExtra("imagePathKey", (Serializable) images);
			startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Clears the completion flag first, then checks sender, receiver, words and key words in that
	 * order. The first empty one shows a toast and returns the bean with the flag still false.
	 * Only when all four are present are the fields written and the flag set. A null argument gets
	 * a new bean. sendName and wishWords are overwritten with the trimmed input even when a later
	 * check fails.
	 */
	public BlessThrowBean CheckDataComplete(BlessThrowBean result)
	{
		if (result == null)
			result = new BlessThrowBean();
		result.isStepOneComplete = false;
		
		sendName = mSendBlessMan.getText().toString().trim();
		if (TextUtils.isEmpty(sendName))
		{
			ToastUtils.show(context, R.string.send_blessing_man_not_null);
			return result;
		}
		
		String receiveBlessMan = mReciveBlessMan.getText().toString().trim();
		if (TextUtils.isEmpty(receiveBlessMan))
		{
			ToastUtils.show(context, R.string.recive_blessing_man_not_null);
			return result;
		}
		
		wishWords = mBlessWords.getText().toString().trim();
		if (TextUtils.isEmpty(wishWords))
		{
			ToastUtils.show(context, R.string.blessing_words_not_null);
			return result;
		}
		
		String coreWords = mBlessKeyWords.getText().toString().trim();
		if (TextUtils.isEmpty(coreWords))
		{
			ToastUtils.show(context, R.string.core_memory_words_not_null);
			return result;
		}
		
		result.isStepOneComplete = true;
		result.FromName = sendName;
		result.ToName = receiveBlessMan;
		result.WishWords = wishWords;
		result.KeyWord = coreWords;
		// Either the selected template's picture id or the id from the last successful upload,
		// whichever came later.
		result.PictureId = pictureId;
		result.TpCode = tpCode;
		
		return result;
	}
	
	
	

	/*****************************************   GridView 中滚动条的Item的选中状态更新    *****************************************/

	@Override
	public void onImageChecked(String imageUrls, String pictureIds, String context, long TpCode) {
		
		// The parameter named context holds the template text and hides the fragment's context
		// field here. Setting the words field runs its watcher with the new text. Writing sendName
		// back into the sender field replaces any typed sender name. notifyDataSetChanged redraws
		// the grid so each item's checked state can be refreshed.
		imageLoader.displayImage(imageUrls, mBlessIconModel, imageOptions);
		throwBean.PictrueUrl = imageUrls;
		mBlessWords.setText(context);
		wishWords = context;
		mSendBlessMan.setText(sendName);
		pictureId = pictureIds;
		tpCode = TpCode;
		this.packetAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * Returns the fragment's own bean, so the caller sees the later picture URL changes.
	 */
	public BlessThrowBean getBlessThrowBean() {
		return throwBean;
	}
}
