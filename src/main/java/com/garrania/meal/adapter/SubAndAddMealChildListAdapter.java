/*
 * Shows each item of one meal group as a row with name, signed price and quantity stepper, using
 * each item's isdefault text as its chosen quantity. The constructor adds up isdefault over all
 * items into the shared MealList's chooseGoodsNum and sets isAccToRule against select_min.
 * Clicking + or − changes one item's isdefault and the group count together, tells the host
 * through mListener and rebinds all rows, so the count always equals the sum of isdefault.
 * mListener must be set before clicks, and isdefault, select_min and select_max must parse as
 * integers.
 */
package com.garrania.meal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.meal.interfaces.RadioMealChildListListener;
import com.garrania.rest.GetSetMealGoodsListResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubAndAddMealChildListAdapter extends RecyclerView.Adapter<SubAndAddMealChildListAdapter.SubAndAddMealChildListHolder> {

    private Context context;
    private ArrayList<GetSetMealGoodsListResponse.SmRuleList> sm_rule_list;
    private String baseCurr;
    /**
     * Assigned by the host after construction; changeMoneyAndBg is called on it after each
     * successful stepper click.
     */
    public  RadioMealChildListListener mListener=null;
    /**
     * The same MealList object the caller passed in, so the count, the rule flag and each
     * isdefault written here are visible to the caller.
     */
    private GetSetMealGoodsListResponse.MealList mealList;
    public SubAndAddMealChildListAdapter(Context context, GetSetMealGoodsListResponse.MealList mealList, String baseCurr){
        this.baseCurr=baseCurr;
        this.mealList= mealList;
        this.context=context;
        sm_rule_list=mealList.sm_rule_list;
        mealList.chooseGoodsNum=0;
        // Example: isdefault values "0", "1" and "1" give chooseGoodsNum 2; with select_min "1"
        // isAccToRule becomes true, and with "3" it stays false.
        for (GetSetMealGoodsListResponse.SmRuleList vb:sm_rule_list){
            mealList.chooseGoodsNum+=Integer.parseInt(vb.isdefault);
        }
        if (mealList.chooseGoodsNum >=Integer.valueOf(mealList.select_min)){
            mealList.isAccToRule=true;
        }else {
            mealList.isAccToRule=false;
        }
    }

    @NonNull
    @Override
    public SubAndAddMealChildListAdapter.SubAndAddMealChildListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.sub_add_meal_list_child_item,null);
        SubAndAddMealChildListAdapter.SubAndAddMealChildListHolder holder=new SubAndAddMealChildListAdapter.SubAndAddMealChildListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubAndAddMealChildListAdapter.SubAndAddMealChildListHolder holder, int position) {
        GetSetMealGoodsListResponse.SmRuleList smRuleList=sm_rule_list.get(position);
        holder.tv_child_good_name.setText(smRuleList.goods_name);
        // Only a zero price hides the price label; positive and negative prices both show it.
        if (Double.valueOf(smRuleList.shop_price)>0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
        }else if (Double.valueOf(smRuleList.shop_price)<0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
        }else {
            holder.tv_meal_child_good_price.setVisibility(View.GONE);
        }
        // When isdefault is 0 the unit price is shown in a lighter grey; otherwise the line total
        // in a darker grey, e.g. price "0.5" with isdefault "3" gives "+" + baseCurr + "1.50", and
        // price "-2" with isdefault "1" gives "-" + baseCurr + "2.00".
        if (Integer.parseInt(smRuleList.isdefault)==0){
            if (Double.valueOf(smRuleList.shop_price)<0){
                holder.tv_meal_child_good_price.setText("-"+baseCurr+doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price))));
            }else {
                holder.tv_meal_child_good_price.setText("+"+baseCurr+doubleToString(Double.valueOf(smRuleList.shop_price)));
            }
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
        }else {
            if (Double.valueOf(smRuleList.shop_price)<0){
                holder.tv_meal_child_good_price.setText("-"+baseCurr+doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price)*Integer.parseInt(smRuleList.isdefault))));
            }else {
                holder.tv_meal_child_good_price.setText("+"+baseCurr+doubleToString(Double.valueOf(smRuleList.shop_price)*Integer.parseInt(smRuleList.isdefault)));
            }
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
        }
        holder.tv_meal_cart_num.setText(smRuleList.isdefault);
        // The add click refuses at exactly select_max, so clicking never takes the count beyond
        // it, and all rows then show the disabled + drawable.
        if (mealList.chooseGoodsNum == Integer.parseInt(mealList.select_max)){
            //  + 按钮设为不可更改数量
            holder.iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add_not_pressed);
        }else {
            //  否则可更改
            holder.iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add);

        }
        // Each bind sets fresh listeners bound to this position's item, so a recycled holder never
        // changes the item it showed before.
        holder.iv_meal_cart_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps isdefault from going below zero through this button.
                if(Integer.parseInt(smRuleList.isdefault)==0)
                    return;
                smRuleList.isdefault=String.valueOf(Integer.parseInt(smRuleList.isdefault)-1);
                mealList.chooseGoodsNum--;
                // Recomputing here lets the flag drop back to false when the count falls below
                // select_min.
                if (mealList.chooseGoodsNum>=Integer.valueOf(mealList.select_min)){
                    mealList.isAccToRule=true;
                }else {
                    mealList.isAccToRule=false;
                }
                mListener.changeMoneyAndBg();
                // All rows are rebound because the shared count changes the + icon on every row,
                // not only this one.
                notifyDataSetChanged();
            }
        });
        holder.iv_meal_cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mealList.chooseGoodsNum==Integer.parseInt(mealList.select_max))
                    return;
                smRuleList.isdefault=String.valueOf(Integer.parseInt(smRuleList.isdefault)+1);
                mealList.chooseGoodsNum++;
                if (mealList.chooseGoodsNum>=Integer.valueOf(mealList.select_min)){
                    mealList.isAccToRule=true;
                }else {
                    mealList.isAccToRule=false;
                }
                mListener.changeMoneyAndBg();
                notifyDataSetChanged();
            }
        });
        //  设置分割线
        if (mealList.sm_rule_list_count==1){
            holder.view_line.setVisibility(View.GONE);
        }else {
            if (position==sm_rule_list.size()-1){
                holder.view_line.setVisibility(View.GONE);
            }else {
                holder.view_line.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Returns no rows for a null list.
        if (sm_rule_list==null){
            return 0;
        }
        return sm_rule_list.size();
    }
    //  格式化double型数字位2位小数
    public static double getFormatNumber(double v){
        // BigDecimal rounds the exact double half-up to two places, e.g. 1.234 becomes 1.23 and
        // 3.456 becomes 3.46.
        return new BigDecimal(v).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Always yields two decimals, e.g. 2 becomes "2.00"; String.format uses the default locale,
     * which sets the decimal separator.
     */
    public static String doubleToString(double value){
        return String.format("%.2f",getFormatNumber(value));
    }
    /**
     * Finds the row's child views once when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    class SubAndAddMealChildListHolder extends RecyclerView.ViewHolder{
        TextView tv_child_good_name;
        TextView tv_meal_child_good_price;
        ImageView iv_meal_cart_sub;
        TextView tv_meal_cart_num;
        ImageView iv_meal_cart_add;
        View view_line;
        public SubAndAddMealChildListHolder(@NonNull View view) {
            super(view);
            tv_child_good_name=view.findViewById(R.id.tv_child_good_name);
            tv_meal_child_good_price=view.findViewById(R.id.tv_meal_child_good_price);
            iv_meal_cart_sub=view.findViewById(R.id.iv_meal_cart_sub);
            tv_meal_cart_num=view.findViewById(R.id.tv_meal_cart_num);
            iv_meal_cart_add=view.findViewById(R.id.iv_meal_cart_add);
            view_line=view.findViewById(R.id.view_line);
        }
    }
}
