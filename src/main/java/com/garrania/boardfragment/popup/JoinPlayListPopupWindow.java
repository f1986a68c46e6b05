/*
 * Shows a centred popup listing playlists, where each row toggles whether the current item belongs
 * to that playlist, plus a row for creating a new playlist. itemsT is the single list given to the
 * adapter; showPopupWindow and refreshData clear and refill it in place and then notify the
 * adapter instead of building a new one. Each toggle is reported at once through
 * OnJoinPlayListListener as the playlist item plus a "1" or "0" flag, so closing and saving only
 * dismiss. currentDformItem records which item the popup was opened for and is read back through
 * getCurrentDformItem.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.adapter.JoinPlayListAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;
import java.util.List;

public class JoinPlayListPopupWindow {
    public Activity context;
    private View view;
    private PopupWindow popupWindow;
    private ImageView iv_close;
    private RecyclerView rv_play_list;
    private TextView btn_save;
    private JoinPlayListAdapter joinPlayListAdapter;
    /**
     * This instance is handed to the adapter at construction and is only cleared and refilled in
     * this class, never reassigned.
     */
    private List<DformGetResponse.Item> itemsT = new ArrayList<>();
    /**
     * Holds the row toggled most recently; it is cleared on each show.
     */
    private DformGetResponse.Item currentClickItem;
    public DformGetResponse.Item currentDformItem;

    public JoinPlayListPopupWindow(Activity context) {
        this.context = context;
        getPopupWindow();
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.join_play_list_popup, null);
        iv_close = view.findViewById(R.id.iv_close);
        btn_save = view.findViewById(R.id.btn_save);

        view.findViewById(R.id.tv_new_playlist).setOnClickListener(v -> {
            if (onJoinPlayListListener != null) {
                onJoinPlayListListener.onCreatePlayList();
            }
        });

        rv_play_list = view.findViewById(R.id.rv_play_list);

        joinPlayListAdapter = new JoinPlayListAdapter(context, this, itemsT);
        joinPlayListAdapter.setOnJoinPlayListListener(new JoinPlayListAdapter.OnJoinPlaylistListener() {
            @Override
            public void onJoinPlayList(DformGetResponse.Item item, boolean isJoined) {

                // A null item is stored but not forwarded; isJoined true is sent as "1" and false
                // as "0".
                currentClickItem = item;
                if (onJoinPlayListListener != null && currentClickItem != null) {
                    if (isJoined) {
                        onJoinPlayListListener.onJoinOrRemoveFromPlayList(currentClickItem, "1");
                    } else {
                        onJoinPlayListListener.onJoinOrRemoveFromPlayList(currentClickItem, "0");
                    }
                }

            }
        });

        rv_play_list.setLayoutManager(new LinearLayoutManager(context));
        rv_play_list.setAdapter(joinPlayListAdapter);
        AndroidMethod.setUpOverScroll(rv_play_list, 0);

        iv_close.setOnClickListener(v -> {
            dismiss();
        });

        // Save only closes the popup, because each toggle was already reported when it was made.
        btn_save.setOnClickListener(v -> {
            dismiss();
        });


        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Touches outside do not close the popup, so it closes through the close or save buttons,
        // or through the back key, which works because the window is focusable and has a
        // background.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            popupWindow.setTouchModal(false);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * The list contents are replaced before the adapter is notified and before the window is
     * shown, so the first frame already shows the new playlists.
     */
    public void showPopupWindow(DformGetResponse.Item item, List<DformGetResponse.Item> items) {
        currentDformItem = item;
        itemsT.clear();
        itemsT.addAll(items);

        currentClickItem = null;
        joinPlayListAdapter.notifyDataSetChanged();
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AndroidMethod.backgroundAlpha(context, 0.6f);
    }

    /**
     * Refreshes every row from the current list contents, not just one.
     */
    public void updateOneData() {
        joinPlayListAdapter.notifyDataSetChanged();
    }

    public DformGetResponse.Item getCurrentDformItem() {
        return currentDformItem;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private OnJoinPlayListListener onJoinPlayListListener;

    public void setJoinPlayListListener(OnJoinPlayListListener onJoinPlayListListener) {
        this.onJoinPlayListListener = onJoinPlayListListener;
    }

    /**
     * Replaces the contents of the shared list in place, so the adapter only needs a refresh, and
     * the item the popup was opened for stays the same.
     */
    public void refreshData(List<DformGetResponse.Item> items) {
        itemsT.clear();
        itemsT.addAll(items);
        joinPlayListAdapter.notifyDataSetChanged();
    }

    public interface OnJoinPlayListListener {
        void onCreatePlayList();

        /**
         * str_addList is "1" to join the playlist and "0" to remove from it.
         */
        void onJoinOrRemoveFromPlayList(DformGetResponse.Item item, String str_addList);
    }

}
