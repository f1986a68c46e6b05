/*
 * Binds each DformGetResponse.Item as a row showing its view_name, where the row at currentPostion
 * shows its underline and #F36303 text while every other row hides the underline and uses black
 * text. A row click sets isClickedItem and reports the tapped position through
 * OnDformListener.selectPostion. The host moves the highlight with setPostion and reads it back
 * with getCurrentPostion. Separately, pickTypeToShow collects one has-items report per call for
 * four item types and picks which type to show on the fourth report. That click flag is the only
 * state the clicks and the type picking share.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DformAdapter_new extends RecyclerView.Adapter<DformAdapter_new.DformViewHolder>{
    private List<DformGetResponse.Item> dformItems;
    private Context context;
    private OnDformListener onDformListener;

    /**
     * Index of the highlighted row, starting from the value AndroidMethod.doBoardRelateItems
     * returns; an index outside the list matches no row, so nothing is highlighted.
     */
    private int currentPostion;
    /**
     * Priority order for pickTypeToShow; typeStatusMap keeps the latest has-items report per type,
     * all starting false.
     */
    private List<DformGetResponse.DformItemType> types;
    private HashMap<DformGetResponse.DformItemType,Boolean> typeStatusMap;
    /**
     * Non-null reports accepted so far; it only grows, so after four every later call returns
     * null.
     */
    private int count =0;
    private boolean isClickedItem=false;
    public DformAdapter_new(Context context, List<DformGetResponse.Item> dformItems) {
        this.context = context;
        this.dformItems = dformItems;
        currentPostion= AndroidMethod.doBoardRelateItems(context,new ArrayList<>());
        types= new ArrayList<>();
        types.add(DformGetResponse.DformItemType.Notice);
        types.add(DformGetResponse.DformItemType.Favourite);
        types.add(DformGetResponse.DformItemType.Recent);
        types.add(DformGetResponse.DformItemType.Personal);
        typeStatusMap =new HashMap<>();
        for(DformGetResponse.DformItemType dformItemType:types){
            typeStatusMap.put(dformItemType,false);
        }
    }
    /**
     * Returns null until the fourth non-null report, then the first type in types order whose
     * latest report was true, or CommonField.defaultItemType if none was. count counts calls, not
     * distinct types, so reporting one type twice still uses a slot. Example: (Recent,true),
     * (Notice,false), (Personal,true), (Favourite,false) gives Recent on the fourth call, since
     * Recent comes before Personal and Notice and Favourite are false.
     */
    public DformGetResponse.DformItemType pickTypeToShow(DformGetResponse.DformItemType type, boolean hasItems) {
        if(isClickedItem){
            return null;
        }
        // A null type returns null without being counted.
        if(type!=null){
            if(count>=types.size()){
                return null;
            }
            boolean isLast =  count==types.size()-1;
            typeStatusMap.put(type,hasItems);
            count++;
            if(isLast){
                for(DformGetResponse.DformItemType dformItemType:types){
                    Boolean flag = typeStatusMap.get(dformItemType);
                    if(Boolean.TRUE.equals(flag)){
                        return dformItemType;
                    }
                }
                return CommonField.defaultItemType;
            }
        }
        return null;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    class  DformViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ConstraintLayout cl_dform;
        TextView view_line;
        public DformViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            cl_dform=itemView.findViewById(R.id.cl_dform);
            view_line=itemView.findViewById(R.id.view_line);
        }
    }
    @NonNull
    @Override
    public DformAdapter_new.DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.dform_item_new,parent,false);
        return new DformAdapter_new.DformViewHolder(view);
    }

    /**
     * A non-empty payload list refreshes only the underline and text color, keeping the name and
     * click listener from the last full bind, so a highlight change can redraw rows without
     * rebinding them.
     */
    @Override
    public void onBindViewHolder(@NonNull DformAdapter_new.DformViewHolder holder, int position,@NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if(position==currentPostion){
                holder.view_line.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(Color.parseColor("#F36303"));
            }else {
                holder.view_line.setVisibility(View.GONE);
                holder.tv_name.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        final DformGetResponse.Item item = dformItems.get(position);
        holder.tv_name.setText(item.view_name);
        if(position==currentPostion){
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv_name.setTextColor(Color.parseColor("#F36303"));
        }else {
            holder.view_line.setVisibility(View.GONE);
            holder.tv_name.setTextColor(Color.parseColor("#000000"));
        }
            // underline follows the width of the name text
            holder.tv_name.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // This runs just before drawing, once tv_name has its laid-out width. The
                    // listener then removes itself so the sizing happens once per bind, and
                    // returning true lets the draw proceed.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.view_line.getLayoutParams();
                    if (layoutParams.width != holder.tv_name.getWidth()) {
                        layoutParams.width=holder.tv_name.getWidth();
                        holder.view_line.setLayoutParams(layoutParams);
                    }
                    holder.tv_name.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        // The lambda captures the position of this bind, and that is the value selectPostion
        // receives.
        holder.cl_dform.setOnClickListener(view->{
            // After any row click, pickTypeToShow always returns null, and nothing here clears the
            // flag.
            isClickedItem=true;
            if(onDformListener!=null){
                onDformListener.selectPostion(position);
            }

        });
    }
    @Override
    public int getItemCount() {
        return  dformItems==null?0: dformItems.size();
    }

    /**
     * The listener is optional; without one, clicks still set isClickedItem but report nothing.
     */
    public void setDform(OnDformListener onDformListener) {
        this.onDformListener = onDformListener;
    }
    public interface OnDformListener {
        void onDform(DformGetResponse.Item item);
        void onViewGone(boolean b);
        void selectPostion(int postion);
    }
    /**
     * Only stores the index; rows show the new highlight when they are next bound, for example
     * through the payload path.
     */
    public void setPostion(int postion){
        this.currentPostion = postion;
    }
    public int getCurrentPostion(){
        return this.currentPostion;
    }
}
