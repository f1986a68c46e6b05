/*
 * Shows a centred popup that lists online devices, lets the user pick one to connect to, send
 * content to or rotate, and reports those choices through OnDformTVListener. showPopupWindow hides
 * both the list and the message area and clears the selection; the caller then calls setMsg for a
 * status text or setData for the device list. Adapter callbacks and the send and rotate buttons go
 * to the listener, while the caller reports outcomes back through connected, disConnected and
 * sendSuccess, which flag the matching list item and refresh the adapter. currentTcpIndex holds
 * the selected device position, with -1 meaning none, and send and rotate refuse to act until it
 * is set.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.adapter.DformTCPAdpater;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.common.AndroidMethod;

import java.util.List;

public class DformTvPopupWindow {
    public Activity context;
    private View view;
    private PopupWindow popupWindow;
    private RecyclerView rv_tcp;
    private LinearLayout ll_send_and_rotate;
    private TextView tv_cancel, tv_sure, tv_rotate;
    private TextView tv_msg;
    private DformTCPAdpater dformTCPAdpater;
    private String str_pls_select_device;
    /**
     * Items here are changed in place by connected, disConnected and sendSuccess before the
     * adapter is told to refresh, so indices must match the adapter's positions.
     */
    public List<GetOnlineDevicesResponse.Item> tcpItems;
    /**
     * This is reset to 1 on each show and on each successful connection, and it is passed as the
     * second argument of rotate.
     */
    private int rotateTimes = 1;
    public int currentTcpIndex = -1; //当前正在连接哪一个TVIndex

    public DformTvPopupWindow(Activity context) {
        this.context = context;
        this.str_pls_select_device = context.getString(R.string.str_pls_select_device);
        getPopupWindow();
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    /**
     * Switches to message mode by hiding the list; setData switches back.
     */
    public void setMsg(String msg) {
        if (tv_msg != null) {
            rv_tcp.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(msg);
        }
    }

    /**
     * A different list is passed to a new adapter. Passing the same list again stores it here
     * and only notifies the adapter.
     */
    public void setData(List<GetOnlineDevicesResponse.Item> tcps) {
        // This compares references, not contents, so a new list with the same items still counts
        // as new.
        boolean newList = this.tcpItems != tcps;
        this.tcpItems = tcps;

        rv_tcp.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);

        // A new adapter is built the first time or when the list instance changes; otherwise the
        // existing one is only refreshed.
        if (dformTCPAdpater == null || newList) {
            dformTCPAdpater = new DformTCPAdpater(context, tcpItems);
            dformTCPAdpater.setOnTcpListener(new DformTCPAdpater.OnTcpListener() {
                @Override
                public void connect(int index) {
                    if (onDformTVListener != null) {
                        // The selection is recorded only when a listener is registered, so without
                        // one currentTcpIndex stays -1 and send and rotate keep showing the toast.
                        currentTcpIndex = index;
                        onDformTVListener.connected(index);
                    }
                }

                @Override
                public void send(int index) {
                    if (onDformTVListener != null) {
                        onDformTVListener.send(index);
                    }
                }

                @Override
                public void rotate() {
                    // Applies the same selection check as the rotate button in the footer.
                    if (currentTcpIndex == -1) {
                        Toast.makeText(context, str_pls_select_device, Toast.LENGTH_SHORT).show();
                    } else {
                        if (onDformTVListener != null) {
                            onDformTVListener.rotate(currentTcpIndex, rotateTimes);
                        }
                    }
                }
            });

            rv_tcp.setAdapter(dformTCPAdpater);
        } else {
            dformTCPAdpater.notifyDataSetChanged();
        }
    }

    /**
     * index must be valid in the list last passed to setData, which must have been called first,
     * or get and the adapter refresh will throw.
     */
    public void connected(int index) {
        rotateTimes = 1;
        tcpItems.get(index).isConnect = true;

        dformTCPAdpater.notifyDataSetChanged();
    }

    public void disConnected(int index) {
        tcpItems.get(index).isConnect = false;
        dformTCPAdpater.notifyDataSetChanged();
    }

    /**
     * Any exception, such as a stale index or a missing list or adapter, is caught and ignored, so
     * a bad report does nothing; the toast appears only for the device currently selected.
     */
    public void sendSuccess(int index) {
        try {
            tcpItems.get(index).isSend = true;
            dformTCPAdpater.notifyDataSetChanged();
            if (index == currentTcpIndex) { //发送是否当前连接
                Toast.makeText(context, "已送達", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }

    }

    /**
     * Neither view is visible until setData or setMsg runs, and the previous selection and rotate
     * count are cleared so each showing starts with no device chosen.
     */
    public void showPopupWindow() {
        rv_tcp.setVisibility(View.GONE);
        tv_msg.setVisibility(View.GONE);

        currentTcpIndex = -1;
        rotateTimes = 1;
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AndroidMethod.backgroundAlpha(context, 0.6f);
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.dform_tv_popup, null);
        rv_tcp = view.findViewById(R.id.rv_tcp);
        rv_tcp.setLayoutManager(new LinearLayoutManager(context));

        tv_msg = view.findViewById(R.id.msg);
        ll_send_and_rotate = view.findViewById(R.id.ll_send_and_rotate);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_rotate = view.findViewById(R.id.tv_rotate);
        tv_rotate.setOnClickListener(v -> {
            if (currentTcpIndex == -1) {
                Toast.makeText(context, str_pls_select_device, Toast.LENGTH_SHORT).show();
            } else {
                if (onDformTVListener != null) {
                    onDformTVListener.rotate(currentTcpIndex, rotateTimes);
                }
            }
        });
        tv_sure.setOnClickListener(v -> {
           if (currentTcpIndex == -1) {
               Toast.makeText(context, str_pls_select_device, Toast.LENGTH_SHORT).show();
            } else {
               if (onDformTVListener != null) {
                   onDformTVListener.send(currentTcpIndex);
               }
            }
        });

        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        // The size follows the content, and the window is centred on the decor view when shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Undoes the 0.6 dimming from showPopupWindow on every close path.
        popupWindow.setOnDismissListener(() -> AndroidMethod.backgroundAlpha(context, 1f));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public OnDformTVListener onDformTVListener;

    public void setOnDformTVListener(OnDformTVListener onDformTVListener) {
        this.onDformTVListener = onDformTVListener;
    }

    public interface OnDformTVListener {
        /**
         * angle receives rotateTimes, which this class only ever sets to 1.
         */
        void rotate(int tcpIndex, int angle);

        void send(int tcpIndex);

        void connected(int tcpIndex);
    }
}
