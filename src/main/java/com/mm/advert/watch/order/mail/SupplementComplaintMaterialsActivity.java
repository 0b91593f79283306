/*
 * Shows a mail order's details and collects complaint text plus pictures, then posts them as a
 * complaint. The order detail comes from the "orderDetailBean" extra or, when that is absent, from
 * a request by orderCode in registerNetworkReceiver. Either way, applyStatusBarStyle fills the
 * views and creates pictureBeans, picturePaths and the grid adapter, so every picture handler
 * depends on it having run first. Tapping a grid cell records selectedPosition and opens the crop
 * screen with request code 2000. onActivityResult then uploads the cropped file, and updatePicture
 * replaces or appends a PictureBean. The button submits at once when supplementComplaint is true
 * and after a confirm dialog otherwise, sending OperateType 2 or 1.
 */
package com.mm.advert.watch.order.mail;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.order.OrderApi;
import com.mm.advert.watch.order.PictureGridAdapter;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.ImageViewActivity;
import com.mz.platform.common.PictureApi;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplementComplaintMaterialsActivity extends BaseActivity {

    /** 订单信息 **/
    @ViewInject(R.id.order_info_status)
    private TextView mStatusView;// 订单状态
    @ViewInject(R.id.order_info_code)
    private TextView mCodeView;// 订单编号
    @ViewInject(R.id.order_info_phone)
    private TextView mPhoneView;// 手机号
    @ViewInject(R.id.order_info_person)
    private TextView mPersonView;// 收货人
    @ViewInject(R.id.order_info_address)
    private TextView mAddressView;// 收货地址
    /** 公司信息 **/
    @ViewInject(R.id.order_info_company_name)
    private TextView mCompanyName;// 公司名称
    /** 产品信息 **/
    @ViewInject(R.id.order_info_img)
    private ImageView mProductImg;
    @ViewInject(R.id.order_info_product_name)
    private TextView mProductName;
    @ViewInject(R.id.order_info_product_spec)
    private TextView mProductSpec;
    @ViewInject(R.id.order_info_product_price)
    private TextView mProductPrice;
    @ViewInject(R.id.order_info_product_num)
    private TextView mProductNum;
    /** 订单金额 **/
    @ViewInject(R.id.order_info_total_cash)
    private TextView mTotalCash;
    /** 邮费 **/
    @ViewInject(R.id.order_info_postage)
    private TextView mPostage;
    /** 其它信息 **/
    @ViewInject(R.id.supplement_complaint_reason_edit)
    private AutoCompleteTextViewWithDel mEdit;
    @ViewInject(R.id.supplement_complaint_list)
    private AdapterGirdView mGirdView;
    @ViewInject(R.id.supplement_complaint_reason_left_words)
    private TextView mLeftWords;// 剩余字数
    @ViewInject(R.id.supplement_complaint_btn)
    private Button mComplaintBtn;// 投诉按钮

    /**
     * Null until it is supplied by the intent or by the detail request. applyStatusBarStyle does
     * nothing while it is null, so no view is filled and no picture list exists.
     */
    private MailOrderDetailBean orderDetail;
    /**
     * Read from the intent with a fallback of -1L and used for the detail request. Once details
     * are shown, it is overwritten with orderDetail.OrderCode, which is the value submitComplaint
     * sends.
     */
    private long orderCode;// 订单号

    /**
     * The afterTextChanged counter text also writes the limit 200 literally, so changing this
     * value alone leaves the counter showing "/200".
     */
    private static final int maxCommentLength = 200;// 最大投诉内容长度
    private static final int maxPictureCount = 5;// 最大图片添加数
    private static final int columnCount = 3;// 总列数
    /**
     * Pixel size of one grid cell, resolved when the activity object is constructed and passed to
     * every PictureGridAdapter built here.
     */
    private final int itemSize = ResourceUtils.getDimensionPixelSize(R.dimen.px80);
    /**
     * Uploaded pictures in grid order. buildPictureIds sends their PictureIds in this same order.
     */
    private List<PictureBean> pictureBeans;// 已上传图片
    /**
     * Scratch list that unregisterResumeCallback clears and refills with a single URL for the
     * image viewer.
     */
    private ArrayList<String> picturePaths;
    private PictureGridAdapter adapter;
    /**
     * Index in pictureBeans of the tapped picture, or -1 when the tap was on the add cell. The
     * removal in onActivityResult and the replace-or-append choice in updatePicture both read it.
     */
    private int selectedPosition;// 选中的图片
    /**
     * Decides the title and button text, whether a confirm dialog comes first, and the OperateType
     * that is sent (2 when true, 1 when false).
     */
    private boolean supplementComplaint = false;// true-补充投诉材料；false-填写补充投诉内容

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_supplement_complaint_materials);
        setTitle(R.string.supplementary_complaint_content);

        if (getIntent() != null) {
            orderDetail = (MailOrderDetailBean) getIntent().getSerializableExtra("orderDetailBean");
            orderCode = IntentUtils.getLongExtra(getIntent(), "orderCode", -1L);
            supplementComplaint = getIntent().getBooleanExtra("isSupplementComplaint", false);
        }

        // Without a passed-in detail, every view stays unfilled until the network response
        // arrives.
        if (orderDetail == null) {
            registerNetworkReceiver();
        } else {
            applyStatusBarStyle();
        }
    }

    /**
     * 请求订单详情
     */
    private void registerNetworkReceiver() {
        // Sends a GET to MAIL_ORDER_DETAIL with OrderCode. Success parses the JSON and runs the
        // same display path as a passed-in detail, while an error only shows a toast and leaves
        // the page empty.
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);

        ApiRequestHandler<JSONObject> requestHandler = new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int statusCode, String errorMsg) {
                SupplementComplaintMaterialsActivity.this.closeProgress();
                ToastUtils.show(SupplementComplaintMaterialsActivity.this, ApiHelper.parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                SupplementComplaintMaterialsActivity.this.closeProgress();
                // If parsing yields null, the following applyStatusBarStyle call does nothing.
                SupplementComplaintMaterialsActivity.this.orderDetail = OrderApi.parseMailOrderDetail(response.toString());
                SupplementComplaintMaterialsActivity.this.applyStatusBarStyle();
            }
        };
        showProgress(RequestManager.getInstance(this).get(ApiUrls.MAIL_ORDER_DETAIL, params, requestHandler), false);
    }

    /**
     * 显示订单详情数据
     */
    private void applyStatusBarStyle() {
        if (orderDetail != null) {
            // Creates the lists fresh here, so any earlier pictures are dropped if this method
            // runs again.
            pictureBeans = new ArrayList<PictureBean>();
            picturePaths = new ArrayList<String>();

            // Replaces the intent's code so the later submission uses the code of the detail
            // actually shown.
            orderCode = orderDetail.OrderCode;// 订单编号
            // 订单状态
            switch (orderDetail.Status) {
                case 101:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.no_payment);// 待支付
                    break;
                case 102:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.order_in_processing);// 处理中
                    break;
                case 103:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.order_exception);// 异常
                    break;
                case 201:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_deliver);// 等待商家发货
                    break;
                case 202:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.waiting_deliver_timeout);// 等待商家发货(超时)
                    break;
                case 203:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_money);// 已申请退款
                    break;
                case 204:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_in_refund);// 退款中
                    break;
                case 205:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.order_refund_failure);// 退款失败
                    break;
                case 301:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.waiting_receive);// 等待用户收货
                    break;
                case 302:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.near_receive_time);// 临近收货超时
                    break;
                case 303:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_delay_receive);// 已申请延迟收货
                    break;
                case 304:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_has_apply_delay_receive);// 商家已申请延迟收货
                    break;
                case 401:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.has_apply_return_goods);// 已申请退货
                    break;
                case 402:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    mStatusView.setText(R.string.merchant_agree_return_goods);// 商家同意退货
                    break;
                case 403:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.merchant_disagree_return_goods);// 商家不同意退货
                    break;
                case 404:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_orange));
                    mStatusView.setText(R.string.waiting_merchant_confirm_return);// 等待商家确认退货
                    break;
                case 405:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.in_complaint);// 投诉中
                    break;
                case 406:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_return_goods);// 退款中
                    break;
                case 407:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_return_goods);// 退款失败
                    break;
                case 408:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.order_blue));
                    mStatusView.setText(R.string.refund_in_complaint);// 退款中
                    break;
                case 409:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.red_font));
                    mStatusView.setText(R.string.refund_failure_in_complaint);// 退款失败
                    break;
                // Codes 501 to 508 share one colour and pick their text through the inner if
                // chain. 508, and only 508, reaches the final else.
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 506:
                case 507:
                case 508:
                    mStatusView.setTextColor(ResourceUtils.getColor(R.color.guid_agree_des_text));
                    if (orderDetail.Status == 501) {
                        mStatusView.setText(R.string.confirm_receipt);// 买家确认收货
                    } else if (orderDetail.Status == 502) {
                        mStatusView.setText(R.string.system_receive);// 系统确认收货
                    } else if (orderDetail.Status == 503) {
                        mStatusView.setText(R.string.user_cancel_deal);// 用户取消交易
                    } else if (orderDetail.Status == 504) {
                        mStatusView.setText(R.string.merchant_cancel_deal);// 商家取消交易
                    } else if (orderDetail.Status == 505) {
                        mStatusView.setText(R.string.system_cancel_deal);// 系统取消交易
                    } else if (orderDetail.Status == 506) {
                        mStatusView.setText(R.string.order_refund_succeed);// 退款成功
                    } else if (orderDetail.Status == 507) {
                        mStatusView.setText(R.string.return_goods_over);// 退货完成
                    } else {
                        mStatusView.setText(R.string.arbitration_over);// 仲裁完成
                    }
                    break;
            }
            // Sets the title again, overriding the one set in addViewIntoContent, now that the
            // mode is known.
            if (supplementComplaint) {
                setTitle(R.string.supplementary_complaint_content);
                mComplaintBtn.setText(R.string.supplementary_complaint_materials);// 补充投诉材料
            } else {
                setTitle(R.string.fill_supplementary_complaint_content);
                mComplaintBtn.setText(R.string.submit_complaint);// 我要申诉
            }
            mCodeView.setText(getString(R.string.payment_indent_num_title) + orderDetail.OrderCode);// 订单号

            // 收货人手机号
            if (TextUtils.isEmpty(orderDetail.ContactTel)) {
                mPhoneView.setText("");
            } else {
                mPhoneView.setText(orderDetail.ContactTel);
            }
            // 收货人
            if (TextUtils.isEmpty(orderDetail.ContactName)) {
                // An empty name still shows the formatted delivery_person_arg template with ""
                // filled in, unlike phone and address, which clear the view.
                mPersonView.setText(Html.fromHtml(String.format(getString(R.string.delivery_person_arg), "")));
            } else {
                mPersonView.setText(Html.fromHtml(String.format(getString(R.string.delivery_person_arg),
                        orderDetail.ContactName)));
            }
            // 收货地址
            if (TextUtils.isEmpty(orderDetail.Address)) {
                mAddressView.setText("");
            } else {
                mAddressView.setText(orderDetail.Address);
            }
            // 公司名
            if (TextUtils.isEmpty(orderDetail.ShopName)) {
                mCompanyName.setText("");
            } else {
                mCompanyName.setText(orderDetail.ShopName);
            }
            // 图片、名称、规格、单价
            if (orderDetail.Products != null && orderDetail.Products.size() > 0) {
                ImageLoader.getInstance(this).displayImage(orderDetail.Products.get(0).PictureUrl,
                        mProductImg, ImageUtils.buildDisplayOptions(3005));// 产品图片
                mProductNum.setText("X " + orderDetail.Products.get(0).TransQty);// 产品数量

                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductName)) {
                    mProductName.setText("");
                } else {
                    mProductName.setText(orderDetail.Products.get(0).ProductName);// 产品名称
                }
                if (TextUtils.isEmpty(orderDetail.Products.get(0).ProductSpec)) {
                    mProductSpec.setText(Html.fromHtml(String.format(
                            ResourceUtils.getStringById(R.string.product_spec), "")));// 规格
                } else {
                    mProductSpec.setText(Html.fromHtml(String.format(
                            ResourceUtils.getStringById(R.string.product_spec),
                            orderDetail.Products.get(0).ProductSpec)));// 规格
                }
                // The (long) cast drops any fractional part of SilverPrice before formatting.
                mProductPrice.setText(ViewUtils2.formatPrice(orderDetail.Products.get(0).CashPrice, //
                        (long) orderDetail.Products.get(0).SilverPrice));// 单价
            } else {
                // With no products, every product view gets a placeholder: an empty image URL, "X
                // 0", an empty name, the spec template with "", and a zero price.
                ImageLoader.getInstance(this).displayImage("", mProductImg,
                        ImageUtils.buildDisplayOptions(3005));// 产品图片
                mProductNum.setText("X 0");// 产品数量
                mProductName.setText("");// 产品名称
                mProductSpec.setText(Html.fromHtml(String.format(
                        ResourceUtils.getStringById(R.string.product_spec), "")));// 规格
                mProductPrice.setText(ViewUtils2.formatPrice(0.0, 0L));// 单价
            }
            String total = getString(R.string.total);// 共
            String allPrice = total + ViewUtils2.formatPrice(orderDetail.CashAmount, (long) orderDetail.SilverAmount);// 共xx
            // The styled range runs from total.length() to the end, so only the price after the
            // prefix gets the size and colour. With a one-character prefix, the range starts at
            // index 1.
            mTotalCash.setText(ViewUtils2.coloredSizedSpan(allPrice, total.length(), allPrice.length(), 16, "#dc1243"));// 共xxx
            // 邮费
            if (orderDetail.Postage > 0) {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage),
                        NumberFormatter.format(orderDetail.Postage, 2, false))));
            } else {
                mPostage.setText(Html.fromHtml(String.format(getString(R.string.order_postage),
                        getString(R.string.include_postage))));
            }
            mEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text over the limit is cut to its first 200 characters. setText then fires
                    // afterTextChanged again with exactly 200 characters, which takes the else
                    // branch. For example, pasting 230 characters keeps the first 200 and shows
                    // "200/200".
                    if (s.length() > maxCommentLength) {
                        mEdit.setText(s.toString().substring(0, maxCommentLength));
                        mLeftWords.setText("200/200");
                    } else {
                        mLeftWords.setText(s.length() + "/200");
                    }
                }
            });// 已输入字数

            // 设置gridView
            adapter = new PictureGridAdapter(this, pictureBeans, maxPictureCount, columnCount, itemSize);
            // The grid starts from the empty pictureBeans list, and maxPictureCount and
            // columnCount are handed to PictureGridAdapter for layout.
            mGirdView.setAdapter(adapter);
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.left_view, R.id.supplement_complaint_btn})
    public void onClick(View view) {
        // left_view closes the page. The complaint button submits directly in supplement mode and
        // otherwise asks for confirmation first.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.supplement_complaint_btn:
                if (supplementComplaint) {
                    submitComplaint();
                } else {
                    registerResumeCallback();
                }
                break;
        }
    }

    /**
     * 确认提交投诉
     */
    private void registerResumeCallback() {
        // Submission happens only through the positive button. The negative button just dismisses
        // the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.confirm_post_complaint_tip, 0);
        dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                SupplementComplaintMaterialsActivity.this.submitComplaint();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 2000, the crop screen opened from onItemLongClick, is handled here.
        // RESULT_OK and code 2 fall through to the cropped-image check. Code 3 opens the viewer
        // and every other code returns after calling super, so neither of those uploads anything.
        if (requestCode == 2000) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case 2:
                    // 删除图片
                    pictureBeans.remove(selectedPosition);
                    adapter = new PictureGridAdapter(this, pictureBeans, maxPictureCount, columnCount, itemSize);
                    mGirdView.setAdapter(adapter);
                    break;
                case 3:
                    // 预览图片
                    unregisterResumeCallback();
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
            }
            // Uploads only when the returned intent carries a non-empty "cropImagePath". The
            // upload's result is applied in updatePicture through the selectedPosition saved at
            // tap time.
            if (intent != null && intent.hasExtra("cropImagePath")) {
                String imagePath = intent.getStringExtra("cropImagePath");
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadPicture(imagePath);
                }
            }
        }
        // Runs for the handled RESULT_OK and 2 cases and for any other request code. The cases
        // that return early have already called super.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 查看图片
     */
    private void unregisterResumeCallback() {
        // Clearing first means the viewer always gets exactly one URL, the picture at
        // selectedPosition, which matches the fixed start position 0.
        picturePaths.clear();// 清空list
        picturePaths.add(pictureBeans.get(selectedPosition).PictureUrl);
        if (picturePaths != null && picturePaths.size() > 0) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putStringArrayListExtra("imagePathKey", picturePaths);
            intent.putExtra("imagePositionKey", 0);// 每次只是展示1一张
            intent.putExtra("imagePathKey", picturePaths);
            startActivity(intent);
        }
    }

    /**
     * 上传图片
     */
    private void uploadPicture(String imagePath) {
        // Any exception while building the upload request is printed and the upload is dropped,
        // with no message shown.
        try {
            ApiRequestHandler<JSONObject> requestHandler = new ApiRequestHandler<JSONObject>(this) {

                @Override
                public void onError(int statusCode, String errorMsg) {
                    SupplementComplaintMaterialsActivity.this.closeProgressDialog();
                    SupplementComplaintMaterialsActivity.this.showMsg(ApiHelper.parseErrorDesc(errorMsg), R.string.tip);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    SupplementComplaintMaterialsActivity.this.closeProgressDialog();
                    PictureBean pictureBean;
                    try {
                        // A parse exception or a null bean leaves the grid unchanged after the
                        // progress dialog closes.
                        pictureBean = PictureApi.parsePicture(jsonObject.toString());
                        if (pictureBean != null) {
                            SupplementComplaintMaterialsActivity.this.updatePicture(pictureBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            showProgressDialog(PictureApi.uploadImage(this, imagePath, requestHandler), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新图片
     */
    private void updatePicture(PictureBean bean) {
        if (selectedPosition != -1 && pictureBeans.get(selectedPosition).PictureId.equals(bean.PictureId)) {

        }
        // A tapped picture cell, where selectedPosition is 0 or more, has its id and URL
        // overwritten in place so that it keeps its grid position. A tap on the add cell (-1)
        // appends. For example, with pictures [A, B], a tap on B sets selectedPosition to 1 and
        // B's slot takes the new id and URL.
        if (selectedPosition != -1) {
            pictureBeans.get(selectedPosition).PictureId = bean.PictureId;
            pictureBeans.get(selectedPosition).PictureUrl = bean.PictureUrl;
        } else {
            pictureBeans.add(bean);
        }

        // The grid is refreshed by building a new adapter over the same list.
        adapter = new PictureGridAdapter(this, pictureBeans, maxPictureCount, columnCount, itemSize);
        mGirdView.setAdapter(adapter);
    }

    @OnItemClick(R.id.supplement_complaint_list)
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        // Resets to -1 first so that a tap on the add cell leads updatePicture to append.
        selectedPosition = -1;// 新添加的
        boolean canRemove = true;
        // When the adapter is full, every cell is treated as a picture. Otherwise the last cell is
        // the add cell. For example, if getCount() returns 3, position 2 counts as the add cell
        // and positions 0 and 1 as pictures.
        if (adapter.isFull()) {
            canRemove = true;
        } else {// 判断是不是添加
            if (position == adapter.getCount() - 1) {// 添加一张进行图片
                canRemove = false;
            } else {
                canRemove = true;
            }
        }
        if (canRemove) {// 删除这张图片
            selectedPosition = position;
        }
        // Request code 2000 routes the crop result back to onActivityResult. canRemove is passed
        // for two of the flags, so picture cells and the add cell open the screen with different
        // options.
        ApiHelper.startCropImage(this, 2000, canRemove, canRemove, false, 200, 200);
        return true;
    }

    /**
     * 提交投诉
     */
    private void submitComplaint() {
        // 提交我要投诉内容
        int type = supplementComplaint ? 2 : 1;

        // Sends the order code from the detail, the mode's OperateType, the raw comment text (at
        // most 200 characters because of the watcher) and the picture ids as a JSON array.
        RequestParams params = new RequestParams();
        params.put("OrderCode", orderCode);// 订单号
        params.put("OperateType", type);// 类型
        params.put("Comment", mEdit.getText().toString());// 投诉理由
        params.put("PictureIds", buildPictureIds());// 图片Id集合

        ApiRequestHandler<JSONObject> requestHandler = new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int statusCode, String errorMsg) {
                // On error the page stays open with the text and pictures intact, so the user can
                // retry.
                SupplementComplaintMaterialsActivity.this.closeProgress();
                ToastUtils.show(SupplementComplaintMaterialsActivity.this, ApiHelper.parseErrorDesc(errorMsg));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Success reports RESULT_OK to the starting activity and closes the page.
                SupplementComplaintMaterialsActivity.this.closeProgress();
                SupplementComplaintMaterialsActivity.this.setResult(RESULT_OK);
                SupplementComplaintMaterialsActivity.this.finish();
            }
        };
        showProgress(RequestManager.getInstance(this).post(ApiUrls.MAIL_ORDER_COMPLAINT, params, requestHandler), false);
    }

    /**
     * 构造提交信息
     */
    private JSONArray buildPictureIds() {
        // Returns an empty array when there are no pictures or when pictureBeans is still null
        // because details never loaded.
        JSONArray array = new JSONArray();
        if (pictureBeans != null && pictureBeans.size() > 0) {
            for (int i = 0; i < pictureBeans.size(); i++) {
                array.put(pictureBeans.get(i).PictureId);
            }
        }
        return array;
    }

}
