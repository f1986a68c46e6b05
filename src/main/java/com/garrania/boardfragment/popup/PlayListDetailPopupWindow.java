/*
 * Edits the play duration of a playlist item in a centred, focusable popup. initPopupWindow runs
 * once from the constructor and wires the close, cancel, clear and save buttons. showPopupWindow
 * loads an item's title and duration and remembers that item. Save passes the entered duration and
 * the same item to OnTimeSetListener, and dismiss hides the keyboard before closing.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;

public class PlayListDetailPopupWindow {
    public Activity context;
    private View view;
    /**
     * Holds the item last passed to showPopupWindow, which is handed back with the new time on
     * save.
     */
    private DformGetResponse.Item currentDformItem;
    private PopupWindow popupWindow;
    private TextView tv_title;
    private LinearLayout ll_close;
    private Button btn_save;
    private Button btn_cancel;
    private Button btn_delete;
    private OnTimeSetListener onTimeSetListener;
    private EditText et_dur_time;

    public PlayListDetailPopupWindow(Activity context) {
        this.context = context;
        getPopupWindow();
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.play_list_item_set_popup, null);
        tv_title = view.findViewById(R.id.tv_title);
        ll_close = view.findViewById(R.id.ll_close);
        et_dur_time = view.findViewById(R.id.et_dur_time);
        btn_save = view.findViewById(R.id.btn_save);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_delete = view.findViewById(R.id.btn_delete);
        ll_close.setOnClickListener(v -> {
            dismiss();
        });
        btn_cancel.setOnClickListener(v -> {
            dismiss();
        });
        btn_delete.setOnClickListener(v -> {
            // Clears the field only; nothing is saved until Save is pressed.
            et_dur_time.setText("");
        });
        btn_save.setOnClickListener(v -> {
            // With no listener set, Save does nothing and the popup stays open.
            if (onTimeSetListener != null ) {
                String trim = et_dur_time.getText().toString().trim();
                if(trim == null || "".equals(trim)){
                    Toast.makeText(context,"輸入的時間不能為空",Toast.LENGTH_SHORT).show();
                }else{
                    // Parsing and re-formatting drops leading zeros, e.g. " 015 " trims to "015"
                    // and is passed on as "15".
                    this.onTimeSetListener.setTiem(""+Integer.parseInt(trim),currentDformItem);
                    dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // With outside touch turned off, a tap outside does not close the popup.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //setTouchModal 仅在 API 29 及以上可用
            // A non-modal popup lets touches outside it pass to the windows behind it.
            popupWindow.setTouchModal(false);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AndroidMethod.backgroundAlpha(context,1f);
            }
        });
    }

    public void showPopupWindow(DformGetResponse.Item item) {
        this.currentDformItem = item;
        // The title is dform_name followed by view_name in brackets, e.g. "Main" and "Side" give
        // "Main(Side)". A null part adds nothing.
        tv_title.setText((item.dform_name!=null?item.dform_name:"") +(item.view_name!=null?"("+item.view_name+")":""));
        if(item.playduration != null) {
            et_dur_time.setText(item.playduration);
        }else{
            et_dur_time.setText("");
        }
        // The popup is centred on the activity's decor view. Dimming is applied after showing and
        // reset by the dismiss listener.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AndroidMethod.backgroundAlpha(context, 0.6f);
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active in the input method. The
        // hide uses the duration field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et_dur_time.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void dismiss() {
        closeInputMethod();
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }


    public interface OnTimeSetListener {
        void setTiem(String time, DformGetResponse.Item item);
    }

}
