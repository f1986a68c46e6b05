/*
 * Confirmation dialog with caller-supplied button labels and message, with no input field and the
 * option of rendering the message as HTML. Constructors store the labels, message and HTML flag
 * through setValue; onCreate inflates the layout, fills the buttons and calls setContent, and each
 * button notifies its listener before dismissing. showDialog stretches the window to the display
 * width, which needs an Activity context.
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
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class ContentSureCancelTaskDialog extends MyDialog {

    private Button settingConfirmRelogin, settingCancelRelogin;
    private TextView tv_content;
    private String str_confirm, str_cancel, str_content;
    private Context context;
    /**
     * Read only by setContent; dismiss resets it to false.
     */
    private boolean isUseHtml  = false;
    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;

    public ContentSureCancelTaskDialog(Context context, String strConfirm, String strCancel, String strContent) {
        super(context);
        setValue(context, strConfirm, strCancel, strContent);
    }

    /**
     * The HTML flag and texts must be set before the dialog is shown, since onCreate reads them.
     */
    public ContentSureCancelTaskDialog(Context context,String strConfirm, String strCancel, String strContent,boolean isUseHtml) {
        super(context);
        this.isUseHtml = isUseHtml;
        setValue(context, strConfirm, strCancel, strContent);
    }

    /**
     * Shared by both constructors so they store identical state.
     */
    private void setValue(Context context, String strConfirm, String strCancel, String strContent){
        this.context = context;
        this.str_confirm = strConfirm;
        this.str_cancel = strCancel;
        this.str_content = strContent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_sure_cancel_task_dialog);
        settingConfirmRelogin = (Button) findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin.setText(str_confirm);
        settingCancelRelogin = (Button) findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin.setText(str_cancel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        setContent();

        try {
            // Makes the platform title divider transparent if one exists; a missing view raises an
            // exception that is caught and logged.
            View dividerABS = findViewById(context.getResources().getIdentifier("android:id/titleDivider",  null, null));
            dividerABS.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        settingConfirmRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires before dismiss, while the dialog is still showing.
                if (onConfirmListener != null) {
                    onConfirmListener.confirm();
                }
                ContentSureCancelTaskDialog.this.dismiss();
            }
        });
        settingCancelRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.cancel();
                }
                ContentSureCancelTaskDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Clears the HTML flag after the window closes; the flag affects the text only when
        // setContent runs from onCreate.
        super.dismiss();
        this.isUseHtml = false;
    }

    private void setContent() {
        // Null or blank messages show empty text; otherwise the trimmed text is shown, parsed
        // through AndroidMethod.fromHtml when isUseHtml is set.
        if(str_content != null && str_content.trim().length() > 0){
            if(isUseHtml){
                tv_content.setText(AndroidMethod.fromHtml(str_content.trim()));
            }else {
                tv_content.setText(str_content.trim());
            }
        }else {
            tv_content.setText("");
        }
    }

    public void showDialog() {
        // Skips showing when AndroidMethod.isCanShow reports false; context is cast to Activity
        // below to read the display width.
        boolean isCanShow = AndroidMethod.isCanShow(context, this);
        if(!isCanShow){
            return;
        }
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        this.show();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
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
