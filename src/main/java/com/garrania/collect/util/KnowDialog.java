/*
 * Shows a single-button notice dialog whose title may contain HTML, with an image area that
 * appears only when a non-empty pic string is given. The constructors store values, onCreate
 * inflates know_dialog and applies them, and showDialog sets up the window around the call to
 * show. Pressing the button calls the optional listener and then dismisses the dialog.
 */
package com.garrania.collect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class KnowDialog extends MyDialog {

    private View confirm = null;
    private String str_confirm;
    private Context context = null;
    private OnConfirmListener onConfirmListener = null;

    private String strTitle, pic;
    private Button settingConfirmRelogin;
    private TextView title;

    private LinearLayout image_layout;

    public KnowDialog(Context context, String strTitle, String str_confirm) {
        super(context);
        this.context = context;
        this.strTitle = strTitle;
        this.str_confirm = str_confirm;
    }

    /**
     * The pic argument is only tested for being non-empty in onCreate; its value decides whether
     * image_layout is shown.
     */
    public KnowDialog(Context context, String strTitle, String str_confirm, String pic) {
        super(context);
        this.context = context;
        this.strTitle = strTitle;
        this.str_confirm = str_confirm;
        this.pic = pic;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.know_dialog);
        confirm = findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin = (Button) confirm;
        settingConfirmRelogin.setText(str_confirm);

        title = (TextView) findViewById(R.id.title);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        // An empty or null title keeps the layout's own text. Otherwise the title goes through
        // AndroidMethod.fromHtml and is set as a Spanned.
        if (strTitle != null && strTitle.length() > 0) {
            Spanned spanned = AndroidMethod.fromHtml(strTitle);
            title.setText(spanned);
        }
        // For example, pic "a.png" makes image_layout visible. Null or "" leaves the visibility
        // defined by the layout.
        if (pic != null && pic.length() > 0) {
            image_layout.setVisibility(View.VISIBLE);
        }
        // A missing titleDivider id leads to no view and an exception, which is caught and
        // printed, so creation continues.
        try {
            int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = this.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onConfirmListener != null)
                    onConfirmListener.confirm();

                dismiss();
            }
        });
    }

    /**
     * Returns silently when AndroidMethod.isCanShow rejects this context and dialog.
     */
    public void showDialog() {
        if (!AndroidMethod.isCanShow(context, this))
            return;

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // The first call to show runs onCreate, so the title, image and button are set up here.
        show();
        // The context must be an Activity for this cast; the width is then set to the full display
        // width after showing.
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

}
