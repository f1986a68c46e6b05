/*
 * Shows a dialog with an HTML-capable title, one confirm button and three clickable rows that
 * report separate choices to a single listener. The constructor stores the context, title and
 * button label through setValue. onCreate inflates elderly_service_dialog and wires the confirm
 * button and the three rows. showDialog configures the window, shows it and then sets its width
 * and background. Only the confirm button dismisses the dialog; the three rows leave it open.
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

public class ElderServiceDialog extends MyDialog {

    private View confirm = null;
    private Context context = null;
    private OnConfirmListener onConfirmListener = null;

    private String strTitle = "";
    private String str_confirm ;
    private Button settingConfirmRelogin ;
    private TextView title ;

    private LinearLayout ll_on_call,ll_on_voice,ll_on_case;

    /**
     * The local strTitle only forwards the parameter; setValue writes the fields.
     */
    public ElderServiceDialog(Context context, String mstrTitle,String str_confirm) {
        super(context);
        String strTitle = mstrTitle;
        setValue(context, strTitle, str_confirm);
    }

    private void  setValue(Context mcontext, String mstrTitle,String str_confirm)
    {
        this.context = mcontext;
        this.strTitle = mstrTitle;
        this.str_confirm = str_confirm;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_service_dialog);
        confirm = findViewById(R.id.settingConfirmRelogin);
        settingConfirmRelogin = (Button)confirm ;
        settingConfirmRelogin.setText(str_confirm);

        title = (TextView)findViewById(R.id.title);
        // A null or empty title leaves whatever text the layout defines. Otherwise the title is
        // passed through AndroidMethod.fromHtml and displayed as styled text.
        if (strTitle != null && strTitle.length() > 0) {
            Spanned spanned = AndroidMethod.fromHtml(strTitle);
            title.setText(spanned);
        }

        ll_on_case = (LinearLayout) findViewById(R.id.ll_on_case);
        ll_on_call = (LinearLayout) findViewById(R.id.ll_on_call);
        ll_on_voice = (LinearLayout) findViewById(R.id.ll_on_voice);

        // If the platform lacks titleDivider, no view is found. The thrown exception is caught and
        // printed, so the rest of onCreate still runs.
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

                // Confirm always closes the dialog, whether or not a listener is set.
                dismiss();
            }
        });

        // Each row calls its own listener method: ll_on_case calls showCase, ll_on_call calls
        // video, and ll_on_voice calls callVoice. None of them dismisses, so the dialog stays up
        // after a row is tapped.
        ll_on_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.showCase();
            }
        });
        ll_on_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.video();
            }
        });
        ll_on_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.callVoice();
            }
        });

    }

    /**
     * Window gravity and animation are set before show, so they apply to the opening animation.
     */
    public void showDialog() {
        if (!AndroidMethod.isCanShow(context, this))
            return;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);

        // show triggers onCreate on the first call, so the views exist only after this line.
        show();
        // Requires an Activity context; another kind of context fails this cast after the dialog
        // has already been shown.
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window to the display's full width once it is showing, for example 1080 pixels
        // on a 1080-pixel-wide screen.
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Implementers must handle all four callbacks, since each click path calls exactly one of
     * them.
     */
    public interface OnConfirmListener {
        public void confirm();
        public void showCase();
        public void video();
        public void callVoice();

    }

}
