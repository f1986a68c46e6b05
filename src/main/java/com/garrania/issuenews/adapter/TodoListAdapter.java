/*
 * Shows a list of matters with single selection keyed by formdocid, starting from the id given to
 * the constructor. Each row shows subject and body text, plus a thumbnail from the first collected
 * element when that element has a URL, with a play mark for "mp4" extensions. Tapping a row
 * selects it or, if already selected, clears the selection. It then calls notifyItemRangeChanged
 * with an "update" payload, so the payload overload of onBindViewHolder redraws only the radio
 * icons and dividers. getSelect_matter hands the chosen matter to the caller; it stays null until
 * a row is tapped, even if the constructor was given a nonzero id.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovex.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.List;

public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.ViewHolder> {
    /**
     * The formdocid of the selected matter; 0 means none is selected.
     */
    private int formdocid=0;
    private Context context;
    private ArrayList<MatterResponse.Matter> items;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private MatterResponse.Matter select_matter;
    public TodoListAdapter(Context context,int formdocid){
        this.context = context;
        items = new ArrayList<>();
        this.formdocid = formdocid;

        // 初始化ImageLoader
        configuration = new ImageLoaderConfiguration
                .Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();

        // The default avatar shows while loading, on failure and for an empty URL. RGB_565 stores
        // two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at a reduced size by a
        // whole-number factor.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // In a new adapter the field is always null here, so each construction calls init on
        // ImageLoader's shared singleton with the configuration built above (20 × 1024 × 1024 =
        // 20,971,520 bytes of memory cache and 100 MiB of disk cache).
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }
    /**
     * Passing null empties the list instead of failing.
     */
    public void updateData(ArrayList<MatterResponse.Matter> items){
        this.items.clear();
        if(items!=null)
            this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }else{
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_todo_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload means a full bind, and super forwards it to the two-argument
        // onBindViewHolder. Any payload, such as "update" from a tap, touches only the radio icon
        // and divider and leaves text and thumbnail as they are.
        if(payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        }else{
            MatterResponse.Matter matter = items.get(position);

            if(matter.formdocid == formdocid){
                holder.iv_selected.setImageResource(R.drawable.radio_seleted);
            }else{
                holder.iv_selected.setImageResource(R.drawable.radio_selete);
            }

            // The last row hides its divider, and INVISIBLE keeps the row height unchanged.
            if(position == items.size() - 1){
                holder.view_line.setVisibility(View.INVISIBLE);
            }else{
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Thumbnail and play mark are hidden first because holders are reused; they are shown
        // again only when this matter has an image URL.
        holder.rl_pic_video.setVisibility(View.GONE);
        holder.iv_videoPlay.setVisibility(View.GONE);
        final MatterResponse.Matter member = items.get(position);

        if(member.formdocid == formdocid){
            holder.iv_selected.setImageResource(R.drawable.radio_seleted);
        }else{
            holder.iv_selected.setImageResource(R.drawable.radio_selete);
        }

        if(member.msubject!=null) {
            holder.tv_name.setText(member.msubject.trim());
        }else {
            holder.tv_name.setText("");
        }
        if(member.message_body!=null) {
            holder.tv_project_name.setText(member.message_body.trim());
        }else {

            holder.tv_project_name.setText("");
        }

        if(member.collections!=null){
            final ArrayList<Element> wfcollectelems=member.collections.wfcollectelems;

            // Only the first collected element supplies the thumbnail.
            if(wfcollectelems!=null&&wfcollectelems.size()>0){
                final Element element=wfcollectelems.get(0);
                if(element!=null&& element.url !=null &&element.url.length()>0){
                    holder.rl_pic_video.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(element.url, holder.roundImage_head, options, null,null);
                    // A play mark is shown when the extension text contains "mp4", so "mp4" and
                    // ".mp4" both match.
                    if(element!=null&&element.wfextension!=null&&element.wfextension.contains("mp4")){
                        holder.iv_videoPlay.setVisibility(View.VISIBLE);
                    }else{
                        holder.iv_videoPlay.setVisibility(View.GONE);
                    }

                }
            }
        }

        if(position == items.size() - 1){
            holder.view_line.setVisibility(View.INVISIBLE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // The tap toggles the selection. With formdocid 12, tapping matter 12 resets it to 0 and
        // clears select_matter, while tapping matter 7 sets formdocid to 7 and select_matter to
        // that matter.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(member.formdocid == formdocid){
                    formdocid = 0;
                    select_matter = null;
                }else{
                    formdocid = member.formdocid;
                    select_matter = member;
                }
                // Every row gets the "update" payload so the previously selected row's radio icon
                // is cleared too, without reloading any thumbnails.
                notifyItemRangeChanged(0,getItemCount(), "update");
            }
        });
    }

    /**
     * Returns null when nothing is selected.
     */
    public MatterResponse.Matter getSelect_matter(){
        return select_matter;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public LinearLayout ll_item;
        public RoundImageView roundImage_head;
        public TextView tv_name;
        public TextView tv_project_name;
        public View view_line;
        public ImageView iv_selected;
        public ImageView iv_videoPlay;
        public RelativeLayout rl_pic_video;
        public ViewHolder(View view){
            super(view);
            this.view = view;
            ll_item = view.findViewById(R.id.ll_item);
            roundImage_head = (RoundImageView)this.view.findViewById(R.id.roundImage_head);
            tv_name = (TextView)this.view.findViewById(R.id.tv_name);
            tv_project_name = (TextView)this.view.findViewById(R.id.tv_project_name);

            rl_pic_video = (RelativeLayout)this.view.findViewById(R.id.rl_pic_video);
            iv_videoPlay = (ImageView) this.view.findViewById(R.id.iv_videoPlay);
            iv_selected = (ImageView)this.view.findViewById(R.id.iv_selected);
            view_line = this.view.findViewById(R.id.view_line);
        }
    }
}
