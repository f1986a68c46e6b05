/*
 * Lists sent-record summaries (receiver name, send time and sender) in a RecyclerView hosted by
 * MemberSendedActivity. Each row's button opens that activity's detail dialog for the record. The
 * divider under the last row is hidden.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.massemail.MemberSendedActivity;
import com.garrania.massemail.entity.EmailRecord;

import java.util.List;

public class SendedListAdapter extends RecyclerView.Adapter<SendedListAdapter.MyViewHolder> {

    private List<EmailRecord.SendEmailMem> items;
    private Context context;
    private MemberSendedActivity activity;

    public SendedListAdapter(Context context, List<EmailRecord.SendEmailMem> items) {
        this.context = context;
        this.items = items;
        // The context must be a MemberSendedActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MemberSendedActivity) context;
        context.getResources();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sended_list_item,parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The divider is reset to visible first because holders are recycled. It is then hidden
        // only at the last position, for example position 2 of 3 items.
        holder.tv_line.setVisibility(View.VISIBLE);

        final EmailRecord.SendEmailMem item = items.get(position);

        String sentdate = item.sentdate;
        String send_username = item.send_username;
        String name = item.name;
        holder.tv_receiver_name.setText(name);
        holder.tv_time.setText(sentdate);

        holder.tv_sender_name.setText(send_username);

        // The click listener uses the captured item, while the tag also carries the same record on
        // the view.
        holder.tv_done.setTag(item);

        if(position == (items.size() -1)){
            holder.tv_line.setVisibility(View.GONE);
        }
        holder.tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDetailDialog(item);

            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so its constructor can use the adapter's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_subject;
        public TextView tv_sender_name;
        public TextView tv_time;
        public TextView tv_receiver_name;
        public TextView tv_done;

        public TextView tv_line;


        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            tv_sender_name = view.findViewById(R.id.tv_sender_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_receiver_name = view.findViewById(R.id.tv_receiver_name);
            tv_done = view.findViewById(R.id.tv_done);

            // Button styling is applied once per holder here, not on each bind. The text size unit
            // is COMPLEX_UNIT_PX, so the value returned by AndroidMethod.dip2px is used as raw
            // pixels.
            tv_done.setBackgroundResource(R.drawable.rounded_blank);
            tv_done.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidMethod.dip2px(context, 5.0F));
            tv_done.setText("詳情");
            tv_done.setTextColor(Color.WHITE);

            tv_line = view.findViewById(R.id.tv_line);
        }
    }

}
