/*
 * Shows a centred confirmation dialog with up to two messages, and carries a form item and a tag
 * to hand back on confirm. showDialog stores the messages and that payload, then shows the dialog.
 * The first show runs onCreate, which binds the views, fills the messages and sizes the window.
 * Later shows fill the messages directly through setMsg. Both buttons notify the listener if one
 * is set, and then always dismiss.
 */
package com.garrania.boardfragment.dialog;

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
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class UnBindPromptDialog extends MyDialog {
    private TextView tv_msg1;
    private TextView tv_msg2;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private Context context;
    private String msg1;
    private String msg2;
    /**
     * When no listener is set, both buttons only close the dialog.
     */
    private OnClickListener onClickListener = null;
    private DformGetResponse.Item currentDform;
    private GetNoteTag.MyKeyWord currentTag;

    public UnBindPromptDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_unbind);
        tv_msg1=findViewById(R.id.tv_msg1);
        tv_msg2=findViewById(R.id.tv_msg2);
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_confirm=findViewById(R.id.tv_confirm);

        try {
            // Looks up the platform title divider by resource name to clear its colour. Any
            // failure, such as the divider not existing, is caught and printed, so building the
            // dialog continues.
            View dividerView = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Returns the form and tag stored by the latest showDialog call; either may be
                    // null.
                    onClickListener.confirm(currentDform,currentTag);
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.cancel();
                }
                dismiss();
            }
        });
        setMsg();
        setWindow();
    }

    /**
     * If AndroidMethod.isCanShow rejects, the call returns before storing messages or payload.
     */
    public void showDialog(String msg1,String msg2,DformGetResponse.Item dform,GetNoteTag.MyKeyWord tag) {
        if(!AndroidMethod.isCanShow(context,this))return;
        this.msg1=msg1;
        this.msg2=msg2;
        this.currentDform=dform;
        this.currentTag=tag;
        // Before the first onCreate the views are still null and setMsg returns at once; onCreate
        // then calls it again once the views exist.
        setMsg();
        show();
    }
    /**
     * Each message is shown trimmed only when it is non-blank; otherwise its view is hidden.
     * Example: "  " hides the view, while " Unbind? " shows "Unbind?".
     */
    private void setMsg(){
        if(tv_msg1 ==null) return;

        if(msg1 !=null && msg1.trim().length()>0){
            tv_msg1.setVisibility(View.VISIBLE);
            tv_msg1.setText(msg1.trim());
        }else {
            tv_msg1.setVisibility(View.GONE);
        }

        if(msg2 !=null && msg2.trim().length()>0){
            tv_msg2.setVisibility(View.VISIBLE);
            tv_msg2.setText(msg2.trim());
        }else {
            tv_msg2.setVisibility(View.GONE);
        }

        tv_confirm.setText(R.string.sure);
    }

    private void setWindow(){
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.delete_img_dialog_animation);

        // Requires the constructor's context to be an Activity, because of this cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is the display's shorter side, so a 1080x1920 screen gives 1080 in portrait and in
        // landscape alike.
        lp.width = Math.min(display.getWidth(),display.getHeight());
        getWindow().setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void confirm(DformGetResponse.Item dform,GetNoteTag.MyKeyWord tag);

        void cancel();
    }
}
