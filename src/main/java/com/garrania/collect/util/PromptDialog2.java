/*
 * Single-message dialog anchored at the bottom of the screen, with confirm and cancel buttons that
 * are both always shown. showDialog stores the flag and the message, applies them and shows the
 * window. onCreate binds the views and wires each button to pass the stored flag to the listener
 * before dismissing. It also reapplies the message, since the views are null before the first
 * show.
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

public class PromptDialog2 extends MyDialog {
    private TextView tv_msg, tv_cancel, tv_confirm;
    private Context context;
    private OnClickListener onClickListener = null;
    private String msg;
    /**
     * Handed to confirm or cancel; showDialog(String) sets it to 0.
     */
    private int flag;

    public PromptDialog2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt2);
        tv_msg = findViewById(R.id.tv_msg);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);

        try {
            // If no title divider exists, the lookup gives null and the caught exception is only
            // printed.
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
        // Applies a message stored by showDialog while the views did not exist yet.
        setMsg();
        setWindow();
    }

    public void showDialog(String msg) {
        // Checked here and again in the overload it delegates to.
        if (!AndroidMethod.isCanShow(context,this)) return;
        showDialog(0, msg);
    }

    public void showDialog(int flag, String msg) {
        if (!AndroidMethod.isCanShow(context,this)) return;

        this.flag = flag;
        this.msg = msg;

        setMsg();
        show();
    }

    private void setMsg() {
        if (tv_msg == null) return;
        // Unlike the two-line dialogs, a blank message clears the text instead of hiding the view.
        if (msg != null && msg.trim().length() > 0) {
            tv_msg.setText(msg.trim());
        } else {
            tv_msg.setText("");
        }
    }

    private void setWindow() {
        Window dialogWindow = this.getWindow();
        // Bottom gravity, unlike the centred prompt dialogs.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // The context must be an Activity for this cast to succeed.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = this.getWindow().getAttributes();

        // Width is capped at the shorter side of the display.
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
}
