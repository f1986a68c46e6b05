/*
 * Span that clears the underline flag on the text paint instead of setting it, without calling the
 * superclass.
 */
package com.garrania.common;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    private String text;

    public NoUnderlineSpan(String text) {
        super();
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
