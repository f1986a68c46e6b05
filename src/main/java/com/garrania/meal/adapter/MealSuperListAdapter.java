/*
 * Shows the set-meal groups from the goods-list response as a vertical list, one row per group,
 * each with a nested list of items. Each row shows the group name and a label giving how many
 * items may be chosen. It then attaches either a single-choice or an add/subtract child adapter,
 * depending on the group's bounds and item count. The listener from the constructor is passed to
 * every child adapter so they all report changes to the same callback.
 */
package com.garrania.meal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.meal.interfaces.RadioMealChildListListener;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.rest.GetSetMealGoodsListResponse;

import java.util.ArrayList;

public class MealSuperListAdapter extends RecyclerView.Adapter<MealSuperListAdapter.MealSuperListHolder> {
    private String baseCurr;
    private RadioMealChildListListener mListener;
    private Context context;
    private ArrayList<GetSetMealGoodsListResponse.MealList> list;

    public MealSuperListAdapter(Context context, ArrayList<GetSetMealGoodsListResponse.MealList> list, String baseCurr,RadioMealChildListListener listener ){
        this.context = context;
        this.list = list;
        this.baseCurr = baseCurr;
        this.mListener = listener;

    }


    @Override
    public MealSuperListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.select_meal_list_super_item, parent,false);
        MealSuperListHolder holder = new MealSuperListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MealSuperListHolder holder, int position) {
        GetSetMealGoodsListResponse.MealList mealList = list.get(position);
        holder.tv_meal_name.setText(mealList.set_meal_rule_name);
        // String comparison of the bounds: "2" and "2" give the single-number label, while "1" and
        // "3" give a label containing "1-3".
        if(mealList.select_min.equals(mealList.select_max)){
            holder.tv_can_choose_num.setText(" (" +context.getResources().getString(R.string.optional)+ mealList.select_min +
                    context.getResources().getString(R.string.part)+")") ;
        }else{
            holder.tv_can_choose_num.setText(" (" +context.getResources().getString(R.string.optional) +mealList.select_min + "-"+
                    mealList.select_max +context.getResources().getString(R.string.part) +")");
        }
        // Layout manager and child adapter are replaced on each bind because holders are reused
        // for different groups.
        holder.rv_meal_child_list.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // Evaluated as A || B || (C && D). Integer.parseInt is reached only if neither "0"/"1" nor
        // "1"/"1" matches, so select_min must be numeric there. Example: min "1", max "4", count 1
        // is single-choice; min "1", max "4", count 3 uses the add/subtract adapter.
        if(("0".equals(mealList.select_min) && "1".equals(mealList.select_max))
                || ("1".equals(mealList.select_min) && "1".equals(mealList.select_max)) ||
                (Integer.parseInt(mealList.select_min) >= 1) && (mealList.sm_rule_list_count == 1)){
            //单选
            RadioMealChildListAdapter adapter = new RadioMealChildListAdapter(context, mealList,baseCurr);
            // Set before setAdapter so the child already has its listener when it first binds.
            adapter.mListener = mListener;
            holder.rv_meal_child_list.setAdapter(adapter);
        }else{
            //多选
            SubAndAddMealChildListAdapter adapter = new SubAndAddMealChildListAdapter(context, mealList,baseCurr);
            adapter.mListener = mListener;
            holder.rv_meal_child_list.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(list == null){
            return 0;
        }else{
            return list.size();
        }
    }

    class MealSuperListHolder extends RecyclerView.ViewHolder{

        TextView tv_meal_name;
        TextView tv_can_choose_num;
        /**
         * Child list for this group; its adapter and layout manager are set in onBindViewHolder.
         */
        MealRecyclerView rv_meal_child_list;
        public MealSuperListHolder(View itemView) {
            super(itemView);
            tv_meal_name = itemView.findViewById(R.id.tv_meal_name);
            tv_can_choose_num = itemView.findViewById(R.id.tv_can_choose_num);
            rv_meal_child_list = itemView.findViewById(R.id.rv_meal_child_list);

        }
    }
}
