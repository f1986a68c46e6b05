/*
 * Full-screen bottom sheet of section actions. showDialog builds a new AlertDialog on each call,
 * looks up the buttons and routes all their clicks to onClick. onClick forwards move-to-top,
 * move-to-bottom, copy, rotate and more to the OnButtonClick listener when one is set, then closes
 * the dialog. Cancel and confirm only close it, as does any touch on the empty area. showDialog
 * must run before any click arrives, since the dialog is created there.
 */
package com.garrania.boardfragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.matter.TaskGroupSetActivity;

public class SelectMoreDialog implements View.OnClickListener{

    private TextView tv_title,tv_cancel,tv_sure,tv_copy_section,tv_rotate,tv_more;
    private AlertDialog dialog;
    private Context context;
    private View tv_top,tv_bottom;


    /**
     * Optional; when it is null, every button still closes the dialog.
     */
    private OnButtonClick onButtonClick;

    public SelectMoreDialog(Context context) {
        this.context=context;
    }

    public void showDialog(){
        dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();
        // The window is configured after show(), so the content layout, full-screen size and
        // bottom animation apply to the dialog already on screen.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_select_more);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        LinearLayout view_none=(LinearLayout)window.findViewById(R.id.view_none);

        // Any touch event, including the first press, cancels the dialog; returning false leaves
        // the touch unconsumed.
        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

        tv_title=(TextView) window.findViewById(R.id.tv_title);
        if(context!=null){
            // The title is hidden when the dialog is hosted by TaskGroupSetActivity.
            if(context instanceof TaskGroupSetActivity){
                tv_title.setVisibility(View.GONE);
            }
        }
        tv_cancel=(TextView)window.findViewById(R.id.tv_cancel);
        tv_sure=(TextView) window.findViewById(R.id.tv_sure);

        tv_top= window.findViewById(R.id.tv_top);
        tv_bottom= window.findViewById(R.id.tv_bottom);

        tv_copy_section=(TextView) window.findViewById(R.id.tv_copy_section);
        tv_rotate=(TextView) window.findViewById(R.id.tv_rotate);
        tv_more=(TextView) window.findViewById(R.id.tv_more);

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        tv_top.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);

        tv_copy_section.setOnClickListener(this);
        tv_rotate.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
            case R.id.tv_sure:
                dialog.cancel();
                break;
            case R.id.tv_top:
                // "top" and "bottom" are the only flags passed to moveSectionUpOrDown.
                if(onButtonClick!=null)
                    onButtonClick.moveSectionUpOrDown("top");
                dialog.cancel();
                break;
            case R.id.tv_bottom:
                if(onButtonClick!=null)
                    onButtonClick.moveSectionUpOrDown("bottom");
                dialog.cancel();
                break;
            case R.id.tv_copy_section:
                if(onButtonClick!=null)
                    onButtonClick.copySection();
                dialog.cancel();
                break;
            case R.id.tv_rotate:
                if(onButtonClick!=null)
                    onButtonClick.rotate();
                dialog.cancel();
                break;
            case R.id.tv_more:
                if(onButtonClick!=null)
                    onButtonClick.showMore();
                dialog.cancel();
                break;
        }
    }

/**
 * Each click calls at most one of these, once, before the dialog closes.
 */
public interface OnButtonClick{
        void moveSectionUpOrDown(String flag);
        void copySection();
        void rotate();
        void showMore();
}

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }
}
