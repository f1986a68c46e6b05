/*
 * Builds the rows of a group-settings list, where each ChatMsgInfoItem's title decides which
 * widgets of the row layout appear. Four titles (public group, new reminder, chat top and admin
 * chat) get a switch that shows and edits a setting. The constructor loads one stored
 * ChatNewListInfo record for the chat, and its sort-order text and UserIntField4 flag become state
 * shared by every row. getView binds a row, applies the switch state and then attaches a listener.
 * A toggle writes back to that record through the DAO and reports to the hosting activity:
 * ChatMsgGroupActivity when from is null, TaskGroupSetActivity otherwise.
 */
package com.garrania.chatmsg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.garrania.R;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.matter.TaskGroupSetActivity;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class ChatMsgGroupAdapter extends ArrayAdapter<ChatMsgInfoItem> {
    private String docId;
    private Context ctx;
    public static String groupNameString;
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    /**
     * When "0", both the public-group and the admin-chat switches are shown disabled.
     */
    private String flag;
    /**
     * Starts as the caller's value; toggling the public-group switch replaces it with "6" for on
     * or "1" for off. The value "7" disables that switch.
     */
    private String wfstateseq;
    /**
     * Null selects ChatMsgGroupActivity as host, anything else selects TaskGroupSetActivity. The
     * constructor casts the context to that type, so a context of another type throws
     * ClassCastException there.
     */
    private String from;
    /**
     * True only while displayOpenOrClose applies the public-group checked state, so a change fired
     * then is not saved or reported.
     */
    private boolean ignoreChange;

    /**
     * Stays null if the query fails or finds no row; later writes through it then throw inside
     * their try blocks.
     */
    private ChatNewListInfo info;
    /**
     * A non-empty value means the chat is pinned. It seeds the chat-top switch and the pinToTop
     * value passed with every toggle.
     */
    private String users_sortorder;
    /**
     * Admin-chat setting. Every callback to the host activity passes it, whichever switch was
     * toggled.
     */
    private boolean UserIntField4;

    ChatMsgGroupActivity chatMsgGroupActivity;
    TaskGroupSetActivity taskGroupSetActivity;

    /**
     * The context must be the activity type that from selects, because it is cast and kept for
     * callbacks.
     */
    public ChatMsgGroupAdapter(Context context, ArrayList<ChatMsgInfoItem> items, String chatId, String flag, String wfstateseq, String from) {
        super(context, R.layout.listview_chatgroup_item, items);
        this.docId = chatId;
        ctx = context;
        this.flag = flag;
        this.wfstateseq = wfstateseq;
        this.from = from;
        if (from == null) {
            chatMsgGroupActivity = (ChatMsgGroupActivity) context;
        } else {
            taskGroupSetActivity = (TaskGroupSetActivity) context;
        }
        // Runs before any row is bound, so the switches can read the loaded sort order and flag.
        getUsersSortOrder(chatId);
    }

    private ChatMsgGroupListener chatMsgGroupListener;

    private void getUsersSortOrder(String chatId) {
        try {
            chatnewDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
            // queryForFirst gives null when nothing matches. The next line then throws, the catch
            // absorbs it, and users_sortorder stays null and UserIntField4 stays false.
            info = chatnewDao.queryBuilder().where().eq("docId", chatId).and().eq("isSended", "1").queryForFirst();
            users_sortorder = info.getUsers_sortorder();
            UserIntField4 = info.isUserIntField4();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views, stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {

        TextView textView_group_title;
        TextView textView_group_content;
        ImageView imageView_group;
        RoundImageView icon_groupicon;
        SwitchButton sb_ios, sb_ios1, sb_ios2;
        LinearLayout ll_group_des;
        TextView textView_group_des;
        TextView textView_stickontop;

        TextView tv_color;

        public ViewHolder(View v, final int poistion) {
            textView_group_title = (TextView) v.findViewById(R.id.textView_group_title);
            textView_group_content = (TextView) v.findViewById(R.id.textView_group_content);
            imageView_group = (ImageView) v.findViewById(R.id.imageView_group);
            icon_groupicon = (RoundImageView) v.findViewById(R.id.icon_groupicon);
            sb_ios = (SwitchButton) v.findViewById(R.id.sb_ios);
            sb_ios1 = (SwitchButton) v.findViewById(R.id.sb_ios1);
            sb_ios2 = (SwitchButton) v.findViewById(R.id.sb_ios2);
            ll_group_des = (LinearLayout) v.findViewById(R.id.ll_group_des);
            textView_group_des = (TextView) v.findViewById(R.id.textView_group_des);
            textView_stickontop = (TextView) v.findViewById(R.id.textView_stickontop);
            tv_color = (TextView) v.findViewById(R.id.tv_color);

        }

    }


    /**
     * Visibility is recomputed for every widget on each bind because rows are recycled across
     * titles. Switch state is applied before the listener, and text is set last.
     */
    @Override
    public View getView(final int poistion, View convertView, ViewGroup parent) {
        final ChatMsgInfoItem item = getItem(poistion);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_chatgroup_item, parent, false);
            holder = new ViewHolder(convertView, poistion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String groupName = item.getContent();
        final String url_group = item.getImgUrl();
        // Made visible here, then hidden a few lines down on every row except the cover-art row.
        holder.icon_groupicon.setVisibility(View.VISIBLE);
        // A URL loads through Picasso with a placeholder and opens the enlarged dialog on tap.
        // With no URL the pending request is cancelled, so an earlier load cannot land in a
        // recycled row.
        if (!TextUtils.isEmpty(url_group)) {
            Picasso.with(ctx).load(url_group).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into(holder.icon_groupicon);
            holder.icon_groupicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showPhotoDialog(url_group);
                }
            });
        } else {
            Picasso.with(ctx).cancelRequest(holder.icon_groupicon);
            holder.icon_groupicon.setImageResource(R.drawable.contact_picture_placeholder);
        }
        //头像
        if (item.getTitle().equals(ctx.getString(R.string.group_top))) {
            // The pin label shows the content only when it is non-empty and not "0"; the plain
            // content text stays hidden on this row.
            if (groupName != null && groupName.length() > 0 && !"0".equals(groupName)){
                holder.textView_stickontop.setVisibility(View.VISIBLE);
            }
            holder.textView_group_content.setVisibility(View.GONE);
        } else {
            holder.textView_stickontop.setVisibility(View.GONE);
            holder.textView_group_content.setVisibility(View.VISIBLE);
        }

        if (!item.getTitle().equals(ctx.getString(R.string.Group_cover_art))) {
            holder.icon_groupicon.setVisibility(View.GONE);
        }

        // Hidden here for every row except the profile row. The profile row's description block is
        // shown later, once its text is known.
        if (!item.getTitle().equals(ctx.getString(R.string.group_profile))) {
            holder.ll_group_des.setVisibility(View.GONE);
        }

        // Reset first so a recycled row never keeps the colour swatch.
        holder.tv_color.setVisibility(View.GONE);
        if (item.getTitle().equals(ctx.getString(R.string.str_color))) {
            holder.tv_color.setVisibility(View.VISIBLE);
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setShape(GradientDrawable.RECTANGLE);

            String wfcolor = item.getWfcolor();
            // A null or empty colour falls back to WorkUitls.THEME_COLOR; otherwise the string
            // goes through Color.parseColor, for example "#3F51B5".
            if (wfcolor != null && !"".equals(wfcolor)) {
                myGrad.setColor(Color.parseColor(wfcolor));
            } else {
                myGrad.setColor(Color.parseColor(WorkUitls.THEME_COLOR));
            }
            myGrad.setCornerRadius(10f);
            holder.tv_color.setBackground(myGrad);
            // the colour row opens the colour picker: its swatch and arrow, no switch (a recycled switch row keeps its own)
            holder.sb_ios1.setVisibility(View.GONE);
            holder.imageView_group.setVisibility(View.VISIBLE);
        } else if (item.getTitle().equals(ctx.getString(R.string.public_group)) || item.getTitle().equals(ctx.getString(R.string.New_reminder))
                || item.getTitle().equals(ctx.getString(R.string.chat_top)) || item.getTitle().equals(ctx.getString(R.string.admin_chat))) {
            // 開/關  公共群組、新消息提醒
            holder.sb_ios1.setVisibility(View.VISIBLE);
            holder.sb_ios1.setEnabled(true);
            if (item.getTitle().equals(ctx.getString(R.string.public_group))) {
                // The public-group switch is locked when flag is "0" or the adapter's current
                // wfstateseq is "7". The admin-chat switch is locked only by flag "0".
                if ("0".equals(flag) || "7".equals(wfstateseq)) {
                    holder.sb_ios1.setEnabled(false);
                }
            } else if (item.getTitle().equals(ctx.getString(R.string.admin_chat))) {
                if ("0".equals(flag)) {
                    holder.sb_ios1.setEnabled(false);
                }
            }

            holder.textView_group_content.setVisibility(View.GONE);
            holder.imageView_group.setVisibility(View.GONE);
        } else {
            holder.sb_ios1.setVisibility(View.GONE);
            if (item.getTitle().equals(ctx.getString(R.string.group_top))) {
                holder.textView_group_content.setVisibility(View.GONE);
            } else {
                holder.textView_group_content.setVisibility(View.VISIBLE);
            }
            holder.imageView_group.setVisibility(View.VISIBLE);
        }

        // 群简介
        if (groupName != null && groupName.length() > 0) {
            if (from == null) {
                if (!(chatMsgGroupActivity.getString(R.string.no_group_introduction).equals(groupName))) {
                    if (item.getTitle().equals(ctx.getString(R.string.group_profile))) {
                        holder.ll_group_des.setVisibility(View.VISIBLE);
                        holder.textView_group_content.setVisibility(View.GONE);
                        holder.imageView_group.setVisibility(View.INVISIBLE);
                    }
                    holder.textView_group_des.setText(groupName);
                }
            } else {
                if (!(taskGroupSetActivity.getString(R.string.no_group_introduction).equals(groupName))) {
                    if (item.getTitle().equals(ctx.getString(R.string.group_profile))) {
                        holder.ll_group_des.setVisibility(View.VISIBLE);
                        holder.textView_group_content.setVisibility(View.GONE);
                        holder.imageView_group.setVisibility(View.INVISIBLE);
                    }
                    holder.textView_group_des.setText(groupName);
                }
            }

        }

        // The checked state is applied before this row's listener is attached, so that listener
        // does not fire for the initial state; a recycled row's listener is another position's.
        holder.sb_ios1.setOnCheckedChangeListener(null);
        displayOpenOrClose(poistion, holder, item);

        // Attached only after displayOpenOrClose, so setting the initial state cannot trigger a
        // save.
        onChangeEvent(holder, poistion);

        holder.textView_group_title.setText(item.getTitle());
        // The same text goes to both views; the visibility chosen above decides which one the user
        // sees.
        holder.textView_stickontop.setText(groupName);
        holder.textView_group_content.setText(groupName);

        return convertView;
    }

    /**
     * Only sb_ios1 receives a listener; the other two switches stay unwired.
     */
    private void onChangeEvent(ViewHolder holder, int poistion) {
        openCloseGroupState(holder.sb_ios1, poistion);

    }

    /**
     * The listener looks up the item by its captured position when it fires, not when the row is
     * bound.
     */
    private void openCloseGroupState(final SwitchButton switchButton, final int poistion) {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ChatMsgInfoItem item = getItem(poistion);
                // pinToTop starts from the current users_sortorder, so non-pin toggles still
                // report the current pin state. For example, with users_sortorder "Y", turning
                // admin chat off sends pinToTop "Y" and false.
                String forumnote_type = "", pinToTop = "N";
                if (users_sortorder != null && users_sortorder.length() > 0) pinToTop = "Y";
                // On/off pairs by title: public group "6"/"1", chat top "Y"/"N", new reminder
                // "U"/"M", admin chat true/false.
                if (isChecked) {
                    if (item.getTitle().equals(ctx.getString(R.string.public_group))) {
                        wfstateseq = "6";
                    } else if (item.getTitle().equals(ctx.getString(R.string.chat_top))) {
                        pinToTop = "Y";
                    } else if (item.getTitle().equals(ctx.getString(R.string.New_reminder))) {
                        forumnote_type = "U";
                    } else if (item.getTitle().equals(ctx.getString(R.string.admin_chat))) {
                        UserIntField4 = true;
                    }


                } else {//关
                    if (item.getTitle().equals(ctx.getString(R.string.public_group))) {

                        wfstateseq = "1";
                    } else if (item.getTitle().equals(ctx.getString(R.string.chat_top))) {
                        pinToTop = "N";
                    } else if (item.getTitle().equals(ctx.getString(R.string.New_reminder))) {
                        forumnote_type = "M";
                    } else if (item.getTitle().equals(ctx.getString(R.string.admin_chat))) {
                        UserIntField4 = false;
                    }

                }

                if (item.getTitle().equals(ctx.getString(R.string.public_group))) {

                    // The item takes the new value and the list re-binds. The record stores the
                    // parsed number, for example "6" becomes 6, and then the host is told.
                    if (!ignoreChange) {
                        item.setWfstateseq(wfstateseq);
                        notifyDataSetChanged();
                        try {

                            info.setWfstateseq(Integer.parseInt(wfstateseq));
                            chatnewDao.update(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (from == null)
                            chatMsgGroupActivity.doneOpenOrClose(wfstateseq, pinToTop, UserIntField4);
                        else {
                            taskGroupSetActivity.doneOpenOrClose(wfstateseq, pinToTop, UserIntField4);
                        }
                    }

                } else if (item.getTitle().equals(ctx.getString(R.string.chat_top))) {
                    // The stored record changes only when the network is up. The users_sortorder
                    // field and the host callback still update either way, so later binds and
                    // other rows see the new pin state.
                    if (AndroidMethod.isNetworkOk(ctx)) {

                        try {
                            if ("Y".equals(pinToTop)) {

                                info.setUsers_sortorder("Y");

                            } else {

                                info.setUsers_sortorder("");
                            }
                        } catch (Exception e) {
                        }
                        try {
                            chatnewDao.update(info);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    // For example, turning the switch off makes users_sortorder "", so the next
                    // bind shows the pin switch off.
                    users_sortorder = "Y".equals(pinToTop) ? "Y" : "";
                    if (from == null) {
                        chatMsgGroupActivity.doneOpenOrClosePin(pinToTop, UserIntField4);
                    } else {
                        taskGroupSetActivity.doneOpenOrClosePin(pinToTop, UserIntField4);
                    }
                } else if (item.getTitle().equals(ctx.getString(R.string.admin_chat))) {
                    // UserIntField4 was already changed above. As with pinning, the record is
                    // saved only when the network is up.
                    if (AndroidMethod.isNetworkOk(ctx)) {
                        try {
                            info.setUserIntField4(UserIntField4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            chatnewDao.update(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (from == null) {
                        chatMsgGroupActivity.doneOpenOrCloseAdminChat(UserIntField4, pinToTop);
                    } else {
                        taskGroupSetActivity.doneOpenOrCloseAdminChat(UserIntField4, pinToTop);
                    }


                } else if (item.getTitle().equals(ctx.getString(R.string.New_reminder))) {

                    // The host receives "U" for on or "M" for off through both of its actions.
                    if (from == null) {
                        chatMsgGroupActivity.setForumnoteAction(forumnote_type);
                        chatMsgGroupActivity.setChatNewListAction(forumnote_type);
                    } else {
                        taskGroupSetActivity.setForumnoteAction(forumnote_type);
                        taskGroupSetActivity.setChatNewListAction(forumnote_type);
                    }

                    // ChatFragment.doc is shared static state: "U" marks it not muted and "M"
                    // marks it muted.
                    if (ChatFragment.doc!=null) {
                        if (forumnote_type.equals("U")) {
                            ChatFragment.doc.setMuteStatus("false");
                        }else if (forumnote_type.equals("M")) {
                            ChatFragment.doc.setMuteStatus("true");
                        }else {
                            ChatFragment.doc.setMuteStatus("false");
                        }
                    }
                    //表明有网
                    if (AndroidMethod.isNetworkOk(ctx)) {

                        // Only with the network up, and only when that shared fragment exists, is
                        // it asked to run doneChatDel.
                        if (CommonField.chatNew2Frangment != null)
                            CommonField.chatNew2Frangment.doneChatDel(ctx);

                    }
                }


            }
        });
    }

    /**
     * Stored state maps to checked as follows. Public group is on only for item wfstateseq "6".
     * New reminder is off only for muteStatus "true". Chat top is on for a non-empty
     * users_sortorder. Admin chat follows UserIntField4.
     */
    private void displayOpenOrClose(int poistion, ViewHolder holder, ChatMsgInfoItem item) {
        if (item.getTitle().equals(ctx.getString(R.string.public_group))) {

            String wfstateseqLocal = item.getWfstateseq();
            ignoreChange = true;
            if ("6".equals(wfstateseqLocal)) {
                holder.sb_ios1.setChecked(true);
            } else {
                holder.sb_ios1.setChecked(false);
            }
            ignoreChange = false;
        }


        if (item.getTitle().equals(ctx.getString(R.string.New_reminder))) {

            ChatNewListInfo chatNewListInfo;
            if (from == null)
                chatNewListInfo = chatMsgGroupActivity.doneChatNewListInfoDb();
            else chatNewListInfo = taskGroupSetActivity.doneChatNewListInfoDb();

            // A null record from the host makes getMuteStatus throw; muteStatus then stays null
            // and the switch shows on.
            String muteStatus = null;
            try {
                muteStatus = chatNewListInfo.getMuteStatus();
            } catch (Exception e) {
            }
            if (muteStatus != null && muteStatus.trim().length() > 0) {
                if (muteStatus.equals("true")) {

                    holder.sb_ios1.setChecked(false);
                } else {

                    holder.sb_ios1.setChecked(true);
                }
            } else {

                holder.sb_ios1.setChecked(true);
            }

        }


        if (item.getTitle().equals(ctx.getString(R.string.chat_top))) {

            if (users_sortorder != null && users_sortorder.length() > 0) {

                holder.sb_ios1.setChecked(true);
            } else {

                holder.sb_ios1.setChecked(false);
            }

        }

        if (item.getTitle().equals(ctx.getString(R.string.admin_chat))) {

            if (UserIntField4) {
                holder.sb_ios1.setChecked(true);
            } else {

                holder.sb_ios1.setChecked(false);
            }

        }
    }


    /**
     * Keeps the URL up to its first "&" and requests a square image as wide as the smaller screen
     * side less 40 dp. For example, with sides 1080 and 1920 and dip2px giving 120, "a?id=1&w=5"
     * becomes "a?id=1&width=960&height=960".
     */
    private void showPhotoDialog(String photoUrl) {
        try {
            Dialog builder = new Dialog(ctx, R.style.dialog);
            builder.dismiss();
            String url_hr = photoUrl;
            String[] urls = url_hr.split("&");
            int width_px = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            int size = width_px - AndroidMethod.dip2px(ctx, 40);
            url_hr = urls[0] + "&width=" + size + "&height=" + size;
            builder.dismiss();
            builder.setContentView(R.layout.photo_single);
            LinearLayout ll_photo = (LinearLayout) builder.findViewById(R.id.ll_photo);
            ImageView iv_photo = (ImageView) builder.findViewById(R.id.iv_photo);
            RequestCreator load = Picasso.with(ctx).load(url_hr);
            load.into(iv_photo);
            builder.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }
}
