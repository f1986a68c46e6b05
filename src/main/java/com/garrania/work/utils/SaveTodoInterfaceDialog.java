/*
 * Full-width dialog anchored at the bottom of the screen that lists tag sets to save under. A
 * "new" entry at the top takes its name from an edit field. showDialog copies the caller's sets,
 * picks the selected one as currentBean, themes the title and close texts, and shows the dialog.
 * Saving a new set calls OnMyListener.save at once, while saving over an existing set first asks
 * for confirmation in a prompt dialog. A layout listener scrolls the content up while the soft
 * keyboard covers it, and dismiss clears all selection and input state.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.WorkUitls;
import com.garrania.work.adapter.SelectTagsetAdapter;

import java.util.ArrayList;

public class SaveTodoInterfaceDialog extends MyDialog
{
    private Context context = null;
    private ListView listView;
    private TextView tv_title, tv_close, tv_save, tv_cancel;
    private EditText et;
    private LinearLayout ll_et;
    /**
     * Selected entry, read when saving and when deciding whether the name field shows. It is null
     * after dismiss.
     */
    public TodoTagSet.TodoTagSetBean currentBean = null;
    private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
    private SelectTagsetAdapter tagsetAdapter;
    private Gson gson;
    private int themeColor;
    private String str_new, str_prompt;
    private View rootView;
    private OnMyListener onMyListener;
    /**
     * Confirmation for replacing an existing set. Confirming passes currentBean and the trimmed
     * field text to save.
     */
    private DeleteManageDialog promptDialog;

    public SaveTodoInterfaceDialog(Context context)
    {
        super(context, R.style.NoBackGroundDialog1);
        this.context = context;
        setBeans = new ArrayList<>();
        tagsetAdapter = new SelectTagsetAdapter(context, this);
        gson = new Gson();
        str_new = context.getString(R.string.str_new);
        str_prompt = context.getString(R.string.Prompt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_todo_interface);

        rootView = findViewById(R.id.rootView);
        tv_title = findViewById(R.id.tv_title);
        tv_close = findViewById(R.id.tv_close);

        listView = findViewById(R.id.listView);

        ll_et = findViewById(R.id.ll_et);
        et = findViewById(R.id.et);

        tv_save = findViewById(R.id.tv_save);
        tv_cancel = findViewById(R.id.tv_cancel);

        listView.setAdapter(tagsetAdapter);

        promptDialog = new DeleteManageDialog(context, str_prompt, null);
        promptDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener()
        {
            @Override
            public void confirm()
            {
                promptDialog.dismiss();
                if (onMyListener != null)
                    onMyListener.save(currentBean, et.getText().toString().trim());
            }
        });

        try
        {
            // The platform title divider is looked up by name. If that lookup fails, the exception
            // is caught and printed, and the dialog still opens.
            View titleDivider = this.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        tv_close.setOnClickListener(onClickListener);
        tv_save.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListenr);

        // On the first show, arrangeData ran before these views existed. This call applies the
        // theme colours and the name-field visibility that it had to skip.
        setData();
        setWindow();
    }

    private void setWindow()
    {
        Window mWindow = getWindow(); //获取当前Window
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.delete_img_dialog_animation);        //设置dialog显示的动画效果
        setCanceledOnTouchOutside(false);    //触摸外面区域，dialog不会消失
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is set to the full display width, so the dialog spans the bottom of the screen.
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        mWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_cancel:
                case R.id.tv_close:
                    dismiss();
                    break;
                case R.id.tv_save:
                    // With nothing selected, save just closes the dialog.
                    if (currentBean == null)
                    {
                        dismiss();
                        return;
                    }

                    if (currentBean.beanType == TodoTagSet.TodoTagSetType.TYPE_add)
                    {
                        // A new set needs a non-blank name. The field's hint text is shown as the
                        // toast.
                        if (et.getText().toString().trim().length() == 0)
                        {
                            Toast.makeText(context, et.getHint().toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (onMyListener != null)
                    {
                        // A new set is saved at once, while an existing set goes through the
                        // replace prompt, which names it. This branch does not dismiss the dialog.
                        if (currentBean.beanType == TodoTagSet.TodoTagSetType.TYPE_add)
                            onMyListener.save(currentBean, et.getText().toString().trim());
                        else
                            promptDialog.showDialog(context.getString(R.string.str_replace_tip, currentBean.setname));
                    } else
                        dismiss();
                    break;
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenr = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //计算出可见屏幕的高度
            int screenHeight = getWindow().getDecorView().getHeight();
            //获得屏幕整体的高度差
            int heightDifference = screenHeight - r.bottom;
            // heightDifference ends up as the root's bottom minus the visible frame's bottom. For
            // decor 2000, visible bottom 1200 and root bottom 1900 it is 800 - 100 = 700, so the
            // root scrolls by 760. A value of 0 or less resets the scroll.
            int heightDifference_bar = screenHeight - rootView.getBottom();
            heightDifference = heightDifference - heightDifference_bar;
            //heightDifference大于0说明键盘显示了，反之小于0说明键盘是影藏的
            if (heightDifference > 0)
                rootView.scrollTo(0, heightDifference + 60);
            else
                rootView.scrollTo(0, 0);
        }
    };

    public void showDialog(MatterTagResponse.MatterTag matterTag, ArrayList<TodoTagSet.TodoTagSetBean> setBeans)
    {
        if (!AndroidMethod.isCanShow(context, this))
            return;

        // The tag's colour is used when a tag is given, otherwise the default theme colour.
        if (matterTag != null)
            themeColor = matterTag.color_int;
        else
            themeColor = Color.parseColor(WorkUitls.THEME_COLOR);

        arrangeData(matterTag, setBeans);
        show();
    }

    private void arrangeData(MatterTagResponse.MatterTag matterTag, ArrayList<TodoTagSet.TodoTagSetBean> setBeans)
    {
        this.setBeans.clear();
        boolean isHaveselected = false;

        if (setBeans != null)
        {
            for (TodoTagSet.TodoTagSetBean bean0 : setBeans)
            {
                //复制一个新对象
                TodoTagSet.TodoTagSetBean bean = gson.fromJson(gson.toJson(bean0), TodoTagSet.TodoTagSetBean.class);
                // The Gson round trip yields independent beans, so changes made in the dialog
                // leave the caller's list as it was. If several beans are selected, the last one
                // becomes currentBean.
                if (bean0.selected)
                {
                    currentBean = bean;
                    isHaveselected = true;
                }
                this.setBeans.add(bean);
            }
        }

        // The "new" entry always goes first and is selected only when no set was. For sets A and
        // selected B the list is [new, A, B], with B's copy current.
        TodoTagSet.TodoTagSetBean bean = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_add, str_new);
        if (!isHaveselected)
        {
            bean.selected = true;
            currentBean = bean;
        }
        this.setBeans.add(0, bean);

        setData();
    }

    private void setData()
    {
        // tv_title is null until onCreate, so before the first show only the adapter receives the
        // list.
        if (tv_title != null)
        {
            tv_title.setTextColor(themeColor);
            tv_close.setTextColor(themeColor);
            isNeedShowET();
        }

        if (tagsetAdapter != null)
            tagsetAdapter.updateData(setBeans);
    }

    public void isNeedShowET()
    {
        if (currentBean != null && currentBean.beanType == TodoTagSet.TodoTagSetType.TYPE_add)
            ll_et.setVisibility(View.VISIBLE);
        else
            ll_et.setVisibility(View.GONE);
    }

    @Override
    public void dismiss()
    {
        // Clearing this state makes each showDialog start again from the caller's list. et is null
        // if the dialog was never created.
        super.dismiss();
        currentBean = null;
        setBeans.clear();
        tagsetAdapter.updateData(null);
        if (et != null)
            et.setText("");
    }

    public void setOnMyListener(OnMyListener onMyListener)
    {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener
    {
        void save(TodoTagSet.TodoTagSetBean bean, String setname);
    }
}
