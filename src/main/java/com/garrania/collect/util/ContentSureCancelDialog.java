/*
 * Confirmation dialog with caller-supplied button labels and message, optionally showing a text
 * input. The constructors only store strings; onCreate, run when the dialog is first shown,
 * inflates the layout, applies them and binds the buttons, which call the registered listener and
 * then dismiss. showDialog sizes the window to the full display width, and getMark reads the typed
 * text once the views exist.
 */
package com.garrania.collect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class ContentSureCancelDialog extends MyDialog {
    //Relogin
    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;

    private TextView tv_content;
    private String str_confirm;
    private String str_cancel;
    private String str_content;
    private Context context;

    private EditText et_content;
    private LinearLayout ll_et_content;
    private String flag;

    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;

    /**
     * context must be an Activity, because showDialog casts it to one to read the display size.
     */
    public ContentSureCancelDialog(Context context, String str_confirm, String str_cancel, String str_content) {
        super(context);
        this.context = context;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
        this.str_content = str_content;
    }

    /**
     * A non-empty flag makes onCreate show the text input row; its value is only checked for
     * emptiness.
     */
    public ContentSureCancelDialog(Context context, String str_confirm, String str_cancel, String str_content, String flag) {
        super(context);
        this.context = context;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
        this.str_content = str_content;
        this.flag = flag;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sure_cancel_dialog);
        //Relogin
        settingConfirmRelogin = (Button) findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin.setText(str_confirm);
        settingCancelRelogin = (Button) findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin.setText(str_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(str_content);

        ll_et_content = (LinearLayout) findViewById(R.id.ll_et_content);
        if(flag != null && flag.length() > 0){
            ll_et_content.setVisibility(View.VISIBLE);
        }else {
            ll_et_content.setVisibility(View.GONE);
        }
        // Bound even when its row is hidden, so getMark still returns text, empty unless the user
        // typed.
        et_content = (EditText) findViewById(R.id.et_content);

        try {
            // Looks up the platform title divider by name and makes it transparent; where none
            // exists the lookup yields no view, and the resulting exception is caught and logged.
            View dividerABS = findViewById(context.getResources().getIdentifier("android:id/titleDivider",  null, null));
            dividerABS.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        settingConfirmRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read getMark.
                if (onConfirmListener != null) {
                    onConfirmListener.confirm();
                }
                ContentSureCancelDialog.this.dismiss();
            }
        });
        settingCancelRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.cancel();
                }
                ContentSureCancelDialog.this.dismiss();
            }
        });
    }

    /**
     * Valid only after onCreate has run, that is after the dialog has been shown; before that
     * et_content is null.
     */
    public String getMark(){
        return et_content.getText().toString();
    }

    public void showDialog() {
        // Returns without showing when AndroidMethod.isCanShow reports false.
        boolean isCanShow=AndroidMethod.isCanShow(context,this);
        if(!isCanShow) return;

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        // After show(), the window is stretched to the display width and given the dialog
        // background.
        this.show();
        WindowManager windowManager = ((Activity) context)
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnConfirmListener{
     void confirm();
    }

    public interface OnCancelListener{
     void cancel();
    }

}
