/*
 * Bubble popup for editing three interval values (download, send message, send email) kept as
 * strings in the "savetime" Preference. The constructor loads the values, using time_str for any
 * key that comes back null, and builds the popup. showPopupWindow places it just under a reference
 * view, with the bubble arrow centred on that view's padded content. Save writes the fields back,
 * asks the hosting AutoSendMessageActivity to reload its times, and dismisses. The dismiss
 * listener then either reverts unsaved edits or reloads the cached strings.
 */
package com.garrania.work.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Preference;
import com.garrania.sendmessage.AutoSendMessageActivity;
import com.xujiaji.happybubble.BubbleLayout;

public class SetTimeWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View view;
    private int[] location = new int[2];
    private BubbleLayout bubbleLayout;
    private OnMyListener onMyListener;
    private LinearLayout ll_save,ll_cancel;
    private EditText download_time,send_msg_time,send_email_time;
    /**
     * Non-null only between a save click and the following dismiss callback; it tells onDismiss
     * whether the edits were saved.
     */
    private String save_flag;
    private String download_time_str;
    private String send_msg_time_str;
    private String send_email_time_str;
    private Preference pf;
    private Context context;

    /**
     * Shared default for every value that preferences return as null; it is static, so changing it
     * affects only values loaded afterwards.
     */
    public static String time_str="10";

    public SetTimeWindow(Context context) {
        this.context = context;
        pf = new Preference(context, "savetime");
        initTimeValue();
        getPopupWindow();
    }

    /**
     * Each key is checked on its own, and only a null result is replaced by time_str, so a stored
     * empty string stays empty.
     */
    public void initTimeValue(){
        download_time_str= pf.getString("download_time");
        if (download_time_str==null)
            download_time_str = time_str;

        send_msg_time_str= pf.getString("send_msg_time");
        if (send_msg_time_str==null)
            send_msg_time_str = time_str;

        send_email_time_str= pf.getString("send_email_time");
        if (send_email_time_str==null)
            send_email_time_str = time_str;
    }

    /**
     * 显示popupWindow
     *
     * @param parent 参考视图
     */
    public void showPopupWindow(View parent) {
        //显示位置是参考视图位置加上自身bubble指示器位置
        parent.getLocationOnScreen(location);
        // y becomes the parent's bottom edge plus 2 dp; e.g. top at 400 px, height 120, and 2 dp
        // converting to 6 px gives y = 526.
        location[1] += parent.getHeight() + AndroidMethod.dip2px(context, 2.0F);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        int y = location[1];
        //设置一个气泡左右偏移, 这里不会用bubbleLayout.setArrowPosition设置, 因为箭头是参考视图中点, x值在后面计算
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);

        //先获取当前父视图位置，再获取宽度和左右padding获取可显示bubble指示器范围的宽度，而后再加左padding是为了偏移到可显示范围
        parent.getLocationOnScreen(location);
        // Centre of the parent's padded content on screen; e.g. left 100, width 300, padding 20
        // and 40: (300-20-40)/2 + 20 = 140, so x = 240 and the arrow starts at 240 minus half its
        // length.
        int x = location[0] + (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / 2 + parent.getPaddingLeft();
        bubbleLayout.setLookPosition(x - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();

        // The horizontal offset is 0 because the popup matches the parent's width, and the arrow
        // position alone carries the horizontal placement.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, y);
        download_time.setSelection(download_time_str.length());
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * 获取弹出窗口
     */
    private void getPopupWindow() {
        // Called only from the constructor, where popupWindow is still null, so there it always
        // builds a new popup.
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }


    /**
     * 初始化弹出窗口
     */
    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_set_time_popup, null);
        bubbleLayout=view.findViewById(R.id.bubbleLayout);
        download_time = view.findViewById(R.id.download_time);
        download_time.setText(download_time_str);
        download_time.setSelection(download_time_str.length());
        send_msg_time = view.findViewById(R.id.send_msg_time);
        send_msg_time.setText(send_msg_time_str);
        send_email_time = view.findViewById(R.id.send_email_time);
        send_email_time.setText(send_email_time_str);
        ll_save = view.findViewById(R.id.ll_save);
        ll_save.setOnClickListener(this::onClick);
        ll_cancel = view.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this::onClick);
        // The final true makes the popup focusable so its EditTexts can take keyboard input, and
        // the background drawable set next lets a touch outside dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reverting and reloading happen only when an OnMyListener is set; without one,
                // unsaved edits stay in the fields for the next show.
                if (null != onMyListener) {
                    // Cancel or an outside touch leaves save_flag null, so the fields revert to
                    // the cached strings; after save, the cached strings are reloaded from
                    // preferences, which now hold the saved text.
                    if(save_flag==null){
                        download_time.setText(download_time_str);
                        send_msg_time.setText(send_msg_time_str);
                        send_email_time.setText(send_email_time_str);
                    }else{
                        initTimeValue();
                    }
                    save_flag = null;
                    onMyListener.onDismiss();
                }
            }
        });
    }

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onDismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save:
                // Set before dismiss because dismiss triggers onDismiss, which reads this flag and
                // then clears it.
                save_flag = "1";
                pf.putString("download_time", download_time.getText().toString());
                pf.putString("send_msg_time", send_msg_time.getText().toString());
                pf.putString("send_email_time", send_email_time.getText().toString());
                ((AutoSendMessageActivity)context).initAllTime();
                popupWindow.dismiss();
                break;
            case R.id.ll_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Makes the field focusable, focuses it, moves the cursor to the end, then asks the input
     * method service to show the soft keyboard for it.
     */
    public void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true) ;
        editText.setFocusableInTouchMode(true) ;
        editText.requestFocus() ;
        editText.setSelection(editText.getText().length());
        InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

}
