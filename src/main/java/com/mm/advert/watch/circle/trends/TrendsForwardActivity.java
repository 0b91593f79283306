/*
 * Lets the user forward either an existing post (forward type 0) or a product (type 1) with an
 * optional note of up to 250 characters. addViewIntoContent sets the header buttons, binds the
 * input to the emotion panel with a watcher that shows the remaining characters, and reads the
 * Intent extras. It then loads the post detail or the product detail for the preview in
 * TrendsPubForwardView, and in every case loads the creating configuration that carries the
 * remaining forward count. Publish goes to sendForward, which disables the button, sends a
 * Gson-serialised CreateMsgBean and re-enables the button on error. Cancel asks for confirmation
 * when the note is not empty.
 */
package com.mm.advert.watch.circle.trends;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PhoneAuthActivity;
import com.mm.advert.watch.circle.CircleApi;
import com.mm.advert.watch.circle.view.TrendsPubForwardView;
import com.mm.advert.watch.store.productdetails.SilverProductDetailBean;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseEmotionActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.IntentUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态转发
 *
 */
public class TrendsForwardActivity extends BaseEmotionActivity {

    /**
     * Intent key for the forwarded post's code; it is read with -1 as the default.
     */
    public static final String TAG_FORWARD_MSG_CODE = "tag_forward_msg_code";

    /**
     * Used only for forward type 0, both to load the preview and as ForwardMsgCode in the request.
     */
    private long forwardMsgCode;
    private int forwardType;
    private boolean isFirstForward;
    /**
     * Product category from the Intent: 1 and 2 load a silver or cash-plus-silver product detail,
     * and 6 loads a goods detail.
     */
    private int goodsType;
    private long goodsCode;
    private int forwardToHome;

    /**
     * Stays null until loadCreatingConfigs succeeds; the first entry's Remain governs the publish
     * button.
     */
    private List<CreatingMsgConfigBean> creatingMsgConfigs;

    @ViewInject(R.id.trends_forward_view)
    private TrendsPubForwardView mForwardView;

    @ViewInject(R.id.trends_forward_input)
    private EditText mInput;

    @ViewInject(R.id.tv_content_limit)
    private TextView mLimit;

    private final int maxLength = 250;

    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
        }

        // Shows the limit minus the current length, e.g. 40 characters leave 210; 250 or more show
        // 0.
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            if (temp != null) {
                int tempNumber = temp.length();
                String countString;
                if (tempNumber < 0 || tempNumber >= maxLength) {
                    countString = Integer.toString(0);
                } else {
                    countString = Integer.toString(maxLength - tempNumber);
                }
                showLimitText(countString);
            }
        }
    };

    private void showLimitText(String countString) {
        // Formats the count into the limit text and highlights the count in the limit colour; the
        // label is only updated when highlight returns a non-null value.
        CharSequence limitString = SpanUtils.highlight(ResourceUtils.getFormattedString(R.string.circle_trends_add_limit,
                countString), countString, ResourceUtils.getColor(R.color.circle_trends_add_limit));
        if (limitString != null) {
            mLimit.setText(limitString);
        }
    }

    private void displayForwardView(String picture, String productName, String price) {
        mForwardView.display(picture, productName, price);
    }

    /**
     * 解析商品详情
     */
    private SilverProductDetailBean parseProductDetail(String productDetail) {
        // If Gson throws, the freshly created bean is kept and its Data is returned.
        BaseResponseBean<SilverProductDetailBean> res = new BaseResponseBean<>();
        try {
            Gson gson = new Gson();
            res = gson.fromJson(productDetail, new TypeToken<BaseResponseBean<SilverProductDetailBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res.Data;
    }

    /**
     * 加载商品详情
     */
    private void adjustEmotionHeight() {
        // Types 1 and 2 share one request and differ in URL and price format; type 6 uses the
        // goods URL; any other type makes no request.
        if (goodsType == 1 || goodsType == 2) {
            RequestParams params = new RequestParams();
            params.put("ProductCode", goodsCode);
            // Defaults to the cash-plus-silver URL and switches to the silver URL for type 1.
            String url = ApiUrls.CASH_SILVER_PRODUCT_DETAIL_URL;
            if (goodsType == 1) {
                url = ApiUrls.SILVER_PRODUCT_DETAIL_URL;
            }

            showProgress(RequestManager.getInstance(this).post(url, params,
                    new ApiRequestHandler<JSONObject>(this) {
                        public void onError(int errorNo, String errorInfo) {
                            closeProgress();
                            String error = ApiHelper.parseErrorDesc(errorInfo);
                            ToastUtils.show(TrendsForwardActivity.this, error);
                        }

                        public void onSuccess(JSONObject responseObject) {
                            closeProgress();
                            SilverProductDetailBean productDetail = parseProductDetail(responseObject.toString());
                            if (productDetail != null) {
                                String detailPrice = "";
                                // Type 2 shows a currency sign with SecondPrice at 2 decimals,
                                // then "+", FirstPrice at 0 decimals and the silver label; other
                                // types show UnitIntegral at 0 decimals with the silver label.
                                if (goodsType == 2) {
                                    detailPrice = "\uffe5" + NumberFormatter.format(productDetail.SecondPrice, 2) + "+" + NumberFormatter.format(productDetail.FirstPrice, 0) + " " + ResourceUtils.getStringById(R.string.silver);
                                } else {
                                    detailPrice = NumberFormatter.format(productDetail.UnitIntegral, 0) + " " + ResourceUtils.getStringById(R.string.silver);
                                }

                                // The preview uses the first picture, or null when the product has
                                // none.
                                String pic = null;
                                if (productDetail.Pictures != null && productDetail.Pictures.size() > 0) {
                                    pic = productDetail.Pictures.get(0).PictureUrl;
                                }
                                displayForwardView(pic, productDetail.Name, detailPrice);
                            }
                        }
                    }
            ), false);

        } else if (goodsType == 6) {
            RequestParams params = new RequestParams();
            params.put("ProductCode", goodsCode);

            showProgress(RequestManager.getInstance(this).post(ApiUrls.GOODS_DETAIL_URL, params,
                    new ApiRequestHandler<JSONObject>(this) {
                        public void onError(int errorNo, String errorInfo) {
                            closeProgress();
                            String error = ApiHelper.parseErrorDesc(errorInfo);
                            ToastUtils.show(TrendsForwardActivity.this, error);
                        }

                        public void onSuccess(JSONObject responseObject) {
                            closeProgress();

                        }
                    }
            ), false);
        }
    }

    @ViewInject(R.id.trends_forward_remain)
    private TextView mRemain;

    /**
     * Set by loadTrendsDetail; used for the preview and for the broadcast after a post forward.
     */
    private TrendsDetailBean trendsDetail;

    /**
     * 获取动态详情
     */
    private void loadTrendsDetail() {
        RequestParams params = new RequestParams();
        params.put("MsgCode", forwardMsgCode);
        showProgressDialog(CircleApi.requestWithParams(TrendsForwardActivity.this, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int errorNo, String errorInfo) {
                closeProgressDialog();
                int errorCode = ApiHelper.parseErrorCode(errorInfo);
                String error = ApiHelper.parseErrorDesc(errorInfo);
                // Error 4002 shows a post-not-found view with no retry; any other error shows a
                // toast and a failed view whose click calls loadTrendsDetail again.
                if (errorCode == 4002) {
                    showFailedView(R.drawable.msg_not_exist, ResourceUtils.getStringById(R.string.trends_not_exist));
                } else {
                    ToastUtils.show(TrendsForwardActivity.this, error);
                    showFailedView(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadTrendsDetail();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                closeProgressDialog();
                if (!TextUtils.isEmpty(object.toString())) {
                    // The preview is drawn only when the response parses into a detail.
                    trendsDetail = CircleApi.parseTrendsDetail(object.toString());
                    if (trendsDetail != null) {
                        showForwardDetail();
                    }
                }
            }
        }), false);
    }

    private void showForwardDetail() {
        mForwardView.display(trendsDetail);
    }

    private void refreshRemainCount() {
        // An unverified phone opens the verification dialog instead of showing the count; callers
        // pass only non-null configs.
        if (!isPhoneVerified()) {
            showVerifyDialog();
        } else if (!creatingMsgConfigs.isEmpty()) {
            CreatingMsgConfigBean createMsgConfig = creatingMsgConfigs.get(0);
            // A Remain of 0 or less disables publishing, e.g. Remain 0 disables the button and the
            // label shows 0.
            if (createMsgConfig.Remain <= 0) {
                setRightTxtEnable(false);
            }
            mRemain.setText(ResourceUtils.getFormattedString(R.string.trends_forward_remain, createMsgConfig.Remain));
        }
    }

    private boolean isPhoneVerified() {
        return AppConfig.loginBean != null && AppConfig.loginBean.IsPhoneVerified;
    }

    /**
     * 获取发送动态的配置及剩余次数
     */
    private void loadCreatingConfigs() {
        // Registered with addRequestKey, so no spinner is shown; on failure publishing is
        // disabled.
        addRequestKey(CircleApi.requestTrendsList(this, new ApiRequestHandler<JSONObject>(this) {

            @Override
            public void onError(int errorNo, String errorInfo) {
                setRightTxtEnable(false);
            }

            @Override
            public void onSuccess(JSONObject responseObject) {
                creatingMsgConfigs = CircleApi.parseCreatingMsgConfigs(responseObject.toString());
                if (creatingMsgConfigs != null) {
                    refreshRemainCount();
                }
            }
        }));

    }

    private void confirmExit() {
        // A non-empty note needs confirmation: the positive button closes the screen and the
        // negative button only dismisses the dialog.
        if (!TextUtils.isEmpty(mInput.getText().toString())) {
            final ConfirmDialog dialog = new ConfirmDialog(this, R.string.circle_trends_forward_confirm_cancel, 0);
            dialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                @Override
                public void onClick() {
                    dialog.cancel();
                }
            });
            dialog.setPositiveButton(R.string.sure, new ConfirmDialog.ButtonListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    private void sendForward() {
        // 不允许再点击右按钮
        setRightTxtEnable(false);
        hideSoftInput();
        // Type 0 forwards a post through ForwardMsgCode; any other type sends a product forward
        // with MsgSource 2 and a one-item ProductList.
        if (forwardType == 0) {
            // 转发的是动态
            CreateMsgBean forward = new CreateMsgBean();
            // The note is trimmed, so a note of only spaces is sent as empty.
            forward.MsgContent = mInput.getText().toString().trim();
            forward.MsgType = 1;
            // 转发源动态Code
            forward.ForwardMsgCode = forwardMsgCode;

            RequestParams params = new RequestParams();
            params.setBody(new Gson().toJson(forward));
            showProgress(CircleApi.requestProfileUpdate(TrendsForwardActivity.this, params, new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onError(int errorNo, String errorInfo) {
                    closeProgress();
                    ToastUtils.show(TrendsForwardActivity.this, ApiHelper.parseErrorDesc(errorInfo));

                    // 允许再点击右按钮
                    setRightTxtEnable(true);
                }

                @Override
                public void onSuccess(JSONObject object) {
                    closeProgress();
                    ToastUtils.show(TrendsForwardActivity.this, ApiHelper.getErrorMessage(object));

                    // Only the post forward broadcasts the updated counts; the product path just
                    // closes.
                    sendBroadcast();
                    finish();
                }
            }), false);
        } else {
            // 转发商品
            CreateMsgBean forward = new CreateMsgBean();
            forward.MsgContent = mInput.getText().toString().trim();
            forward.MsgType = 1;
            forward.MsgSource = 2;

            CreateMsgProductBean createMsgProduct = new CreateMsgProductBean();
            createMsgProduct.ProductCategory = goodsType;
            createMsgProduct.ProductCode = goodsCode;
            forward.ProductList = new ArrayList<>();
            forward.ProductList.add(createMsgProduct);

            RequestParams params = new RequestParams();
            params.setBody(new Gson().toJson(forward));

            showProgress(CircleApi.requestProfileUpdate(TrendsForwardActivity.this, params, new ApiRequestHandler<JSONObject>(this) {
                public void onError(int errorNo, String errorInfo) {
                    closeProgress();
                    // The product path shows the fixed share-result strings, not the server's
                    // message.
                    ToastUtils.show(TrendsForwardActivity.this, R.string.share_callback_error_string);

                    // 允许再点击右按钮
                    setRightTxtEnable(true);
                }

                public void onSuccess(JSONObject responseObject) {
                    closeProgress();
                    ToastUtils.show(TrendsForwardActivity.this, R.string.share_callback_success_string);
                    finish();
                }
            }), false);
        }
    }

    private ConfirmDialog verifyDialog;

    /**
     * “立即认证”对话框
     */
    private void showVerifyDialog() {
        // The dialog is built once and reused on later calls.
        if (verifyDialog == null) {
            verifyDialog = new ConfirmDialog(TrendsForwardActivity.this, R.string.circle_trends_add_send_content, ResourceUtils.getStringById(R.string.circle_trends_add_send_title));
            verifyDialog.setPositiveButton(R.string.go_verify, new ConfirmDialog.ButtonListener() {
                public void onClick() {
                    verifyDialog.dismiss();
                    TrendsForwardActivity.this.startActivity(new Intent(TrendsForwardActivity.this, PhoneAuthActivity.class));
                }
            });
            verifyDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {
                public void onClick() {
                    verifyDialog.dismiss();
                }
            });
        }
        verifyDialog.show();
    }

    @Override
    public void addViewIntoContent() {
        super.addViewIntoContent();
        inflateLayout(R.layout.activity_trends_forward);
        setTitle(R.string.circle_forward);

        // 左右键
        setLeftText(R.string.cancel);
        setRightTxt(R.string.circle_title_publish);

        // 初始化输入框
        mEmotionView.bindEditText(mInput, textWatcher, maxLength);
        // Shows the full 250 before anything is typed.
        showLimitText(Integer.toString(maxLength));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, a post forward; values other than 0 and 1 load no
            // preview, but the quota still loads.
            forwardType = intent.getIntExtra("tag_forward_type", 0);
            if (forwardType == 0) {
                forwardMsgCode = IntentUtils.getLongExtra(intent, TAG_FORWARD_MSG_CODE, -1L);
                isFirstForward = intent.getBooleanExtra("tag_is_first_forward", false);

                loadTrendsDetail();
            } else if (forwardType == 1) {
                // goodsType defaults to 1, the silver product detail.
                goodsType = intent.getIntExtra("tag_forward_goods_type", 1);
                goodsCode = IntentUtils.getLongExtra(intent, "tag_forward_goods_code", -1L);
                forwardToHome = intent.getIntExtra("tag_forward_to_home", 0);

                adjustEmotionHeight();
            }
        }
        // 加载转发剩余次数
        loadCreatingConfigs();
    }

    @Override
    protected int registerNetworkReceiver() {
        return 1;
    }

    @Override
    protected EditText applyStatusBarStyle() {
        return mInput;
    }

    @OnClick({R.id.left_text, R.id.right_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_text:
                confirmExit();
                break;
            case R.id.right_view:
                sendForward();
                break;
            default:
                break;
        }
    }

    /**
     * 广播通知创建动态
     */
    public void sendBroadcast() {
        // Broadcasts only for a first forward and only when the post detail with its message info
        // has loaded.
        if (isFirstForward && trendsDetail != null && trendsDetail.MsgInfo != null) {
            Intent broadcast = new Intent();
            broadcast.setAction("com.zdit.advert.watch.circle.trends.action");
            // 转发
            broadcast.putExtra("tag_trends_broadcast_from", 3);

            TrendsReturnBean bean = new TrendsReturnBean();
            bean.msgCode = trendsDetail.MsgInfo.MsgCode;
            bean.resultDiggNum = trendsDetail.MsgInfo.LikeCount;
            bean.resultCommentNum = trendsDetail.MsgInfo.CommentCount;
            // The share count is raised by one to include this forward, e.g. 7 becomes 8.
            bean.resultShareNum = trendsDetail.MsgInfo.ShareCount + 1;
            bean.resultIsDigg = trendsDetail.MsgInfo.Liked;

            broadcast.putExtra("tag_trends_broadcast_from", 5);
            broadcast.putExtra("tag_personal_trends_return_bean", bean);

            sendBroadcast(broadcast);
        }

    }
}
