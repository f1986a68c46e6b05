/*
 * Lists items as swipeable rows. Each row shows the name, who last edited it, when it was edited,
 * and an optional thumbnail loaded with Glide. Swiping a row reveals set and delete actions. The
 * current user's id is read once from SessionManager and used to show "me" as the editor. All
 * holders share currentSwipeLayout, so opening one row closes the row that was open before. Row
 * taps and the set and delete actions go to OnPlayListListener, and nothing happens until one is
 * set.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.PlayListDatailViewHolder> {

    private Context context;
    private List<DformGetResponse.Item> items;
    private OnPlayListListener onPlayListListener;
    private SessionManager sessionManager;
    /**
     * Starts true. Within this class, only onOpened writes it, setting it to false, because
     * onClosed is empty.
     */
    public boolean isclose=true;
    private String userid;

    public PlayListDetailAdapter(Context context,List<DformGetResponse.Item> items) {
        this.context = context;
        this.items=items;
        sessionManager=new SessionManager(context);
        // The id is read once, so later session changes are not seen by this adapter instance.
        userid=sessionManager.getUserDetails().get("IdUser");
    }

    @NonNull
    @Override
    public PlayListDatailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.play_list_detail_item,  parent,false);
        return new PlayListDatailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListDatailViewHolder holder, int position) {
        DformGetResponse.Item item=items.get(position);
        // view_name is not trimmed or checked for emptiness, so name "Plan" with view name ""
        // shows "Plan()".
        holder.tv_name.setText((item.dform_name!=null?item.dform_name:"") +(item.view_name!=null?"("+item.view_name+")":""));
        // The editor label is "me" when changeuserid is the current user. It shows changeuser when
        // changeuserid is non-empty or enter_userid is not the current user. Otherwise it is "me",
        // for example when changeuserid is "" and enter_userid equals userid.
        if (item.changeuserid!=null&&item.changeuserid.equals(userid)){
            holder.tv_editor.setText(context.getString(R.string.ME));
        }else if ((item.changeuserid!=null&&!"".equals(item.changeuserid))||(item.enter_userid==null||!item.enter_userid.equals(userid))){
            holder.tv_editor.setText(item.changeuser);
        }else {
            holder.tv_editor.setText(context.getString(R.string.ME));
        }
        // The thumbnail appears only for a non-empty wfeml_url. INVISIBLE keeps its space, so row
        // text stays aligned.
        if (item.collections!=null&&item.collections.wfeml_url!=null&&!"".equals(item.collections.wfeml_url)){
            holder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.collections.wfeml_url).into(holder.iv_pic);
        }else {
            holder.iv_pic.setVisibility(View.INVISIBLE);
        }
        holder.tv_edit_date.setText(AndroidMethod.getTimeStr1(context,item.changedate));
        // A row tap forwards the item but leaves any revealed swipe actions as they are.
        holder.cl_dform.setOnClickListener(view -> {
            if (onPlayListListener!=null){
                onPlayListListener.onItemClick(item);
            }
        });
        holder.tv_set.setOnClickListener(view -> {
            if (onPlayListListener!=null){
                // The swipe is closed with animation before the callback, so the row is back in
                // place when the set action runs.
                holder.swipeLayout.close(true);
                onPlayListListener.onPlayListSet(item);
            }
        });
        holder.tv_delete.setOnClickListener(view -> {
            if (onPlayListListener!=null){
                // The delete action closes the swipe the same way before notifying the listener.
                holder.swipeLayout.close(true);
                onPlayListListener.onPlayListDelete(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class PlayListDatailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_editor,tv_edit_date,  tv_set,  tv_delete;
        LinearLayout cl_dform;
        public SwipeRevealLayout swipeLayout;
        ImageView iv_pic;

        public PlayListDatailViewHolder(View view) {
            super(view);
            tv_name=view.findViewById(R.id.tv_name);
            tv_editor=view.findViewById(R.id.tv_editor);
            tv_edit_date=view.findViewById(R.id.tv_edit_date);
            tv_set=view.findViewById(R.id.tv_set);
            tv_delete=view.findViewById(R.id.tv_delete);
            cl_dform=view.findViewById(R.id.cl_dform);
            swipeLayout=view.findViewById(R.id.swipeLayout);
            iv_pic=view.findViewById(R.id.iv_pic);
            // Registered once per holder. Each callback refers to this holder's own swipeLayout,
            // even after the holder is rebound to another item.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // only one row stays swiped open at a time
                    if (currentSwipeLayout != null && currentSwipeLayout != swipeLayout) {
                        // The previously opened row slides shut with animation.
                        currentSwipeLayout.close(true);
                    }
                    // The newly opened row becomes the one the next opening will close.
                    currentSwipeLayout = swipeLayout;
                    isclose=false;
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                }
            });

        }
    }
    /**
     * This is shared by all holders and holds the last opened row. It stays set after that row
     * closes, because onClosed is empty.
     */
    public SwipeRevealLayout currentSwipeLayout;
    public void setOnPlayListListener( OnPlayListListener onPlayListListener){
        this.onPlayListListener=onPlayListListener;
    }

    /**
     * Callbacks for a row tap and for the set and delete swipe actions.
     */
    public interface OnPlayListListener{
        void onItemClick(DformGetResponse.Item item );
        void onPlayListSet( DformGetResponse.Item item);

        void onPlayListDelete(DformGetResponse.Item item);

    }
}
