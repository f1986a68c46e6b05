/*
 * Shows a dialog at the bottom of the screen with three ways to mark to-dos as read for one tag
 * and matter: by creator, by label, or just this to-do. The constructor loads the strings.
 * showDialog stores the tag and matter, fills the labels and shows the dialog. onCreate inflates
 * the layout and connects every option to one shared click listener. An option click passes the
 * stored pair to OnMyClickListener and then dismisses the dialog. dismiss clears the pair, so each
 * callback has to run before it, and the listener keeps that order.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;

public class TodoSetReadedDialog extends MyDialog {
    private Activity context = null;

    private String str_all_todos_under_tag;
    private String str_set_todo_readed_tip1;
    private String str_set_todo_readed_tip2;

    private TextView tv_title;
    private TextView tv_todo;
    private TextView tv_label;
    private TextView tv_creator;
    private TextView tv_close;

    private MatterTagResponse.MatterTag tempTag = null;
    private MatterResponse.Matter matter = null;
    /**
     * tv_close matches no branch, so tapping it only dismisses. The other branches read tempTag
     * and matter before dismiss() sets them to null.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_creator) {
                if (onMyClickListener != null) onMyClickListener.setCreatorReaded(tempTag, matter);
            } else if (id == R.id.tv_label) {
                if (onMyClickListener != null) onMyClickListener.setLabelReaded(tempTag, matter);
            } else if (id == R.id.tv_todo) {
                if (onMyClickListener != null) onMyClickListener.setToDoReaded(tempTag, matter);
            }

            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_todo_set_readed);

        tv_title = findViewById(R.id.tv_title);
        tv_todo = findViewById(R.id.tv_todo);
        tv_label = findViewById(R.id.tv_label);
        tv_creator = findViewById(R.id.tv_creator);
        tv_close = findViewById(R.id.tv_close);

        // The two tip strings are joined with a newline into a two-line title.
        tv_title.setText(str_set_todo_readed_tip1 + "\n" + str_set_todo_readed_tip2);

        setOnClickListener(tv_todo);
        setOnClickListener(tv_label);
        setOnClickListener(tv_creator);
        setOnClickListener(tv_close);

        // On the first show, showDialog calls setMsg before show() has run onCreate, so tv_todo is
        // still null and setMsg returns early. This second call fills the labels once the views
        // exist and matter is set.
        setMsg();
        setWindow();
    }

    public TodoSetReadedDialog(Activity context) {
        super(context, R.style.NoBackGroundDialog0);
        this.context = context;

        Resources resources = context.getResources();
        str_set_todo_readed_tip1 = resources.getString(R.string.str_set_todo_readed_tip1);
        str_set_todo_readed_tip2 = resources.getString(R.string.str_set_todo_readed_tip2);
        str_all_todos_under_tag = resources.getString(R.string.str_all_todos_under_tag);
    }

    public void showDialog(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
        if (!AndroidMethod.isCanShow(context, this)) {
            return;
        }

        this.tempTag = tag;
        this.matter = matter;

        setMsg();
        this.show();
    }

    private void setMsg() {
        if (matter == null) {
            return;
        }
        // tv_todo stands in for all the views. Once it is non-null, onCreate has found every view.
        if (tv_todo == null) {
            return;
        }

        String labelName = null;
        // Any failure here falls back to the generic label text. That covers null or empty
        // keywords (index 0 is missing) and a null tagcaption.
        try {
            labelName = context.getString(R.string.str_all_todos_under_tag_name, matter.keywords.get(0).tagcaption.trim());
        } catch (Exception e) {
            labelName = str_all_todos_under_tag;
        }

        tv_label.setText(labelName);

        // The user name is wrapped in single quotes. A null userName becomes the literal text
        // 'null' through string concatenation.
        String someone = context.getString(R.string.str_all_todos_for_someone, "'" + matter.userName + "'");
        tv_creator.setText(someone);
    }

    private void setWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);// 显示在底部
        dialogWindow.setWindowAnimations(R.style.AnimBottom);// 底部进出动画
        // Clears the decor view's padding so the MATCH_PARENT width below is not inset from the
        // screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度 填满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度 自适应
        lp.horizontalMargin = 0;
        setCanceledOnTouchOutside(true);// 点击外部dismiss
    }

    /**
     * Forgets the tag and matter so a later show cannot reuse them. The click listener reads them
     * before it calls this.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        tempTag = null;
        matter = null;
    }

    private void setOnClickListener(View layout) {
        layout.setClickable(true);
        layout.setOnClickListener(onClickListener);
    }

    /**
     * Stays null until setOnMyClickListener is called. While it is null, option clicks only
     * dismiss the dialog.
     */
    private OnMyClickListener onMyClickListener;

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnMyClickListener {
        void setCreatorReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter);

        void setLabelReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter);

        void setToDoReaded(MatterTagResponse.MatterTag tag, MatterResponse.Matter matter);
    }
}
