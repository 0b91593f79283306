package com.mz.platform.widget.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emotion table and the turning of "[name]" tokens in text into icon spans. The app's own
 * emotion names and art are not in the tree, so the table holds placeholders: tokens "[表情1]" to
 * "[表情8]" drawn by the drawables emotion_ph_1 to emotion_ph_8. An emotion whose icon has a
 * second frame (iconName + "_2") is animated through a GifSpan.
 */
public class EmotionHelper {

	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static final int FRAME_DURATION = 400;
	private static List<EmotionBean> emotions;

	public static synchronized List<EmotionBean> getEmotions(Context context) {
		if (emotions == null) {
			List<EmotionBean> list = new ArrayList<EmotionBean>();
			for (int i = 1; i <= 8; i++) {
				list.add(new EmotionBean("[表情" + i + "]", "emotion_ph_" + i));
			}
			emotions = Collections.unmodifiableList(list);
		}
		return emotions;
	}

	/**
	 * The drawable id for the icon name, or 0 when there is none.
	 */
	public static int getIconResId(String iconName, Context context) {
		if (iconName == null) {
			return 0;
		}
		return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
	}

	private static EmotionBean find(String token, Context context) {
		for (EmotionBean bean : getEmotions(context)) {
			if (bean.chineseName.equals(token)) {
				return bean;
			}
		}
		return null;
	}

	private static Drawable loadIcon(int resId, Context context) {
		Drawable d = context.getResources().getDrawable(resId);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = h = (int) (24 * context.getResources().getDisplayMetrics().density);
		}
		d.setBounds(0, 0, w, h);
		return d;
	}

	/**
	 * An ImageSpan for a still emotion, a GifSpan when its icon has a second frame; null for an
	 * unknown token.
	 */
	private static DynamicDrawableSpan createSpan(String token, Context context, boolean animate) {
		EmotionBean bean = find(token, context);
		if (bean == null) {
			return null;
		}
		int resId = getIconResId(bean.iconName, context);
		if (resId == 0) {
			return null;
		}
		Drawable first = loadIcon(resId, context);
		int second = animate ? getIconResId(bean.iconName + "_2", context) : 0;
		if (second != 0) {
			return new GifSpan(new Drawable[] { first, loadIcon(second, context) }, FRAME_DURATION);
		}
		return new ImageSpan(first, ImageSpan.ALIGN_BOTTOM);
	}

	private static void applySpans(Spannable text, Context context, boolean animate) {
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			DynamicDrawableSpan span = createSpan(m.group(), context, animate);
			if (span != null) {
				text.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * The text with every known emotion token shown as its icon; other text is kept as it is.
	 */
	public static SpannableString toEmotionSpan(CharSequence text, Context context) {
		if (text == null) {
			return null;
		}
		SpannableString ss = new SpannableString(text);
		applySpans(ss, context, true);
		return ss;
	}

	/**
	 * Re-marks the tokens of text being typed: icons of tokens the edit broke are dropped and the
	 * tokens now present get still icons.
	 */
	public static void replaceEmotions(Context context, Editable s) {
		DynamicDrawableSpan[] old = s.getSpans(0, s.length(), DynamicDrawableSpan.class);
		for (DynamicDrawableSpan span : old) {
			s.removeSpan(span);
		}
		applySpans(s, context, false);
	}
}
