/*
 * Binds each tag as a row with a coloured circle, its caption or group name, and action buttons
 * chosen by the from_flag mode string. Each button passes the bound tag to a method on the hosting
 * TagManagementActivity, so the context must be that activity. Mode "1" shows ll_ok and ll_no,
 * mode "2" shows ll_no and ll_del and makes ll_left open colour and caption editing, and mode "3"
 * shows ll_ignore and ll_del. A row showing a group name hides its tag name and its ll_del button.
 * A tag marked autoClick is clicked once by code during binding, and the mark is then cleared.
 */
package com.garrania.tagmanage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

public class TagManagementItemAdapter extends RecyclerView.Adapter<TagManagementItemAdapter.TagManagementHolder> {

    private Context context;
    private List<GetHotKeysResult.Tag> list;
    /**
     * Mode string "1", "2" or "3"; any other value leaves the action buttons as the layout
     * declares them.
     */
    private String from_flag;
    /**
     * This field and the tag fields below hold values of the last bound tag only and are
     * overwritten on each bind.
     */
    private String group_name;
    private String group_ico;
    private String keywordcaption;
    GradientDrawable gd_fill;
    /**
     * Pixel size used as both width and height of the colour circle.
     */
    private int width;
    /**
     * Eight radii, an x and a y value for each of the four corners, all the pixel value of 8 dp.
     */
    float[] corner;
    ArrayList<GradientDrawable> drawables = new ArrayList<>();
    private String wfcolor;
    private String authoruserid;
    private String groupid;

    public TagManagementItemAdapter(Context context, List<GetHotKeysResult.Tag> list, String from_flag) {
        this.context = context;
        this.list = list;
        this.from_flag = from_flag;
        width = AndroidMethod.dip2px(context,40);
        float dimen = AndroidMethod.dip2px(context,8);
        corner=new float[] {dimen,dimen,dimen,dimen,dimen,dimen,dimen,dimen};
    }

    @Override
    public TagManagementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_new_list_item, parent, false);
        return new TagManagementHolder(view);
    }

    @Override
    public void onBindViewHolder(TagManagementHolder holder, int position) {
        GetHotKeysResult.Tag item = list.get(position);
        group_name = item.group_name;
        group_ico = item.group_ico;
        keywordcaption = item.keywordcaption;
        wfcolor = item.wfcolor;
        authoruserid = item.authoruserid;
        groupid = item.groupid;

        // A new drawable is made on every bind because the ImageView keeps a reference to it, and
        // recolouring a shared drawable would recolour other rows too.
        gd_fill = new GradientDrawable();
        gd_fill.setShape(GradientDrawable.OVAL);
        gd_fill.setCornerRadii(corner);
        // A non-empty wfcolor must be in a form Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException; a null or empty value falls back to the
        // theme colour.
        if (wfcolor != null && wfcolor.length() > 0) {
            int color = Color.parseColor(wfcolor);
            gd_fill.setColor(color);
        } else {
            gd_fill.setColor(Color.parseColor(WorkUitls.THEME_COLOR));
        }
        gd_fill.setSize(width, width);
        holder.iv_color.setImageDrawable(gd_fill);
        // The mode only sets some buttons to VISIBLE; the group check below can still hide ll_del
        // afterwards.
        if ("1".equals(from_flag)) {
            holder.ll_ok.setVisibility(View.VISIBLE);
            holder.ll_no.setVisibility(View.VISIBLE);
            holder.ll_del.setVisibility(View.GONE);
        } else if ("2".equals(from_flag)) {
            holder.ll_no.setVisibility(View.VISIBLE);
            holder.ll_del.setVisibility(View.VISIBLE);
        } else if ("3".equals(from_flag)) {
            holder.ll_ignore.setVisibility(View.VISIBLE);
            holder.ll_del.setVisibility(View.VISIBLE);
        }
        // A grouped tag shows ll_group instead of tv_tagname and hides ll_del whatever the mode.
        if (group_name != null && group_name.length() > 0) {
            holder.ll_group.setVisibility(View.VISIBLE);
            holder.tv_tagname.setVisibility(View.GONE);
            holder.ll_del.setVisibility(View.GONE);
        } else {
            holder.ll_group.setVisibility(View.GONE);
            holder.tv_tagname.setVisibility(View.VISIBLE);
        }
        // The caption goes into both text views, so it shows whichever of ll_group or tv_tagname
        // is visible.
        holder.tv_keywordcaption.setText(keywordcaption);
        if (group_name != null && group_name.length() > 0) {
            holder.tv_groupname.setText(group_name);
        }
        holder.tv_tagname.setText(keywordcaption);
        // Each listener captures the tag of this bind, and binding again replaces the listeners
        // with ones for the new tag.
        holder.ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TagManagementActivity) context).addPersonTag(item);
            }
        });
        holder.ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TagManagementActivity) context).ignoreTag(item);
            }
        });
        holder.ll_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//恢复
                ((TagManagementActivity) context).recoveryTag(item);
            }
        });
        holder.ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the left area only act in mode "2".
                if ("2".equals(from_flag)) {
                    ((TagManagementActivity) context).modifyColorKeywordcaption(item);
                }
            }
        });
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TagManagementActivity) context).showNewDialog(item);
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagManagementActivity tagManagementActivity = (TagManagementActivity) context;
                // The row tap is forwarded only while a network connection exists; otherwise
                // nothing happens.
                if (AndroidMethod.isNetworkConnected(context))
                    tagManagementActivity.clickItem(item);
            }
        });
        // The mark is cleared before performClick so a later rebind of the same tag does not click
        // it again; performClick runs the ll_item listener at once, so the network check still
        // applies.
        if (item.autoClick) {
            item.autoClick = false;
            holder.ll_item.performClick();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once so each bind can reuse them without calling findViewById
     * again.
     */
    public class TagManagementHolder extends RecyclerView.ViewHolder {
        private ImageView iv_color;
        private LinearLayout ll_left;
        private LinearLayout ll_group;
        private TextView tv_keywordcaption;
        private ImageView iv_group_icon;
        private TextView tv_groupname;
        private TextView tv_tagname;
        private LinearLayout ll_sort;
        private LinearLayout ll_ok;
        private LinearLayout ll_no;
        private LinearLayout ll_ignore;
        private LinearLayout ll_del;
        private LinearLayout ll_item;

        public TagManagementHolder(View itemView) {
            super(itemView);

            iv_color = itemView.findViewById(R.id.iv_color);
            ll_left = itemView.findViewById(R.id.ll_left);
            ll_group = itemView.findViewById(R.id.ll_group);
            tv_keywordcaption = itemView.findViewById(R.id.tv_keywordcaption);
            iv_group_icon = itemView.findViewById(R.id.iv_group_icon);
            tv_groupname = itemView.findViewById(R.id.tv_groupname);
            tv_tagname = itemView.findViewById(R.id.tv_tagname);
            ll_sort = itemView.findViewById(R.id.ll_sort);
            ll_ok = itemView.findViewById(R.id.ll_ok);
            ll_no = itemView.findViewById(R.id.ll_no);
            ll_ignore = itemView.findViewById(R.id.ll_ignore);
            ll_del = itemView.findViewById(R.id.ll_del);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
