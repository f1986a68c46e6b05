/*
 * Shows a list of members, one row each, with the name, a contact line, the send status and an
 * optional countdown. Each row has buttons that open WhatsApp, SMS or an email app with the
 * member's message. The flag string given to the constructor picks which host activity the Context
 * is cast to, and which row controls appear. Click handlers write to the shared members list,
 * rebind the row through notifyItemChanged, and tell the host through emailSetSent or
 * onSingleCheckRight. Send deadlines are kept for each member object, so a countdown carries on
 * across rebinds, and the running timers are tracked so the host can stop them with
 * cancelAllTimers.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonUtils;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.garrania.massemail.MemberAppInnerShareStoreActivity;
import com.garrania.massemail.MemberManageActivity;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.MemberUnSendActivity;
import com.garrania.massemail.entity.EmailMemAppidInit;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MemberEmailAdapter extends RecyclerView.Adapter<MemberEmailAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference, not a copy, so toggling is_check or send_whatsapp_msg
     * here, and updateData's clear/addAll, change the caller's list as well.
     */
    private ArrayList<EmailMemAppidInit.EmailMem> members;
    /**
     * The recognised values are "whatsapp", "projectwhatsapp", "unsend", "user", "email",
     * "projectinner", "storeinner" and "memberEmail". Any other value leaves every activity field
     * null, and only the shared bind logic runs.
     */
    private String flag;
    /**
     * The constructor sets at most one of these activity references, and the click handlers use
     * whichever is non-null to choose the host callback.
     */
    private MemberManageWhatsAppActivity activity_whatsapp;
    private MemberManageProjectWhatsAppActivity activity_project_whatsapp;
    private MemberUnSendActivity activity_unsend;
    private MemberAppInnerShareActivity activity_inner;
    private MemberAppInnerShareStoreActivity activity_store_inner;
    private MemberManageActivity activity_memberEmail;
    private CountDownTimer timer;
    /**
     * Keyed by the hashCode of the row's tv_time view, so rebinding the same holder replaces its
     * earlier entry instead of adding another one.
     */
    private SparseArray<CountDownTimer> countDownMap;
    /**
     * An IdentityHashMap compares keys by object identity, not equals(), so two members with equal
     * fields still get separate deadlines. A deadline is added on the first bind with a positive
     * set_send_time and removed once that time is zero or less.
     */
    private Map<EmailMemAppidInit.EmailMem, Long> sendDeadlines = new IdentityHashMap<>();

    /**
     * Reassigned on every WhatsApp click from the phone number's length. It is kept as a field
     * only between the assignment and the goWhatsapp call.
     */
    private String country_code;
    public String base_curr;
    private String str_no_mobile;
    private String str_no_text_pic;
    private String str_know_ok;
    private String str_dear_user;
    private String str_unable_find_email_address;

    /**
     * The context must be the activity class that matches flag, because the casts below throw
     * ClassCastException on a mismatch.
     */
    public MemberEmailAdapter(Context context, ArrayList<EmailMemAppidInit.EmailMem> members, String flag) {
        this.context = context;
        this.members = members;
        this.flag = flag;

        // "unsend", "user" and "email" all cast to MemberUnSendActivity. Later code tells them
        // apart by flag, for example in which emailSetSent variant the email button calls.
        if ("whatsapp".equals(flag))
            activity_whatsapp = (MemberManageWhatsAppActivity) context;
        else if ("projectwhatsapp".equals(flag))
            activity_project_whatsapp = (MemberManageProjectWhatsAppActivity) context;
        else if ("unsend".equals(flag))
            activity_unsend = (MemberUnSendActivity) context;
        else if ("user".equals(flag))
            activity_unsend = (MemberUnSendActivity) context;
        else if ("email".equals(flag))
            activity_unsend = (MemberUnSendActivity) context;
        else if ("projectinner".equals(flag))
            activity_inner = (MemberAppInnerShareActivity) context;
        else if ("storeinner".equals(flag))
            activity_store_inner = (MemberAppInnerShareStoreActivity) context;
        else if ("memberEmail".equals(flag))
            activity_memberEmail = (MemberManageActivity) context;

        countDownMap = new SparseArray<>();

        // The prompt strings are resolved once here, so the dialogs in the click handlers need no
        // resource lookups.
        str_no_mobile=context.getString(R.string.str_no_mobile);
        str_no_text_pic=context.getString(R.string.str_no_text_pic);
        str_know_ok=context.getString(R.string.know_ok);
        str_dear_user=context.getString(R.string.str_dear_user);
        str_unable_find_email_address=context.getString(R.string.str_unable_find_email_address);
    }

    /**
     * Stops every tracked countdown but leaves the entries in countDownMap and keeps
     * sendDeadlines. A later bind therefore restarts a timer from the stored deadline rather than
     * from the full set_send_time.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }

        int size = countDownMap.size();

        for (int i = 0; i < size; i++) {
            // SparseArray is walked by index. keyAt(i) gives the key, and get() returns the timer
            // stored for it.
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));

            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * A non-static inner class, so the constructor can read the adapter's flag and choose which
     * controls to show.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_name;
        public TextView tv_mobilenum;
        public TextView tv_belongings_selfkeep;
        public ImageView iv_send_result;
        public TextView tv_send_result;
        public LinearLayout ll_send_result;
        public TextView tv_time;
        public ImageView iv_del;
        public ImageView iv_whatsapp;
        public ImageView iv_send_email;
        public ImageView iv_sms;
        public CheckBox cb_select;
        /**
         * Belongs to this holder and is cancelled at the start of each bind, so a recycled row
         * never keeps ticking for the member it showed before.
         */
        public CountDownTimer countDownTimer;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_name = view.findViewById(R.id.tv_name);
            tv_mobilenum = view.findViewById(R.id.tv_mobilenum);
            tv_belongings_selfkeep = view.findViewById(R.id.tv_belongings_selfkeep);
            iv_send_result = view.findViewById(R.id.iv_send_result);
            tv_send_result = view.findViewById(R.id.tv_send_result);
            ll_send_result = view.findViewById(R.id.ll_send_result);
            tv_time = view.findViewById(R.id.tv_time);
            iv_del = view.findViewById(R.id.iv_del);
            iv_whatsapp = view.findViewById(R.id.iv_whatsapp);
            iv_send_email = view.findViewById(R.id.iv_send_email);
            iv_sms = view.findViewById(R.id.iv_sms);
            cb_select = view.findViewById(R.id.cb_select);

            // The checkbox is shown only for the three flags that support multi-select. For the
            // rest it keeps the visibility set in the layout.
            if ("projectinner".equals(flag) || "storeinner".equals(flag) || "user".equals(flag))
                cb_select.setVisibility(View.VISIBLE);

            if ("memberEmail".equals(flag) || "email".equals(flag) || "whatsapp".equals(flag) || "projectwhatsapp".equals(flag) || "unsend".equals(flag) || "user".equals(flag))
                iv_send_email.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.member_list_email_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload a full bind is done. Otherwise the first payload is cast to Bundle,
        // which throws if it is anything else. The switch below has no cases, so a payload-only
        // update leaves the row as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            EmailMemAppidInit.EmailMem s = members.get(position);

            for (String key : bundle.keySet()) {
                switch (key) {
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The member is read at bind time. The click handlers below capture this position and look
        // the member up again when clicked.
        EmailMemAppidInit.EmailMem mem = members.get(position);
        handleBind(holder, position, mem);
    }

    private void handleBind(ViewHolder vh, int position, EmailMemAppidInit.EmailMem mem) {
        // These two buttons are only ever made visible here, never hidden. That is consistent
        // because flag is fixed for the adapter's lifetime.
        if ("whatsapp".equals(flag) || "projectwhatsapp".equals(flag) || "unsend".equals(flag) || "projectinner".equals(flag) || "storeinner".equals(flag) || "user".equals(flag)) {
            vh.iv_whatsapp.setVisibility(View.VISIBLE);
            vh.iv_sms.setVisibility(View.VISIBLE);
        }

        String send_whatsapp_msg = mem.send_whatsapp_msg;

        // Any non-empty send_whatsapp_msg switches all three channel icons to the pressed look.
        // Every channel button sets it to "1", so sending on one channel marks all three.
        if (send_whatsapp_msg != null && send_whatsapp_msg.length() > 0) {
            vh.iv_whatsapp.setImageResource(R.drawable.whatsapp_message_pressed);
            vh.iv_sms.setImageResource(R.drawable.sms_message_pressed);
            vh.iv_send_email.setImageResource(R.drawable.e_mail_message_pressed);
        } else {
            vh.iv_whatsapp.setImageResource(R.drawable.whatsapp_message_unpressed);
            vh.iv_sms.setImageResource(R.drawable.sms_message_unpressed);
            vh.iv_send_email.setImageResource(R.drawable.e_mail_message_unpressed);
        }

        // Holders are recycled, so every optional view is reset to GONE first. Each block below
        // then shows only what this member actually has.
        vh.tv_name.setVisibility(View.GONE);
        vh.tv_mobilenum.setVisibility(View.GONE);
        vh.tv_belongings_selfkeep.setVisibility(View.GONE);
        vh.iv_send_result.setVisibility(View.GONE);
        vh.ll_send_result.setVisibility(View.GONE);

        String fullname = mem.fullname;
        String e_mail = mem.e_mail;
        String mobilenum = mem.mobilenum;
        String relative_name = mem.relative_name;
        String mobile = mem.mobile;
        String mobilecode = mem.mobilecode;

        if (mem.is_check) {
            vh.cb_select.setChecked(true);
        } else {
            vh.cb_select.setChecked(false);
        }

        // The name comes from fullname, falling back to relative_name, and is rendered as HTML. A
        // blank value (whitespace only) counts as missing, so the name stays hidden.
        if (fullname != null && fullname.trim().length() > 0) {
            vh.tv_name.setText(CommonUtils.fromHtml(fullname));
            vh.tv_name.setVisibility(View.VISIBLE);
        } else if (relative_name != null && relative_name.trim().length() > 0) {
            vh.tv_name.setText(CommonUtils.fromHtml(relative_name));
            vh.tv_name.setVisibility(View.VISIBLE);
        }

        // For the phone-oriented flags the contact line prefers mobilenum, then mobilecode joined
        // to mobile, then the email in full-width brackets.
        if ("whatsapp".equals(flag) || "projectwhatsapp".equals(flag) || "unsend".equals(flag) || "projectinner".equals(flag) || "storeinner".equals(flag) || "user".equals(flag)) {
            if (mobilenum != null && mobilenum.trim().length() > 0) {
                vh.tv_mobilenum.setText(mobilenum);
                vh.tv_mobilenum.setVisibility(View.VISIBLE);
            } else if (mobile != null && mobile.trim().length() > 0) {
                vh.tv_mobilenum.setText(mobilecode + mobile);
                vh.tv_mobilenum.setVisibility(View.VISIBLE);
            } else if (e_mail != null && e_mail.trim().length() > 0) {
                vh.tv_mobilenum.setText("（" + e_mail + "）");
                vh.tv_mobilenum.setVisibility(View.VISIBLE);
            }
        } else {
            // For the other flags the email comes first, then mobilenum, both in brackets. If both
            // are blank the line stays hidden.
            if (e_mail != null && e_mail.trim().length() > 0) {
                vh.tv_mobilenum.setText("（" + e_mail + "）");
                vh.tv_mobilenum.setVisibility(View.VISIBLE);
            } else if (mobilenum != null && mobilenum.trim().length() > 0) {
                vh.tv_mobilenum.setText("（" + mobilenum + "）");
                vh.tv_mobilenum.setVisibility(View.VISIBLE);
            }
        }

        if (mem.belongings_selfkeep != null && mem.belongings_selfkeep.trim().length() > 0) {
            vh.tv_belongings_selfkeep.setText(mem.belongings_selfkeep);
            vh.tv_belongings_selfkeep.setVisibility(View.VISIBLE);
        }

        String send_email_msg = mem.send_email_msg;

        // "1" shows the success icon and "2" shows the progress drawable. Any other non-empty text
        // is treated as a failure message and shown next to the warning icon. Null or empty hides
        // both.
        if (send_email_msg != null && send_email_msg.length() > 0) {
            vh.iv_send_result.setVisibility(View.VISIBLE);

            if ("1".equals(send_email_msg)) {
                vh.iv_send_result.setImageResource(R.drawable.icon_success);
            } else if ("2".equals(send_email_msg)) {
                vh.iv_send_result.setImageResource(R.drawable.bg_progress);
            } else {
                vh.iv_send_result.setImageResource(R.drawable.warning_fail);
                vh.ll_send_result.setVisibility(View.VISIBLE);
                vh.tv_send_result.setText(send_email_msg);
            }
        }

        // Cancels the timer from this holder's previous bind, which may have belonged to a
        // different member.
        if (vh.countDownTimer != null) {
            vh.countDownTimer.cancel();
        }

        int set_send_time = mem.set_send_time;
        // Worked example: set_send_time 90, first bound when elapsedRealtime is 1,000,000, stores
        // the deadline 1,090,000. Rebinding at 1,030,000 gives remaining 60,000 ms, so the
        // countdown resumes near 01:00 instead of restarting at 01:30. elapsedRealtime is
        // monotonic, so wall-clock changes do not shift the deadline.
        long remaining = set_send_time * 1000L;

        if (set_send_time > 0) {
            Long deadline = sendDeadlines.get(mem);
            if (deadline == null) {
                deadline = SystemClock.elapsedRealtime() + set_send_time * 1000L;
                sendDeadlines.put(mem, deadline);
            }
            remaining = deadline - SystemClock.elapsedRealtime();
        } else {
            sendDeadlines.remove(mem);
        }

        // If the deadline has already passed (remaining ≤ 0), no timer is created and the time
        // label stays hidden.
        if (set_send_time > 0 && remaining > 0) {
            vh.countDownTimer = new CountDownTimer(remaining, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (vh.tv_time.getVisibility() == View.GONE) {
                        vh.tv_time.setVisibility(View.VISIBLE);
                    }

                    // Minutes and seconds are each taken modulo 60, so hours are dropped:
                    // 3,725,000 ms is 62 minutes and 3,725 seconds, which displays as "02:05".
                    vh.tv_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
                }

                @Override
                public void onFinish() {
                    vh.tv_time.setText("00:00");
                    vh.tv_time.setVisibility(View.GONE);
                }
            }.start();

            // Recorded so cancelAllTimers can reach this timer even after the holder is rebound.
            countDownMap.put(vh.tv_time.hashCode(), vh.countDownTimer);
        } else {
            vh.tv_time.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind, so each one captures this bind's position and
        // holder.
        vh.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network the click is undone. The CheckBox has already flipped
                // visually, so it is reset from the stored is_check value.
                if (!(AndroidMethod.isNetworkOk(context))) {
                    vh.cb_select.setChecked(members.get(position).is_check);
                    return;
                }

                // The model is updated first and the row rebound from it. The host is then asked
                // to react, and only the inner, store-inner and unsend hosts are notified.
                members.get(position).is_check = !members.get(position).is_check;

                notifyItemChanged(position);

                if (activity_inner != null) {
                    activity_inner.onSingleCheckRight();
                }

                if (activity_store_inner != null) {
                    activity_store_inner.onSingleCheckRight();
                }

                if (activity_unsend != null) {
                    activity_unsend.onSingleCheckRight();
                }
            }
        });

        // Row and delete clicks go only to the external listener. If no listener is set, they do
        // nothing.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        vh.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.del(position);
                }
            }
        });

        vh.iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailMemAppidInit.EmailMem mem = members.get(position);

                String mobilenum = mem.mobilenum;

                // When mobilenum is null or empty, mobile is used instead. If both are empty, the
                // prompt below appears.
                if (mobilenum == null || "".equals(mobilenum)) {
                    String mobile = mem.mobile;

                    if (mobile != null && mobile.length() > 0) {
                        mobilenum = mobile;
                    }
                }

                String img_url =  mem.img_url;
                String msubject = mem.msubject;

                if (mobilenum == null || "".equals(mobilenum)) {
                    showPromptDialog(str_no_mobile, "pic");
                    return;
                }

                // A message needs at least a text subject or an image URL. If both are missing,
                // the prompt dialog is shown and nothing is sent or marked.
                if ((img_url == null || "".equals(img_url)) && (msubject == null || "".equals(msubject))) {
                    showPromptDialog(str_no_text_pic, "pic");
                    return;
                }

                if (mobilenum != null && mobilenum.length() > 0) {
                    // The host is told only when the member is not already marked "1", so repeated
                    // clicks report once. The unsend host is skipped in "user" mode.
                    if (activity_whatsapp != null && !"1".equals(mem.send_whatsapp_msg)) {
                        activity_whatsapp.emailSetSent(mem);
                    }

                    if (activity_project_whatsapp != null && !"1".equals(mem.send_whatsapp_msg)) {
                        activity_project_whatsapp.emailSetSent(mem);
                    }

                    if (activity_unsend != null && !"1".equals(mem.send_whatsapp_msg) && !"user".equals(flag)) {
                        activity_unsend.emailSetSent(mem);
                    }

                    // Inner-share hosts do not have the row marked as sent. For every other host
                    // it is marked "1" locally and rebound with the pressed icons.
                    if ((activity_inner == null) && (activity_store_inner == null)) {
                        mem.send_whatsapp_msg = "1";
                        notifyItemChanged(position);
                    }

                    // The prefix depends only on length: an 11-digit number gets "86", and any
                    // other length gets "852". So "91234567" becomes "85291234567".
                    if(mobilenum.length()==11)
                        country_code="86";
                    else
                        country_code="852";
                    // Only msubject goes to WhatsApp as text. img_url is used only in the check
                    // above.
                    goWhatsapp(country_code+mobilenum, msubject);
                }
            }
        });

        vh.iv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailMemAppidInit.EmailMem mem = members.get(position);
                String mobilenum=mem.mobilenum;

                if(mobilenum==null || "".equals(mobilenum))
                {
                    String mobile=mem.mobile;
                    if(mobile!=null && mobile.length()>0) {
                        mobilenum = mobile;
                    }
                }
                String img_url =  mem.img_url;
                String msubject=mem.msubject;

                if(mobilenum==null || "".equals(mobilenum)){
                    showPromptDialog(str_no_mobile, "pic");
                    return;
                }

                if((img_url==null || "".equals(img_url)) && (msubject==null || "".equals(msubject))){
                    showPromptDialog(str_no_text_pic, "pic");
                    return;
                }

                if(mobilenum!=null && mobilenum.length()>0){
                    if(activity_whatsapp!=null && !"1".equals(mem.send_whatsapp_msg)){
                        activity_whatsapp.emailSetSent(mem);
                    }

                    if (activity_project_whatsapp != null && !"1".equals(mem.send_whatsapp_msg)) {
                        activity_project_whatsapp.emailSetSent(mem);
                    }

                    if(activity_unsend!=null && !"1".equals(mem.send_whatsapp_msg) && !"user".equals(flag)){
                        activity_unsend.emailSetSent(mem);
                    }

                    if((activity_inner==null) && (activity_store_inner==null)){
                        mem.send_whatsapp_msg="1";
                        notifyItemChanged(position);
                    }

                    // The code starts from mem.countrycode and is overridden when the length is 8
                    // or 11. A 10-digit number with a null countrycode gets no prefix, and goSMS
                    // adds only "+".
                    String mobilecode=mem.countrycode;

                    if(mobilenum.length()==8)
                        mobilecode="852";
                    else if(mobilenum.length()==11)
                        mobilecode="86";

                    if(mobilecode==null)
                        mobilecode="";

                    // The body is the subject and the image URL on separate lines. If one of them
                    // is empty, the body is just the other, with no blank line.
                    String msg = "";
                    if (msubject != null && msubject.length() > 0) {
                        msg = msubject + "\n";
                    }
                    if (img_url != null && img_url.length() > 0)
                        msg += img_url;

                    goSMS(mobilecode + mobilenum, msg);
                }
            }
        });

        vh.iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailMemAppidInit.EmailMem mem = members.get(position);
                String e_mail=mem.e_mail;

                // When e_mail is null or empty, emailaddr is used instead.
                if(e_mail==null || "".equals(e_mail))
                {
                    String emailaddr=mem.emailaddr;
                    if(emailaddr!=null && emailaddr.length()>0) {
                        e_mail = emailaddr;
                    }
                }
                String msubject=mem.msubject;

                // A missing subject is replaced with a greeting built from fullname, or with the
                // generic str_dear_user text when fullname is blank.
                if(msubject==null || "".equals(msubject)){
                    String fullname=mem.fullname;
                    if(fullname!=null && fullname.trim().length()>0){
                        msubject="尊敬的"+fullname;
                    }else{
                        msubject=str_dear_user;
                    }
                }

                String emailtext=mem.emailtext;

                // The default body is built from the raw mem.msubject, not the greeting above.
                // With msubject "Hi" and img_url "u" the body is "Hi\nu". With only one of them
                // set, the body is that one alone.
                if(emailtext==null || "".equals(emailtext)) {
                    String img_url =  mem.img_url;

                    String subjectPart = mem.msubject == null ? "" : mem.msubject;
                    String imgPart = img_url == null ? "" : img_url;
                    emailtext = (subjectPart.length() > 0 && imgPart.length() > 0) ? subjectPart + "\n" + imgPart : subjectPart + imgPart;
                }

                if(e_mail==null||"".equals(e_mail)){
                    showPromptDialog(str_unable_find_email_address, "pic");
                    return;
                }

                if(emailtext==null||"".equals(emailtext)){
                    showPromptDialog("沒有發送内容", "pic");
                    return;
                }

                if(e_mail!=null && e_mail.length()>0){
                    // The email path also notifies the memberEmail host. For the unsend host,
                    // "email" mode calls emailSetSentEmail, "user" mode calls nothing, and every
                    // other mode calls emailSetSent.
                    if(activity_memberEmail!=null && !"1".equals(mem.send_whatsapp_msg)){
                        activity_memberEmail.emailSetSent(mem);
                    }

                    if(activity_unsend!=null && !"1".equals(mem.send_whatsapp_msg)){
                        if("email".equals(flag)){
                            activity_unsend.emailSetSentEmail(mem);
                        }else if("user".equals(flag)){

                        }else{
                            activity_unsend.emailSetSent(mem);
                        }
                    }

                    if(activity_whatsapp!=null && !"1".equals(mem.send_whatsapp_msg)){
                        activity_whatsapp.emailSetSent(mem);
                    }

                    if (activity_project_whatsapp != null && !"1".equals(mem.send_whatsapp_msg)) {
                        activity_project_whatsapp.emailSetSent(mem);
                    }

                    // Unlike WhatsApp and SMS, this marks the member sent for every host,
                    // including the inner-share ones.
                    mem.send_whatsapp_msg="1";
                    notifyItemChanged(position);

                    // The subject is passed only for the memberEmail and email flags. Other flags
                    // open the mail app with an empty subject.
                    if ("memberEmail".equals(flag) || "email".equals(flag))
                        goEmail(e_mail,emailtext, msubject);
                    else
                        goEmail(e_mail,emailtext, "");
                }
            }
        });
    }

    /**
     * Builds an api.whatsapp.com send link with URL-encoded text and limits the intent to the
     * com.whatsapp package. If that app cannot handle it, startActivity throws, and the catch logs
     * the error and shows a toast.
     */
    private void goWhatsapp(String mobilenum, String msubject) {
        try {
            context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String url = "https://api.whatsapp.com/send?phone=" + mobilenum + "&text=" + URLEncoder.encode(msubject == null ? "" : msubject, "UTF-8");
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * request is passed through to KnowDialog unchanged. Confirming only dismisses the dialog, so
     * each prompt is informational.
     */
    private void showPromptDialog(String msg, String request) {
        KnowDialog knowDialog = new KnowDialog(context, msg, str_know_ok, request);

        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });

        knowDialog.showDialog();
    }

    /**
     * The number always gets a leading "+". A failure to start an SMS app is only logged, with no
     * message to the user.
     */
    private void goSMS(String number, String smsBody) {
        try {
            Intent it = new Intent(Intent.ACTION_SENDTO);

            //smsto表示短信  mailto表示邮件
            it.setData(Uri.parse("smsto:" + "+" + number));

            //短信内容
            it.putExtra("sms_body", smsBody);

            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body goes through Html.fromHtml, so HTML tags in emailtext become styled text in the
     * mail app. A failure shows a toast.
     */
    private void goEmail(String e_mail, String smsBody, String msubject) {
        try {
            Intent it = new Intent(Intent.ACTION_SENDTO);
            it.setType("text/html");

            //smsto表示短信  mailto表示邮件
            it.setData(Uri.parse("mailto:"));
            //邮箱地址
            String[] email = {e_mail};
            it.putExtra(Intent.EXTRA_EMAIL, email);
            //邮件主题
            it.putExtra(Intent.EXTRA_SUBJECT, msubject);
            //邮件内容
            it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(smsBody));
            //启动
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "沒調起本地郵箱", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The count always reflects the shared members list, so outside changes to it must be
        // followed by a notify call.
        return members.size();
    }

    /**
     * Public, so it can be set directly or through setOnItemClickListener. It is read at click
     * time, so setting it later still works for rows already bound.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int position);
        void del(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * Refills the same list object rather than replacing it, and a null argument leaves it empty.
     * sendDeadlines is keyed by object identity, so new member objects start fresh countdowns.
     */
    public void updateData(ArrayList<EmailMemAppidInit.EmailMem> data) {
        members.clear();

        if (data != null)
            members.addAll(data);

        notifyDataSetChanged();
    }
}
