/*
 * Loads an existing set-meal cart entry from the server, shows its option groups in a list, lets
 * the user change how many sets to buy and sends the whole selection back to the cart. onCreate
 * builds a Retrofit service and calls getSetMealCartGoodsList. On success, processData stores the
 * response in fields, firstIn derives each group's chosen count and rule flag, and
 * changeMoneyAndBg rebuilds the request lists, the price label and the canAdd flag. The list
 * adapter calls changeMoneyAndBg again through the listener interface whenever a choice changes.
 * Set-count changes go through checkSsmGoods, and the final submission goes through
 * setMealAddCart; both read the set count back from the text of tv_meal_cart_num.
 */
package com.garrania.meal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ProductActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.meal.adapter.MealSuperCartListAdapter;
import com.garrania.meal.interfaces.RadioMealChildListListener;
import com.garrania.rest.CheckSsmGoodsRequest;
import com.garrania.rest.CheckSsmGoodsResponose;
import com.garrania.rest.Data;
import com.garrania.rest.GetSetMealSelectCartRequest;
import com.garrania.rest.GetSetMealSelectCartResponse;
import com.garrania.rest.Item_arr;
import com.garrania.rest.SetMealAddCartRequest;
import com.garrania.rest.SetMealAddCartResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectMealCartActivity extends BaseYSJActivity implements View.OnClickListener , RadioMealChildListListener {
    private RecyclerView rv_meal_list;
    private TextView tv_meal_cart_num,tv_add;
    private ImageView iv_meal_cart_sub,iv_meal_cart_add;
    private MealSuperCartListAdapter mealSuperListAdapter;
    private String endpoint;
    private SessionManager session;
    private String sessionId;
    private Context mContext;
    private String  goods_id =null;
    private String cart_id  =null;
    /**
     * These three hold the last successful load response and its parts. They stay null until
     * processData runs, and the click handlers and changeMoneyAndBg assume it already has.
     */
    private ArrayList<GetSetMealSelectCartResponse.MealList> listTemp = null;
    GetSetMealSelectCartResponse.SetMealGoods set_meal_goodsTemp  = null;
    GetSetMealSelectCartResponse getSetMealGoodsListResponseTemp  = null;
    WaitDialog mDialog;
    WPService restService;
    /**
     * Component goods with quantities merged by goods_id, sent with stock checks. Rebuilt from
     * scratch by each changeMoneyAndBg call.
     */
    private ArrayList<Item_arr> item_arrs = new ArrayList<>();
    /**
     * Cart lines for the add request: entry 0 is the set itself and each later entry is one chosen
     * option. Rebuilt by each changeMoneyAndBg call.
     */
    private ArrayList<Data> datas = new ArrayList<>();
    /**
     * money is the option cost for a single set; totalMoney is (money + set price) times the set
     * count.
     */
    private double money,totalMoney;
    /**
     * True only when every group met its selection rule at the last changeMoneyAndBg call; gates
     * the plus button and the add button.
     */
    private boolean canAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meal);
        mContext = this;
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        cart_id = intent.getStringExtra("cart_id");
        mDialog = new WaitDialog(this);
        initView();
        session = new SessionManager(SelectMealCartActivity.this);
        sessionId = session.getUserDetails().get("SessionId");
        // The service is built after sessionId is read, because every request passes sessionId
        // along with its body.
        endpoint = CommonField.hostRoot+ "/statichtml/bjmovie01/estores/Home";
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
        getSetMealCartGoodsList(goods_id,cart_id);//get 精选套餐 商品
    }

    private void initView() {
        rv_meal_list = findViewById(R.id.rv_meal_list);
        rv_meal_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        iv_meal_cart_sub = findViewById(R.id.iv_meal_cart_sub);
        iv_meal_cart_sub.setOnClickListener(this);
        iv_meal_cart_add = findViewById(R.id.iv_meal_cart_add);
        iv_meal_cart_add.setOnClickListener(this);
        tv_meal_cart_num = findViewById(R.id.tv_meal_cart_num);
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_meal_cart_sub:
                // The count is parsed from the label, and n>1 keeps it from going below 1. The
                // label is not changed here; checkSsmGoods writes the new value only after the
                // server accepts it.
                int n = Integer.valueOf(tv_meal_cart_num.getText().toString());
                if(n>1){
                    n--;
                    //验证精选套餐库存数量
                    checkSsmGoods(n);
                }

                break;
            case R.id.iv_meal_cart_add:
                // Increasing the count is blocked while any group breaks its rule.
                if(canAdd) {
                    int n2 = Integer.valueOf(tv_meal_cart_num.getText().toString());
                    n2++;
                    //验证精选套餐库存数量
                    checkSsmGoods(n2);
                }
                break;

            case R.id.tv_add:
                if(canAdd){
                    if(totalMoney<0){
                        Toast.makeText(this, "套餐总价不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    setMealAddCart();
                }
                break;
        }
    }

    /**
     * Sends the item_arrs from the last changeMoneyAndBg call with a proposed set count. Only a
     * status of 1 commits that count to the label and reprices. Example: the label shows 2 and
     * plus is tapped, so 3 is sent; on status 1 the label becomes "3" and the price is
     * recalculated for 3 sets, otherwise the server message is shown and the label stays at 2.
     */
    private void checkSsmGoods(int goods_qty) {
        mDialog.startProgressDialog(getString(R.string.loading_now));
        CheckSsmGoodsRequest checkSsmGoodsRequest = new CheckSsmGoodsRequest();
        checkSsmGoodsRequest.item_arr = item_arrs;
        checkSsmGoodsRequest.set_meal_goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        checkSsmGoodsRequest.set_meal_goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);
        checkSsmGoodsRequest.set_meal_num = goods_qty;
        restService.checkSsmGoods(sessionId, checkSsmGoodsRequest, new retrofit.Callback<CheckSsmGoodsResponose>() {
            @Override
            public void success(CheckSsmGoodsResponose checkSsmGoodsResponose, Response response) {
                mDialog.stopProgressDialog();
                if (checkSsmGoodsResponose.status == 1) {
                    tv_meal_cart_num.setText(goods_qty+"");
                    changeMoneyAndBg();
                } else {
                    Toast.makeText(mContext, checkSsmGoodsResponose.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setMealAddCart() {
        mDialog.startProgressDialog(getString(R.string.loading_now));
        SetMealAddCartRequest setMealAddCartRequest = new SetMealAddCartRequest();
        // Rebuilds datas from the current selection first, so the multiplication below always
        // starts from per-set quantities and repeated taps after a failed request never multiply
        // twice.
        changeMoneyAndBg();
        // Scales every option line (index above 0) by the set count, while entry 0 already carries
        // the count as its own quantity. Example: an option with qty 2 and a count of 3 is sent as
        // 6.
        for (int i = 0;i<datas.size();i++){
            if(i>0){
                datas.get(i).goods_qty =datas.get(i).goods_qty*Integer.valueOf(tv_meal_cart_num.getText().toString());
            }
        }
        setMealAddCartRequest.data = datas;
        setMealAddCartRequest.set_meal_flag = getSetMealGoodsListResponseTemp.set_meal_goods.set_meal_flag;
        setMealAddCartRequest.type = 1;
        setMealAddCartRequest.set_meal_goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        setMealAddCartRequest.set_meal_goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);
        restService.setMealAddCart(sessionId, setMealAddCartRequest, new retrofit.Callback<SetMealAddCartResponse>() {
            @Override
            public void success(SetMealAddCartResponse setMealAddCartResponse, Response response) {
                mDialog.stopProgressDialog();
                if (setMealAddCartResponse.status == 1) {
                   Toast.makeText(mContext, "加入成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only when the server reports success; otherwise it stays
                    // open so the user can retry.
                    finish();
                } else {
                    Toast.makeText(mContext, setMealAddCartResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the saved cart entry by goods and cart id. Any non-success status or network failure
     * closes the screen, since nothing can be shown without the data.
     */
    private void getSetMealCartGoodsList(String  goods_id, String cart_id){
        mDialog.startProgressDialog(getString(R.string.loading_now));
        GetSetMealSelectCartRequest getSetMealGoodsListRequest = new GetSetMealSelectCartRequest();
        getSetMealGoodsListRequest.goods_id = goods_id;
        getSetMealGoodsListRequest.cart_id = cart_id;
        restService.getSetMealSelectCart(sessionId, getSetMealGoodsListRequest, new retrofit.Callback<GetSetMealSelectCartResponse>() {
            @Override
            public void success(GetSetMealSelectCartResponse getSetMealGoodsListResponse, Response response) {
                mDialog.stopProgressDialog();
                if (getSetMealGoodsListResponse.status == 1) {
                    processData(getSetMealGoodsListResponse);
                } else {
                    Toast.makeText(mContext, getSetMealGoodsListResponse.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void processData(GetSetMealSelectCartResponse getSetMealGoodsListResponse) {
        getSetMealGoodsListResponseTemp = getSetMealGoodsListResponse;
        set_meal_goodsTemp = getSetMealGoodsListResponse.set_meal_goods;
        listTemp = getSetMealGoodsListResponse.list;

        // The adapter is created only once and keeps the list it was given; later calls just
        // reattach it.
        if(mealSuperListAdapter==null) {
            mealSuperListAdapter = new MealSuperCartListAdapter(mContext, listTemp, getSetMealGoodsListResponse.BaseCurr, this);
        }
        rv_meal_list.setAdapter(mealSuperListAdapter);
        // The set count starts from the quantity stored in the cart entry.
        tv_meal_cart_num.setText(getSetMealGoodsListResponseTemp.set_meal_goods.goods_qty);
        // firstIn must run before changeMoneyAndBg, because the latter reads each group's
        // isAccToRule and chooseGoodsNum.
        firstIn();//第一次进来，先处理点选&条件问题
        changeMoneyAndBg();
    }

    /**
     * Derives, for each option group, how many items are chosen (chooseGoodsNum) and whether the
     * group's select_min/select_max rule is met (isAccToRule). It uses the qty strings that came
     * back with the saved cart entry.
     */
    private void firstIn() {
        for (int i = 0;i<listTemp.size();i++){
            GetSetMealSelectCartResponse.MealList mealList = listTemp.get(i);
            ArrayList<GetSetMealSelectCartResponse.SmRuleList> sm_rule_list =  mealList.sm_rule_list;
            // Single-choice groups (min 0 or 1 with max 1), and groups with a required minimum but
            // only one option, get special handling; every other group is checked by summing
            // quantities.
            if(("0".equals(mealList.select_min)&&"1".equals(mealList.select_max))
                    || ("1".equals(mealList.select_min)&&"1".equals(mealList.select_max))
                    ||(Integer.parseInt(mealList.select_min)>=1&&mealList.sm_rule_list_count==1)){
                // A required group with exactly one option has that option forced to qty "1" and
                // is marked as met, so the user never has to pick it.
                if(Integer.parseInt(mealList.select_min)>=1&&mealList.sm_rule_list_count==1){ //套餐明细list有公式 1
                    mealList.sm_rule_list.get(0).qty =  "1";
                    mealList.chooseGoodsNum = 1;
                    mealList.isAccToRule = true;
                }else if(("1".equals(mealList.select_min)&&"1".equals(mealList.select_max))&&mealList.sm_rule_list_count==1){ //套餐明细list有公式 2
                    mealList.sm_rule_list.get(0).qty = "1";
                    mealList.isAccToRule = true;
                    mealList.chooseGoodsNum = 1;
                }else if(("0".equals(mealList.select_min)&&"1".equals(mealList.select_max))){// 0 or 1
                    mealList.isAccToRule = true;
                    boolean isFirst = false; //标记 只能点选1次
                    for (int count = 0; count<sm_rule_list.size();count++){
                        if( "1".equals(sm_rule_list.get(count).qty) ){
                            isFirst = true;
                        }
                    }
                    if(isFirst ==true){
                        mealList.chooseGoodsNum = 1;
                    }else{
                        mealList.chooseGoodsNum =0;
                    }
                }else if(("1".equals(mealList.select_min)&&"1".equals(mealList.select_max))&&mealList.sm_rule_list_count>1){ //只能点选1项
                    boolean isFirst = false; //标记 只能点选1次
                    for (int count = 0; count<sm_rule_list.size();count++){
                        if("1".equals(sm_rule_list.get(count).qty)){
                            mealList.isAccToRule = true;
                            isFirst = true;
                        }
                    }
                    if(isFirst ==true){
                        mealList.chooseGoodsNum = 1;
                    }else{
                        mealList.chooseGoodsNum = 0;
                    }
                }
            }else{
                // Sums all option quantities onto chooseGoodsNum, so this relies on the value
                // starting at zero for a fresh response. Example: with select_min 2 and quantities
                // 1, 0 and 1, the sum is 2 and the group is met.
                for (GetSetMealSelectCartResponse.SmRuleList smRuleList : sm_rule_list){
                    mealList.chooseGoodsNum+=Integer.parseInt(smRuleList.qty);
                }
                if(mealList.chooseGoodsNum>=Integer.valueOf(mealList.select_min)){
                    mealList.isAccToRule = true;
                }else{
                    mealList.isAccToRule = false;
                }
            }
        }
    }

    @Override
    public void changeMoneyAndBg() {
        // Called after load, after each confirmed count change, before submitting, and from the
        // adapter whenever a choice changes. It recomputes everything from listTemp and the label,
        // keeping no running totals.
        item_arrs.clear();
        datas.clear();
        // The set itself always comes first in datas, with is_set_meal 1 and zeroed rule fields.
        // setMealAddCart relies on this position to skip it when scaling quantities.
        Data data = new Data();
        data.goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        data.goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);
        data.goods_qty = Integer.valueOf(tv_meal_cart_num.getText().toString());
        data.is_set_meal = 1;
        data.rule_yixuan = 0;
        data.set_meal_rule_id = 0;
        data.set_meal_rule_select_min=0 ;
        data.set_meal_rule_select_max = 0;
        data.set_meal_rule_name = "";
        data.set_meal_rule_itemid = 0;
        data.promotion_itemid = getSetMealGoodsListResponseTemp.set_meal_goods.promotion_itemid;
        datas.add(data);
        // Starts as addable; any group whose rule is unmet clears it.
        canAdd = true;
        money = 0;
        totalMoney = 0;
        if(listTemp!=null&&listTemp.size()>0) {
            for (int i =0;i<listTemp.size();i++){
                GetSetMealSelectCartResponse.MealList mealList = listTemp.get(i);
                if(!mealList.isAccToRule){
                    //有选项不满足for循环点选的条件，那么不能加入购物车
                    canAdd = false;
                }
                ArrayList<GetSetMealSelectCartResponse.SmRuleList> sm_rule_list = mealList.sm_rule_list;
                for (int j =0;j<sm_rule_list.size();j++){
                    GetSetMealSelectCartResponse.SmRuleList smRuleList = sm_rule_list.get(j);
                    // Only options with a positive quantity become stock-check items and cart
                    // lines; zero-quantity options add nothing to the price either.
                    if(Integer.valueOf(smRuleList.qty)>0) {
                        boolean findGoods = false;
                        try {
                            // The same goods chosen in several groups are merged into one stock
                            // item. Example: goods 5 with qty 1 in one group and qty 2 in another
                            // gives one entry with qty 3.
                            for (int k = 0; k < item_arrs.size(); k++) {
                                if (item_arrs.get(k).goods_id == Integer.valueOf(smRuleList.goods_id)) {
                                    item_arrs.get(k).qty = item_arrs.get(k).qty + Integer.valueOf(smRuleList.qty);
                                    findGoods = true;
                                    break;
                                }
                            }
                            if (findGoods == false) {
                                Item_arr item_arr = new Item_arr();
                                item_arr.goods_id = Integer.valueOf(smRuleList.goods_id);
                                item_arr.goods_itemid = Integer.valueOf(smRuleList.goods_itemid);
                                item_arr.qty = Integer.valueOf(smRuleList.qty);
                                item_arrs.add(item_arr);
                            }
                        }catch (Exception e){
                            Item_arr item_arr = new Item_arr();
                            item_arr.goods_id = Integer.valueOf(smRuleList.goods_id);
                            item_arr.goods_itemid = Integer.valueOf(smRuleList.goods_itemid);
                            item_arr.qty = Integer.valueOf(smRuleList.qty);
                            item_arrs.add(item_arr);
                        }
                        //点选
                        Data data1 = new Data();
                        data1.goods_id = Integer.valueOf(smRuleList.goods_id);
                        data1.goods_itemid = Integer.valueOf(smRuleList.goods_itemid);
                        data1.goods_qty = Integer.valueOf(smRuleList.qty);
                        data1.is_set_meal = 0;
                        // Each option line carries its group's chosen count along with the group's
                        // rule id and limits.
                        data1.rule_yixuan = mealList.chooseGoodsNum;
                        data1.set_meal_rule_id = Integer.valueOf(mealList.set_meal_rule_id);
                        data1.set_meal_rule_select_min=Integer.valueOf(mealList.select_min) ;
                        data1.set_meal_rule_select_max = Integer.valueOf(mealList.select_max);
                        data1.set_meal_rule_name = mealList.set_meal_rule_name;
                        data1.set_meal_rule_itemid = Integer.valueOf(smRuleList.set_meal_rule_itemid);
                        data1.promotion_itemid = 0;

                        datas.add(data1);
                    }
                    // Adds option price times chosen quantity for one set.
                    money =money+Double.valueOf(smRuleList.shop_price)*Integer.valueOf(smRuleList.qty);
                }
            }
                // Label price = (option cost + set price) × set count. Example: options 2.5, set
                // price 10 and count 2 give 25.00, shown after the currency.
                tv_add.setText("加入 " + getSetMealGoodsListResponseTemp.BaseCurr +doubleToString((money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString())));
                totalMoney = (money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString());
                if (canAdd) {
                    tv_add.setBackgroundResource(R.drawable.edittext_background4);
                    iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add);
                } else {
                    // When the selection is incomplete, the count is reset to 1 before the label
                    // is rebuilt, so the label shows the price of a single set.
                    tv_meal_cart_num.setText("1");
                    tv_add.setText(getResources().getString(R.string.join) + " " + getSetMealGoodsListResponseTemp.BaseCurr + doubleToString((money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString())));
                    tv_add.setBackgroundResource(R.drawable.meal_add_bg);
                    iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add_not_pressed);
                }
        }
    }

    /**
     * new BigDecimal(double) uses the exact binary value, so half-up rounding applies to that
     * value. Example: 2.675 is stored just below 2.675 and rounds to 2.67.
     */
    public static double getFormatNumber(double i) {
        //i = 3.1567;  => i =3.16
        return   new BigDecimal(i).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Rounds to two places, then formats with exactly two decimals. Example: 3.1 becomes "3.10",
     * and 3.1567 becomes "3.16".
     */
    public static String doubleToString(double d){
        double value = getFormatNumber(d); // 如果小数点后有多余的 0，自动被舍去
        String str = String.format("%.2f", value); // 最终呈现的样子
        return str;
    }

    public static ProductActivity mProductActivity;
}
