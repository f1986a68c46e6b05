/*
 * Confirmation dialog that presents a prompt, body text, and a phone number or email with an
 * optional country code, plus confirm and cancel buttons. All strings are passed to the
 * constructor and written into the views in onCreate, which runs on the first show. Each button
 * calls its optional listener and then dismisses. showDialog checks AndroidMethod.isCanShow, shows
 * the window, then widens it to the full display width.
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

public class SureCancelDialog extends MyDialog {
    private Context context;
    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;

    private TextView mobile_email_sure;
    private TextView tv_content;//内容
    // 手机号或邮箱，仅供显示
    private TextView tv_mobile_email;
    // 国家区号，仅供显示
    private TextView tv_county_code;
    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;
    private String str_confirm;
    private String str_cancel;
    /**
     * Text for the mobile_email_sure view.
     */
    private String str_sure;
    private String str_content;
    private String str_mobile_email;
    /**
     * Optional country code without the plus sign; null or empty leaves the code view as the
     * layout defines it.
     */
    private String str_country_code;

    public SureCancelDialog(Context _context, String str_confirm, String str_cancel, String str_sure, String str_content, String str_mobile_email, String str_country_code) {
        super(_context);
        this.context = _context;

        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
        this.str_sure = str_sure;
        this.str_content = str_content;
        this.str_mobile_email = str_mobile_email;
        this.str_country_code = str_country_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_cancel_dialog);

        settingConfirmRelogin = findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin.setText(str_confirm);

        settingCancelRelogin = findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin.setText(str_cancel);

        mobile_email_sure = findViewById(R.id.mobile_email_sure);
        mobile_email_sure.setText(str_sure);

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(str_content);

        tv_mobile_email = findViewById(R.id.tv_mobile_email);
        tv_mobile_email.setText(str_mobile_email);

        tv_county_code = findViewById(R.id.tv_county_code);
        // The code view is made visible only for a non-empty value, prefixed with "+", so "44"
        // becomes "+44"; otherwise its visibility is left as the layout sets it.
        if(str_country_code!=null && str_country_code.length()>0){
            tv_county_code.setVisibility(View.VISIBLE);
            tv_county_code.setText("+"+str_country_code);
        }

        try {
            // A missing title divider id gives a null view; the exception is caught and printed so
            // the rest of onCreate still runs.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        settingConfirmRelogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm works without a listener and then only dismisses.
                if (onConfirmListener != null) {
                    onConfirmListener.confirm();
                }
                dismiss();
            }

        });
        settingCancelRelogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.cancel();
                }
                dismiss();
            }
        });
    }


    public void showDialog() {
        // Nothing is shown when AndroidMethod.isCanShow returns false.
        if (!AndroidMethod.isCanShow(context,this)) return;

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        // show() triggers onCreate, so the texts are in place before the window is resized below.
        show();
        // This cast requires the dialog to have been created with an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Stretches the dialog to the full display width in either orientation.
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);

        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    /**
     * Replaces any earlier listener; passing null makes confirm only dismiss.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnConfirmListener {
        public void confirm();
    }

    public interface OnCancelListener {
        public void cancel();
    }
}
