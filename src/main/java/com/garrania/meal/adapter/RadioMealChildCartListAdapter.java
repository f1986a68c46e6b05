/*
 * Lists the items of one cart set-meal group as single-choice rows. Each row shows a name, a
 * signed price difference and a radio mark. It stores the selection directly on the shared group
 * objects: qty on each item, plus chooseGoodsNum and isAccToRule on the group. The branch taken
 * during bind depends only on the group's fields, so every row of one adapter follows the same
 * rule. Clicks change qty, rebind all rows with notifyDataSetChanged and report through the
 * listener, which must be set before the first bind.
 */
package com.garrania.meal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.meal.interfaces.RadioMealChildListListener;
import com.garrania.rest.GetSetMealSelectCartResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RadioMealChildCartListAdapter extends RecyclerView.Adapter<RadioMealChildCartListAdapter.RadioMealChildListHolder> {
    /**
     * The group object from the parent list, not a copy; counts and flags written here are visible
     * to the parent's data.
     */
    private GetSetMealSelectCartResponse.MealList mealList;
    private String baseCurr;
    private Context context;
    private ArrayList<GetSetMealSelectCartResponse.SmRuleList> sm_rule_list;
    /**
     * Public so the parent adapter can set it after construction; binding a selected row in the
     * one-of-many branch calls it.
     */
    public  RadioMealChildListListener mListener = null;

    public RadioMealChildCartListAdapter(Context context, GetSetMealSelectCartResponse.MealList mealList, String baseCurr) {
        this.baseCurr = baseCurr;
        this.mealList = mealList;
        this.context = context;
        // Holds the group's own list reference, so qty changes made here change the group's items.
        this.sm_rule_list = mealList.sm_rule_list;
    }

    @Override
    public RadioMealChildListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied
        // and RecyclerView gives the item default params.
        View view = LayoutInflater.from(context).inflate(com.garrania.R.layout.radio_meal_list_child_item,null);
        RadioMealChildListHolder holder = new RadioMealChildListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RadioMealChildListHolder holder, int position) {
        GetSetMealSelectCartResponse.SmRuleList smRuleList = sm_rule_list.get(position);
        holder.tv_child_good_name.setText(smRuleList.goods_name);
        // shop_price is a decimal string and must parse as a double. Example with baseCurr "$":
        // "2.5" shows "+$2.50", "-1" shows "-$1.00", and "0" hides the price.
        if (Double.valueOf(smRuleList.shop_price) > 0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
            holder.tv_meal_child_good_price.setText("+"+ baseCurr +doubleToString(Double.valueOf(smRuleList.shop_price)));
        }else if(Double.valueOf(smRuleList.shop_price) < 0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
            holder.tv_meal_child_good_price.setText("-"+ baseCurr +doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price))));
        }else{
            holder.tv_meal_child_good_price.setVisibility(View.GONE);
        }

        // Groups needing at least one item from a single item: that item is forced selected,
        // counted and marked valid, and no click handler is set.
        if((Integer.parseInt(mealList.select_min) >= 1) && (mealList.sm_rule_list_count == 1)){
            holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_seleted);
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
            smRuleList.qty = "1";
            mealList.chooseGoodsNum = 1;
            mealList.isAccToRule = true;
        }else if("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count == 1){
            holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_seleted);
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
            smRuleList.qty = "1";
            mealList.chooseGoodsNum = 1;
            mealList.isAccToRule = true;
        }else if ("0".equals(mealList.select_min) && "1".equals(mealList.select_max)){
            if("1".equals(smRuleList.qty)){
                holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_seleted);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
                mealList.chooseGoodsNum = 1;
            }else{
                holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_selete);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
                // Counts every item whose qty is "1"; data that arrives with two flagged items
                // yields 2.
                mealList.chooseGoodsNum = selectedCount();
            }
            mealList.isAccToRule = true;
            holder.iv_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item clears it; tapping another clears all items first,
                    // so at most one stays at "1".
                    if("1".equals(smRuleList.qty)){
                        smRuleList.qty = "0";
                    }else{
                        for (GetSetMealSelectCartResponse.SmRuleList mSmRuleList : sm_rule_list){
                            mSmRuleList.qty  = "0";
                        }
                        smRuleList.qty = "1";
                    }
                    mealList.chooseGoodsNum = selectedCount();
                    // Rebinding every row redraws the marks before the listener recalculates money
                    // and background.
                    RadioMealChildCartListAdapter.this.notifyDataSetChanged();
                    mListener.changeMoneyAndBg();
                }
            });
        }else if("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count > 1){
            if("1".equals(smRuleList.qty)){
                holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_seleted);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
                mealList.isAccToRule = true;
                mealList.chooseGoodsNum = 1;
                mListener.changeMoneyAndBg();
            }else{
                holder.iv_radio.setBackgroundResource(com.garrania.R.drawable.radio_selete);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
            }
            // No direct listener call: notifyDataSetChanged rebinds the newly selected row, and
            // that bind sets chooseGoodsNum, isAccToRule and calls changeMoneyAndBg.
            holder.iv_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (GetSetMealSelectCartResponse.SmRuleList mSmRuleList : sm_rule_list){
                        mSmRuleList.qty  = "0";
                    }
                    smRuleList.qty = "1";
                    RadioMealChildCartListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        // The divider is hidden for a single-item group and under the last row. For three rows it
        // shows under rows 0 and 1 only.
        if(mealList.sm_rule_list_count == 1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            if(position == sm_rule_list.size()-1){
                holder.view_line.setVisibility(View.GONE);
            }else{
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputed from the items instead of incremented, so toggles and rebinds cannot drift the
     * count.
     */
    private int selectedCount() {
        int n = 0;
        for (GetSetMealSelectCartResponse.SmRuleList s : sm_rule_list) {
            if ("1".equals(s.qty)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getItemCount() {
        // No item list means no rows.
        if(sm_rule_list == null){
            return 0;
        }else{
            return sm_rule_list.size();
        }
    }

    /**
     * Rounds half up to two decimals via BigDecimal; 3.456 gives 3.46.
     */
    public static double getFormatNumber(double _double){
        BigDecimal b = new BigDecimal(_double);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String doubleToString(double _double){
        // String.format uses the default locale, so the decimal separator follows device settings;
        // 2.5 gives "2.50".
        return String.format("%.2f",getFormatNumber(_double));
    }

    class RadioMealChildListHolder extends RecyclerView.ViewHolder{

        TextView tv_child_good_name;
        TextView tv_meal_child_good_price;
        ImageView iv_radio;
        View view_line;
        public RadioMealChildListHolder(View itemView) {
            super(itemView);
            tv_child_good_name = itemView.findViewById(R.id.tv_child_good_name);
            tv_meal_child_good_price = itemView.findViewById(R.id.tv_meal_child_good_price);
            iv_radio = itemView.findViewById(R.id.iv_radio);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
