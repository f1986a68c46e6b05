/*
 * Shows the member-management list as rows that are either a single level entry or a group section
 * with an optional title and an expandable nested list of levels or tags. The flag given at
 * construction decides which activity the context is cast to. That activity supplies the typeId
 * used for highlighting and receives doAfterItemClick when a nested entry is tapped. Each
 * ViewHolder owns its own nested LevelTagActivityAdapter built over the holder's alItem list, and
 * showLevelTag refills it from the bound group bean on every bind. Taps on an outer row go by
 * position to an optional OnItemClickListener.
 */
package com.garrania.massemail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.MemberManageActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.entity.LevelTagGroupBean;
import com.garrania.massemail.entity.MemberLevel;
import com.garrania.massemail.entity.MemberTag;
import com.garrania.matter.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LevelTagGroupManageAdapter extends RecyclerView.Adapter<LevelTagGroupManageAdapter.ViewHolder>{

    private ArrayList<LevelTagGroupBean> items;
    public LevelTagGroupManageAdapter.OnItemClickListener listener;
    private Context context;
    private MemberManageActivity activity;
    private MemberManageWhatsAppActivity activity_whatsapp;
    /**
     * A flag equal to "whatsapp" selects the WhatsApp activity, and any other value, including
     * null, selects the main one; typeId holds the last value read during a bind.
     */
    private String flag,typeId;

    public LevelTagGroupManageAdapter(Context context, ArrayList<LevelTagGroupBean> items,String flag){
        this.context = context;
        this.items = items;
        this.flag = flag;


        // The context must be the activity matching the flag or the cast throws
        // ClassCastException; only one of the two activity fields is ever set.
        if("whatsapp".equals(flag)){
            activity_whatsapp = (MemberManageWhatsAppActivity) context;
        } else {
            activity = (MemberManageActivity) context;
        }
    }

    @NonNull
    @Override
    public LevelTagGroupManageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_leveltag_group,parent,false);
        LevelTagGroupManageAdapter.ViewHolder h = new LevelTagGroupManageAdapter.ViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull LevelTagGroupManageAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position, @NonNull List<Object> payloads) {
        // Delegates to the superclass, which in RecyclerView forwards to the two-argument
        // onBindViewHolder, so a payload bind still does a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelTagGroupManageAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        LevelTagGroupBean item = items.get(position);

        // All three sections are hidden first because holders are recycled; the branches below
        // then show only what this item needs.
        holder.ll_level.setVisibility(View.GONE);
        holder.rl_title.setVisibility(View.GONE);
        holder.recyclerView.setVisibility(View.GONE);

        holder.view.setBackgroundColor(Color.parseColor("#00000000"));
        // A non-null level makes this a single level row, and the title and nested list stay
        // hidden.
        if (item.level != null) {
            holder.tv_name.setText(item.level.memclassname);
            holder.tv_count.setText("(" + item.level.memclass_count + ")");
            holder.ll_level.setVisibility(View.VISIBLE);

            if("whatsapp".equals(flag)){
                typeId = activity_whatsapp.typeId;
            } else {
                typeId = activity.typeId;
            }

            // Highlights the row when its type_id equals the activity's current typeId, read fresh
            // on this bind.
            if(item.level.type_id.equals(typeId)){
                holder.view.setBackgroundColor(Color.parseColor("#FFE5BB"));
            }

        } else {
            holder.ll_level.setVisibility(View.GONE);
            // A group bean may have no title, in which case only the nested list section can
            // appear.
            if (item.title != null) {
                holder.tv_title.setText(item.title);
                holder.rl_title.setVisibility(View.VISIBLE);
                holder.rl_title.setBackgroundColor(Color.parseColor("#DEDEDE"));
            }

            showLevelTag(item, holder);
        }

        holder.iv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MemberTag> listTmp = null;
                if(item.alLevel==null){
                    listTmp = item.alTag;
                }
            }
        });

        // Passes the position captured at bind time to the listener, if one is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    LevelTagGroupManageAdapter.this.listener.onClick(position);
                }
            }
        });
    }

    /**
     * Refills the holder's nested adapter from the bean, using alLevel when present and otherwise
     * alTag; when both are null the nested adapter is left as it was. isExpand only toggles
     * visibility, so a collapsed group still has its data loaded.
     */
    private void showLevelTag(LevelTagGroupBean levelTagGroupBean,ViewHolder holder) {

        if (levelTagGroupBean.isExpand) {
            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

        holder.adapter.levelTagGroupBean = levelTagGroupBean;
        if(levelTagGroupBean.alLevel != null){
            holder.adapter.updataDataLevel(levelTagGroupBean.alLevel);
        }else if(levelTagGroupBean.alTag != null){
            // updataDataTag rewrites the id-0 tag, or else the first tag, of alTag into the no-tag
            // entry, so the bean's own tag object is changed.
            holder.adapter.updataDataTag(levelTagGroupBean.alTag);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title,tv_name,tv_count;
        public RecyclerView recyclerView;
        /**
         * Backing list of the nested adapter; the update methods fill it in place, which lets the
         * click handler below read entries from it by position.
         */
        public ArrayList<Object> alItem = new ArrayList<>();
        public LevelTagActivityAdapter adapter;
        public RelativeLayout rl_title;
        public LinearLayout ll_level;
        public View view;
        public ImageView iv_manage;


        public ViewHolder(View view) {
            super(view);
            this.view=view;
            ll_level = (LinearLayout) view.findViewById(R.id.ll_level);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            iv_manage = (ImageView) view.findViewById(R.id.iv_manage);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // This inner class uses the outer adapter's context, activity fields and flag, so the
            // adapter constructor must set them before any holder is created.
            LinearLayoutManager m = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(m);
            MyDividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(context,DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context,R.drawable.bg_order_divider2));
            recyclerView.addItemDecoration(dividerItemDecoration);
            // Both activity fields are passed, and the nested adapter reads typeId from whichever
            // is non-null, which is the one this adapter chose by flag.
            adapter = new LevelTagActivityAdapter(context,alItem,activity,activity_whatsapp);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new LevelTagActivityAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Looks up the tapped entry in alItem and hands it, as a level or a tag, to
                    // doAfterItemClick on the activity selected by flag.
                    Object o = alItem.get(position);
                    if(o instanceof  MemberLevel.Level){
                        MemberLevel.Level level=(MemberLevel.Level) o;
                        if("whatsapp".equals(flag)){
                            activity_whatsapp.doAfterItemClick(level);
                        } else {
                            activity.doAfterItemClick(level);
                        }

                    } else if(o instanceof MemberTag){
                        MemberTag memberTag= (MemberTag) o;
                        if("whatsapp".equals(flag)){
                            activity_whatsapp.doAfterItemClick(memberTag);
                        } else {
                            activity.doAfterItemClick(memberTag);
                        }
                    }

                    // Rebinds the nested rows so each one reads the activity's typeId again and
                    // the highlight can move to the new selection.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


}
