/*
 * Shows the set-meal groups from the cart response as a vertical list, one row per group, each
 * with a nested list of that group's items. For every group it fills in the name and a
 * choice-count label. It then chooses a single-choice or add/subtract child adapter from
 * select_min, select_max and sm_rule_list_count. The one listener given to the constructor is
 * handed to every child adapter, so item changes in any group reach the same callback.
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
import com.garrania.rest.GetSetMealSelectCartResponse;

import java.util.ArrayList;

public class MealSuperCartListAdapter extends RecyclerView.Adapter<MealSuperCartListAdapter.MealSuperListHolder> {
    private String baseCurr;
    private RadioMealChildListListener mListener;
    private Context context;
    private ArrayList<GetSetMealSelectCartResponse.MealList> list;

    public MealSuperCartListAdapter(Context context, ArrayList<GetSetMealSelectCartResponse.MealList> list, String baseCurr,RadioMealChildListListener listener ){
        this.context = context;
        this.list = list;
        this.baseCurr = baseCurr;
        this.mListener = listener;

    }


    @Override
    public MealSuperListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets the right layout params, but not attached,
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.select_meal_list_super_item, parent,false);
        MealSuperListHolder holder = new MealSuperListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MealSuperListHolder holder, int position) {
        GetSetMealSelectCartResponse.MealList mealList = list.get(position);
        holder.tv_meal_name.setText(mealList.set_meal_rule_name);
        // select_min and select_max are numeric strings. Equal bounds show a single number: "1"
        // and "1" give " (" + optional + "1" + part + ")". Unequal bounds show a range: "0" and
        // "2" give the "0-2" form.
        if(mealList.select_min.equals(mealList.select_max)){
            holder.tv_can_choose_num.setText(" (" +context.getResources().getString(R.string.optional)+ mealList.select_min +
                    context.getResources().getString(R.string.part)+")") ;
        }else{
            holder.tv_can_choose_num.setText(" (" +context.getResources().getString(R.string.optional) +mealList.select_min + "-"+
                    mealList.select_max +context.getResources().getString(R.string.part) +")");
        }
        // A new layout manager and child adapter are set on every bind, so a recycled row never
        // shows the previous group's items.
        holder.rv_meal_child_list.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // && binds tighter than ||, so the third test is (select_min >= 1 and exactly one rule
        // item). parseInt runs only when both string tests fail, and select_min must then parse as
        // an integer. Example: min "2", max "3", count 1 goes to single-choice; min "0", max "2"
        // goes to add/subtract.
        if(("0".equals(mealList.select_min) && "1".equals(mealList.select_max))
                || ("1".equals(mealList.select_min) && "1".equals(mealList.select_max)) ||
                (Integer.parseInt(mealList.select_min) >= 1) && (mealList.sm_rule_list_count == 1)){
            //单选
            RadioMealChildCartListAdapter adapter = new RadioMealChildCartListAdapter(context, mealList,baseCurr);
            // The listener is assigned before setAdapter because the child's bind can call it as
            // soon as its rows are laid out.
            adapter.mListener = mListener;
            holder.rv_meal_child_list.setAdapter(adapter);
        }else{
            //多选
            SubAndAddMealChildCartListAdapter adapter = new SubAndAddMealChildCartListAdapter(context, mealList,baseCurr);
            adapter.mListener = mListener;
            holder.rv_meal_child_list.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view instead of an exception.
        if(list == null){
            return 0;
        }else{
            return list.size();
        }
    }

    class MealSuperListHolder extends RecyclerView.ViewHolder{

        TextView tv_meal_name;
        TextView tv_can_choose_num;
        MealRecyclerView rv_meal_child_list;
        public MealSuperListHolder(View itemView) {
            super(itemView);
            tv_meal_name = itemView.findViewById(R.id.tv_meal_name);
            tv_can_choose_num = itemView.findViewById(R.id.tv_can_choose_num);
            rv_meal_child_list = itemView.findViewById(R.id.rv_meal_child_list);

        }
    }
}
