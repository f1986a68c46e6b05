package com.garrania.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns face codes in text (such as "f012", matched by the caller's pattern) into their images.
 */
public class ExpressionUtil {

	/** Each match of regex that names a drawable (R.drawable.f012 for "f012") is drawn as that image, text-sized. */
	public static SpannableString getExpressionString(Context context, String str, String regex) {
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = Pattern.compile(regex).matcher(spannable);
		int size = (int) (20 * context.getResources().getDisplayMetrics().scaledDensity);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
