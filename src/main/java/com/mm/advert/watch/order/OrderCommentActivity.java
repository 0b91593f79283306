/*
 * Lets the user rate and review an order, with optional text and up to nine pictures, then posts
 * the review. initViews reads the order code, order type, product code and product picture from
 * the intent, then sets up the text counter and picture grid. Tapping a grid cell starts cropping
 * on request 2000; the cropped image is uploaded, and updatePicture puts it in the selected slot
 * or appends it. After a successful submit the product's detail screen opens, and returning from
 * it ends this screen with RESULT_OK.
 */
package com.mm.advert.watch.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.city.GoodsDetailActivity;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity {

    @ViewInject(R.id.order_comment_img)
    private ImageView mCommentImg;
    @ViewInject(R.id.order_comment_ratingbar)
    private RatingBar mCommentRating;
    @ViewInject(R.id.order_comment_reason)
    private AutoCompleteTextViewWithDel mCommentEdit;
    @ViewInject(R.id.order_comment_left_words)
    private TextView mLeftWords;
    @ViewInject(R.id.comment_add_pic_gird)
    private AdapterGirdView mGirdView;
    private PictureGridAdapter pictureAdapter;
    /**
     * Uploaded pictures in grid order. Each adapter built from this list copies it and adds an
     * empty add slot when fewer than maxPictures are present.
     */
    private List<PictureBean> pictures;
    /**
     * Grid position of the picture to replace, delete or preview, or -1 when the add slot was
     * tapped. It is set in onItemLongClick before cropping starts.
     */
    private int selectedIndex;
    private ArrayList<String> picturePaths;
    private final int maxTextLength = 200; // 最多输入的字数
    private final int maxPictures = 9; // 最多输入的添加图片个数，目前是9个图片
    private final int gridColumns = 4;//GridView视图的列数
    /**
     * Passed to PictureGridAdapter as the width subtracted from the screen width before dividing
     * by gridColumns.
     */
    private final int gridItemSize = ResourceUtils.getDimensionPixelSize(R.dimen.px90);
    //Params
    private String orderProductPicUrl; //商品图片地址
    private long orderCode;
    /**
     * orderType 1 and 2 pick the detail screen opened after submitting.
     */
    private int orderType = 1;
    private long productCode = 0;

    private void updatePicture(PictureBean picture) {
        // selectedIndex -1 means the add slot was tapped, so the picture is appended. Otherwise
        // the tapped picture's id and url are overwritten in place.
        if (selectedIndex != -1) {
            if (!pictures.get(selectedIndex).PictureId.equals(picture.PictureId)) {
            }
            pictures.get(selectedIndex).PictureId = picture.PictureId;
            pictures.get(selectedIndex).PictureUrl = picture.PictureUrl;
        } else {
            pictures.add(picture);
        }
        // The grid gets a new adapter because PictureGridAdapter copies the list and fixes its add
        // slot and full flag at construction. For example, appending the ninth picture yields a
        // full grid with no add slot.
        pictureAdapter = new PictureGridAdapter(this, pictures,
                maxPictures, gridColumns, gridItemSize);
        mGirdView.setAdapter(pictureAdapter);
    }

    private void uploadImage(String path) {
        // Both callbacks close the progress dialog first. A null or unparsable picture leaves the
        // grid unchanged.
        try {
            //上传图片
            showProgressDialog(PictureApi.uploadImage(this, path,
                    new ApiRequestHandler<JSONObject>(this) {
                        @Override
                        public void onError(int action, String errMsg) {
                            closeProgressDialog();
                            showMsg(ApiHelper.parseErrorDesc(errMsg), R.string.tip);
                        }

                        @Override
                        public void onSuccess(JSONObject data) {
                            closeProgressDialog();
                            try {
                                PictureBean picture = PictureApi.parsePicture(data.toString());
                                if (picture != null) {
                                    updatePicture(picture);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        if (getIntent() != null) {
            orderProductPicUrl = getIntent().getStringExtra("orderProductPicUrl");
            // Missing order or product codes read as -1, and a missing orderType keeps 1.
            orderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", -1L);
            orderType = getIntent().getIntExtra("orderType",1);
            productCode = IntentUtils.getLongExtra(getIntent(), "productCode", -1L);
        }
        pictures = new ArrayList<PictureBean>();
        picturePaths = new ArrayList<String>();
        //商品图片
        ImageLoader.getInstance(this)
                .displayImage(orderProductPicUrl,
                        mCommentImg, ImageUtils.buildDisplayOptions(3005));
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text over 200 characters is cut back to the first 200. setText fires this
                // watcher again with the shorter text, so the counter ends at 200/200. Otherwise
                // the counter shows the current length, for example 37/200.
                if (s.length() > maxTextLength) {
                    mCommentEdit.setText(s.toString().substring(0, maxTextLength));
                    mLeftWords.setText(maxTextLength + "/" + maxTextLength);
                } else {
                    mLeftWords.setText(s.length()+ "/" + maxTextLength);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Starts with an empty list, so the grid shows only the add slot.
        pictureAdapter = new PictureGridAdapter(this, pictures,
                maxPictures, gridColumns, gridItemSize);
        mGirdView.setAdapter(pictureAdapter);
    }

    private void submitComment() {
        // Score is the RatingBar value. PictureIds is a JSON array of the ids in grid order, and
        // it is empty when no picture was added.
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);
        params.put("Score", mCommentRating.getRating());
        params.put("Contents", mCommentEdit.getText().toString());
        params.put("PictureIds", buildPictureIds());
        params.put("OrderType", orderType);
        showProgress(RequestManager.getInstance(this).post(
                ApiUrls.ORDER_COMMENT_URL, params,
                new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onError(int action, String errMsg) {
                        closeProgress();
                        ToastUtils.show(OrderCommentActivity.this, ApiHelper.parseErrorDesc(errMsg));
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        closeProgress();
                        ToastUtils.show(OrderCommentActivity.this, OrderCommentActivity.this.getString(R.string.thanks_comment));
                        // On success a detail screen opens for result 115. orderType 1 gets the
                        // product detail with "productCode", and 2 gets the goods detail with
                        // "product_id", both holding productCode. Other types open nothing, and
                        // this screen stays.
                        Intent intent = null;
                        if(orderType == 1){
                            intent = new Intent(OrderCommentActivity.this, ProductDetailActivity.class);
                            intent.putExtra("productCode", productCode);
                        }else if(orderType == 2){
                            intent = new Intent(OrderCommentActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("product_id", productCode);
                        }
                        if(intent != null){
                            startActivityForResult(intent, 115);
                        }
                    }
                }), false);
    }


    private void previewPicture() {
        // Shows only the selected picture: the list is refilled with its url and the viewer starts
        // at position 0.
        picturePaths.clear();
        picturePaths.add(pictures.get(selectedIndex).PictureUrl);

        if (picturePaths != null && picturePaths.size() > 0) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putStringArrayListExtra("imagePathKey",
                    picturePaths);// 图片地址
            intent.putExtra("imagePositionKey", 0); // 传入的第一个数据
            intent.putExtra("imagePathKey",
                    picturePaths);// 图片地址
            startActivity(intent);
        }
    }

    private JSONArray buildPictureIds() {
        JSONArray array = new JSONArray();
        if (pictures == null || pictures.size() <= 0) {
        } else {
            for (int index = 0; index < pictures.size(); index++) {
                array.put(pictures.get(index).PictureId);
            }
        }
        return array;
    }

    @Override
    public void addViewIntoContent() {
        setTitle(R.string.order_comment);
        addView(R.layout.activity_order_comment);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK and 2 (delete) break out of the switch and reach the cropImagePath check
        // below, which uploads when the result carries a non-empty path. 3 (preview) and any other
        // code call super and return at once, so super is not called twice.
        if (requestCode == 2000) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case 2:// 删除图片
                    // Removes the selected picture and rebuilds the grid, so the add slot comes
                    // back if the grid was full.
                    pictures.remove(selectedIndex);
                    pictureAdapter = new PictureGridAdapter(this, pictures,
                            maxPictures, gridColumns, gridItemSize);
                    mGirdView.setAdapter(pictureAdapter);
                    break;

                case 3:// 预览图片
                    previewPicture();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
            if (data != null && data.hasExtra("cropImagePath")) {
                String cropImagePath = data.getStringExtra("cropImagePath");
                if (!TextUtils.isEmpty(cropImagePath)) {
                    uploadImage(cropImagePath);
                }
            }
        } else if (requestCode == 115) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.left_view, R.id.order_comment_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.order_comment_submit:
                submitComment();
                break;
        }
    }

    @OnItemClick(R.id.comment_add_pic_gird)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        selectedIndex = -1;
        boolean needDel = true;
        // The add slot exists only when the grid is not full, and it is then the last cell. For
        // example, with three pictures the count is 4, so position 3 keeps selectedIndex at -1 and
        // needDel false. With nine pictures, every cell is a picture.
        if (!pictureAdapter.isFull() &&
                position == pictureAdapter.getCount() - 1) {
            needDel = false;
        } else {
            selectedIndex = position;
        }
        //裁剪图片
        ApiHelper.startCropImage(this, 2000, needDel, needDel, false, 200, 200);
        return true;
    }

}
