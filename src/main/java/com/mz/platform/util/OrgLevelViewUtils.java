/*
 * Styles a merchant name and VIP icon by level; levels other than 1 and 3 get the default colour
 * and a hidden icon.
 */
package com.mz.platform.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;

/**
 * 商家 VIP 等级：1 红色名称和 VIP 图标，3 橙色名称和超级 VIP 图标，其它黑色名称、不显示图标
 */
public class OrgLevelViewUtils {

	public static void showOrgLevel(int level, TextView nameView, ImageView vipIcon) {
		int color;
		// A value of 0 means no icon, and then the icon view is hidden.
		int icon = 0;
		if (level == 1) {
			color = R.color.layout_red_main;
			icon = R.drawable.merchant_vip4;
		} else if (level == 3) {
			color = R.color.merchant_orange1;
			icon = R.drawable.icon_circle_org_super_vip;
		} else {
			color = R.color.black_deep_font;
		}
		if (nameView != null) {
			// Resolves the colour resource through the view's own resources; either view may be
			// null and is then skipped.
			nameView.setTextColor(nameView.getResources().getColor(color));
		}
		if (vipIcon != null) {
			if (icon != 0) {
				vipIcon.setImageResource(icon);
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
		}
	}
}
