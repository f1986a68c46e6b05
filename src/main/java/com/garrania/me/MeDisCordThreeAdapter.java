/*
 * Renders the third-level list of tags inside each child row, with a coloured caption, a star and
 * a follow/track button. The track button flips the tag's isactive flag in memory when the network
 * check passes, then redraws the row. Tapping the caption builds a MatterTag, passes it through a
 * static setter, then opens MatterLabelActivity. A type string supplied with the data adds an
 * "unread" filter when it is "recent_new".
 */
package com.garrania.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.model.TagsGetResult;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

public class MeDisCordThreeAdapter extends RecyclerView.Adapter<MeDisCordThreeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TagsGetResult.Tag>items;
    /**
     * Scratch fields overwritten on each bind; the click handlers read from the tag itself.
     */
    private String keywordcaption;
    private MeActivity activity;
    /**
     * Resolved once in the constructor and used as the fallback text colour when a tag has no
     * colour.
     */
    private int color_3F3F3F=0;
    private String wfcolor;
    private String isactive,star_color;
    /**
     * Loaded once. The first label shows when isactive is "0", and the second for every other
     * value, including null.
     */
    private String str_chased_after,str_track;
    private String type;

    /**
     * The list is kept by reference, and the context must be a MeActivity or the cast throws.
     */
    public MeDisCordThreeAdapter(Context context, ArrayList<TagsGetResult.Tag> items) {
        this.context=context;
        this.items=items;
        color_3F3F3F =context.getResources().getColor(R.color.color_3F3F3F);
        activity=(MeActivity)context;

        str_chased_after=context.getString(R.string.FOLLOWING);
        str_track=context.getString(R.string.str_track);
    }

    /**
     * The type applies to every row in this list; it is read at click time, not at bind time.
     */
    public void updateData(ArrayList<TagsGetResult.Tag> items1,String param_type){
        items.clear();
        if(items1!=null) items.addAll(items1);
        this.type=param_type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.right_discord_two_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        // The star container is reset so a recycled holder never keeps the previous tag's star.
        holder.rl_star.setVisibility(View.VISIBLE);
        holder.iv_star_red.setVisibility(View.GONE);
        holder.iv_star_grey.setVisibility(View.GONE);

        final TagsGetResult.Tag item = items.get(position);
        keywordcaption = item.keywordcaption;
        wfcolor = item.wfcolor;
        isactive = item.isactive;
        star_color= item.star_color;

        // "red" shows the red star and "white" shows the grey one; any other value shows neither.
        if("red".equals(star_color)) holder.iv_star_red.setVisibility(View.VISIBLE);
        else if("white".equals(star_color)) holder.iv_star_grey.setVisibility(View.VISIBLE);

        holder.tv_name.setText("$ "+keywordcaption);

        // Color.parseColor throws IllegalArgumentException on an unrecognised string, so any
        // non-empty wfcolor must be a parsable colour. For example, "#FF0000" colours the caption
        // and the button text, and gives the button a 5 px outline with 10 px rounded corners.
        // Null or empty falls back to the default colour and the selector background.
        if(wfcolor!=null&&wfcolor.length()>0)
        {
            holder.tv_name.setTextColor(Color.parseColor(wfcolor));
            holder.tv_track.setTextColor(Color.parseColor(wfcolor));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(5, Color.parseColor(wfcolor));//设置边界宽度和颜色
            drawable.setCornerRadius(10);//设置圆角
            holder.tv_track.setBackground(drawable);
        }else {
            holder.tv_name.setTextColor(color_3F3F3F);
            holder.tv_track.setTextColor(color_3F3F3F);
            holder.tv_track.setBackgroundResource(R.drawable.circle_blake_selector);
        }


        if("0".equals(isactive)){
            holder.tv_track.setText(str_chased_after);

        }else  holder.tv_track.setText(str_track);

        holder.tv_track.setTag(position);
        // Padding is in pixels: 10 on the top and 10 on the bottom.
        holder.ll_text.setPadding(0,10,0,10);
        holder.ll_text.setTag(item);
        holder.ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String formdocid = item.formdocid;
                String keywordcaption = item.keywordcaption;
                String groupid = item.groupid;
                String wfcolor = item.wfcolor;

                Intent intent = new Intent(context, MatterLabelActivity.class);
                intent.putExtra("title", keywordcaption);
                intent.putExtra("tagid", item.keywordtagid);
                // Only the "recent_new" type opens the label screen filtered to unread items.
                if(type!=null&&type.length()>0&&"recent_new".equals(type)) {
                    intent.putExtra("search_part", "unread");
                }

                MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
                // keywordtagid must be a decimal integer string, or parseInt throws before the
                // screen opens.
                matterTag.keywordtagid = Integer.parseInt(item.keywordtagid);
                matterTag.keywordcaption = keywordcaption;
                matterTag.groupid = groupid;
                matterTag.wfcolor = wfcolor;

                matterTag.formdocid=formdocid;
                // Any failure, such as a null colour throwing on toLowerCase or an unparsable one
                // throwing in parseColor, falls back to the theme colour. For example, a null
                // wfcolor ends with the lowercased THEME_COLOR and its parsed int.
                try {
                    matterTag.wfcolor = matterTag.wfcolor.toLowerCase().trim();
                    matterTag.color_int = Color.parseColor(matterTag.wfcolor);
                } catch (Exception e) {
                    matterTag.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
                    matterTag.color_int = Color.parseColor(matterTag.wfcolor);
                }
                // The tag reaches the label screen through this static call, not through the
                // intent, and it is set before the activity starts.
                MatterLabelActivity.setMsg(matterTag, MatterUtils.TodoClickType.TYPE_Label);
                context.startActivity(intent);
            }
        });

        // Uses the position captured at bind time. Without a network connection it returns with
        // nothing changed. Otherwise it flips isactive only in memory, "0" to "1" and anything
        // else to "0", then rebinds the row to swap the label. For example, "0" becomes "1" and
        // the text changes from the first label to the second.
        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagsGetResult.Tag tag=items.get(position);

                String isactive= tag.isactive;
                String keywordtagid= tag.keywordtagid;
                String keywordcaption= tag.keywordcaption;
                if(!AndroidMethod.isNetworkOk(context)) return;

                if("0".equals(isactive)){
                    tag.isactive="1";

                }else {
                    tag.isactive="0";
                }
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The top divider is hidden and the track button made visible once, when the holder is
     * created, and binds never change them.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_text;
        public TextView tv_name,tv_track;
        public View view,line_top;
        public RelativeLayout rl_star;
        public ImageView iv_star_grey,iv_star_red;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_track= (TextView) view.findViewById(R.id.tv_track);
            tv_track.setVisibility(View.VISIBLE);
            line_top=view.findViewById(R.id.line_top);
            ll_text= (LinearLayout) view.findViewById(R.id.ll_text);
            rl_star = view.findViewById(R.id.rl_star);
            iv_star_red = view.findViewById(R.id.iv_star_red);
            iv_star_grey = view.findViewById(R.id.iv_star_grey);
            line_top.setVisibility(View.GONE);
        }
    }
}
