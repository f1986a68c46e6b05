package com.garrania.chatfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that types its text out one character at a time (the AI answer being written):
 * setPrintText, then startPrint; stopPrint leaves the text typed so far.
 */
public class PrinterTextView extends TextView {

    private static final long STEP_MS = 50;
    private CharSequence printText = "";
    private int printed;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (printed < printText.length()) {
                printed++;
                setText(printText.subSequence(0, printed));
                postDelayed(this, STEP_MS);
            }
        }
    };

    public PrinterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrintText(CharSequence text) {
        printText = text == null ? "" : text;
    }

    public void startPrint() {
        removeCallbacks(step);
        printed = 0;
        setText("");
        post(step);
    }

    public void stopPrint() {
        removeCallbacks(step);
    }
}
