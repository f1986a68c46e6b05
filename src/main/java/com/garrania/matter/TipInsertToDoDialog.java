/*
 * Confirmation dialog that shows a chosen matter's subject on that matter's colour, with cancel
 * and confirm buttons. Cancel dismisses the dialog. Confirm calls doInsertTodo1 on the public
 * activity field, which the caller must assign. showDialog(matter) stores the matter and then
 * shows the dialog. The first show runs onCreate, which sizes the window, binds the views and
 * fills them through setView, so a matter must be set before the dialog is shown.
 */
package com.garrania.matter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.matter.bean.MatterResponse;

public class TipInsertToDoDialog extends MyDialog implements View.OnClickListener{

    private TipInsertToDoDialog tipInsertToDoDialog;
    private int dpMargin;
    private Context context;
    public QuickToDoActivity activity;
    private TextView tv_dest;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_sure_title;
    private MatterResponse.Matter dest_matter;

    /**
     * The context must be an Activity, because onCreate casts it to read the display.
     */
    public TipInsertToDoDialog(Context context) {
        super(context, R.style.NoBackGroundDialog1);
        this.context=context;
        context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_inserttodo_dialog);

        // 40 dp of padding goes on every side of the decor view. The window width is set to the
        // shorter display side, so on a 1080x1920 screen it is 1080 px and the padding is taken
        // from inside it.
        dpMargin = AndroidMethod.dip2px(context, 40);
        Display display =  ((Activity) context).getWindowManager().getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View rootView = dialogWindow.getDecorView();
        rootView.setPadding(dpMargin, dpMargin, dpMargin, dpMargin);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Math.min(display.getWidth(), display.getHeight());
        lp.horizontalMargin = 0;
        dialogWindow.setAttributes(lp);

        tv_sure_title = (TextView)findViewById(R.id.tv_sure_title);
        tv_dest = (TextView)findViewById(R.id.tv_dest);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_sure_title.setText(context.getString(R.string.str_insert_todo_sure)+"：");

        setOnViewClick(tv_cancel);
        setOnViewClick(tv_sure);

        setView();
    }

    private void setView() {
        // The views are null until onCreate runs, so calling setView earlier does nothing.
        // parseColor throws IllegalArgumentException if wfcolor cannot be parsed.
        if (tv_dest!=null){
            tv_dest.setText(dest_matter.msubject);
            tv_dest.setBackgroundColor(Color.parseColor(dest_matter.wfcolor));
        }
    }

    private void setOnViewClick(View view) {
        view.setClickable(true);
        view.setOnClickListener(this);
    }

    public void showDialog(MatterResponse.Matter dest_matter) {
        // When isCanShow refuses, the method returns before storing the matter, so the previous
        // matter stays in place.
        if(!AndroidMethod.isCanShow(context,this)) return;
        this.dest_matter = dest_matter;
        showDialog();
    }
    public void showDialog() {
        if(!AndroidMethod.isCanShow(context,this)) return;
        this.setCanceledOnTouchOutside(false);
        // On the first call, show() triggers onCreate, which already fills the views. On later
        // calls onCreate does not run again, so the following setView call refreshes the views for
        // a newly stored matter.
        show();
        setView();
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Confirm leaves the dialog open, and activity must have been assigned or this
                // call fails.
                activity.doInsertTodo1();
                break;
            default:
                break;
        }
    }
}
