/*
 * Shows a full-screen dialog that sliding in from the bottom lets the user toggle four text
 * decorations, kept as the strings "bold", "italic", "underline" and "line-through" in a list
 * given to the constructor. showDialog builds the window, binds the views and click handlers, and
 * then paints each radio icon from the list. Tapping a row adds or removes its string through
 * setFontStyle and repaints the icons. The confirm button hands the list to
 * boardActivity.refreshTextStyle and closes; cancel, or a touch on the empty area, only closes.
 * The list is edited in place, so the caller's list object sees every toggle even when the dialog
 * is cancelled.
 */
package com.garrania.boardfragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.BoardActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectTextStyleDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_sure;
    private GridView gridView;
    private int blockWidth;
    public BoardActivity boardActivity;
    private SessionManager session;
    /**
     * The chosen style strings. The constructor replaces this starting list with the caller's own
     * list object, so toggles change the caller's list directly.
     */
    List<String> font_style =new ArrayList<>();
    private LinearLayout ll_bold;
    private LinearLayout ll_italic;
    private LinearLayout ll_underline;
    private LinearLayout ll_linethrough;
    private ImageView iv_bold;
    private ImageView iv_italic;
    private ImageView iv_underline;
    private ImageView iv_linethrough;

    /**
     * Stores the caller's list reference as it is; a null list is swapped for a new empty one on
     * the first repaint or toggle.
     */
    public SelectTextStyleDialog(Context context, List<String> font_style) {
        this.context = context;
        this.font_style = font_style;
    }

    /**
     * 显示dialog对话框
     */
    public void showDialog() {
        // The content view is set on the window only after show(), so the custom layout is what
        // appears; every findViewById below depends on that layout being in place.
        dialog = new AlertDialog.Builder(context,R.style.NoBackGroundDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_select_text_style);
        // The window fills the screen, and the space around the panel belongs to view_none, which
        // is why a touch there closes the dialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //设置显示动画
        window.setWindowAnimations(R.style.AnimBottom);
        LinearLayout view_none =  window.findViewById(R.id.view_none);
        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the empty area cancels without applying changes; returning false
                // leaves the event unconsumed.
                dialog.cancel();
                return false;
            }
        });
        tv_title =  window.findViewById(R.id.tv_title);
        tv_title.setText(R.string.str_font_style);
        tv_cancel =  window.findViewById(R.id.tv_cancel);
        tv_sure =  window.findViewById(R.id.tv_sure);
        ll_bold =  window.findViewById(R.id.ll_bold);
        ll_italic =  window.findViewById(R.id.ll_italic);
        ll_underline =  window.findViewById(R.id.ll_underline);
        ll_linethrough =  window.findViewById(R.id.ll_linethrough);

        iv_bold =  window.findViewById(R.id.iv_bold);
        iv_italic =  window.findViewById(R.id.iv_italic);
        iv_underline =  window.findViewById(R.id.iv_underline);
        iv_linethrough =  window.findViewById(R.id.iv_linethrough);

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_bold.setOnClickListener(this);
        ll_italic.setOnClickListener(this);
        ll_underline.setOnClickListener(this);
        ll_linethrough.setOnClickListener(this);
        // Icons are painted only after all four ImageViews are bound, because setFontStyleView
        // uses each of them.
        setFontStyleView();
    }
    /**
     * Sets each radio icon from list membership: the selected drawable if its string is present,
     * the unselected one otherwise. Example: ["bold","underline"] marks bold and underline as
     * selected and leaves italic and line-through unselected.
     */
    private void setFontStyleView(){
        if (font_style==null){
            font_style= new ArrayList<>();
        }
        if (font_style==null)return;
        Log.e("TTT",font_style.toString());
        if (font_style.contains("bold")){
            iv_bold.setImageResource(R.drawable.radio_seleted);
        }else {
            iv_bold.setImageResource(R.drawable.radio_selete);
        }
        if (font_style.contains("italic")){
            iv_italic.setImageResource(R.drawable.radio_seleted);
        }else {
            iv_italic.setImageResource(R.drawable.radio_selete);
        }
        if (font_style.contains("underline")){
            iv_underline.setImageResource(R.drawable.radio_seleted);
        }else {
            iv_underline.setImageResource(R.drawable.radio_selete);
        }
        // The token is hyphenated "line-through", the same string the line-through row passes to
        // setFontStyle.
        if (font_style.contains("line-through")){
            iv_linethrough.setImageResource(R.drawable.radio_seleted);
        }else {
            iv_linethrough.setImageResource(R.drawable.radio_selete);
        }
    }
    /**
     * Toggles one style, then repaints. If present, the string is removed (first occurrence only);
     * if absent, it is appended. Example: ["bold"], tap bold gives []; then tap italic gives
     * ["italic"].
     */
    private void setFontStyle(String str) {
        if (font_style == null) {
            font_style = new ArrayList<>();
        }
        if (font_style == null) return;
        if (font_style.contains(str)) {
            font_style.remove(str);
        } else {
            font_style.add(str);
        }
        setFontStyleView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.cancel();
                break;
            case R.id.tv_sure:
                // Passes the edited list object itself. boardActivity is a public field that the
                // caller must set before confirm is tapped.
                boardActivity.refreshTextStyle(font_style);
                dialog.cancel();
                break;
            case R.id.ll_bold:
                setFontStyle("bold");
                break;
            case R.id.ll_italic:
                setFontStyle("italic");
                break;
            case R.id.ll_underline:
                setFontStyle("underline");
                break;
            case R.id.ll_linethrough:
                setFontStyle("line-through");
                break;
            default:
                break;
        }
    }
}
