/*
 * Binds a strip of text-formatting and video controls, each kind chosen by the bean's itemType.
 * Kinds are a separator line, a colour swatch, an "Aa" font-style sample, a font-size number, or
 * an icon, two of which show playback and sound state. updateData supplies the items together with
 * the current style taken from curItems.contenthtml. setVideoPlayer supplies the player and voice
 * flag and rebinds only the two video rows. Font styles are applied through
 * BoardActivity.setFontStyle.
 */
package com.garrania.boardfragment.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.TypeFloatItemBean;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;

public class TypeFloatAdapter extends RecyclerView.Adapter<TypeFloatAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, so updateData's clear and addAll also change the
     * list the caller passed in.
     */
    private ArrayList<TypeFloatItemBean> items;
    private BoardActivity context;
    private GSYBaseVideoPlayer videoPlayer;
    /**
     * Stays null until updateData receives curItems with contenthtml; the colour and size branches
     * then fall back to their defaults.
     */
    private DformPageGetResponse.Style style = null;

    /**
     * One drawable is shared by every swatch row, and each bind recolours it from the single
     * current style.
     */
    private GradientDrawable gd;
    /**
     * 3dp in pixels, used as the padding for icon_more and as the unit for the swatch size.
     */
    private int dp;
    private final int default_text_size = 16;
    private final int default_text_color = Color.BLACK;

    public TypeFloatAdapter(BoardActivity context, ArrayList<TypeFloatItemBean> items) {
        this.context = context;
        this.items = items;
        dp = AndroidMethod.dip2px(context, 3);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each corner; at 500px they exceed the 24dp
        // square, so the corners merge into a round swatch.
        gd.setCornerRadii(new float[]{500, 500, 500, 500, 500, 500, 500, 500});
        // A GradientDrawable has no size of its own: 24dp, so the swatch shows in its ImageView.
        gd.setSize(8 * dp, 8 * dp);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_typefloat, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Changed only by setVideoPlayer; picks speaker_on2 or speaker_off2 for the volume row.
     */
    private boolean isOpenVoice = false;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TypeFloatItemBean bean = items.get(position);
        // Each branch sets the visibility of the views it uses because holders are recycled across
        // item types.
        if (bean.itemType == TypeFloatItemBean.FloatItemType.line) {
            holder.iv_Line.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_text.setVisibility(View.GONE);
        } else {
            holder.iv_Line.setVisibility(View.GONE);
            if (bean.itemType == TypeFloatItemBean.FloatItemType.text_color) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.tv_text.setVisibility(View.GONE);

                // A null style or an unparsable colour string makes this throw, and the swatch
                // falls back to black; "#FF0000" would give red.
                try {
                    gd.setColor(Color.parseColor(style.color));
                } catch (Exception e) {
                    gd.setColor(default_text_color);
                }
                holder.iv_icon.setBackgroundColor(Color.WHITE);
                holder.iv_icon.setPadding(0, 0, 0, 0);
                holder.iv_icon.setImageDrawable(gd);

            } else if (bean.itemType == TypeFloatItemBean.FloatItemType.text_style) {
                holder.tv_text.setText("Aa");
                holder.tv_text.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.GONE);
                // With no font_style list, setFontStyle is skipped and the TextView keeps its
                // current typeface.
                if(style!=null && style.font_style!=null && style.font_style.size()>0) {
                    context.setFontStyle(style.font_style, holder.tv_text);
                }
            } else if (bean.itemType == TypeFloatItemBean.FloatItemType.text_size) {
                holder.tv_text.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.GONE);
                try {
                    // The cast truncates the size, e.g. 14.7 shows "14"; a null style throws and
                    // the caught exception shows the default "16".
                    holder.tv_text.setText((int) style.font_size + "");
                } catch (Exception e) {
                    holder.tv_text.setText(default_text_size + "");
                }
            } else {
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.tv_text.setVisibility(View.GONE);
                holder.iv_icon.setImageResource(bean.resIcon);
                // Clears any tint because a recycled holder may still carry the black tint from
                // the speaker_off2 state.
                holder.iv_icon.setImageTintList(null);
                if (bean.itemType == TypeFloatItemBean.FloatItemType.icon_more) {
                    holder.iv_icon.setBackgroundResource(R.drawable.bg_oval_black);
                    // Only icon_more gets the black oval backing and the 3dp inset; every other
                    // icon sits flush on white.
                    holder.iv_icon.setPadding(dp, dp, dp, dp);
                } else {
                    holder.iv_icon.setBackgroundColor(Color.WHITE);
                    holder.iv_icon.setPadding(0, 0, 0, 0);

                    if (bean.itemType == TypeFloatItemBean.FloatItemType.icon_video_status) {
                        if (videoPlayer != null) {
                            // Both playing and preparing count as active; any other state, or no
                            // player at all, shows voice_triangle.
                            if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING || videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PREPAREING) {
                                holder.iv_icon.setImageResource(R.drawable.voice_playing);
                            } else {
                                holder.iv_icon.setImageResource(R.drawable.voice_triangle);
                            }
                        } else {
                            holder.iv_icon.setImageResource(R.drawable.voice_triangle);
                        }
                    } else if (bean.itemType == TypeFloatItemBean.FloatItemType.icon_video_volume) {
                        if (isOpenVoice) {
                            holder.iv_icon.setImageResource(R.drawable.speaker_on2);
                            holder.iv_icon.setImageTintList(null);
                        } else {
                            holder.iv_icon.setImageResource(R.drawable.speaker_off2);
                            holder.iv_icon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the whole list but notifies only the status and volume rows, so the other controls are
     * not rebound.
     */
    public void setVideoPlayer(GSYBaseVideoPlayer videoPlayer, boolean isOpenVoice) {
        this.videoPlayer = videoPlayer;
        this.isOpenVoice = isOpenVoice;
        for (int i = 0; i < items.size(); i++) {
            TypeFloatItemBean bean = items.get(i);
            if (bean.itemType == TypeFloatItemBean.FloatItemType.icon_video_status || bean.itemType == TypeFloatItemBean.FloatItemType.icon_video_volume) {
                notifyItemChanged(i);
            }
        }
    }

    public GSYBaseVideoPlayer getVideoPlayer(){
        return videoPlayer;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Style is reset to null when curItems or its contenthtml is missing, so an earlier item's
     * style does not linger.
     */
    public void updateData(ArrayList<TypeFloatItemBean> list, DformPageGetResponse.Items curItems) {
        items.clear();
        items.addAll(list);
        if(curItems!=null && curItems.contenthtml!=null){
            style = curItems.contenthtml.style;
        }else{
            style = null;
        }
        notifyDataSetChanged();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ImageView iv_Line;
        public ImageView iv_icon;
        public TextView tv_text;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_Line = view.findViewById(R.id.iv_Line);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_text = view.findViewById(R.id.tv_text);
        }
    }
}
