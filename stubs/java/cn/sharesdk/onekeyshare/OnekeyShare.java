// Stand-in for ShareSDK (cn.sharesdk, MobSDK's own repository, not on Maven Central): no share client
// exists here, so every share answers failure (onError) to its listener.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the share the app builds. show() opens no panel: the share goes to the platform set by
 * setPlatform, else to the first platform left visible, and that platform answers failure.
 */
public class OnekeyShare {
    private static final List<String> PLATFORM_ORDER = Arrays.asList("Wechat", "WechatMoments", "QQ",
            "QZone", "SinaWeibo", "ShortMessage", "Email");

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    /**
     * These eight strings and customerLogo are stored but never copied into params or read by
     * show, so the platform's share carries none of them; ShareSDK's OnekeyShare passes them on to
     * the share, or to its panel for the logo.
     */
    private String address, titleUrl, filePath, comment, site, siteUrl, venueName, venueDescription;
    private CustomerLogo customerLogo;

    public void setShareType(int shareType) {
        params.setShareType(shareType);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    /**
     * silent is never read, so show behaves the same either way, whereas ShareSDK's OnekeyShare
     * uses it to share without its edit page.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogo = new CustomerLogo();
        customerLogo.logo = logo;
        customerLogo.label = label;
        customerLogo.listener = listener;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void show(Context context) {
        String target = platform;
        if (target == null) {
            for (String name : PLATFORM_ORDER) {
                if (!hiddenPlatforms.contains(name)) {
                    target = name;
                    break;
                }
            }
        }
        Platform chosen = target == null ? null : ShareSDK.getPlatform(target);
        if (chosen == null) {
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(chosen, params);
        }
        chosen.setPlatformActionListener(callback);
        chosen.share(params);
    }
}
