/*
 * Shows a confirm/cancel dialog whose texts all come from the pc_logout_dialog layout, since
 * nothing here sets them. The constructor keeps only the context. onCreate binds the two buttons
 * and gives each a handler that calls its optional listener and then dismisses. showDialog sets
 * gravity and animation, shows the dialog, and afterwards sizes the window to the display width
 * and sets its background.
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

public class LogoutPcDialog extends MyDialog {

    private Context context = null;
    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;
    private String str_country_code,str_mobile_email;
    private TextView tv_county_code,tv_mobile_email ,tv_content,mobile_email_sure;

    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;
    private String str_sure,str_confirm,str_cancel,str_content;



    /**
     * Only the context is stored; the button labels and the message come from the layout.
     */
    public LogoutPcDialog(Context mcontext) {
        super(mcontext);
        context = mcontext ;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_logout_dialog);
        settingConfirmRelogin = (Button)findViewById(R.id.settingConfirmRelogin);
        settingCancelRelogin = (Button)findViewById(R.id.settingCancelRelogin);
        // When the titleDivider id does not exist, lookup returns no view. The exception is caught
        // and printed, so the button wiring below still happens.
        try {
            int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = this.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingConfirmRelogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The confirm listener runs before dismiss, while the dialog is still showing.
                if (onConfirmListener != null)
                    onConfirmListener.confirm();

                dismiss();
            }
        });
        settingCancelRelogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onCancelListener != null)
                    onCancelListener.cancel();

                // Cancel dismisses the dialog even when no cancel listener is registered.
                dismiss();
            }
        });

    }

    /**
     * Does nothing when AndroidMethod.isCanShow returns false for this context and dialog.
     */
    public void showDialog() {
        if (!AndroidMethod.isCanShow(context, this))
            return;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // The first show runs onCreate; window attributes changed below apply to the visible
        // dialog.
        show();
        // Requires the context to be an Activity, or this cast throws after the dialog is already
        // on screen.
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        public void confirm();
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        public void cancel();
    }

}
