/*
 * Lists online devices with single-choice selection, connection state and send state, and forwards
 * user actions to an OnTcpListener by adapter position. The selection lives in each item's
 * isChecked flag. A click on a row or on its radio button clears every flag, checks that item,
 * redraws the whole list and asks the listener to connect. The adapter only reads isConnect and
 * isSend, so the owner must set them and refresh the list for the colours and labels to change.
 */
package com.garrania.boardfragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.common.AndroidMethod;

import java.util.List;

public class DformTCPAdpater extends RecyclerView.Adapter<DformTCPAdpater.TCPViewHolder> {
    Context context;
    /**
     * Held by reference, so the isChecked flags written on click change the caller's items in
     * place.
     */
    List<GetOnlineDevicesResponse.Item> tcpItems;
    private OnTcpListener onTcpListener;
    public DformTCPAdpater( Context context, List<GetOnlineDevicesResponse.Item> tcpItems) {
        this.context = context;
        this.tcpItems = tcpItems;
    }

    @NonNull
    @Override
    public TCPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tcp_item, parent, false);
        return new TCPViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TCPViewHolder holder, @SuppressLint("RecyclerView") int position) {

        GetOnlineDevicesResponse.Item tcp = this.tcpItems.get(position);
        // Builds three lines: the device form name; the wifi name with the source IP address in
        // parentheses; and a fixed label followed by the upload date formatted by getTimeStr1.
        holder.tv_ip_name.setText(tcp.dform_name + "\n" + tcp.wifi_name + "(" + tcp.sourceipaddr + ")\n更新時間：" + AndroidMethod.getTimeStr1(context, tcp.uploaddate));
        holder.rb_tcp.setChecked(tcp.isChecked);
        // A row click makes this the only checked item, so at most one item has isChecked set
        // after any click.
        holder.ll_main.setOnClickListener(v -> {
            for (GetOnlineDevicesResponse.Item t : tcpItems) {
                t.isChecked = false;
            }
            tcp.isChecked = true;
            // The full refresh is needed so the radio button of the previously checked row is
            // redrawn unchecked.
            notifyDataSetChanged();
            if (onTcpListener != null) {
                onTcpListener.connect(position);
            }
        });
        // The radio button repeats the row's handler, so tapping it directly gives the same
        // selection and connect call.
        holder.rb_tcp.setOnClickListener(v -> {
            for (GetOnlineDevicesResponse.Item t : tcpItems) {
                t.isChecked = false;
            }
            tcp.isChecked = true;
            notifyDataSetChanged();
            if (onTcpListener != null) {
                onTcpListener.connect(position);
            }
        });
        // Connected rows get a highlighted background and show the rotate action; other rows are
        // reset to white with it hidden, which matters for recycled holders.
        if (tcp.isConnect) {
            holder.ll_main.setBackgroundColor(Color.parseColor("#ff99cc00"));
            holder.tv_rotate.setVisibility(View.VISIBLE);
        } else {
            holder.ll_main.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_rotate.setVisibility(View.GONE);
        }
        if (tcp.isConnect) {
            holder.tv_connect.setText(context.getString(R.string.str_had_connected));
            holder.tv_connect.setBackgroundResource(R.drawable.bg_green_tcp_status);
        } else {
            holder.tv_connect.setText(context.getString(R.string.Not_connected));
            holder.tv_connect.setBackgroundResource(R.drawable.bg_red_tcp_status);
        }

        // The send label only reflects isSend; the adapter never changes that flag itself.
        if (tcp.isSend) {
            holder.tv_send.setText(context.getString(R.string.str_had_send));
        } else {
            holder.tv_send.setText(context.getString(R.string.send_thefile));
        }
        // Unlike a row click, this asks the listener to connect without changing which item is
        // checked.
        holder.tv_connect.setOnClickListener(v -> {
            if (onTcpListener != null) {
                onTcpListener.connect(position);
            }
        });
        holder.tv_send.setOnClickListener(v -> {
            if (onTcpListener != null) onTcpListener.send(position);
        });
        // Rotate carries no position, so the listener must work out the target itself, for example
        // from the connected item.
        holder.tv_rotate.setOnClickListener(v -> {
            if (onTcpListener != null) onTcpListener.rotate();
        });
    }

    @Override
    public int getItemCount() {
        return tcpItems.size();
    }

    public class TCPViewHolder extends RecyclerView.ViewHolder{
        TextView tv_ip_name;
        TextView tv_connect;
        TextView tv_send;
        RadioButton rb_tcp;
        LinearLayout ll_main;
        TextView tv_rotate;
        public TCPViewHolder(View itemView) {
            super(itemView);
            tv_ip_name=itemView.findViewById(R.id.tv_ip_name);
            tv_connect=itemView.findViewById(R.id.tv_connect);
            tv_send=itemView.findViewById(R.id.tv_send);
            rb_tcp=itemView.findViewById(R.id.rb_tcp);
            ll_main=itemView.findViewById(R.id.ll_main);
            tv_rotate=itemView.findViewById(R.id.tv_rotate);
        }
    }

    /**
     * With no listener set, clicks still update the selection but trigger nothing else.
     */
    public void setOnTcpListener(OnTcpListener onTcpListener) {
        this.onTcpListener = onTcpListener;
    }

    /**
     * connect and send receive the adapter position of the row that was clicked.
     */
    public interface OnTcpListener{
        void connect(int position);
        void send(int position);
        void rotate();
    }
}
