/*
 * Binds each UserCorpResponse.Corp to a row that shows its project name, or else its store name,
 * plus either a remote icon loaded through Universal Image Loader or a text fallback. The adapter
 * keeps the selected index in left_current_pos: the selected row gets a white background and every
 * other row a grey one. Tapping a row stores its position, rebinds every row so the highlight
 * moves, and then tells the hosting DisCordActivity through clickShowRight. notifyPos lets the
 * activity move the highlight without a tap.
 */
package com.garrania.discord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.RoundImageView;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.discord.DisCordActivity;

import java.util.ArrayList;
import java.util.List;

public class LeftDisCordAdapter extends RecyclerView.Adapter<LeftDisCordAdapter.ViewHolder> {
    private Context context;
    private ArrayList<UserCorpResponse.Corp> items;
    /**
     * The context passed to the constructor must be a DisCordActivity; otherwise the cast in the
     * constructor throws ClassCastException.
     */
    private DisCordActivity activity;
    private int left_current_pos;
    /**
     * These fields are rewritten on every bind, so they only hold the values of the last bound
     * row.
     */
    private String stores_name, project_name;
    private boolean read_auth = false;
    private ImageLoader imageLoader;// loader for pictures
    private DisplayImageOptions optionsHead;// options of display head pic of svr
    private ImageLoaderConfiguration configuration;// config of head pic

    public LeftDisCordAdapter(Context context, ArrayList<UserCorpResponse.Corp> items, int left_current_pos) {
        this.context = context;
        this.items = items;
        this.left_current_pos = left_current_pos;
        activity = (DisCordActivity) context;

        // The loader gets a 20 MB memory cache. The display options show the same placeholder
        // while loading, on failure and for an empty URI, and they decode to RGB_565, which uses
        // two bytes per pixel, with in-sample scaling.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20 Mb
                .build();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder) // res for display when load
                .showImageOnFail(R.drawable.contact_picture_placeholder) // res for display when failure
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder) // res for display when empty
                .cacheInMemory(true) //cache memory
                .cacheOnDisk(true) //cache disk
                .considerExifParams(true) // Exif
                .bitmapConfig(Bitmap.Config.RGB_565) // Bitmap
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // Create config Options.
        // ImageLoader.getInstance returns a process-wide singleton, so this adapter shares it with
        // every other caller of getInstance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    //将定义的布局文件实例化
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.left_discord_item, parent, false);
        return new ViewHolder(view);
    }

    //负责将具体的数据加载到各个控件
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Recycled holders keep the previous row's state, so both avatar views are hidden and the
        // name is shown first; the branch below then reveals either the icon or the fallback text.
        holder.iv_head.setVisibility(View.GONE);
        holder.tv_first_name.setVisibility(View.GONE);
        holder.tv_name.setVisibility(View.VISIBLE);
        UserCorpResponse.Corp corp = items.get(position);
        project_name = corp.project_name;
        stores_name = corp.stores_name;
        read_auth = corp.read_auth;
        // A row with read_auth draws a circle behind the avatar; rows without it get a transparent
        // background.
        if (read_auth) {
            holder.ll_iv.setBackgroundResource(R.drawable.shape_circle);
        } else {
            holder.ll_iv.setBackgroundResource(R.drawable.transparent);
        }
        String ico = corp.ico;
        if (position == left_current_pos) {
            holder.ll_item.setBackgroundResource(R.color.white_alpha_100);
        } else {
            holder.ll_item.setBackgroundResource(R.color.color_F0F1F3);
        }
        holder.ll_item.setTag(position);
        // The project name wins over the store name, and an empty string counts as missing, so a
        // corp with project_name "" and stores_name "Main" shows "Main"; if both are missing the
        // text is set to empty.
        if (project_name != null && project_name.length() > 0) {
            holder.tv_name.setText(project_name);
        } else if (stores_name != null && stores_name.length() > 0) {
            holder.tv_name.setText(stores_name);
        } else {
            holder.tv_name.setText("");
        }
        if (ico != null && ico.length() > 0) {
            holder.iv_head.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ico, holder.iv_head, optionsHead, null, null);
        } else {
            holder.tv_first_name.setVisibility(View.VISIBLE);
            // Without an icon, the fallback view copies the full text already set on tv_name,
            // which may be empty.
            holder.tv_first_name.setText(holder.tv_name.getText());
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds all
                // rows so the old highlight is cleared, and only then is the activity told about
                // the new selection.
                left_current_pos = position;
                notifyDataSetChanged();
                activity.clickShowRight(left_current_pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Moves the highlight to pos and rebinds all rows, but unlike a tap it does not call back into
     * the activity.
     */
    public void notifyPos(int pos) {
        this.left_current_pos = pos;
        notifyDataSetChanged();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_item, ll_iv;
        public RoundImageView iv_head;
        public TextView tv_name, tv_first_name;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            ll_iv = (LinearLayout) view.findViewById(R.id.ll_iv);
            iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_first_name = (TextView) view.findViewById(R.id.tv_first_name);
        }
    }
}
