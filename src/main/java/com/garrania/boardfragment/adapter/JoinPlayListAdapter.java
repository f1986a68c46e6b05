/*
 * Shows the playlists an item can be added to, as rows inside a JoinPlayListPopupWindow. Each row
 * shows the playlist name, a marked or unmarked icon, and a divider line. The icon is marked when
 * the popup's currentDformItem.playlist_ids contains the row's dform_id. The adapter keeps no
 * selection of its own: it reads the popup's state both when binding and when tapped. A tap shows
 * a toast when the network is down. Otherwise it passes the item and its current membership to the
 * listener, which stays null until setOnJoinPlayListListener is called.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.popup.JoinPlayListPopupWindow;
import com.garrania.collect.util.CollectUtil;

import java.util.List;

public class JoinPlayListAdapter extends RecyclerView.Adapter<JoinPlayListAdapter.JoinPlayListViewHolder>{
    private Context context;
    private List<DformGetResponse.Item> items;
    /**
     * While this is null, taps that pass the network check do nothing.
     */
    private OnJoinPlaylistListener onJoinPlaylistListener;
    /**
     * When this is null, every row shows the unselected icon and every tap reports false.
     */
    private JoinPlayListPopupWindow popupWindow;

    public JoinPlayListAdapter(Context context,JoinPlayListPopupWindow popupWindow,List<DformGetResponse.Item> items) {
        this.context = context;
        this.popupWindow=popupWindow;
        this.items = items;
    }

    @Override
    public JoinPlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.join_play_list_item,  parent,false);
        return new JoinPlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JoinPlayListViewHolder holder, int position) {
        DformGetResponse.Item item=items.get(position);
        // A null name gives an empty title, so the view_name append below still has text to
        // follow.
        if (item.dform_name!=null){
            holder.tv_title.setText(item.dform_name.trim());
        }else {
            holder.tv_title.setText("");
        }

        // A blank view_name is skipped so no empty "()" is added. For example, " Sales " with view
        // name "Q1" shows "Sales(Q1)".
        if (item.view_name!=null&&item.view_name.trim().length()>0){
            holder.tv_title.append("("+item.view_name.trim()+")");
        }
        // Only the last row hides its divider, so the list ends without a trailing line.
        if (position==items.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The icon reflects whether the popup's current item already lists this row's dform_id
        // among its playlist_ids.
        if (popupWindow!=null&&popupWindow.currentDformItem!=null&&popupWindow.currentDformItem.playlist_ids!=null&&popupWindow.currentDformItem.playlist_ids.contains(item.dform_id)){
            holder.iv.setImageResource(R.drawable.collect_selected);
        }else {
            holder.iv.setImageResource(R.drawable.collect_unselect);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CollectUtil.isNetworkConnected(context)){
                    Toast.makeText( context,context.getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                }else {
                    if (onJoinPlaylistListener!=null){
                        // Membership is checked again at tap time, so the flag matches the popup's
                        // state when tapped, not when the row was bound.
                        if (popupWindow!=null&&popupWindow.currentDformItem!=null&&popupWindow.currentDformItem.playlist_ids!=null&&popupWindow.currentDformItem.playlist_ids.contains(item.dform_id)){
                            // true means the row's id is already in playlist_ids.
                            onJoinPlaylistListener.onJoinPlayList(item,true);
                        }else {
                            onJoinPlaylistListener.onJoinPlayList(item,false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items is used without a null check, so the constructor must receive a non-null list.
        return  items.size();
    }


    public class JoinPlayListViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public ImageView iv;
        public View view;
        public View view_line;
        public JoinPlayListViewHolder(View view) {
            super(view);
            this.view=view;
            iv=view.findViewById(R.id.iv);
            tv_title=view.findViewById(R.id.tv_title);
            view_line=view.findViewById(R.id.view_line);
        }
    }

    /**
     * Must be called before taps have any effect.
     */
    public void setOnJoinPlayListListener(OnJoinPlaylistListener onJoinPlayListListener) {
        this.onJoinPlaylistListener = onJoinPlayListListener;
    }

    public interface OnJoinPlaylistListener {
        void onJoinPlayList(DformGetResponse.Item item,boolean isJoin );
    }
}
