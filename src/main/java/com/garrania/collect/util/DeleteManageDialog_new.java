/*
 * Shows a two-button dialog with an optional title and message, inflated from the
 * delete_manage_dialog_new layout on first creation. The constructors store only texts; the short
 * constructor labels confirm with the KNOW string and cancel with dialog_no. onCreate binds the
 * views, applies the stored texts, attaches click handlers that call the optional listener and
 * then dismiss, and finally sizes the window in setWindow. The message can be changed through
 * showDialog(String) at any time, since setMsg waits for the views and onCreate reapplies it.
 */
package com.garrania.collect.util;

import android.app.Activity;
import android.content.Context;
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

public class DeleteManageDialog_new extends MyDialog {

    private View confirm = null;
    private View cancel = null;
    private Context context;
    /**
     * Only consulted in onCreate; it must be set false before the first show for the cancel button
     * to be hidden.
     */
    public boolean showCancle = true;
    /**
     * Both listener fields and their setters use the interfaces declared in DeleteManageDialog, so
     * callers pass those types here.
     */
    private DeleteManageDialog.OnConfirmListener onConfirmListener = null;
    private DeleteManageDialog.OnCancelListener onCancelListener = null;

    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;
    private String str_confirm;
    private String str_cancel;
    private String strTitle,strMsg;
    private TextView title,title_tv ;


    /**
     * Three-argument form: the confirm button reads the KNOW string and the cancel button reads
     * dialog_no.
     */
    public DeleteManageDialog_new(Context context, String strTitle, String content_msg) {
        super(context);
        this.context = context;
        this.strMsg = content_msg;
        this.strTitle = strTitle;
        this.str_confirm = context.getString(R.string.KNOW);
        this.str_cancel = context.getString(R.string.dialog_no);

    }

    public DeleteManageDialog_new(Context context, String strTitle, String strMsg, String str_confirm, String str_cancel) {
        super(context);
        this.context = context;
        this.strMsg = strMsg;
        this.strTitle = strTitle;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_manage_dialog_new);
        confirm = findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin = (Button) confirm;
        settingConfirmRelogin.setText(str_confirm);
        cancel = findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin = (Button) cancel;
        settingCancelRelogin.setText(str_cancel);
        title = (TextView) findViewById(R.id.title);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // A title that is null or only whitespace removes the title view and moves the white title
        // background onto the message view.
        if(strTitle == null ||  strTitle.trim().length() == 0){
            title.setVisibility(View.GONE);
            title_tv.setBackgroundResource(R.drawable.title_background_white);
        }
        title.setText(strTitle);
        // Applies strMsg now that title_tv exists; before this point every setMsg call returned
        // early.
        setMsg();
        if (!showCancle)
            settingCancelRelogin.setVisibility(View.GONE);

        // A missing titleDivider id leaves no view to recolour. The exception that follows is
        // caught and printed, so the dialog still builds.
        try {
            int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = this.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.confirm();

                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null)
                    onCancelListener.cancel();
                // Cancel closes the dialog even when no cancel listener is set.
                dismiss();
            }
        });
        setWindow();
    }

    /**
     * Shows nothing if AndroidMethod.isCanShow returns false for this context and dialog.
     */
    public void showDialog() {
        if (!AndroidMethod.isCanShow(context, this))
            return;

        show();
    }

    /**
     * Stores the new message first, so it takes effect either immediately (views already built) or
     * later in onCreate (first show).
     */
    public void showDialog(String strMsg) {
        if (!AndroidMethod.isCanShow(context, this))
            return;
        this.strMsg = strMsg;
        setMsg();
        show();
    }

    private void setMsg() {
        if (title_tv == null) {
            return;
        }
        // A message such as "  Remove?  " is shown as "Remove?". A null or blank message hides the
        // message view.
        if (strMsg != null && strMsg.trim().length() != 0) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(strMsg.trim());
        } else {
            title_tv.setVisibility(View.GONE);
        }

    }

    private void setWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // The context must be an Activity, or this cast throws during onCreate.
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog takes the full width of the default display, for example 720 pixels on a
        // 720-pixel-wide screen.
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);

    }


    public void setOnConfirmListener(DeleteManageDialog.OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        public void confirm();
    }


    public void setOnCancelListener(DeleteManageDialog.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        public void cancel();
    }
}
