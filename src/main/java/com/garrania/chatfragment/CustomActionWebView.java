package com.garrania.chatfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WebView that hands the page's selected text to a listener: getSelectedData(title) reads the
 * current selection through a script bridge (linkJSInterface) and calls onClick(title, text).
 */
public class CustomActionWebView extends WebView {

    public interface ActionSelectListener {
        void onClick(String title, String selectText);
    }

    private ActionSelectListener actionSelectListener;

    public CustomActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    public void linkJSInterface() {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callback(final String title, final String text) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (actionSelectListener != null) actionSelectListener.onClick(title, text);
                    }
                });
            }
        }, "ActionSelectInterface");
    }

    public void getSelectedData(String title) {
        loadUrl("javascript:ActionSelectInterface.callback(" + JSONObject.quote(title) + ", window.getSelection().toString());");
    }

    public void releaseAction() {
        loadUrl("javascript:window.getSelection().removeAllRanges();");
        clearFocus();
    }
}
