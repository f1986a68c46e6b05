package com.garrania.chatfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ExpressionUtil;
import com.garrania.common.RoundImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 * Binds one chat list row per ChatNewListInfo.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    private Context context;
    public List<ChatNewListInfo> items;
    private ChatNewListInfo doc;
    private String lastTime;
    private String subject, content, icon, other_icon, chat_username, appid;
    private String bubbleText;
    private Dao<ChatNewListInfo, Integer> stuDao;
    private String login_userid;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private String id_user;
    private int atStatus;
    private String msg_change;
    private SpannableString spanstr;
    private String contentHtml;
    private SpannableString spannableString;
    private String zhengze;
    private String appname;
    private String muteStatus;

    public TaskListAdapter(Context context, List<ChatNewListInfo> items) {
        this.context = context;
        this.items = items;
        SessionManager session = new SessionManager(context);
        login_userid = session.getUserDetails().get("IdUser");
        //ImageLoader
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar) // Resource or drawable display when loading images in progress
                .showImageOnFail(R.drawable.default_avatar) // Resources and drawable shown when loading error
                .showImageForEmptyUri(R.drawable.default_avatar) //When started to load the image should be shown as shown on the empty resource or drawable
                .cacheInMemory(true) // Whether the cache in memory
                .cacheOnDisk(true) // Whether to cache in SD card
                .considerExifParams(true) // whether identifying image direction
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // imageLoader is always null in a new adapter, so every construction calls init on the
        // shared ImageLoader singleton. Universal Image Loader keeps the first configuration and
        // ignores later ones.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView imageViewIcon;
        TextView textView_head;
        TextView textView_contenthtml;
        TextView textView_time;
        TextView textView_font;
        ImageView imageView_mute;
        TextView textView_whocanlook;
        ImageView iv_group;
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewIcon = itemView.findViewById(R.id.roundImage_headicon);
            iv_group = itemView.findViewById(R.id.iv_group);
            textView_head = itemView.findViewById(R.id.textView_head);
            textView_contenthtml = itemView.findViewById(R.id.textView_contenthtml);
            textView_time = itemView.findViewById(R.id.textView_time);
            textView_font = itemView.findViewById(R.id.textView_font);
            textView_whocanlook = itemView.findViewById(R.id.textView_whocanlook);
            imageView_mute = itemView.findViewById(R.id.imageView_mute);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_all_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Per-row values are held in fields, so they are valid only within a single bind call.
        doc = items.get(position);
        appid = doc.getAppid();

        icon = doc.getIcon();
        other_icon = doc.getApp_icon();
        chat_username = doc.getChat_username();
        subject = doc.getSubject();
        appname = doc.getAppname();
        contentHtml = doc.getContentHtml();

        holder.imageView_mute.setVisibility(View.GONE);
        if (subject != null && subject.getBytes().length > 24) {
            subject = AndroidMethod.subStringByBytes(subject, 21)
                    + "...";
        }

        //Head assigned
        imageLoader.displayImage(icon, holder.imageViewIcon, options, null, null);
        if (contentHtml != null && contentHtml.length() > 0) {
            holder.textView_head.setText(contentHtml);
        } else {
            holder.textView_head.setText(R.string.Untitled);
        }

        content = doc.getLastChatMessage();
        try {
            // A decode failure, including null content, leaves content as it was.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Rows with appid "2" show the bare message; all others get a sender prefix.
        if (!appid.equals("2")) {
            String rmk = AndroidMethod.getRmkNameFromObj(doc, false);
            if (rmk != null && rmk.trim().length() > 0) {
                chat_username = rmk;
            }
            String id_user = doc.getId_user();
            // The user's own messages are always labelled R.string.ME, which overrides a remark
            // name.
            if (login_userid.equals(id_user)) {
                chat_username = context.getString(R.string.ME);
            }

            if (content != null && content.length() > 0) {
                // A full-width colon separates the sender from the text.
                content = chat_username + "：" + content;
            }
        }

        if (content != null) {
            msg_change = changeMsg(content);
            spanstr = CommonField.HashMap_font.get(content);
            if (spanstr == null) {
                try {
                    // The pattern matches expression codes f000 to f099 and f100 to f107.
                    spannableString = ExpressionUtil.getExpressionString(
                            context, msg_change, "f0[0-9]{2}|f10[0-7]");
                    holder.textView_contenthtml.setText(spannableString);
                    CommonField.HashMap_font.put(msg_change, spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.textView_contenthtml.setText(spanstr);
            }
        }

        lastTime = doc.getLastChatTime();
        try {
            holder.textView_time.setText(AndroidMethod.getTimeStr(context,
                    lastTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bubbleText = doc.getBubbleText();
        // Badge: null, "", "0", negative or unparsable values hide it. For example, "150" shows
        // "99+" and "5" shows "5".
        if (bubbleText == null || "".equals(bubbleText) || "0".equals(bubbleText)) {
            holder.textView_font.setVisibility(View.INVISIBLE);

        } else {
            try {
                double indexOf = Double.parseDouble(bubbleText);
                if (indexOf >= 100) {
                    holder.textView_font.setVisibility(View.VISIBLE);
                    holder.textView_font.setText("99+");
                } else if (indexOf > 0) {
                    holder.textView_font.setVisibility(View.VISIBLE);
                    holder.textView_font.setText(bubbleText);
                } else {
                    holder.textView_font.setVisibility(View.INVISIBLE);
                }
            } catch (NumberFormatException e) {
                holder.textView_font.setVisibility(View.INVISIBLE);
            }

        }
        holder.textView_whocanlook.setText("[" + context.getString(R.string.Public) + "]");
        // The Public label is shown only when wfstateseq is 6.
        if (doc.getWfstateseq() == 6) {
            holder.textView_whocanlook.setVisibility(View.VISIBLE);
        } else {
            holder.textView_whocanlook.setVisibility(View.GONE);
        }
    }

    // converts bracketed expression names when the message contains ']'
    private String changeMsg(String msg) {
        if (msg.contains("]")) {
            return changeStr(msg);
        } else {
            return msg;
        }
    }

    // replaces bracketed Chinese expression names with their expression codes
    private String changeStr(String msg) {
        // isE means a '[' opened a name and isP means a ']' closed it. When both are set, str
        // (e.g. "[name]") is looked up in the Chinese names table and replaced by the code at the
        // same index.
        char[] charArray = msg.toCharArray();
        String oldstr = "";
        String str = "";
        //Mark the start bits
        int isE = 0;
        //Mark if the template closure
        int isP = 0;

        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == '[') {
                // After an unrecognised [name], isP stays 1. The next '[' then clears isE, so that
                // bracket pair is not matched, and the pair after it is.
                if (isE == 1) {
                    str = "";
                }
                if (isP == 0) {
                    str = "";
                    isE = 1;
                } else {
                    isE = 0;
                }
            }

            if (charArray[i] == ']') {
                if (isE == 1) {
                    isP = 1;
                } else {
                    isP = 0;
                }
            }
            str += charArray[i];
            oldstr += charArray[i];

            if (isE == 1 && isP == 1) {
                if (AndroidMethod.arryContains(Expressions.expressionImgNames_chinese,str)) {
                    int index = AndroidMethod.getIndex( Expressions.expressionImgNames_chinese,str);
                    // Replaces every occurrence of the name in the text collected so far, not only
                    // the latest one. The brackets are stripped from str and added back as escaped
                    // literals.
                    oldstr = oldstr.replaceAll("\\[" + str.replace("[", "").replace("]", "") + "\\]",
                            Expressions.expressionImgNames_fChinese[index]);
                }
                isE = 0;
                isP = 0;
                str = "";

            }
        }
        return oldstr;
    }
}
