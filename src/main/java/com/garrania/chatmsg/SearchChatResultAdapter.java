/*
 * Turns each ChatForumInfo in the list shared with SearchChatResultActivity into a row showing
 * avatar, sender name, message and formatted time. The constructor prepares the shared image
 * loader and the avatar display options. getView reuses rows through a ViewHolder tag and fills
 * them from the item at that position, running the message through AndroidMethod.matcherSearchMsg.
 * Because the list is held by reference, rows the activity adds appear after notifyDataSetChanged.
 */
package com.garrania.chatmsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;

import java.util.List;

public class SearchChatResultAdapter extends BaseAdapter {
    private Context ctx;
    private List<ChatForumInfo> list;
    private LayoutInflater inflater;
    /**
     * Scratch fields overwritten on every getView call; they carry nothing from one row to the
     * next.
     */
    private ChatForumInfo item = null;
    private String str_time;
    private String username;
    private String message, userIcon;
    private String inputStr;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHead;

    public SearchChatResultAdapter(Context context, List<ChatForumInfo> list, String inputStr) {
        this.ctx = context;
        this.list = list;
        this.inputStr=inputStr;
        inflater = LayoutInflater.from(context);
        configuration = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheSize(20 * 1024 * 1024) //最大缓存20m
                .build();
        // Avatar options cache both in memory and on disk, and show the contact placeholder while
        // loading, on failure or for an empty URI.
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true/* 启用EXIF和JPEG图像格式*/)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public ChatForumInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_search_chat_result_item, parent, false);
            holder.riv_head = (RoundImageView) convertView.findViewById(R.id.riv_head);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_conent = (TextView) convertView.findViewById(R.id.tv_conent);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        item = getItem(position);
        if (item != null) {
            message = item.getMessage();
            username = item.getUsername();
            str_time = item.getDateTime();
            userIcon = item.getUserIcon();
            // When the sender id equals the logged-in user's id, ignoring case, the row shows the
            // ME string instead of the name.
            if (item.getUserid().equalsIgnoreCase(CommonField.idUser)) username = ctx.getString(R.string.ME);
        } else {
            // A null item yields a blank row rather than an exception.
            message = "";
            username = "";
            str_time = "";
            userIcon = "";
        }
        holder.tv_username.setText(username);
        // Color.RED is passed with inputStr to
        // matcherSearchMsg.
        holder.tv_conent.setText(AndroidMethod.matcherSearchMsg(Color.RED, message, inputStr));
        holder.tv_time.setText(AndroidMethod.getTimeStr2(ctx, str_time));
        // Requested on every bind, so a recycled row does not keep the previous item's avatar; the
        // placeholder shows until the image loads.
        imageLoader.displayImage(userIcon, holder.riv_head, optionsHead, null, null);

        return convertView;
    }

    /**
     * Holds the four child views of one row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private RoundImageView riv_head;
        private TextView tv_username, tv_conent, tv_time;
    }
}
