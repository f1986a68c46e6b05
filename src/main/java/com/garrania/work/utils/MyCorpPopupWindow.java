/*
 * Shows the supplied corporation list in a focusable popup centered in the activity, dimming the
 * activity window to 0.6 alpha while it is up. The constructor builds the popup once, and callers
 * then register an item listener, may call setHeight, and call showPopupWindow. A row tap reports
 * its adapter position to the listener and then dismisses, and a touch on the popup root also
 * dismisses. Each dismissal goes through the OnDismissListener, which puts the window alpha back
 * to 1.0.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.work.adapter.TaskCorpPopupAdapter;

import java.util.ArrayList;

public class MyCorpPopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private View view;
    private OnMyItemClickListener onMyItemClickListener;
    private ArrayList<UserCorpResponse.Corp> taskCorps;


    public interface OnMyItemClickListener {
        void onMyItemClick(int position);
    }

    public MyCorpPopupWindow(Activity context, ArrayList<UserCorpResponse.Corp> taskCorps) {
        this.context = context;
        this.taskCorps = taskCorps;
        getPopupWindow();

    }

    /**
     * Fixes the popup at listViewHeight when the list holds at least as many rows as fit in it,
     * and otherwise lets it wrap. For example 600 / 100 gives 6, so 8 corporations fix the height
     * at 600 while 4 wrap. The division is floating point, so an itemHeight of 0 gives
     * Integer.MAX_VALUE instead of throwing, while a null list throws inside the try and leaves
     * the height unchanged.
     */
    public void setHeight(double listViewHeight, int itemHeight) {

        int size = (int) (listViewHeight/itemHeight);
        try {
            if (taskCorps.size() >= size) {
                popupWindow.setHeight((int) listViewHeight);
            }else {
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }catch (Exception e){}
    }

    public void showPopupWindow() {
            // Dim first so the activity is already darkened when the popup appears.
            backgroundAlpha(0.6f);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Called from the constructor while popupWindow is still null, so this path builds the popup.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_work_enterprise_popup, null);
        ListView listView = view.findViewById(R.id.listView);
        TaskCorpPopupAdapter taskCorpPopupAdapter = new TaskCorpPopupAdapter(context, taskCorps, listView);
        listView.setAdapter(taskCorpPopupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onMyItemClickListener != null) {
                    // The listener runs before the dismissal, and that dismissal then restores the
                    // window alpha.
                    onMyItemClickListener.onMyItemClick(i);
                }
                dismiss();
            }
        });

        // Focusable, together with the background drawable set next, lets outside touches and the
        // back key close the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false leaves the event unconsumed after the dismissal.
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (null != popupWindow) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    /**
     * 设置背景灰色或还原
     */
    public void backgroundAlpha(float bgAlpha) {
        // Clamps to the range 0 to 1, so 1.5 becomes 1, and applies it to the whole activity
        // window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) {
            bgAlpha = 0;
        } else if (bgAlpha > 1) {
            bgAlpha = 1;
        }
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
