/*
 * Shows a centred message dialog with up to two lines of text, a confirm button and an optional
 * cancel button. Callers go through a showDialog overload, which stores the flag, the messages and
 * the type, applies them with setMsg, then shows the window. onCreate binds the views and wires
 * both buttons to report the stored flag to the listener before dismissing. It also reapplies
 * setMsg, because the views do not exist until the first show. The stored type decides whether
 * cancel is visible.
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
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class OperatePromptDialog extends MyDialog {
    private TextView tv_msg1, tv_msg2, tv_cancel, tv_confirm;
    private Context context;
    private OnClickListener onClickListener = null;
    private String msg1, msg2;
    /**
     * Caller-chosen value handed back unchanged to confirm or cancel; the two short showDialog
     * overloads set it to -1.
     */
    private int flag;
    /**
     * Custom confirm label; once set it stays for later showDialog calls, since no overload clears
     * it.
     */
    private String strPromptConfirm;
    private DialogType type;

    public OperatePromptDialog(Context context) {
        super(context);
        this.context = context;
        type = DialogType.TYPE_CONFIRM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        tv_msg1 = findViewById(R.id.tv_msg1);
        tv_msg2 = findViewById(R.id.tv_msg2);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        try {
            // getIdentifier returns 0 when the platform has no such id, and findViewById then
            // yields null. The resulting exception is caught and printed, so a missing divider
            // does not stop the dialog from building.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.confirm(flag);
                }
                dismiss();
            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.cancel(flag);
                }
                dismiss();
            }
        });
        // On the first show, the setMsg inside showDialog returned early because the views were
        // still null, so the stored texts are applied here.
        setMsg();
        setWindow();
    }

    public void showDialog(String msg1, String msg2) {
        showDialog(-1, msg1, msg2, DialogType.TYPE_CONFIRM);
    }

    public void showDialog(String msg1, String msg2, DialogType type) {
        showDialog(-1, msg1, msg2, type);
    }

    public void showDialog(int flag, String msg1, String msg2, String strPromptConfirm, DialogType type) {
        this.strPromptConfirm = strPromptConfirm;
        showDialog(flag, msg1, msg2, type);
    }

    public void showDialog(int flag, String msg1, String msg2, DialogType type) {
        // When AndroidMethod.isCanShow returns false, nothing is stored and the dialog stays
        // hidden.
        if (!AndroidMethod.isCanShow(context, this)) return;

        this.flag = flag;
        this.msg1 = msg1;
        this.msg2 = msg2;
        this.type = type;

        setMsg();
        show();
    }

    private void setMsg() {
        // Guard for calls made before onCreate has inflated the layout.
        if (tv_msg1 == null) return;
        // A null or blank message hides its line, and any other message is shown trimmed, so "
        // Delete?  " appears as "Delete?".
        if (msg1 != null && msg1.trim().length() > 0) {
            tv_msg1.setVisibility(View.VISIBLE);
            tv_msg1.setText(msg1.trim());
        } else {
            tv_msg1.setVisibility(View.GONE);
        }
        if (msg2 != null && msg2.trim().length() > 0) {
            tv_msg2.setVisibility(View.VISIBLE);
            tv_msg2.setText(msg2.trim());
        } else {
            tv_msg2.setVisibility(View.GONE);
        }
        if (strPromptConfirm != null && strPromptConfirm.trim().length() > 0) {
            tv_confirm.setText(strPromptConfirm.trim());
        } else {
            tv_confirm.setText(R.string.sure);
        }
        // A null type is treated as TYPE_PROMPT and rewritten to it, which leaves only the confirm
        // button visible.
        if (type == null || type == DialogType.TYPE_PROMPT) {
            type = OperatePromptDialog.DialogType.TYPE_PROMPT;
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
        }
    }

    private void setWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // Requires the context to be an Activity; any other context fails this cast.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = this.getWindow().getAttributes();

        // Using the shorter screen side keeps the dialog the same width in both orientations, e.g.
        // 1080 on a 1920×1080 display.
        p.width = Math.min(d.getWidth(), d.getHeight());
        this.getWindow().setAttributes(p);

        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void confirm(int flag);

        public void cancel(int flag);
    }

    public enum DialogType{
        TYPE_CONFIRM, TYPE_PROMPT;
    }
}
