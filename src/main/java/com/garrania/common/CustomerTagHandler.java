package com.garrania.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Gives span and font tags their colour and font size from the style attribute
 * ("color:#ff0000;font-size:18px") or the color/size attributes. Sizes are in dp.
 */
public class CustomerTagHandler implements HtmlParser.TagHandler {
	private final float density;
	private final Deque<Object[]> open = new ArrayDeque<>();

	public CustomerTagHandler(Context context) {
		density = context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
		if (!"span".equalsIgnoreCase(tag) && !"font".equalsIgnoreCase(tag)) {
			return false;
		}
		if (opening) {
			String color = attributes.getValue("color");
			String size = attributes.getValue("size");
			String style = attributes.getValue("style");
			if (style != null) {
				for (String rule : style.split(";")) {
					String[] kv = rule.split(":", 2);
					if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("color")) {
						color = kv[1].trim();
					} else if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("font-size")) {
						size = kv[1].trim();
					}
				}
			}
			open.push(new Object[]{output.length(), color, size});
		} else if (!open.isEmpty()) {
			Object[] start = open.pop();
			int from = (Integer) start[0];
			int to = output.length();
			if (from < to) {
				try {
					if (start[1] != null) {
						output.setSpan(new ForegroundColorSpan(Color.parseColor((String) start[1])), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (start[2] != null) {
						float dp = Float.parseFloat(((String) start[2]).replaceAll("[^0-9.]", ""));
						output.setSpan(new AbsoluteSizeSpan(Math.round(dp * density)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
