/*
 * Shows category rows with a name and a bracketed count. A row is coloured secendColor when its
 * category_id is in the list supplied through setCategoryIdValue, and color_3F3F3F otherwise. A
 * tap reports the category and its toggled state to the hosting ElderlyServicesActivity, flips the
 * item's isSelected flag and redraws every row.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.videomeeting.entity.MemberappGet;

import java.util.List;

public class HospitalMemberAdapter extends RecyclerView.Adapter<HospitalMemberAdapter.NurseHolder> {

    private Context context;
    private List<MemberappGet.Items> items;
    /**
     * Scratch flag reused across binds; it means something only within one onBindViewHolder call.
     */
    private boolean isSelected=false;
    /**
     * Selected category ids; they must be set through setCategoryIdValue before the first bind,
     * because binding calls contains on this list.
     */
    private List<String> list_categoryId;

    private int secendColor;
    private int color_3F3F3F;



    public HospitalMemberAdapter(Context context, List<MemberappGet.Items> items){
        this.context = context;
        this.items = items;

        Resources resources = context.getResources();
        color_3F3F3F = resources.getColor(R.color.color_3F3F3F);
        secendColor = resources.getColor(R.color.secendColor);
    }


    @NonNull
    @Override
    public NurseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.item_category, parent,false);
        return new NurseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NurseHolder holder, int position) {
        MemberappGet.Items item = items.get(position);
        String cat_name=item.cat_name;
        String count=item.count;
        String category_id = item.category_id;
        // Selection is recomputed from list_categoryId on every bind and written back to
        // item.isSelected, so after a redraw the flag matches whatever that list holds.
        if(list_categoryId.contains(category_id)) {
            isSelected=true;
        } else {
            isSelected=false;
        }
        item.isSelected=isSelected;
        if(isSelected) {
            holder.cate_name.setTextColor(secendColor);
            holder.cate_count.setTextColor(secendColor);
        } else {
            holder.cate_name.setTextColor(color_3F3F3F);
            holder.cate_count.setTextColor(color_3F3F3F);
        }
        holder.cate_name.setText(cat_name);
        // Wraps the count in brackets, for example "12" shows as "(12)"; a null count shows as
        // "(null)" through string concatenation.
        holder.cate_count.setText("("+count+")");

        // Stores the item as the row's tag so that the listener reads the record currently bound
        // to this holder.
        holder.ll_item.setTag(item);
        holder.ll_item.setOnClickListener(view -> {
            MemberappGet.Items tappedItem = (MemberappGet.Items)holder.ll_item.getTag();
            String cat_id = tappedItem.category_id;
            boolean wasSelected = tappedItem.isSelected;
            ((ElderlyServicesActivity)context).clickCategoryItem(cat_id,!wasSelected);
            tappedItem.isSelected=!wasSelected;
            notifyDataSetChanged();
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the id list by reference and redraws all rows.
     */
    public void setCategoryIdValue(List<String> list_categoryId) {
        this.list_categoryId = list_categoryId;
        notifyDataSetChanged();
    }


    class NurseHolder extends RecyclerView.ViewHolder {
        private TextView cate_name,cate_count;
        private LinearLayout ll_item;
        public View itemView;

        public NurseHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            ll_item=itemView.findViewById(R.id.ll_item);
            cate_name=itemView.findViewById(R.id.cate_name);
            cate_count=itemView.findViewById(R.id.cate_count);
        }
    }
}
