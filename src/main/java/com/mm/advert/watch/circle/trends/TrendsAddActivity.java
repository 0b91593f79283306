/*
 * Composes and posts a trend made of up to 250 characters of text, a grid of uploaded pictures and
 * a type: personal (msgType 1) or business (msgType 2, with an optional product list). Setup binds
 * the text limit, builds the picture grid and requests the per-type posting quotas. The quota
 * response decides whether the business option is offered and which radio button is checked, and
 * the radio handler sets msgType and applies that type's remaining count. Each picked or edited
 * picture is uploaded as soon as it returns, and only the returned ids are sent. The send button
 * is rechecked after changes to text, pictures, type or quota, and the activity finishes with
 * RESULT_OK only after a successful send.
 */
package com.mm.advert.watch.circle.trends;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseEmotionActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.common.crop.CropImageMainActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.OnRadioGroupCheckedChange;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrendsAddActivity extends BaseEmotionActivity {

	public static final int REQUEST_ADD_TRENDS = 666;

	@ViewInject(R.id.et_content)
	private EditText mEtContent;
	@ViewInject(R.id.tv_content_limit)
	private TextView mTvContentLimit;
	@ViewInject(R.id.rg_business)
	private RadioGroup mRgBusiness;
	@ViewInject(R.id.ll_business)
	private LinearLayout mLlBusiness;
	@ViewInject(R.id.rb_business)
	private RadioButton mRbBuiness;
	@ViewInject(R.id.rb_personal)
	private RadioButton mRbPersonal;
	@ViewInject(R.id.tv_remain)
	private TextView mTvRemain;
	@ViewInject(R.id.rl_select_product)
	private RelativeLayout mRlSelectProduct;
	@ViewInject(R.id.tv_select_product)
	private TextView mTvSelectProduct;
	@ViewInject(R.id.view_select_product_line)
	private View mViewSelectProductLine;

	@ViewInject(R.id.agv_image)
	private AdapterGirdView mAgvImage;
	private TrendsPicAdapter imageAdapter;
	private List<PictureBean> pictures;

	private String cropImagePath;

	/**
	 * Set only when the quotas include a type-2 entry and the logged-in account has
	 * EnterpriseStatus 4; never cleared.
	 */
	private boolean businessAllowed;
	/**
	 * Per-type posting quotas from the server; null until loadMsgConfig succeeds.
	 */
	private List<CreatingMsgConfigBean> msgConfigs;
	/**
	 * Remaining posts for the selected type. It stays 0 until a matching quota is applied, which
	 * keeps sending disabled.
	 */
	private int remainCount;

	/**
	 * Set by the radio handler to 1 for personal or 2 for business; 0 before either is applied.
	 */
	private int msgType;

	/**
	 * True while the next upload should replace the entry at replaceIndex instead of appending.
	 */
	private boolean replacingPicture;
	/**
	 * Grid position being edited, or -1 when the next upload is appended.
	 */
	private int replaceIndex = -1;
	/**
	 * Last tapped position, used as the starting page when previewing.
	 */
	private int previewIndex;

	/**
	 * Set after a successful send so finishWithResult reports RESULT_OK.
	 */
	private boolean sent;

	private ArrayList<ProductsForMomentsBean> selectedProducts;

	private ConfirmDialog verifyDialog;

	private TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remaining characters are 250 minus the length, floored at 0: 240 characters show 10
			// and 260 show 0.
			String content = s.toString();
			String remain;
			if (content != null) {
				int length = content.length();
				if (length >= 0 && length < 250) {
					remain = Integer.toString(250 - length);
				} else {
					remain = Integer.toString(0);
				}
				showRemainText(remain);
			}
			refreshSendButton();
		}
	};

	@OnClick({R.id.right_view, R.id.left_view, R.id.rl_select_product})
	private void onClick(View view) {

		// The right title button sends, the left one cancels like the back key, and the product
		// row opens the selector.
		switch (view.getId()) {
		case R.id.right_view:
			submitTrends();
			break;
		case R.id.left_view:
			handleBack();
			break;
		case R.id.rl_select_product:
			openProductSelector();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {

		super.addViewIntoContent();
		inflateLayout(R.layout.activity_trends_add);
		setTitle(R.string.circle_trends_add_title);
		setLeftText(R.string.cancel);
		setRightTxt(R.string.circle_trends_add_send);
		// Runs after inflateLayout because it binds the text field and the grid, then starts the
		// quota request.
		adjustEmotionHeight();
	}

	@OnRadioGroupCheckedChange(R.id.rg_business)
	private void OnRadioGroupCheckedChange(RadioGroup group, int checkedId) {

		// Business shows the product row and applies the type-2 quota. Personal needs a verified
		// phone. Without one, the verify dialog opens and msgType, the quota and the product state
		// stay as they were. With one, the product selection is cleared and the type-1 quota is
		// applied.
		switch (checkedId) {
		case R.id.rb_business:
			mRlSelectProduct.setVisibility(View.VISIBLE);
			mViewSelectProductLine.setVisibility(View.VISIBLE);
			msgType = 2;
			setInputTopVisibility(2);
			break;
		case R.id.rb_personal:
			if (!isPhoneVerified()) {
				showVerifyDialog();
				refreshSendButton();
				break;
			}

			mRlSelectProduct.setVisibility(View.GONE);
			mViewSelectProductLine.setVisibility(View.GONE);
			selectedProducts = null;
			mTvSelectProduct.setText(ResourceUtils.getStringById(R.string.circle_trends_add_not_select));
			msgType = 1;
			setInputTopVisibility(1);
			break;
		default:
			break;
		}

	}

	/**
	 * Code 2000 is the editor opened from a grid cell. Result 2 deletes the picture at
	 * replaceIndex, 3 previews from previewIndex, and RESULT_OK uploads the edited file as a
	 * replacement. Code 105 is the picker and SELECT_PRODUCTS the product selector.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 2000:
			switch (resultCode) {
			case 2:
				removePicture(replaceIndex);
				refreshImageGrid();
				break;
			case 3:
				previewImages();
				break;
			case Activity.RESULT_OK:
				replacingPicture = true;
				handleCropResult(data);

			default:
				break;
			}
			break;
		// Every picker return resets the replace state so the upload appends. A result without
		// data, or without a non-empty cropImagePath, uploads nothing.
		case 105:
			replacingPicture = false;
			replaceIndex = -1;
			handleCropResult(data);
			break;
		case TrendsSelectProductsActivity.SELECT_PRODUCTS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					selectedProducts = (ArrayList<ProductsForMomentsBean>) data.getSerializableExtra("selected_products");
					// An empty or missing list shows the not-selected label, while the field keeps
					// whatever came back.
					if (selectedProducts != null && selectedProducts.size() > 0) {
						mTvSelectProduct.setText(ResourceUtils.getStringById(R.string.circle_trends_add_selected));
					} else {
						mTvSelectProduct.setText(ResourceUtils.getStringById(R.string.circle_trends_add_not_select));
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		handleBack();
	}

	@OnItemClick(R.id.agv_image)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Recorded on every tap so a later preview request from the editor opens at this picture.
		previewIndex = position;

		// the last cell is the "add" cell unless the grid is full
		if (imageAdapter.isFull() || position != imageAdapter.getCount() - 1) {
			if (position < imageAdapter.getCount()) {
				// Remembered so the editor's delete or replace result acts on this picture.
				replaceIndex = position;
				openCropper(position);
			}
		} else {
			openImagePicker();
		}
	}

	private void handleBack() {

		// Asks before discarding only when quota remains and the draft has text or pictures. With
		// remainCount 0 it finishes at once, even with a non-empty draft.
		if (remainCount > 0 && (mEtContent.getText().length() > 0 || (pictures != null && pictures.size() > 0))) {
			showCancelDialog();
		} else {
			finishWithResult();
		}
	}

	private void showCancelDialog() {

		final ConfirmDialog dialog = new ConfirmDialog(this, ResourceUtils.getStringById(R.string.circle_trends_add_cancel_content),
				R.string.circle_trends_add_cancel_title);
		dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
				finishWithResult();
			}

		});
		dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void openProductSelector() {

		// Passes the current selection (null when none) under the same key the result is read back
		// from.
		Intent intent = new Intent(TrendsAddActivity.this, TrendsSelectProductsActivity.class);
		intent.putExtra("selected_products", selectedProducts);
		startActivityForResult(intent, TrendsSelectProductsActivity.SELECT_PRODUCTS);
	}

	private void submitTrends() {

		// Submission stops when PermissionBusiness.showVerifyDialog returns true.
		if (PermissionBusiness.showVerifyDialog(this, 1))
			return;

		// Send stays disabled while the request runs. Only an error enables it again, since
		// success finishes the activity.
		setRightTxtEnable(false);
			
		ViewUtils2.hideSoftInputFromWindow(this, mEtContent.getWindowToken());
		CreateMsgBean bean = new CreateMsgBean();
		// The body is this bean as JSON: trimmed text, msgType, each selected product's code with
		// its ProductType sent as ProductCategory, and picture ids in grid order. pictures is
		// non-null here because refreshImageGrid creates it during setup.
		bean.MsgContent = mEtContent.getText().toString().trim();
		bean.MsgType = msgType;
		ArrayList<CreateMsgProductBean> productList = new ArrayList<>();
		if (selectedProducts != null) {
			for (ProductsForMomentsBean selectedProduct : selectedProducts) {
				CreateMsgProductBean productBean = new CreateMsgProductBean();
				productBean.ProductCode = selectedProduct.ProductCode;
				productBean.ProductCategory = selectedProduct.ProductType;
				productList.add(productBean);
			}
		}
		bean.ProductList = productList;
		String[] pictureArray = new String[pictures.size()];
		for (int i = 0; i < pictures.size(); i++) {
			pictureArray[i] = pictures.get(i).PictureId;
		}
		bean.PictureIds = pictureArray;
		RequestParams rp = new RequestParams();
		Gson gson = new Gson();
		rp.setBody((Object) gson.toJson(bean));

		showProgress(CircleApi.createMessage(this, rp, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int statusCode, String error) {

				closeProgress();
				ToastUtils.show(TrendsAddActivity.this, ApiHelper.parseErrorDesc(error));
				setRightTxtEnable(true);
			}

			@Override
			public void onSuccess(JSONObject result) {

				closeProgress();
				// Success shows the server's message, marks the post as sent and finishes with
				// RESULT_OK.
				ToastUtils.show(TrendsAddActivity.this, ApiHelper.getErrorMessage(result));
				sent = true;
				finishWithResult();
			}
		}), false);
	}

	private void showVerifyDialog() {

		// Built once and reused. Its positive button opens PhoneAuthActivity, after which onResume
		// can complete a pending switch to personal.
		if (verifyDialog == null) {
			verifyDialog = new ConfirmDialog(TrendsAddActivity.this, R.string.circle_trends_add_send_content,
					ResourceUtils.getStringById(R.string.circle_trends_add_send_title));
			verifyDialog.setPositiveButton(R.string.go_verify, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					verifyDialog.dismiss();
					startActivity(new Intent(TrendsAddActivity.this, PhoneAuthActivity.class));
				}
			});
			verifyDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

				@Override
				public void onClick() {
					verifyDialog.dismiss();
				}
			});
		}

		verifyDialog.show();
	}

	private boolean isPhoneVerified() {

		// False when no login bean is present.
		return AppConfig.loginBean != null && AppConfig.loginBean.IsPhoneVerified;
	}

	private void finishWithResult() {

		// Without a successful send no result is set, so the caller gets the default result.
		if (sent) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	private void handleCropResult(Intent data) {

		if (data == null) {
			return;
		}
		// Uploads only when the intent carries a non-empty cropImagePath.
		if (data.hasExtra("cropImagePath")) {
			cropImagePath = data.getStringExtra("cropImagePath");
			if (!TextUtils.isEmpty(cropImagePath)) {
				uploadPicture();
			}
		}

	}

	private void showRemainText(String remainText) {

		String formatString = ResourceUtils.getFormattedString(R.string.circle_trends_add_limit, remainText);
		// Highlights the number inside the formatted limit text; the label is left unchanged if
		// highlighting returns null.
		CharSequence content = SpanUtils.highlight(formatString, remainText, ResourceUtils.getColor(R.color.circle_trends_add_limit));
		if (content != null) {
			mTvContentLimit.setText(content);
		}
	}

	private void adjustEmotionHeight() {

		// Caps input at 250 characters with contentWatcher attached and shows 250 as remaining. It
		// then creates the empty picture list and grid before requesting quotas.
		mEmotionView.bindEditText(mEtContent, contentWatcher, 250);
		showRemainText(Integer.toString(250));
		refreshImageGrid();
		loadMsgConfig();
	}

	private void setInputTopVisibility(int type) {

		// Uses the first entry whose MsgType equals type. remainCount comes from Remain, and Unit
		// picks the period word: 1 day, 2 week, 3 month, anything else day. Example: Remain 3 with
		// Unit 2 formats the week word with 3. With no configs or no match, remainCount and the
		// text keep their previous values.
		if (msgConfigs != null) {
			for (int i = 0; i < msgConfigs.size(); i++) {
				CreatingMsgConfigBean bean = msgConfigs.get(i);
				if (bean != null && bean.MsgType == type) {
					remainCount = bean.Remain;
					String unitString;
					switch (bean.Unit) {
					case 1:
						unitString = ResourceUtils.getStringById(R.string.circle_trends_add_day);
						break;
					case 2:
						unitString = ResourceUtils.getStringById(R.string.circle_trends_add_week);
						break;
					case 3:
						unitString = ResourceUtils.getStringById(R.string.circle_trends_add_month);
						break;
					default:
						unitString = ResourceUtils.getStringById(R.string.circle_trends_add_day);
						break;
					}
					mTvRemain.setText(ResourceUtils.getFormattedString(R.string.circle_trends_add_remain,
							unitString, remainCount));
					break;
				}
			}
		}
		refreshSendButton();
	}

	private void loadMsgConfig() {

		// On success the parsed quotas drive checkBusinessEntry. On error there is only a toast,
		// so remainCount stays 0 for any type and sending stays disabled.
		showProgress(CircleApi.loadCreatingConfig(this, new ApiRequestHandler<JSONObject>(this) {

			@Override
			public void onError(int statusCode, String error) {

				closeProgress();
				ToastUtils.show(TrendsAddActivity.this, ApiHelper.parseErrorDesc(error));
			}

			@Override
			public void onSuccess(JSONObject result) {

				closeProgress();
				msgConfigs = CircleApi.parseCreatingMsgConfigs(result.toString());
				checkBusinessEntry();
			}
		}), false);
	}

	private void checkBusinessEntry() {

		// Business is offered only for a type-2 quota entry plus EnterpriseStatus 4, and is then
		// pre-checked. Otherwise personal is checked, and an unverified user sees the verify
		// dialog at once.
		if (msgConfigs != null) {
			for (int i = 0; i < msgConfigs.size(); i++) {
				CreatingMsgConfigBean bean = msgConfigs.get(i);
				if (bean != null && bean.MsgType == 2) {
					if (AppConfig.loginBean != null
							&& AppConfig.loginBean.EnterpriseStatus == 4) {
						businessAllowed = true;
					}
					break;
				}
			}
		}
		if (businessAllowed) {
			mLlBusiness.setVisibility(View.VISIBLE);
			mRbBuiness.setChecked(true);
		} else {
			mLlBusiness.setVisibility(View.GONE);
			mRbPersonal.setChecked(true);
			if (!isPhoneVerified()) {
				showVerifyDialog();
				refreshSendButton();
			}
		}
	}

	private void refreshSendButton() {

		// Personal posts need a verified phone. Otherwise sending needs quota left and either text
		// or at least one picture. Example: remainCount 3 with empty text and one picture enables
		// it; remainCount 0 disables it whatever the draft holds.
		if (msgType == 1 && !isPhoneVerified()) {
			setRightTxtEnable(false);
		} else {
			if (remainCount > 0 && ((mEtContent.getText().length() > 0) || (pictures != null && pictures.size() > 0))) {
				setRightTxtEnable(true);
			} else {
				setRightTxtEnable(false);
			}
		}
	}

	@Override
	protected int registerNetworkReceiver() {

		return 1;
	}

	@Override
	protected EditText applyStatusBarStyle() {

		return mEtContent;
	}

	private void refreshImageGrid() {

		// The first call creates the list and adapter. Later calls hand the same list back to the
		// adapter, and every call rechecks the send button.
		if (pictures == null) {
			pictures = new ArrayList<>();
		}
		if (imageAdapter == null) {
			imageAdapter = new TrendsPicAdapter(this, pictures, 9, 2, -1);
			mAgvImage.setAdapter(imageAdapter);
		} else {
			imageAdapter.updatePictures(pictures, 9);
		}

		refreshSendButton();
	}

	private void openImagePicker() {

		// Request 105 opens the image screen with the donotCrop and upload_compress extras; its
		// result is always handled as a new picture.
		Intent intent = new Intent(this, CropImageMainActivity.class).putExtra("donotCrop", true).putExtra(
				"upload_compress", true);
		startActivityForResult(intent, 105);
	}

	private void removePicture(int position) {

		if (pictures != null) {
			pictures.remove(position);
		}
	}

	private void openCropper(int position) {

		// Same screen as the picker plus need_delete and need_look, under request 2000. The
		// delete, preview or replace result is handled in onActivityResult.
		Intent intent = new Intent(this, CropImageMainActivity.class).putExtra("donotCrop", true).putExtra(
				"upload_compress", true).putExtra("need_delete", true).putExtra("need_look", true);
		startActivityForResult(intent, 2000);
	}

	private void previewImages() {

		// Preview passes the pictures' URLs in grid order and opens at previewIndex.
		ArrayList<String> picList = new ArrayList<>();
		for (PictureBean pictureBean : pictures) {
			picList.add(pictureBean.PictureUrl);
		}
		Intent intent = new Intent(this, ImageViewActivity.class);
		intent.putStringArrayListExtra("imagePathKey", picList);
		intent.putExtra("imagePositionKey", previewIndex);
		startActivity(intent);
	}

	private void uploadPicture() {

		// Failure clears the replace state and the path, so the next result starts fresh.
		try {
			if (!TextUtils.isEmpty(cropImagePath)) {
				showProgressDialog(PictureApi.uploadImage(this, cropImagePath, new ApiRequestHandler<JSONObject>(this) {

					@Override
					public void onError(int statusCode, String error) {

						closeProgressDialog();
						replacingPicture = false;
						replaceIndex = -1;
						cropImagePath = null;
						ToastUtils.show(TrendsAddActivity.this, ApiHelper.parseErrorDesc(error));
					}

					@Override
					public void onSuccess(JSONObject result) {

						closeProgressDialog();
						// an edited picture is replaced at its old position
						if (replacingPicture && replaceIndex != -1 && pictures.size() > 0) {
							pictures.remove(replaceIndex);
							replacingPicture = false;
						}
						ToastUtils.show(TrendsAddActivity.this, ApiHelper.getErrorMessage(result));

						try {
							Gson gson = new Gson();
							BaseResponseBean<PictureBean> pr = gson.fromJson(result.toString(),
									new TypeToken<BaseResponseBean<PictureBean>>() {}.getType());

							if (pictures == null) {
								pictures = new ArrayList<>();
							}
							if (replaceIndex != -1) {
								pictures.add(replaceIndex, pr.Data);
								replaceIndex = -1;
							} else {
								pictures.add(pr.Data);
							}
							refreshImageGrid();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The path is cleared after every successful response, even if parsing
						// fails.
						cropImagePath = null;
					}
				}), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		// Personal can be checked while msgType is not 1 only when the handler stopped for an
		// unverified phone. Once the phone is verified, for example after the verify dialog's
		// screen, rerunning the handler completes the switch. The button is rechecked either way
		// because the verification state may have changed.
		if (msgConfigs != null && msgType != 1 && mRbPersonal.isChecked() && isPhoneVerified()) {
			OnRadioGroupCheckedChange(mRgBusiness, R.id.rb_personal);
		}
		refreshSendButton();
		super.onResume();
	}

}
