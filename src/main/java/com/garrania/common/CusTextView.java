package com.garrania.common;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Chat bubble text: a tap on a link span opens the link, while taps and long presses anywhere
 * else go to the view's own click listeners (a LinkMovementMethod would swallow them).
 */
public class CusTextView extends TextView {

	public CusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		if (text instanceof Spanned && event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
			Layout layout = getLayout();
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
			if (links.length > 0 && x <= layout.getLineRight(line)) {
				cancelLongPress();
				links[0].onClick(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
