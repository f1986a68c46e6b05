/*
 * Bottom-anchored confirmation dialog with a message row, an optional extra "top" button and a
 * confirm button. onCreate fills these from the constructor strings and hides any row whose text
 * is null or blank. Each of the three buttons dismisses the dialog, and confirm and top first call
 * their listener when one is set. showDialog shows it pinned to the bottom with a slide animation
 * at the full width of the display.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class SetTaskDialog extends MyDialog
{
    /**
     * Used for resources in onCreate and cast to Activity in showDialog, so it must be an Activity
     * by the time showDialog is called.
     */
    private Context context;
    private TextView tv_msg;
    private TextView bt_top;
    private TextView bt_confirm;
    private TextView bt_cancel;
    private LinearLayout ll_msg;
    private LinearLayout ll_top;
    private String msg;
    private String top;
    private String ok;
    /**
     * Both listeners are read only at click time, so setting them before or after the dialog is
     * shown works the same.
     */
    private OnConfirmListener onConfirmListener=null;
    private OnTopListener onTopListener;

    /**
     * Two-string form: top becomes empty, so onCreate hides the top button row.
     */
    public SetTaskDialog(Context context, String msg, String ok) {
        super(context);
        this.context = context;
        this.msg = msg;
        this.top = "";
        this.ok = ok;
    }

    public SetTaskDialog(Context context, String msg, String top, String ok) {
        super(context);
        this.context = context;
        this.msg = msg;
        this.top = top;
        this.ok = ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.set_task_dialog);
        this.ll_msg=(LinearLayout)this.findViewById(R.id.ll_msg);
        this.ll_top=(LinearLayout)this.findViewById(R.id.ll_top);
        this.tv_msg=(TextView) this.findViewById(R.id.tv_msg);
        this.bt_top=(TextView) this.findViewById(R.id.bt_top);
        this.bt_confirm=(TextView) this.findViewById(R.id.bt_ok);
        this.bt_cancel=(TextView) this.findViewById(R.id.bt_cancel);
        // A message of only whitespace counts as empty and hides the whole message row, not just
        // its text.
        if ( msg != null && msg.trim().length() > 0) {
            ll_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(this.msg);
        } else {
            ll_msg.setVisibility(View.GONE);
        }

        if ( top != null && top.trim().length() > 0) {
            ll_top.setVisibility(View.VISIBLE);
            bt_top.setText(this.top);
        } else {
            ll_top.setVisibility(View.GONE);
        }

        // With a null or blank ok, the confirm button keeps the text the layout gives it.
        if (ok!=null && ok.trim().length()>0)
        {
            bt_confirm.setText(this.ok);
        }

        // Makes the platform title divider transparent; if the id lookup finds no view or any step
        // throws, the exception is only printed and setup carries on to the click handlers.
        try {
            Resources resources = context.getResources();
            int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The listener runs before dismiss, so it sees the dialog still open.
        this.bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null ) {
                    onConfirmListener.confirm();
                }
                SetTaskDialog.this.dismiss();
            }
        });
        
        // Same order as confirm: callback first, then dismiss.
        this.bt_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTopListener != null ) {
                    onTopListener.onTopClick();
                }
                SetTaskDialog.this.dismiss();
            }
        });
        // Cancel only dismisses and calls no listener.
        this.bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTaskDialog.this.dismiss();
            }
        });
    }

    public void showDialog()
    {
        // When AndroidMethod.isCanShow refuses, nothing is shown and no window setting is changed.
        if(!AndroidMethod.isCanShow(context,this)){
            return;
        }
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.delete_img_dialog_animation);
        // The width is set after show(), using the default display width in pixels, so the dialog
        // spans the whole screen width.
        show();
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();		  //width
        android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = d.getWidth();
        this.getWindow().setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener=onConfirmListener;
    }

    public void setOnTopListener(OnTopListener onTopListener) {
        this.onTopListener=onTopListener;
    }
    
    public interface OnTopListener {
        public void onTopClick();
    }

    public interface OnConfirmListener
    {
        public void confirm();
    }
}
