/*
 * Clickable span drawn without an underline; because updateDrawState skips the superclass call,
 * the link colour is not applied either, and a click does nothing.
 */
package com.garrania.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

    String text;

    public NoLineClickSpan(String text) {
        super();
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }

}
