/*
 * Shows category rows, each with a name and a count in parentheses, coloured by whether the row's
 * category id appears in a selection list supplied through setCategoryIdValue. Selection is worked
 * out again on every bind from that list and copied into each item's isSelected flag. A tap reads
 * that flag from the row's tag and sends the inverted state to the dialog when one was given, or
 * otherwise to the hosting ElderlyServicesActivity. It then flips the flag and redraws all rows.
 * setCategoryIdValue must be called before the first bind, because binding reads the list.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ElderlyServicesActivity;
import com.garrania.R;
import com.garrania.videomeeting.dialog.ShareHosFriendDialog;
import com.garrania.videomeeting.entity.MemberappGet;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.NurseHolder> {
    private Context context;
    private List<MemberappGet.Items> items;
    private ShareHosFriendDialog shareHosFriendDialog;
    /**
     * The two colours are read once here so binding does not look up resources for every row.
     */
    private int secendColor,color_3F3F3F;
    private List<String> list_categoryId;
    /**
     * Scratch flag shared across binds; it only carries the current row's state from the contains
     * check to the colour choice.
     */
    private boolean isSelected=false;
    public CategoryAdapter(Context context, List<MemberappGet.Items> items,ShareHosFriendDialog shareHosFriendDialog) {
        this.context=context;
        this.items=items;
        this.shareHosFriendDialog=shareHosFriendDialog;
        Resources resources=context.getResources();
        color_3F3F3F=resources.getColor(R.color.color_3F3F3F);
        secendColor=resources.getColor(R.color.secendColor);
    }

    @Override
    public NurseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View       view      = LayoutInflater.from(this.context).inflate(R.layout.item_category,parent, false);
        return new NurseHolder(view);
    }

    @Override
    public void onBindViewHolder(NurseHolder holder, final int position) {
        MemberappGet.Items item=items.get(position);
        String cate_name =item.cat_name;
        String count =item.count;
        String category_id =item.category_id;
        // Membership in list_categoryId decides selection, so a flag flipped by a tap is
        // overwritten on the next bind unless the receiver of clickCategoryItem also changes that
        // list.
        if(list_categoryId.contains(category_id)){
            isSelected=true;
        }else{
            isSelected=false;
        }
        item.isSelected=isSelected;
        if(isSelected==true){
            holder.cate_name.setTextColor(secendColor);
            holder.cate_count.setTextColor(secendColor);
        }else{
            holder.cate_name.setTextColor(color_3F3F3F);
            holder.cate_count.setTextColor(color_3F3F3F);
        }
        holder.cate_name.setText(cate_name);
        holder.cate_count.setText("("+count+")");
        // The item is kept on the row's tag so the click handler reads the item bound to this
        // recycled row at tap time, not one captured by an earlier bind.
        holder.ll_item.setTag(item);
        holder.ll_item.setOnClickListener(view -> {
            MemberappGet.Items tappedItem= (MemberappGet.Items) holder.ll_item.getTag();
            String category_id1 =tappedItem.category_id;
            boolean isSelected =tappedItem.isSelected;
            // With no dialog, the context must be an ElderlyServicesActivity, or the cast throws.
            if(shareHosFriendDialog==null){
                ((ElderlyServicesActivity)context).clickCategoryItem(category_id1,!isSelected);
            }else{
                shareHosFriendDialog.clickCategoryItem(category_id1,!isSelected);
            }
            tappedItem.isSelected=!isSelected;
            // Redraws every row, and each bind derives the selection again from list_categoryId.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    class NurseHolder extends RecyclerView.ViewHolder {
        public   View itemView;
        private LinearLayout ll_item;
        private TextView cate_name ,cate_count;
        public NurseHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_item=itemView.findViewById(R.id.ll_item);
            cate_name =itemView.findViewById(R.id.cate_name);
            cate_count =itemView.findViewById(R.id.cate_count);


        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * show up on the next bind.
     */
    public void setCategoryIdValue(List<String> list_categoryId) {
        this.list_categoryId=list_categoryId;
        notifyDataSetChanged();
    }

}
