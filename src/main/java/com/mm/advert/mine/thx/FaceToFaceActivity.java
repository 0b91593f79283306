/*
 * Shows a QR code for the logged-in user with their avatar drawn in its centre, plus the app
 * version name. On start it draws the code cached in a per-customer file at once, then asks
 * CircleApi.requestFollowList for the current code. On success a non-empty code overwrites the
 * cache, and the returned code is drawn. On error the cached code is drawn again. Each draw goes
 * through loadQrCode, which fetches the avatar and falls back to the app logo bitmap when loading
 * fails, is cancelled or returns null. drawQrWithLogo then builds the final bitmap.
 */
package com.mm.advert.mine.thx;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.AppInfo;
import com.mz.platform.util.FileUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.QrCodeUtils;
import com.mz.platform.util.ResourceUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mz.platform.util.image.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

/**
 * 面对面
 */

public class FaceToFaceActivity extends BaseActivity {

    @ViewInject(R.id.thx_code)
    private ImageView mQRCodeImageView;
    @ViewInject(R.id.thx_app_version)
    private TextView mTvAppVersion;

    /**
     * These sizes are computed once when the class loads. The logo is one fifth of the QR side; if
     * px500 resolves to 500 pixels, the logo is 100.
     */
    private static final int qrSize = ResourceUtils.getDimensionPixelOffset(R.dimen.px500);
    private static final int logoSize = qrSize / 5;
    private static final int logoPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);

    /**
     * 添加视图至容器内。
     */
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_face_to_face);
        setTitle(R.string.mine_thanks);
        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    /**
     * The avatar request targets the same image view that the finished QR bitmap is later written
     * into. The listener callbacks pass the code on to drawQrWithLogo.
     */
    private void loadQrCode(final String code) {
       /*
        * 头像
        */
        ImageLoader.getInstance(this).displayImage(AppConfig.loginBean.PhotoUrl, mQRCodeImageView,
                ImageUtils.buildDisplayOptions(3008), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed avatar load still produces a QR code, using the app logo in the
                        // centre.
                        drawQrWithLogo(code, ResourceUtils.getBitmap(R.drawable.icon_logo));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A completed load with no bitmap uses the same logo fallback as a failed
                        // one.
                        if (loadedImage == null) {
                            loadedImage = ResourceUtils.getBitmap(R.drawable.icon_logo);
                        }
                        drawQrWithLogo(code, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        drawQrWithLogo(code, ResourceUtils.getBitmap(R.drawable.icon_logo));
                    }
                });
    }

    /**
     * 绘制二维码和头像
     * 
     * @param code 二维码字符串
     * @param headBitmap 头像
     */
    private void drawQrWithLogo(String code, Bitmap headBitmap) {
        try {
            // A thrown exception is only printed, and a null result is skipped. In either case the
            // image view keeps whatever it showed before.
            Bitmap bitmap = QrCodeUtils.createQrCode(code, headBitmap, qrSize, qrSize, logoSize,
                    logoSize, logoPadding);
            if (bitmap != null) {
                mQRCodeImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示版本号
    private void registerNetworkReceiver() {
        try {
            // If reading the version name throws, the exception is printed and the text view is
            // left as it is.
            mTvAppVersion.setText(AppInfo.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 先用缓存的二维码，再请求最新的二维码
    private void applyStatusBarStyle() {
        // Without a logged-in user, nothing is drawn and no request is sent.
        if (AppConfig.loginBean == null)
            return;
        // The cache file name ends with the customer id, so different accounts on one device keep
        // separate cached codes.
        final String cachePath = FileUtils.getCachePath() + "cache_qr_code" + AppConfig.loginBean.CustomerId;
        // Trimming keeps stray whitespace or line breaks in the file out of the encoded QR
        // content.
        final String cacheCode = FileUtils.readFile(cachePath).trim();

        // Drawing the cached code first gives the screen a QR code before the network reply
        // arrives.
        loadQrCode(cacheCode);

        CircleApi.requestFollowList(this, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject result) {
                String code = CircleApi.parseStringResult(result.toString());
                // Only non-empty codes are written, so an empty reply does not overwrite a good
                // cached code.
                if (!TextUtils.isEmpty(code)) {
                    FileUtils.writeFile(code, cachePath);
                }
                loadQrCode(code);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On a request error the cached code is drawn again.
                loadQrCode(cacheCode);
            }
        });
    }

    @OnClick(R.id.left_view)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }
}
