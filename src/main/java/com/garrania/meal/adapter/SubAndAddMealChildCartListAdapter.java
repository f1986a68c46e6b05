/*
 * Shows each item of one meal group as a row with its name, a signed price and a quantity stepper,
 * and keeps the group's selection count and rule flag on the shared MealList in step with that
 * stepper. The constructor sums every item's qty into chooseGoodsNum and sets isAccToRule by
 * comparing it with select_min. Each + or − click changes one item's qty and that count, calls the
 * host through mListener, then rebinds all rows. mListener must be assigned before any click, and
 * qty, select_min and select_max must hold integer text.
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
import com.garrania.rest.GetSetMealSelectCartResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubAndAddMealChildCartListAdapter extends RecyclerView.Adapter<SubAndAddMealChildCartListAdapter.SubAndAddMealChildListHolder> {

    private Context context;
    private ArrayList<GetSetMealSelectCartResponse.SmRuleList> sm_rule_list;
    private String baseCurr;
    /**
     * Host callback assigned from outside after construction; every stepper click calls
     * changeMoneyAndBg on it after the counts have changed, so the host can refresh its totals.
     */
    public  RadioMealChildListListener mListener=null;
    /**
     * Holds the caller's own MealList reference, so chooseGoodsNum, isAccToRule and each item's
     * qty written here are seen by anyone else holding that object.
     */
    private GetSetMealSelectCartResponse.MealList mealList;
    public SubAndAddMealChildCartListAdapter(Context context, GetSetMealSelectCartResponse.MealList mealList, String baseCurr){
        this.baseCurr=baseCurr;
        this.mealList= mealList;
        this.context=context;
        sm_rule_list=mealList.sm_rule_list;
        mealList.chooseGoodsNum=0;
        // Example: items with qty "1" and "2" give chooseGoodsNum 3, and with select_min "2"
        // isAccToRule becomes true; a qty that is not integer text throws NumberFormatException
        // here.
        for (GetSetMealSelectCartResponse.SmRuleList vb:sm_rule_list){
            mealList.chooseGoodsNum+=Integer.parseInt(vb.qty);
        }
        //  如果已选择的商品数>=该分类的最小值，则说明已达到该分类规则限制
        if (mealList.chooseGoodsNum >= Integer.valueOf(mealList.select_min)){
            mealList.isAccToRule=true;
        }else {
            mealList.isAccToRule=false;
        }
    }

    @NonNull
    @Override
    public SubAndAddMealChildListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.sub_add_meal_list_child_item,null);
        SubAndAddMealChildListHolder holder=new SubAndAddMealChildListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubAndAddMealChildListHolder holder, int position) {
        GetSetMealSelectCartResponse.SmRuleList smRuleList=sm_rule_list.get(position);
        holder.tv_child_good_name.setText(smRuleList.goods_name);
        // A zero price hides the price label, while any non-zero price, positive or negative,
        // shows it.
        if (Double.valueOf(smRuleList.shop_price)>0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
        }else if (Double.valueOf(smRuleList.shop_price)<0){
            holder.tv_meal_child_good_price.setVisibility(View.VISIBLE);
        }else {
            holder.tv_meal_child_good_price.setVisibility(View.GONE);
        }
        // With qty 0 the unit price is shown in a lighter grey, otherwise the line total price×qty
        // in a darker grey; e.g. price "-1.5" with qty "2" gives "-" + baseCurr + "3.00", and
        // price "2" with qty "0" gives "+" + baseCurr + "2.00", the sign being written by hand
        // around the Math.abs magnitude.
        if (Integer.parseInt(smRuleList.qty)==0){
            if (Double.valueOf(smRuleList.shop_price)<0){
                holder.tv_meal_child_good_price.setText("-"+baseCurr+doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price))));
            }else {
                holder.tv_meal_child_good_price.setText("+"+baseCurr+ doubleToString(Double.valueOf(smRuleList.shop_price)));
            }
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#9b9b9b"));
        }else {
            if (Double.valueOf(smRuleList.shop_price)<0){
                holder.tv_meal_child_good_price.setText("-"+baseCurr+ doubleToString(Math.abs(Double.valueOf(smRuleList.shop_price)*Integer.parseInt(smRuleList.qty))));
            }else {
                holder.tv_meal_child_good_price.setText("+"+baseCurr+doubleToString(Double.valueOf(smRuleList.shop_price)*Integer.parseInt(smRuleList.qty)));
            }
            holder.tv_meal_child_good_price.setTextColor(Color.parseColor("#3f3f3f"));
        }
        // Because the add click refuses at exactly select_max, clicks cannot push the count past
        // it, and every row's + icon shows the disabled drawable once it is reached.
        holder.tv_meal_cart_num.setText(smRuleList.qty);
        //  如果已选择的商品数==已选择分类的最大值，则说明已达到该分类规则限制
        if (mealList.chooseGoodsNum==Integer.parseInt(mealList.select_max)){
            //  + 按钮设为不可更改数量
            holder.iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add_not_pressed);
        }else {
            //  否则可更改
            holder.iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add);

        }
        // Listeners are set again on every bind and capture this position's smRuleList, so a
        // recycled holder acts on the item it currently shows.
        holder.iv_meal_cart_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops qty from going below zero through this button.
                if(Integer.parseInt(smRuleList.qty)==0)
                    return;
                smRuleList.qty=String.valueOf(Integer.parseInt(smRuleList.qty)-1);
                mealList.chooseGoodsNum--;
                // The flag is recomputed on each change, so dropping below select_min clears it
                // again.
                if (mealList.chooseGoodsNum>=Integer.valueOf(mealList.select_min)){
                    mealList.isAccToRule=true;
                }else {
                    mealList.isAccToRule=false;
                }
                mListener.changeMoneyAndBg();
                // Rebinds every row rather than this one, because the shared count decides the +
                // icon of all rows.
                notifyDataSetChanged();
            }
        });
        holder.iv_meal_cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mealList.chooseGoodsNum==Integer.parseInt(mealList.select_max))
                    return;
                smRuleList.qty=String.valueOf(Integer.parseInt(smRuleList.qty)+1);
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
        // A null list shows no rows.
        if (sm_rule_list==null){
            return 0;
        }
        return sm_rule_list.size();
    }
    //  格式化double型数字位2位小数
    public static double getFormatNumber(double v){
        // Rounds the exact binary value of v half-up to two decimals, e.g. 3.456 becomes 3.46.
        return new BigDecimal(v).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Formats the rounded value with %.2f, so the text always carries two decimals, e.g. 3 becomes
     * "3.00"; the default locale decides the decimal separator.
     */
    public static String doubleToString(double value){
        return String.format("%.2f",getFormatNumber(value));
    }
    /**
     * Looks up the row's child views once at creation so binding only sets their content.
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
