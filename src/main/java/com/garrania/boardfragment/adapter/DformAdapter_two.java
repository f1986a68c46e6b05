/*
 * Binds dform records as swipeable rows showing the name, who last edited the record, the edit
 * time and, when present, the uploading device and upload time. Swiping a row open reveals a
 * delete panel on the right, and currentSwipeLayout, which every holder shares, tracks the last
 * row opened. Taps on the row body or on its upload line close that open row and then call
 * onDform. A tap on the delete panel closes its own row and calls onDeleteDform with the item and
 * its bound position. The current user's id is read once from SessionManager and decides when the
 * ME label is shown.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class DformAdapter_two extends RecyclerView.Adapter<DformAdapter_two.DformViewHolder>{
    private List<DformGetResponse.Item> dformItems_two;
    private Context context;
    private OnDformListener onDformListener;
    /**
     * Becomes false once any row has been swiped open.
     */
    public boolean isclose=true;
    /**
     * The last row reported open, shared by all holders and public so code holding the adapter can
     * reach it.
     */
    public  SwipeRevealLayout currentSwipeLayout;
    private SessionManager sessionManager;
    private String userid;
    public DformAdapter_two(Context context, List<DformGetResponse.Item> dformItems_two) {
        this.context = context;
        this.dformItems_two = dformItems_two;
        sessionManager = new SessionManager(context);
        // Read once at construction; if the map has no IdUser entry this is null and no
        // changeuserid can match it.
        userid = sessionManager.getUserDetails().get("IdUser");
    }
    class  DformViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        TextView tv_editor;
        TextView tv_edit_date;
        LinearLayout view_right;
        LinearLayout cl_dform;
        LinearLayout ll_device_upload_time;
        TextView tv_device_upload_time;
        public SwipeRevealLayout swipeLayout;
        public DformViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            cl_dform=itemView.findViewById(R.id.cl_dform);
            tv_editor=itemView.findViewById(R.id.tv_editor);
            tv_edit_date=itemView.findViewById(R.id.tv_edit_date);
            view_right=itemView.findViewById(R.id.view_right);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            tv_device_upload_time = itemView.findViewById(R.id.tv_device_upload_time);
            ll_device_upload_time = itemView.findViewById(R.id.ll_device_upload_time);
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    // keep only one row open at a time
                    if(currentSwipeLayout!=null){
                        // The identity check keeps a row from closing itself when it reports open
                        // while it is already current.
                        if(currentSwipeLayout!=swipeLayout){
                            currentSwipeLayout.close(true);
                        }
                    }
                    currentSwipeLayout=swipeLayout;
                    isclose =false;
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
    @NonNull
    @Override
    public DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.dfrom_item_2,parent,false);
        return new DformViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        DformGetResponse.Item item = dformItems_two.get(position);
        // Concatenating with an empty string turns a null dform_name into the text null.
        holder.tv_name.setText(""+item.dform_name);
        // Example: changeuserid equal to userid gives ME; a different non-empty changeuserid gives
        // changeuser; an empty or null changeuserid gives ME only when enter_userid equals userid,
        // and changeuser otherwise.
        if(item.changeuserid!=null&&item.changeuserid.equals(userid)){
            holder.tv_editor.setText(context.getString(R.string.ME));
        }else if( (item.changeuserid!=null&&!"".equals(item.changeuserid))||(item.enter_userid==null||!item.enter_userid.equals(userid))){
            holder.tv_editor.setText(item.changeuser);
        }else{
            holder.tv_editor.setText(context.getString(R.string.ME));
        }
        holder.tv_edit_date.setText(AndroidMethod.getTimeStr1(context, item.changedate));
        // The device line appears only when both session and uploaddate are non-null. It is brand,
        // then the address in parentheses, followed directly by the formatted upload time.
        if(item.session!=null&&item.session.uploaddate!=null){
            holder.ll_device_upload_time.setVisibility(View.VISIBLE);
            String deviceStr = item.session.device_brand+"("+item.session.sourceipaddr+")";
            holder.tv_device_upload_time.setText(deviceStr+AndroidMethod.getTimeStr1(context, item.session.uploaddate));
        }else{
            holder.ll_device_upload_time.setVisibility(View.GONE);
        }

        // Any open row is closed before onDform is reported, the same as for a tap on the row body
        // below.
        holder.ll_device_upload_time.setOnClickListener(v -> {
            if(onDformListener!=null){
                if(currentSwipeLayout!=null){
                    currentSwipeLayout.close(true);
                }

                onDformListener.onDform(item);
            }
        });


        holder.cl_dform.setOnClickListener(view->{
            if(onDformListener!=null){
                if(currentSwipeLayout!=null){
                    currentSwipeLayout.close(true);
                }

                onDformListener.onDform(item);
            }

        });
        // This row's own swipe is closed before the delete is reported, and position is the index
        // from this bind.
        holder.view_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDformListener!=null){
                    holder.swipeLayout.close(true);
                    onDformListener.onDeleteDform(item,position);
                }
            }
        });
        // Posting defers the sizing until after layout, when cl_dform has a real height. The
        // delete panel then matches the row's height and gets a width of 200 pixels.
        holder.cl_dform.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams=holder.view_right.getLayoutParams();
                layoutParams.height=holder.cl_dform.getHeight();
                layoutParams.width=200;
                holder.view_right.setLayoutParams(layoutParams);
            }
        });
    }
    @Override
    public int getItemCount() {
        return dformItems_two.size();
    }

    public void setDform(OnDformListener onDformListener) {
        this.onDformListener = onDformListener;
    }
    public interface OnDformListener {
        void onDform(DformGetResponse.Item item);
        void onDeleteDform(DformGetResponse.Item item, int position);
    }
}
