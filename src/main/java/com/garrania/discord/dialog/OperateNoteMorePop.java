/*
 * Shows a dropdown menu under a view with up to three actions: delete, more settings and seal.
 * Each action can be hidden along with a divider. The popup is built once in the constructor from
 * the initial flags. Every showPopupWindow call first makes all entries visible and then applies
 * the new flags, so a reused instance matches the current note. A tap on any entry is passed to
 * the registered OnMyListener, and then the menu closes.
 */
package com.garrania.discord.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;

public class OperateNoteMorePop {
    private View view;
    public Context context;
    private PopupWindow popupWindow;
    private TextView delete_tag, more_set, seal_tag;
    private View line, line_1;

    private boolean delbtn, seal;
    private int[] location = new int[2];
    private String docid;

    public OperateNoteMorePop(Context context, boolean delbtn, boolean seal) {
        this.context = context;
        this.delbtn = delbtn;
        this.seal = seal;
        getPopupWindow();
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    public void showPopupWindow(View v, boolean delbtn, String docid, boolean seal) {
        this.delbtn = delbtn;
        this.seal = seal;
        // All entries are made visible first because the same views are reused, and an earlier
        // call may have hidden some of them.
        delete_tag.setVisibility(View.VISIBLE);
        line_1.setVisibility(View.VISIBLE);
        more_set.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        seal_tag.setVisibility(View.VISIBLE);
        if (!delbtn) {
            delete_tag.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
        }
        // A null or empty docid hides more settings; line is hidden whenever more_set or seal_tag
        // is hidden.
        if (docid == null || docid.isEmpty()) {
            more_set.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (!seal) {
            line.setVisibility(View.GONE);
            seal_tag.setVisibility(View.GONE);
        }
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v);
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.operate_note_more_set, null);
        delete_tag = view.findViewById(R.id.delete_tag);
        delete_tag.setOnClickListener(onClickListener);

        more_set = view.findViewById(R.id.more_set);
        more_set.setOnClickListener(onClickListener);

        seal_tag = view.findViewById(R.id.seal_tag);
        seal_tag.setOnClickListener(onClickListener);

        line  = view.findViewById(R.id.line);
        line_1 = view.findViewById(R.id.line_1);

        // These flags shape only the first build; each showPopupWindow call applies its own flags
        // afterwards.
        if (!delbtn) {
            delete_tag.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
        }
        if (!seal) {
            line.setVisibility(View.GONE);
            seal_tag.setVisibility(View.GONE);
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可以点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any touch that reaches the root view closes the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A listener is optional, and the menu closes even without one; receivers tell entries
            // apart by the clicked view's id.
            if (onMyListener != null)
                onMyListener.onViewClick(view);
            dismiss();
        }
    };

    public void dismiss() {
        popupWindow.dismiss();
    }


    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * Callback for menu taps; v is the tapped delete_tag, more_set or seal_tag view.
     */
    public interface OnMyListener {
        void onViewClick(View v);
    }


}
