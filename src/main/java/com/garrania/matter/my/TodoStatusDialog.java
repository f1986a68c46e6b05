/*
 * Shows a dialog at the bottom of the screen for switching a member's to-do status between attend
 * and absent. showDialog stores the caller's object, member, isNormal and tagIndex, and sets the
 * current status from me.completed. It then refreshes the two options and shows the dialog.
 * Tapping the option that is not current passes the stored values to OnMyClickListener. Tapping
 * the current option or the close icon only dismisses. dismiss clears the object and status and
 * resets both options to unselected.
 */
package com.garrania.matter.my;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.work.bean.Member;

public class TodoStatusDialog extends MyDialog {
    private Context context = null;

    private ImageView iv_close;
    private LinearLayout ll_attend;
    private LinearLayout ll_absent;
    private TextView tv_attend;
    private ImageView iv_attend;
    private TextView tv_absent;
    private ImageView iv_absent;

    private int color_3F3F3F;
    private int color_FFCC00;

    /**
     * Not read here. It is only handed back through the callbacks, as are isNormal and tagIndex.
     */
    private Object object = null;
    private Member me = null;
    private StatusType statusType = null;
    private int tagIndex;
    private boolean isNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_todo_status);

        iv_close = findViewById(R.id.iv_close);
        ll_attend = findViewById(R.id.ll_attend);
        ll_absent = findViewById(R.id.ll_absent);
        tv_attend = findViewById(R.id.tv_attend);
        tv_absent = findViewById(R.id.tv_absent);
        iv_attend = findViewById(R.id.iv_attend);
        iv_absent = findViewById(R.id.iv_absent);

        setOnClickListener(iv_close);
        setOnClickListener(ll_attend);
        setOnClickListener(ll_absent);

        setWindow();
        // On the first show, showDialog's updateView returns early because the views are not found
        // yet. This call applies the status that showDialog already stored.
        updateView();
    }

    public TodoStatusDialog(Context context) {
        super(context, R.style.NoBackGroundDialog0);
        this.context = context;

        Resources resources = context.getResources();
        color_3F3F3F = resources.getColor(R.color.color_3F3F3F);
        color_FFCC00 = resources.getColor(R.color.color_FFCC00);
    }

    public void showDialog(Object object, Member me, boolean isNormal, int tagIndex) {
        if (!AndroidMethod.isCanShow(context, this)) {
            return;
        }
        this.object = object;
        this.me = me;
        this.isNormal = isNormal;
        this.tagIndex = tagIndex;

        // A null member gives no status, so neither option is highlighted. completed == 4 gives
        // absent, and any other value, such as 0, gives attend.
        if (me == null) {
            statusType = null;
        } else if (me.completed == 4) {
            statusType = StatusType.TYPE_absent;
        } else {
            statusType = StatusType.TYPE_attend;
        }

        updateView();
        this.show();
    }

    private void setWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 显示在底部
        dialogWindow.setWindowAnimations(R.style.AnimBottom);// 底部进出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度 填满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度 自适应
        setCanceledOnTouchOutside(true);// 点击外部dismiss
    }

    private void updateView() {
        // iv_close stays null until onCreate runs. Before then, the status is only stored and is
        // drawn later.
        if (iv_close == null) return;

        // The current option gets yellow text and the selected image, and the other option gets
        // dark text. With no status, both options look unselected.
        if (statusType == StatusType.TYPE_attend) {
            tv_attend.setTextColor(color_FFCC00);
            tv_absent.setTextColor(color_3F3F3F);
            iv_attend.setImageResource(R.drawable.bg_selected_todo);
            iv_absent.setImageResource(R.drawable.bg_unselected_todo);
        } else if (statusType == StatusType.TYPE_absent) {
            tv_attend.setTextColor(color_3F3F3F);
            tv_absent.setTextColor(color_FFCC00);
            iv_attend.setImageResource(R.drawable.bg_unselected_todo);
            iv_absent.setImageResource(R.drawable.bg_selected_todo);
        } else {
            tv_attend.setTextColor(color_3F3F3F);
            tv_absent.setTextColor(color_3F3F3F);
            iv_attend.setImageResource(R.drawable.bg_unselected_todo);
            iv_absent.setImageResource(R.drawable.bg_unselected_todo);
        }
    }

    @Override
    public void dismiss() {
        // Only object and statusType are reset. me, isNormal and tagIndex keep their values until
        // the next showDialog replaces them.
        super.dismiss();
        object = null;
        statusType = null;
        updateView();
    }

    private void setOnClickListener(View layout) {
        layout.setClickable(true);
        layout.setOnClickListener(onClickListener);
    }

    /**
     * iv_close matches no branch and only dismisses. A null statusType lets either option call its
     * callback. Every click ends in dismiss.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_attend) {
                if (onMyClickListener != null) {
                    // Tapping the option that is already current calls nothing, so the listener
                    // only hears about real changes.
                    if (statusType != StatusType.TYPE_attend) {
                        onMyClickListener.attend(object, me, isNormal, tagIndex);
                    }
                }
            } else if (id == R.id.ll_absent) {
                if (onMyClickListener != null) {
                    if (statusType != StatusType.TYPE_absent) {
                        onMyClickListener.absent(object, me, isNormal, tagIndex);
                    }
                }
            }

            dismiss();
        }
    };

    private OnMyClickListener onMyClickListener;

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnMyClickListener {
        void attend(Object object, Member me, boolean isNormal, int tagIndex);

        void absent(Object object, Member me, boolean isNormal, int tagIndex);

    }

    /**
     * null means the status is not known, as when showDialog gets no member.
     */
    public enum StatusType {
        TYPE_attend,
        TYPE_absent
    }
}
