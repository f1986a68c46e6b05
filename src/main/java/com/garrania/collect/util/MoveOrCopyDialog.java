/*
 * Asks the user to confirm a move or copy of one matter item and reports the choice through a
 * listener. onCreate sizes and pads the window, binds the title, message and two text buttons, and
 * routes their clicks to onClick. showDialog stores the title, message, item and move flag before
 * showing. setMsg renders them and tints the message with the item's colour. On confirm, the
 * stored item and flag are passed back unchanged.
 */
package com.garrania.collect.util;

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
import com.garrania.matter.bean.MatterResponse;
import com.garrania.work.WorkUitls;

public class MoveOrCopyDialog extends MyDialog implements View.OnClickListener {
    private Context context;

    private int dpMargin;

    private String strTitle;
    private String strMsg;
    private MatterResponse.Matter matterItem;
    private boolean isMove;

    private TextView tv_title, tv_msg;
    private TextView tv_cancel, tv_sure;

    private MoveOrCopyDialog.OnClickListener onClickListener;

    public MoveOrCopyDialog(Context context) {
        // Uses the NoBackGroundDialog1 style rather than the default dialog theme.
        super(context, R.style.NoBackGroundDialog1);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_or_copy);
        // Padding of 20dp is converted to pixels and applied on all four sides of the decor view.
        this.dpMargin = AndroidMethod.dip2px(context, 20.0F);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(dpMargin, dpMargin, dpMargin, dpMargin);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the shorter screen side, so it matches in both orientations. For example,
        // 1080x1920 and 1920x1080 both give 1080.
        lp.width = Math.min(d.getWidth(), d.getHeight());
        dialogWindow.setAttributes(lp);
        // Touching outside does not close the dialog; it closes only through the two buttons.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        setOnViewClick(tv_cancel);
        setOnViewClick(tv_sure);

        setMsg();
    }

    private void setMsg() {
        // Views are bound only in onCreate, so calls made before the first show return here, and
        // onCreate applies the stored values.
        if (tv_msg == null) {
            return;
        }
        // A null or blank title falls back to the Prompt string resource.
        if (strTitle != null && strTitle.trim().length() > 0) {
            tv_title.setText(strTitle.trim());
        } else {
            tv_title.setText(R.string.Prompt);
        }

        // A null message shows an empty text; other messages are trimmed.
        if (strMsg != null) {
            tv_msg.setText(strMsg.trim());
        } else {
            tv_msg.setText("");
        }

        // Any failure here uses WorkUitls.THEME_COLOR instead. This covers a null matterItem and a
        // null or unparsable wfcolor.
        try{
            tv_msg.setBackgroundColor(Color.parseColor(matterItem.wfcolor));
        }catch (Exception e){
            tv_msg.setBackgroundColor(Color.parseColor(WorkUitls.THEME_COLOR));
        }
    }

    private void setOnViewClick(View v) {
        v.setClickable(true);
        v.setOnClickListener(this);
    }

    /**
     * Fields are assigned before setMsg and show, so onCreate sees them on the first show and
     * setMsg renders them on later shows.
     */
    public void showDialog(String messageTitle, String messageContent, MatterResponse.Matter matterItem, boolean isMove) {
        if (!AndroidMethod.isCanShow(context, this))
            return;
        this.strTitle = messageTitle;
        this.strMsg = messageContent;
        this.matterItem = matterItem;
        this.isMove = isMove;

        setMsg();
        show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. Both ids call the listener, if one is set, before
        // dismissing.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (onClickListener != null) {
                onClickListener.cancel();
            }
            dismiss();

        } else if (id == R.id.tv_sure) {
            if (onClickListener != null) {
                // Passes the item and flag stored by the most recent showDialog call.
                onClickListener.sure(matterItem, isMove);
            }
            dismiss();
        }
    }

    public void setOnClickListener(MoveOrCopyDialog.OnClickListener mOnClickListener) {
        onClickListener = mOnClickListener;
    }

    public interface OnClickListener {
        public void sure(MatterResponse.Matter matterItem,boolean isMove);

        public void cancel();
    }
}
