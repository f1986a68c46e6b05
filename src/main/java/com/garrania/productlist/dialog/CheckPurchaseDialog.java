/*
 * Shows a centered, full-width dialog with an optional message and two buttons, and reports each
 * button press to a listener the caller registers. Listeners are read when a button is clicked, so
 * they can be set before or after showDialog. The apply-member button only calls its listener and
 * leaves the dialog open. The other button calls its listener and then dismisses the dialog.
 * showDialog styles the window, shows it, and then stretches it to the display width.
 */
package com.garrania.productlist.dialog;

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

public class CheckPurchaseDialog  extends MyDialog {
    private Context context;
    private TextView title_tv;
    private String msg;

    private Button btn_apply_member;
    private Button btn_after_ask;
    private OnApplyMemberListener onApplyMemberListener;
    private OnAfterAskListener onAfterAskListener;

    public CheckPurchaseDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_purchase_dialog);

        title_tv = (TextView) findViewById(R.id.title_tv);
        // A null message keeps whatever title text the layout defines.
        if (msg != null) {
            title_tv.setText(msg);
        }


        btn_apply_member = (Button) findViewById(R.id.btn_apply_member);
        btn_after_ask = (Button) findViewById(R.id.btn_after_ask);

        btn_apply_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so closing it after applyMember is up to the
                // listener.
                if (onApplyMemberListener != null) onApplyMemberListener.applyMember();
            }
        });

        btn_after_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAfterAskListener != null) onAfterAskListener.afterAsk();
                dismiss();
            }
        });
    }

    public void showDialog() {
        // Returns without showing when AndroidMethod.isCanShow refuses, so no window setup happens
        // in that case.
        if (!AndroidMethod.isCanShow(context, this)) return;

        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setWindowAnimations(R.style.delete_img_dialog_animation);
        show();
        // The window is widened to the display width after show(). The cast means the
        // constructor's context must be an Activity, or this line throws ClassCastException.
        Display m = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = m.getWidth();
        getWindow().setAttributes(p);
        win.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnApplyMemberListener(OnApplyMemberListener onApplyMemberListener) {
        this.onApplyMemberListener = onApplyMemberListener;
    }

    public interface OnApplyMemberListener{
        void applyMember();
    }

    public void setOnAfterAskListener(OnAfterAskListener onAfterAskListener) {
        this.onAfterAskListener = onAfterAskListener;
    }

    public interface OnAfterAskListener{
        void afterAsk();
    }

}
