/*
 * Lists the items of one goods-list set-meal group as single-choice rows. Each row shows the name,
 * a signed extra price and a radio mark. Selection lives on the items' isdefault flags, and the
 * group's chooseGoodsNum and isAccToRule are updated as rows bind or are clicked. Every row of one
 * adapter takes the same branch, because the branch tests only group fields. After a click all
 * rows are rebound, and the listener assigned by the parent adapter is called.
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
import com.garrania.rest.GetSetMealGoodsListResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RadioMealChildListAdapter extends RecyclerView.Adapter<RadioMealChildListAdapter.RadioMealChildListHolder> {
    /**
     * Shared with the parent adapter's list, so the counts and flags written here change the
     * parent's data.
     */
    private GetSetMealGoodsListResponse.MealList mealList;
    private String baseCurr;
    private Context context;
    private ArrayList<GetSetMealGoodsListResponse.SmRuleList> sm_rule_list;
    /**
     * Must be set before binding, because a selected row in the one-of-many branch calls it from
     * bind.
     */
    public  RadioMealChildListListener mListener = null;

    public RadioMealChildListAdapter(Context context, GetSetMealGoodsListResponse.MealList mealList, String baseCurr) {
        this.baseCurr = baseCurr;
        this.mealList = mealList;
        this.context = context;
        // Same list reference as the group, so toggling isdefault here changes the group's items.
        this.sm_rule_list = mealList.sm_rule_list;
    }

    @Override
    public RadioMealChildListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item's root layout attributes are dropped and
        // RecyclerView applies default params.
        View view = LayoutInflater.from(context).inflate(R.layout.radio_meal_list_child_item,null);
        RadioMealChildListHolder holder = new RadioMealChildListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RadioMealChildListHolder holder, int position) {
        GetSetMealGoodsListResponse.SmRuleList smRuleList = sm_rule_list.get(position);
        holder.tv_child_good_name.setText(smRuleList.goods_name);
        // shop_price must be a parseable decimal string. With baseCurr "€", "3" shows "+€3.00" and
        // "-0.5" shows "-€0.50". A zero price hides the view.
        if (Double.valueOf(smRuleList.shop_price) > 0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
            holder.tv_meal_child_good_price.setText("+"+ baseCurr +doubleToString(Double.valueOf(smRuleList.shop_price)));
        }else if(Double.valueOf(smRuleList.shop_price) < 0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
            holder.tv_meal_child_good_price.setText("-"+ baseCurr +doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price))));
        }else{
            holder.tv_meal_child_good_price.setVisibility(View.GONE);
        }

        // At least one required and only one item exists: it is marked selected by setting
        // isdefault, counted as 1, and the row gets no click handler.
        if((Integer.parseInt(mealList.select_min) >= 1) && (mealList.sm_rule_list_count == 1)){
            holder.iv_radio.setBackgroundResource(R.drawable.radio_seleted);
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
            smRuleList.isdefault = "1";
            mealList.chooseGoodsNum = 1;
            mealList.isAccToRule = true;
        }else if("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count == 1){
            holder.iv_radio.setBackgroundResource(R.drawable.radio_seleted);
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
            smRuleList.isdefault = "1";
            mealList.chooseGoodsNum = 1;
            mealList.isAccToRule = true;
        }else if ("0".equals(mealList.select_min) && "1".equals(mealList.select_max)){
            if("1".equals(smRuleList.isdefault)){
                holder.iv_radio.setBackgroundResource(R.drawable.radio_seleted);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
            }else{
                holder.iv_radio.setBackgroundResource(R.drawable.radio_selete);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
            }
            // The count is 1 if any item in the group is flagged, otherwise 0, regardless of which
            // row is being bound.
            mealList.chooseGoodsNum = hasSelected() ? 1 : 0;
            mealList.isAccToRule = true;
            holder.iv_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: a second tap unselects; picking another clears every flag first so
                    // only one item is ever "1" after a click.
                    if("1".equals(smRuleList.isdefault)){
                        smRuleList.isdefault = "0";
                    }else{
                        for (GetSetMealGoodsListResponse.SmRuleList mSmRuleList : sm_rule_list){
                            mSmRuleList.isdefault  = "0";
                        }
                        smRuleList.isdefault = "1";
                    }
                    mealList.chooseGoodsNum = hasSelected() ? 1 : 0;
                    // Full rebind so every row redraws its mark, then the listener recalculates
                    // from the updated flags.
                    RadioMealChildListAdapter.this.notifyDataSetChanged();
                    mListener.changeMoneyAndBg();
                }
            });
        }else if("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count > 1){
            if("1".equals(smRuleList.isdefault)){
                holder.iv_radio.setBackgroundResource(R.drawable.radio_seleted);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
                mealList.isAccToRule = true;
                mealList.chooseGoodsNum = 1;
                mListener.changeMoneyAndBg();
            }else{
                holder.iv_radio.setBackgroundResource(R.drawable.radio_selete);
                holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
            }
            holder.iv_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears all flags, then selects this one. The following rebind updates the
                    // group's count and calls the listener through the selected row's bind.
                    for (GetSetMealGoodsListResponse.SmRuleList mSmRuleList : sm_rule_list){
                        mSmRuleList.isdefault  = "0";
                    }
                    smRuleList.isdefault = "1";
                    RadioMealChildListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        // Hides the divider for single-item groups and under the last row. With four rows it shows
        // under rows 0 to 2.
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
     * Stops at the first flagged item, so it answers presence only, not how many are flagged.
     */
    private boolean hasSelected(){
        for (GetSetMealGoodsListResponse.SmRuleList item : sm_rule_list){
            if("1".equals(item.isdefault)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A group without an item list shows no rows.
        if(sm_rule_list == null){
            return 0;
        }else{
            return sm_rule_list.size();
        }
    }

    /**
     * new BigDecimal(double) then ROUND_HALF_UP to two places; 7.125 gives 7.13.
     */
    public static double getFormatNumber(double _double){
        BigDecimal b = new BigDecimal(_double);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String doubleToString(double _double){
        // Always two decimals, so 4 becomes "4.00"; the separator depends on the default locale.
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
