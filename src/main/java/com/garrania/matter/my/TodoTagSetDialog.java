/*
 * Edits or deletes a tag set in a dialog and reports the result to a registered OnMyClickListener.
 * showDialog stores the tag and set bean, refreshes the views, then shows the dialog; the first
 * show runs onCreate, which inflates the views and refreshes them again, because updateView does
 * nothing until tv_title exists. Save trims the input and rejects blank text with a toast of the
 * field's hint, otherwise it passes the bean, which may be null, and the new name to confirm.
 * Delete first opens a reusable confirmation dialog, and only its confirm calls the listener's
 * delete.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.WorkUitls;

public class TodoTagSetDialog extends MyDialog {
    private Activity context;
    private TextView tv_title,tv_close,tv_save,tv_cancel,tv_delete;
    private EditText et;
    /**
     * Supplies the title and close colors; when null the theme color is used instead.
     */
    private MatterTagResponse.MatterTag tag = null;
    /**
     * Set being edited; when null the delete button is hidden and confirm receives null.
     */
    private TodoTagSet.TodoTagSetBean tagSetBean = null;
    private OnMyClickListener onMyClickListener;
    private String str_edit,str_prompt;
    private DeleteManageDialog promptDialog;
    /**
     * Used to hide the soft keyboard at the end of every refresh.
     */
    private InputMethodManager inputManager;


    public TodoTagSetDialog(Activity context) {
        super(context, R.style.NoBackGroundDialog1);
        this.context = context;
        this.inputManager  = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Read once here; str_edit prefixes the title and str_prompt is passed to the delete
        // confirmation dialog.
        str_edit = context.getString(R.string.Edit);
        str_prompt = context.getString(R.string.Prompt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_todo_tagset_pop);
        iniView();
        // Repeats the refresh that showDialog attempted before the views were inflated, so the
        // first show displays the stored bean.
        updateView();
    }

    public void showDialog(MatterTagResponse.MatterTag tag, TodoTagSet.TodoTagSetBean tagSetBean) {
        // When AndroidMethod.isCanShow rejects the pair, neither tag nor bean is stored and
        // nothing is shown.
        if (!AndroidMethod.isCanShow(context, this))
            return;

        this.tag = tag;
        this.tagSetBean = tagSetBean;
        // On the first call the views do not exist yet, so this returns at once and onCreate does
        // the work.
        updateView();

        show();
    }

    private void setWindow() {
        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER);

        win.setWindowAnimations(R.style.AnimBottom);

        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        // Outside touches do not close the dialog; the close and cancel buttons do.
        this.setCanceledOnTouchOutside(false);
    }

    private void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_close = findViewById(R.id.tv_close);
        et = findViewById(R.id.et);
        tv_save = findViewById(R.id.tv_save);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_delete = findViewById(R.id.tv_delete);

        setOnClickListener(tv_close);
        setOnClickListener(tv_save);
        setOnClickListener(tv_cancel);
        setOnClickListener(tv_delete);

        // Built once and reused; its confirm reads this.tagSetBean when clicked, so it deletes
        // whichever bean is current at that moment.
        promptDialog = new DeleteManageDialog(context, str_prompt, null);
        promptDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                promptDialog.dismiss();
                if (onMyClickListener != null) {
                    onMyClickListener.delete(TodoTagSetDialog.this.tagSetBean);
                }
            }
        });

        setWindow();
    }

    private void updateView() {
        // Guards calls from showDialog made before onCreate has run iniView.
        if (tv_title==null) return;

        int color;
        if (tag != null) {
            color = tag.color_int;
        } else {
            color = Color.parseColor(WorkUitls.THEME_COLOR);
        }
        tv_title.setTextColor(color);
        tv_close.setTextColor(color);

        if (tagSetBean == null) {
            tv_delete.setVisibility(View.GONE);
        } else  {
            tv_delete.setVisibility(View.VISIBLE);
        }

        // Only a non-blank name counts: "  Work " becomes "Work", giving the title str_edit + "
        // Work"; a name of only spaces is treated like no bean, leaving the title str_edit alone
        // and the box empty.
        String tagSetName = (tagSetBean == null || tagSetBean.setname == null || tagSetBean.setname.trim().length() == 0) ? null : tagSetBean.setname.trim();
        if (tagSetName == null) {
            tv_title.setText(str_edit);
            et.setText("");
        } else {
            tv_title.setText(str_edit + " " + tagSetName);
            et.setText(tagSetName);
            // Places the cursor after the prefilled name.
            et.setSelection(tagSetName.length());
        }

        inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                case R.id.tv_close:
                    dismiss();
                    break;

                case R.id.tv_delete:
                    if (onMyClickListener != null) {
                        // Unlike the title, a blank name is not filtered here, and null becomes ""
                        // so the tip string always receives an argument.
                        String tagSetName = (tagSetBean == null || tagSetBean.setname == null) ? null : tagSetBean.setname.trim();
                        if (tagSetName == null)
                            tagSetName = "";

                        promptDialog.showDialog(context.getString(R.string.str_delete_tip, tagSetName));
                    } else {
                        // With no listener registered, delete simply closes the dialog.
                        dismiss();
                    }
                    break;

                case R.id.tv_save:
                    String name = et.getText().toString().trim();
                    if (name.length() == 0) {
                        // The field's hint doubles as the validation message; the dialog stays
                        // open.
                        Toast.makeText(context, et.getHint().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Save does not dismiss the dialog itself.
                    if (onMyClickListener != null) {
                        onMyClickListener.confirm(tagSetBean, et.getText().toString().trim());
                    }

                    break;

            }
        }
    };

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnMyClickListener {
        void confirm(TodoTagSet.TodoTagSetBean tagSetBean, String newName);

        void delete(TodoTagSet.TodoTagSetBean tagSetBean);
    }
}
