/*
 * Centred two-button dialog showing a title and a message fixed at construction. Button labels
 * also come from the constructor, and the three-argument form defaults them to string resources.
 * onCreate inflates the layout and sets all the texts, and each button calls its own optional
 * listener and then dismisses. showDialog sets gravity and animation, shows the dialog, and only
 * then sizes the window to the full display width.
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

public class SetPermissionsDialog extends MyDialog {
    /**
     * Same views as settingConfirmRelogin and settingCancelRelogin, held here as View for the
     * click wiring.
     */
    private View confirm = null;
    private View cancel = null;
    private OnConfirmListener onConfirmListener = null;
    private OnCancelListener onCancelListener = null;
    private Context context;
    private TextView title;
    private TextView title_tv;
    private String strTitle;
    private String strMsg;
    private Button settingConfirmRelogin;
    private Button settingCancelRelogin;
    private String str_confirm, str_cancel;

    public SetPermissionsDialog(Context _context, String strTitle, String strMsg) {
        super(_context);
        this.context = _context;
        this.strMsg = strMsg;
        this.strTitle = strTitle;
        // Default labels: confirm reads R.string.setUp_later and cancel reads R.string.setUp.
        this.str_confirm = context.getString(R.string.setUp_later);
        this.str_cancel = context.getString(R.string.setUp);
    }

    public SetPermissionsDialog(Context _context, String strTitle, String strMsg, String str_confirm, String str_cancel) {
        super(_context);
        this.context = _context;
        this.strMsg = strMsg;
        this.strTitle = strTitle;
        this.str_confirm = str_confirm;
        this.str_cancel = str_cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_premission_dialog);

        confirm = findViewById(R.id.settingConfirmRelogin);
        // The cast requires the view with this id in the layout to be a Button.
        settingConfirmRelogin = (Button) confirm;
        settingConfirmRelogin.setText(str_confirm);

        cancel = findViewById(R.id.settingCancelRelogin);
        settingCancelRelogin = (Button) cancel;
        settingCancelRelogin.setText(str_cancel);

        title = findViewById(R.id.title);
        title.setText(strTitle);
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText(strMsg);
        try {
            // A missing platform divider leads to a caught and printed exception instead of a
            // crash.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onConfirmListener != null) {
                    // Confirm and cancel report through separate listeners, and either may be
                    // null.
                    onConfirmListener.confirm();
                }
                dismiss();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {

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
        // Returns without showing when AndroidMethod.isCanShow returns false.
        if (!AndroidMethod.isCanShow(context, this)) return;

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
        // show() runs before the size change, so onCreate has inflated the layout before the
        // window attributes are updated.
        show();

        // Requires an Activity context for this cast.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = this.getWindow().getAttributes();

        // Full display width, rather than the shorter side used by the prompt dialogs.
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);

        dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * This listener runs only from the cancel button click, and it takes this class's own
     * OnCancelListener type.
     */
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
