/*
 * RecyclerView adapter for sent message records shown inside a SendEmailListDialog, with one
 * selected row at a time. Tapping a row stores its position, rebinds every row so only that one is
 * highlighted, and passes the index to the dialog so it shows that record's content. The flag
 * string chooses the row text: "whatsapp" shows sender, send time and a phone number with its
 * country code. Any other value shows from, time and the email address. notifyData moves the
 * highlight back to the first row.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.dialog.SendEmailListDialog;
import com.garrania.massemail.entity.EmailRecord;

import java.util.List;

public class SendEmailAdapter extends RecyclerView.Adapter<SendEmailAdapter.MyViewHolder> {

    private List<EmailRecord.SendEmailMem> items;
    /**
     * Index into items of the highlighted row. It starts at 0, so the first row is highlighted
     * before any tap.
     */
    private int select_position=0;
    private Context context;
    private String str_time;
    private String str_from;
    private String str_sender;
    private String str_receiver;
    private String str_send_time;
    private SendEmailListDialog sendEmailListDialog;
    /**
     * Read both when binding and in the MyViewHolder constructor.
     */
    private String flag;

    public SendEmailAdapter(Context context, List<EmailRecord.SendEmailMem> items, SendEmailListDialog sendEmailListDialog, String flag) {
        this.context = context;
        this.items = items;
        this.sendEmailListDialog = sendEmailListDialog;
        this.flag = flag;

        Resources resources = context.getResources();
        str_time = resources.getString(R.string.str_time);
        str_from = resources.getString(R.string.str_from);
        str_sender = resources.getString(R.string.str_sender);
        str_receiver = resources.getString(R.string.str_receiver);
        str_send_time = resources.getString(R.string.str_send_time);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout params without attaching the view, because RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sended_email_item,parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final EmailRecord.SendEmailMem item = items.get(position);

        String msubject = item.msubject;
        String msg = item.msg;
        String e_mail = item.e_mail;
        String sentdate = item.sentdate;
        String send_username = item.send_username;
        String countrycode = item.countrycode;
        String mobilenum = item.mobilenum;

        // The subject line is hidden when the subject is null or empty, and shown again on
        // recycled holders that have one.
        if (msubject != null && msubject.length() > 0) {
            holder.tv_subject.setVisibility(View.VISIBLE);
            holder.tv_subject.setText(msubject);
        }else {
            holder.tv_subject.setVisibility(View.GONE);
        }

        // The selected row gets the #FFE5BB background and hides its divider. Other rows get a
        // fully transparent background (alpha 00) and show the divider. Both branches set both
        // values, so recycled holders are reset.
        if(position == select_position){
            holder.view.setBackgroundColor(Color.parseColor("#FFE5BB"));
            holder.tv_line.setVisibility(View.INVISIBLE);
        }else{
            holder.view.setBackgroundColor(Color.parseColor("#00000000"));
            holder.tv_line.setVisibility(View.VISIBLE);
        }

        holder.view.setTag(position);

        if ("whatsapp".equals(flag)) {
            holder.tv_sender.setText(str_sender + ":" + send_username);
            holder.tv_time.setText(str_send_time + ":" + sentdate);
            // For example, countrycode "852" and mobilenum "91234567" show as "(852)91234567".
            // Without a country code only the number is shown.
            if (countrycode != null && countrycode.length() > 0) {
                holder.tv_receiver.setText("(" + countrycode + ")" + mobilenum);
            }else {
                holder.tv_receiver.setText(mobilenum);
            }

        }else {
            holder.tv_sender.setText(str_from + ":" + send_username);
            holder.tv_time.setText(str_time + ":" + sentdate);
            holder.tv_receiver.setText(e_mail);
        }

        // The position captured at bind time becomes the selection. All rows are then rebound
        // before the dialog receives the index.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_position = position;
                notifyDataSetChanged();
                sendEmailListDialog.setEmailContent(select_position);

            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Resets the highlight to row 0 and rebinds all rows.
     */
    public void notifyData(int position){
        select_position = 0;
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it can read the adapter's flag and str_receiver.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_subject;
        public TextView tv_sender;
        public TextView tv_time;
        public TextView tv_receiver;

        public TextView tv_line;
        public TextView tv_receiver_name;


        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            tv_subject = view.findViewById(R.id.tv_subject);
            tv_sender = view.findViewById(R.id.tv_sender);
            tv_time = view.findViewById(R.id.tv_time);
            tv_receiver_name = view.findViewById(R.id.tv_receiver_name);
            // Runs once per holder. For flags other than "whatsapp", the label keeps whatever text
            // the layout gives it.
            if ("whatsapp".equals(flag)) {
                tv_receiver_name.setText(str_receiver + "：");
            }


            tv_receiver = view.findViewById(R.id.tv_receiver);
            tv_line = view.findViewById(R.id.tv_line);
        }
    }

}
