/*
 * Builds a profile header in code: a centred column holding a square avatar with two corner
 * badges, a name with a trailing icon, and a label area, plus an icon overlaid at the top-right.
 * The public setters change each part's content, size or visibility. Clicks are passed on to
 * optional listener fields, which are checked for null at click time, so listeners can be set or
 * replaced at any point. setLabels stores the isSelf flag that the label area's click handler
 * reads. setLogoStyle stores the image options that every later avatar load reuses.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

/**
 * 个人或商家的头部信息：背景、头像（会员标识、醒者标识）、带性别/商家图标的名字、标签（自己的可点击编辑，
 * 无标签时显示提示语）、右上角图标
 */
public class CustomerInfoView extends FrameLayout {

    /** 头像点击 */
    public interface LogoClickListener {
        void onLogoClick();
    }

    /** 名字点击 */
    public interface NameClickListener {
        void onNameClick();
    }

    /** 编辑标签 */
    public interface EditLabelListener {
        void onEditLabel();
    }

    /** 右上角图标点击 */
    public interface RightTopIconListener {
        void onRightTopIconClick();
    }

    private FrameLayout avatarFrame;
    private ImageView avatarView;
    private ImageView vipBadge;
    private ImageView makerBadge;
    private TextView nameView;
    private LinearLayout labelArea;
    private FlowListView labelList;
    private TextView labelTip;
    private ImageView rightTopIcon;

    /**
     * Stays null until setLogoStyle is called with a positive id; each avatar load passes whatever
     * value it holds then.
     */
    private ImageOptions logoOptions;
    /**
     * Read by the label area's click handler; it starts false, so the edit callback cannot fire
     * until setLabels is called with true.
     */
    private boolean isSelf;

    private LogoClickListener logoListener;
    private NameClickListener nameListener;
    private EditLabelListener editLabelListener;
    private RightTopIconListener rightTopIconListener;

    public CustomerInfoView(Context context) {
        super(context);
        init(context);
    }

    public CustomerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Views are added in stacking order: avatarView goes in before the badges so they draw over
     * it, and rightTopIcon goes into the root after the content column so it lies on top of it.
     */
    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The default avatar is a 72dp square; loadAvatar replaces it with a size in pixels.
        int avatarSize = ResourceUtils.dpToPx(72);
        avatarFrame = new FrameLayout(context);
        content.addView(avatarFrame, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarFrame.addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipBadge = new ImageView(context);
        vipBadge.setVisibility(GONE);
        // The VIP badge sits at the bottom-right and the maker badge at the bottom-left of the
        // avatar; both stay hidden until their setters show them.
        avatarFrame.addView(vipBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        makerBadge = new ImageView(context);
        makerBadge.setVisibility(GONE);
        avatarFrame.addView(makerBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.BOTTOM));
        // The listener is set on the frame, so a tap on either badge also counts as an avatar tap.
        avatarFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoListener != null) {
                    logoListener.onLogoClick();
                }
            }
        });

        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setGravity(Gravity.CENTER);
        nameView.setCompoundDrawablePadding(ResourceUtils.dpToPx(4));
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = ResourceUtils.dpToPx(8);
        content.addView(nameView, nameParams);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameListener != null) {
                    nameListener.onNameClick();
                }
            }
        });

        labelArea = new LinearLayout(context);
        labelArea.setOrientation(LinearLayout.VERTICAL);
        labelArea.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = ResourceUtils.dpToPx(8);
        content.addView(labelArea, labelParams);
        labelList = new FlowListView(context, null);
        labelArea.addView(labelList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        labelTip = new TextView(context);
        labelTip.setTextColor(0xFFFFFFFF);
        labelTip.setVisibility(GONE);
        labelArea.addView(labelTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The listener is set on the whole area, so a tap on the tip text shown when there are no
        // labels can also open the editor.
        labelArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有自己的标签可以编辑
                if (isSelf && editLabelListener != null) {
                    editLabelListener.onEditLabel();
                }
            }
        });

        rightTopIcon = new ImageView(context);
        rightTopIcon.setVisibility(GONE);
        int margin = ResourceUtils.dpToPx(12);
        // The icon is a child of the root frame, outside the content column, so its 12dp margins
        // are taken from the view's own top-right corner.
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP);
        iconParams.topMargin = margin;
        iconParams.rightMargin = margin;
        addView(rightTopIcon, iconParams);
        rightTopIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTopIconListener != null) {
                    rightTopIconListener.onRightTopIconClick();
                }
            }
        });
    }

    /**
     * 整体高度，像素
     */
    public void setHeight(int height) {
        // Before the view has layout params, for example before it is added to a parent, only a
        // minimum height can be set; that is a lower bound and not a fixed height.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setMinimumHeight(height);
        }
    }

    /**
     * 背景色，颜色资源id
     */
    public void setRootBg(int colorRes) {
        setBackgroundColor(ResourceUtils.getColor(colorRes));
    }

    public void setRootBg(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * 名字与图标：type 1 个人，按 gender（1 男，2 女）显示性别图标；type 2 商家，显示商家图标
     */
    public void setCustomerName(String name, int type, int gender) {
        nameView.setText(name);
        // The value 0 means no icon. For example, type 1 with gender 0, or type 3, leaves it at 0,
        // and passing 0 clears any icon set by an earlier call.
        int icon = 0;
        if (type == 1) {
            if (gender == 1) {
                icon = R.drawable.icon_male;
            } else if (gender == 2) {
                icon = R.drawable.icon_female;
            }
        } else if (type == 2) {
            icon = R.drawable.merchant_label;
        }
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    public void setCustomerNameLines(int lines) {
        // Together with the END ellipsize set in init, text past this many lines is cut off with
        // an ellipsis.
        nameView.setMaxLines(lines);
    }

    /**
     * 用当前头像样式加载头像
     */
    public void setCustomerLogo(String url) {
        // Loads with the options that setLogoStyle last stored, so a call made before setLogoStyle
        // uses null options.
        ImageLoader.getInstance(getContext()).displayImage(url, avatarView, logoOptions);
    }

    /**
     * 头像样式（图片显示参数编号，0 为默认），并加载头像
     */
    public void setLogoStyle(int optionsId, String url) {
        // An id of 0 or below clears the stored options, and later loads go back to null options.
        logoOptions = optionsId > 0 ? ImageUtils.buildDisplayOptions(optionsId) : null;
        setCustomerLogo(url);
    }

    /**
     * 头像边长（像素）并加载头像
     */
    public void loadAvatar(int size, String url) {
        // These params are never null because init added avatarFrame with explicit params;
        // avatarView matches its parent, so it resizes with the frame.
        ViewGroup.LayoutParams lp = avatarFrame.getLayoutParams();
        lp.width = size;
        lp.height = size;
        avatarFrame.setLayoutParams(lp);
        setCustomerLogo(url);
    }

    /**
     * 加载头像并显示会员标识，badgeRes 为0时不显示，sizeDp 为标识边长
     */
    public void setPhotoWithVip(String url, int badgeRes, int sizeDp) {
        setCustomerLogo(url);
        // A badgeRes of 0 or below hides the badge. Otherwise sizeDp sets both sides of the badge,
        // for example 16 becomes dpToPx(16) pixels square.
        if (badgeRes > 0) {
            vipBadge.setImageResource(badgeRes);
            int size = ResourceUtils.dpToPx(sizeDp);
            ViewGroup.LayoutParams lp = vipBadge.getLayoutParams();
            lp.width = size;
            lp.height = size;
            vipBadge.setLayoutParams(lp);
            vipBadge.setVisibility(VISIBLE);
        } else {
            vipBadge.setVisibility(GONE);
        }
    }

    /**
     * 是否醒者，是时头像上显示醒者标识
     */
    public void setWakerFlag(boolean waker) {
        // The image is set again on every true call, and false only hides the badge.
        if (waker) {
            makerBadge.setImageResource(R.drawable.ic_maker);
            makerBadge.setVisibility(VISIBLE);
        } else {
            makerBadge.setVisibility(GONE);
        }
    }

    public void setCustomerLabelVisible(boolean visible) {
        labelArea.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 显示标签；没有标签时显示提示语。isSelf 为 true 时点击标签区域编辑标签
     */
    public void setLabels(List<LabelInfoBean> labels, boolean isSelf) {
        // The flag is stored before the empty check, so a user's own empty label area, which shows
        // the tip, can still be tapped to edit.
        this.isSelf = isSelf;
        // A null or empty list hides the flow list and shows the tip, whose text comes from
        // setLabelTipConten.
        if (labels != null && labels.size() > 0) {
            labelList.setLabels(labels, false);
            labelList.setVisibility(VISIBLE);
            labelTip.setVisibility(GONE);
        } else {
            labelList.setVisibility(GONE);
            labelTip.setVisibility(VISIBLE);
        }
    }

    /**
     * 无标签时的提示语
     */
    public void setLabelTipConten(int resId) {
        labelTip.setText(resId);
    }

    public void setRightTopIcon(boolean visible) {
        // This only toggles visibility, so showing the icon with it keeps whatever image was set
        // before.
        rightTopIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTopIcon(int resId) {
        // Setting an image also makes the icon visible.
        rightTopIcon.setImageResource(resId);
        rightTopIcon.setVisibility(VISIBLE);
    }

    public void setLogoListener(LogoClickListener listener) {
        // Passing null turns off the callback, because each click handler checks for null first.
        logoListener = listener;
    }

    public void setNameListener(NameClickListener listener) {
        nameListener = listener;
    }

    public void setEditLabelListener(EditLabelListener listener) {
        editLabelListener = listener;
    }

    public void setRightTopIconListener(RightTopIconListener listener) {
        rightTopIconListener = listener;
    }
}
