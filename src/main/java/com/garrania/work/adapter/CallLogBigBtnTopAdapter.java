/*
 * Binds call log entries into rows of a vertical list. Each row shows the sender's avatar, name,
 * role label and call time, plus a horizontal strip of receivers fed by a nested adapter that the
 * row's holder owns. The entry bound to a row is stored as the tag of ll_item, and every click
 * handler reads that tag at click time, so a tap acts on the row's current entry rather than on
 * the shared item field. Row taps open the detail screen, the case area or avatar opens health
 * data, and the two call buttons ask the hosting activity for its join dialog.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.CallLogBigBtnActivity;
import com.garrania.videomeeting.CallLogBigBtnDetailActivity;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.entity.MeetingLog;

import java.util.ArrayList;
import java.util.List;

public class CallLogBigBtnTopAdapter extends RecyclerView.Adapter<CallLogBigBtnTopAdapter.ViewHolder> {
    boolean click_is_out = false;
    private Context context;
    private String project_id;
    private String memappid, str_style, click_user_name;
    private List<MeetingLog.CallLog> list;
    /**
     * Holds the entry being bound; onBindViewHolder overwrites it on each call, so click handlers
     * read the ll_item tag instead of this field.
     */
    private MeetingLog.CallLog item;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions optionsHead;
    private ImageLoader imageLoader;
    private String login_userid, receiver_userid = "", click_user_id;
    private int role_id = 0, color_3F3F3F, color_FF0000, color_8E8E93, buddyGroupTextColor;
    private String str_hospital_friend, str_not_roommate, str_nurse, str_on_line, str_off_line, str_answer, str_on_call, str_handle;
    private SessionManager session;

    public CallLogBigBtnTopAdapter(Context context, List<MeetingLog.CallLog> list, String project_id) {
        this.context = context;
        this.list = list;
        this.project_id = project_id;
        session = new SessionManager(context);
        // The session's "IdUser" value. clickCase calls equals on it when a tapped sender has a
        // memappid, so it must be non-null by then.
        login_userid = session.getUserDetails().get("IdUser");


        // 初始化默认头像选项:
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20M
                .discCacheSize(100 * 1024 * 1024) // 100 Mb
                .build();
        // Avatar options: the placeholder shows while loading, on failure and for an empty URI,
        // and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
        // memory.
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)// 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.contact_picture_placeholder)// 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();// 创建配置过得DisplayImageOption对象
        // imageLoader is still null on a new adapter, so this branch always runs. ImageLoader is a
        // process-wide singleton, and once it has a configuration, later init calls only log a
        // warning and keep the first one.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        // Colours and strings are resolved once here so that binding a row does no resource
        // lookups.
        Resources resources = context.getResources();
        color_3F3F3F = resources.getColor(R.color.color_3F3F3F);
        color_FF0000 = resources.getColor(R.color.color_FF0000);
        color_8E8E93 = resources.getColor(R.color.color_8E8E93);
        buddyGroupTextColor = resources.getColor(R.color.buddyGroupTextColor);
        str_hospital_friend = context.getString(R.string.str_hospital_friend);
        str_not_roommate = context.getString(R.string.str_not_roommate);
        str_nurse = context.getString(R.string.str_nurse);
        str_on_line = context.getString(R.string.str_on_line);
        str_off_line = context.getString(R.string.str_off_line);
        str_answer = context.getString(R.string.str_answer);
        str_on_call = context.getString(R.string.str_on_call);
        str_handle = context.getString(R.string.str_handle);

    }


    @Override
    public CallLogBigBtnTopAdapter.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // attachment to RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_call_log_item_top, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        item = list.get(position);
        if (item != null) {
            final String enterdate = item.enterdate;
            final String end_date = item.end_date;
            final String start_date = item.start_date;

            // Meeting type "2" picks the handle label, and any other value, null included, picks
            // the answer label. The constant is on the left so a null meettype does not throw.
            if ("2".equals(item.meettype)) {
                str_style = str_handle;
            } else {
                str_style = str_answer;
            }
            final MeetingLog.CallLogUser receiver = item.receiver;
            final MeetingLog.CallLogUser sender = item.sender;

            // updateData copies the receivers into the inner adapter's own list. An empty or null
            // list clears the strip.
            List<MeetingLog.CallLogUser> receivers = item.receivers;
            if (receivers != null && receivers.size() > 0) {
                holder.innerAdapter.updateData(receivers);
            } else {
                holder.innerAdapter.updateData(new ArrayList<>());
            }

            // Sender fields are read directly here, so every entry must carry a non-null sender.
            holder.tv_sender_name.setText(item.sender.viewUserName);
            imageLoader.displayImage(item.sender.icon, holder.rv_top_sender, optionsHead, null, null);

            // Role 0 gets a label built from category and goods name; for example, "A" and "3"
            // give "(A3)", and Java writes a null part as "null". Any other role gets the nurse
            // label.
            if (item.sender.role_id == 0) {
                if (sender != null) {
                    holder.tv_sender_type.setText("(" + sender.cat_name + sender.goods_name + ")");
                }
            } else {
                holder.tv_sender_type.setText("(" + str_nurse + ")");
            }

            // The case button is shown only for role 0. Both branches set visibility, so a
            // recycled row never keeps the previous entry's state.
            if (item.sender.role_id == 0) {
                holder.ll_on_case.setVisibility(View.VISIBLE);
            } else {
                holder.ll_on_case.setVisibility(View.GONE);
            }

            // substring(11) keeps the characters from index 11 on, so a 19-character value keeps
            // its last 8. A non-empty value shorter than 11 characters throws
            // StringIndexOutOfBoundsException.
            if (enterdate != null && enterdate.length() > 0) {
                holder.tv_sender_time.setTextColor(color_FF0000);
                holder.tv_sender_time.setText(enterdate.substring(11) + str_on_call);
            } else {
                holder.tv_sender_time.setText("");
            }
            // A missing start_date paints the name red, otherwise dark grey. Setting both cases
            // resets any colour left by a recycled row.
            if (start_date == null) {
                holder.tv_sender_name.setTextColor(color_FF0000);
            } else {
                holder.tv_sender_name.setTextColor(color_3F3F3F);
            }
            // The divider is hidden under the last row only.
            if (position == list.size() - 1) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }

            holder.ll_item.setTag(item);
        }

        // Listeners are reattached on every bind, replacing those from the holder's previous
        // entry, and they fetch the entry from the tag when tapped.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingLog.CallLog call = (MeetingLog.CallLog) holder.ll_item.getTag();
                Intent intent = new Intent();
                // The detail screen gets the entry's own project_id, not the adapter's, plus the
                // sender id and the whole entry. putExtra accepts the entry only because CallLog
                // is Serializable or Parcelable.
                intent.putExtra("project_id", call.project_id);
                intent.putExtra("search_userid", call.sender_userid);
                intent.putExtra("callLog", call);
                intent.setClass(context, CallLogBigBtnDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // The case area and the avatar both lead to clickCase.
        holder.ll_on_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCase(holder);
            }
        });
        // The call button passes "open" and the voice button passes "close" as the style for the
        // join dialog.
        holder.ll_on_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCall(holder, "open");
            }
        });
        holder.ll_on_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCall(holder, "close");
            }
        });
        holder.rv_top_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCase(holder);
            }
        });


    }

    /**
     * Opens the health data screen for the sender's memappid. A missing or empty memappid shows a
     * toast and stops there. The name sent is the sender's when the logged-in user is the
     * receiver or the call has no receiver, and the receiver's otherwise.
     */
    private void clickCase(ViewHolder holder) {
        MeetingLog.CallLog call = (MeetingLog.CallLog) holder.ll_item.getTag();
        String memappid = call.sender.memappid;
        if (memappid == null || memappid.length() <= 0) {
            Toast.makeText(context, str_not_roommate, Toast.LENGTH_SHORT).show();
            return;
        } else if (login_userid.equals(call.receiver_userid) || call.receiver == null) {
            click_user_name = call.sender.viewUserName;
        } else {
            click_user_name = call.receiver.viewUserName;
        }
        Intent intent = new Intent(context, HealthDataActivity.class);
        // Unlike the detail screen, this passes the adapter's project_id rather than the entry's.
        intent.putExtra("project_id", project_id);
        intent.putExtra("memappid", memappid);
        intent.putExtra("viewUserName", click_user_name);
        context.startActivity(intent);
    }

    /**
     * Casts context to CallLogBigBtnActivity before any check, so the adapter must be built with
     * that activity or a tap throws ClassCastException. When
     * AndroidMethod.isHaveBlueBoothPermisson returns true the method returns without a dialog.
     * Only a false result asks the activity to show the join dialog for the entry's roomid with
     * the given style.
     */
    private void clickCall(ViewHolder holder, String style) {
        MeetingLog.CallLog call = (MeetingLog.CallLog) holder.ll_item.getTag();
        CallLogBigBtnActivity activity = (CallLogBigBtnActivity) context;
        if (AndroidMethod.isHaveBlueBoothPermisson(context)) {
            return;
        } else {
            activity.showJoinMeetingDialog(call.roomid, true, style);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read live, so a caller that changes it must follow up with a notify call.
        return list.size();
    }

    /**
     * Each holder builds its nested list and adapter once, and binding only swaps the adapter's
     * data through updateData.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        private RoundImageView rv_top_sender;
        private TextView tv_sender_name, tv_sender_type, tv_sender_time;
        private LinearLayout ll_item, ll_on_case, ll_on_call, ll_on_voice;
        private View view_line;
        private MealRecyclerView rv_join;
        private CallLogBigBtnTopInnerAdapter innerAdapter;

        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            rv_top_sender = (RoundImageView) convertView.findViewById(R.id.rv_top_sender);

            tv_sender_name = (TextView) this.convertView.findViewById(R.id.tv_sender_name);
            tv_sender_type = (TextView) this.convertView.findViewById(R.id.tv_sender_type);
            tv_sender_time = (TextView) this.convertView.findViewById(R.id.tv_sender_time);
            ll_item = (LinearLayout) this.convertView.findViewById(R.id.ll_item);
            ll_on_case = (LinearLayout) this.convertView.findViewById(R.id.ll_on_case);
            ll_on_call = (LinearLayout) this.convertView.findViewById(R.id.ll_on_call);
            ll_on_voice = (LinearLayout) this.convertView.findViewById(R.id.ll_on_voice);

            rv_join = (MealRecyclerView) this.convertView.findViewById(R.id.rv_join);
            // Receivers scroll horizontally in normal, not reversed, order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rv_join.setLayoutManager(layoutManager);
            // The nested adapter gets its own fresh list because updateData clears its list before
            // copying. Handing it an entry's receivers list directly would make the first update
            // empty that list.
            innerAdapter = new CallLogBigBtnTopInnerAdapter(context, new ArrayList<>());
            rv_join.setAdapter(innerAdapter);

            view_line = this.convertView.findViewById(R.id.view_line);
        }
    }

}
