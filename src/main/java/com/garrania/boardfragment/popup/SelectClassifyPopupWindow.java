/*
 * Shows a full-width popup anchored to the bottom of the activity that lists classify items in a
 * RecyclerView and reports the item the user picks. The constructor builds the popup and its
 * adapter once. showPopupWindow stores the list, the current selection and an optional indicator
 * ImageView, pushes them into the adapter, shows the popup and dims the activity. selectItem,
 * whose caller is not visible here (the adapter is given this instance), records the pick, redraws
 * every row, notifies the listener and dismisses. The dismiss listener undoes the indicator icon
 * change and the dimming.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.adapter.PopupClassifyAdapter;
import com.garrania.boardfragment.bean.BoardClassify;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;

public class SelectClassifyPopupWindow {
    private PopupClassifyAdapter popupClassifyAdapter;
    private RecyclerView recyclerView;
    private View view;
    private OnSelectItemListener onMyListener;
    private PopupWindow popupWindow;
    private ArrayList<BoardClassify.BoardClassifyItem> classifyItems;
    private BoardClassify.BoardClassifyItem classifyItem;
    private ImageView iv;
    public Activity context;

    public SelectClassifyPopupWindow(Activity context) {
        this.context = context;

        getPopupWindow();
    }

    /**
     * Only the constructor calls this, and popupWindow is still null then, so the init branch
     * always runs; the dismiss branch would apply only on a second call.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }

    }

    public void showPopupWindow(ArrayList<BoardClassify.BoardClassifyItem> classifyItems, BoardClassify.BoardClassifyItem classifyItem, ImageView iv) {
        this.classifyItems = classifyItems;
        this.classifyItem = classifyItem;
        this.iv = iv;
        if (this.iv != null)
            this.iv.setImageResource(R.drawable.icon_retract);
        // Must run before showAtLocation so the rows show the new list and selection when the
        // popup appears.
        showData();
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The 0.6 alpha is reset to 1.0 only in the dismiss listener, so closing must go through
        // the popup's dismiss to undo the dimming.
        AndroidMethod.backgroundAlpha(context, 0.6f);
    }

    private void showData(){
        // recyclerView is set in initPopupWindow before its own call here, so this is always true
        // after construction; that first call passes a null list and selection, because nothing
        // has been shown yet.
        if (recyclerView != null) {
            popupClassifyAdapter.updateData(classifyItems, classifyItem);
        }

    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.popup_select_classify, null);
        view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        popupClassifyAdapter = new PopupClassifyAdapter(context, this);
        recyclerView.setAdapter(popupClassifyAdapter);

        // The true argument makes the popup focusable, so it takes key input and the back key
        // closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // On Android 10 and later, touches outside the popup are passed to the windows behind
        // instead of being blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupWindow.setTouchModal(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (iv != null)
                    iv.setImageResource(R.drawable.icon_spread);

                AndroidMethod.backgroundAlpha(context, 1.0f);
            }
        });

        showData();
    }

    public void selectItem(BoardClassify.BoardClassifyItem classifyItem){
        this.classifyItem = classifyItem;
        // Every row is redrawn instead of only the old and new positions, so the selection mark
        // moves without tracking the previous index.
        popupClassifyAdapter.notifyItemRangeChanged(0, popupClassifyAdapter.getItemCount());
        if (onMyListener != null)
            onMyListener.selectItem(classifyItem);

        // Dismissing fires the dismiss listener, which restores the indicator icon and the
        // background alpha.
        dismiss();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setOnSelectItemListener(OnSelectItemListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnSelectItemListener {
        void selectItem(BoardClassify.BoardClassifyItem classifyItem);
    }
}
