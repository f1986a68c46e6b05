/*
 * Lets the user configure a set meal for the goods_id passed in the intent, keeping a quantity
 * counter, a running price and the add-to-cart button in step with the selections.
 * getSetMealGoodsList hands the response to processData, which stores it, runs firstIn to preset
 * selections and flag whether each rule group meets its limits, then calls changeMoneyAndBg to
 * rebuild payloads and totals. MealSuperListAdapter reports selection changes through
 * changeMoneyAndBg, checkSsmGoods confirms a new quantity with the server before the counter
 * moves, and setMealAddCart submits the payload and closes the screen on success.
 */
package com.garrania.meal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.meal.adapter.MealSuperListAdapter;
import com.garrania.meal.interfaces.RadioMealChildListListener;
import com.garrania.rest.CheckSsmGoodsRequest;
import com.garrania.rest.CheckSsmGoodsResponose;
import com.garrania.rest.Data;
import com.garrania.rest.GetSetMealGoodsListRequest;
import com.garrania.rest.GetSetMealGoodsListResponse;
import com.garrania.rest.Item_arr;
import com.garrania.rest.SetMealAddCartRequest;
import com.garrania.rest.SetMealAddCartResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择套餐界面
 */
public class SelectMealActivity extends BaseYSJActivity implements View.OnClickListener, RadioMealChildListListener {
    private RecyclerView rv_meal_list;
    private ImageView iv_meal_cart_sub;
    private ImageView iv_meal_cart_add;
    private TextView tv_meal_cart_num;
    private TextView tv_add;

    private Context mContext;
    /**
     * Read from the launching intent and sent as the only parameter of the list request; it is
     * null when the extra is missing.
     */
    private String goods_id = null; // 商品id
    /**
     * The meal's rule groups from the last successful list response; the selection state stored on
     * these objects is what changeMoneyAndBg reads back.
     */
    private ArrayList<GetSetMealGoodsListResponse.MealList> listTemp = null;
    /**
     * One progress dialog shared by all three requests: each request starts it and both of its
     * callbacks stop it.
     */
    WaitDialog mDialog;
    private MealSuperListAdapter mealSuperListAdapter;
    GetSetMealGoodsListResponse.SetMealGoods set_meal_goodsTemp = null;
    /**
     * The whole list response; checkSsmGoods, setMealAddCart and changeMoneyAndBg dereference it,
     * so none of them may run before processData has stored a response.
     */
    GetSetMealGoodsListResponse getSetMealGoodsListResponseTemp = null;

    private String sessionId;
    WPService restService;
    private String endpoint;
    private SessionManager session;
    /**
     * Selected goods merged by goods_id with summed quantities, rebuilt by changeMoneyAndBg and
     * sent by checkSsmGoods.
     */
    private ArrayList<Item_arr> item_arrs = new ArrayList<>(); // 存储选中规则商品的信息
    /**
     * Cart payload rebuilt by changeMoneyAndBg: index 0 is always the meal itself (is_set_meal 1),
     * and each later entry is one selected item with its per-meal quantity.
     */
    private ArrayList<Data> datas = new ArrayList<>(); // 存储选中规则商品的信息

    /**
     * Recomputed by changeMoneyAndBg and false whenever any rule group has isAccToRule false; it
     * gates both the + button and the add-to-cart button.
     */
    private boolean canAdd; // 是否能加入时购物车
    private double money; // 选择商品的金额
    /**
     * Equals (price of selected items + meal base price) × counter, and must be zero or more
     * before submitting.
     */
    private double totalMoney; // 套餐总金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meal);
        mContext = this;
        // 获取是套餐跳转过来的商品
        goods_id = this.getIntent().getStringExtra("goods_id");
        mDialog=new WaitDialog(this);

        initView(); // 初始化控件

        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home";
        // Retrofit 1 delivers asynchronous callbacks on the main thread, so the callbacks below
        // update views directly.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        // canAdd starts false, so the + and add-to-cart buttons do nothing until changeMoneyAndBg
        // has run on this response.
        getSetMealGoodsList(goods_id);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rv_meal_list = (RecyclerView) findViewById(R.id.rv_meal_list);
        rv_meal_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        iv_meal_cart_sub = (ImageView) findViewById(R.id.iv_meal_cart_sub);
        iv_meal_cart_sub.setOnClickListener(this);
        iv_meal_cart_add = (ImageView) findViewById(R.id.iv_meal_cart_add);
        iv_meal_cart_add.setOnClickListener(this);
        tv_meal_cart_num = (TextView) findViewById(R.id.tv_meal_cart_num);

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  店铺选择规格“+”号监听
            case R.id.iv_meal_cart_add:
                if (canAdd) {
                    // The counter changes only after the server accepts the proposed count, and
                    // the + button is ignored while any rule group is unmet.
                    checkSsmGoods(Integer.valueOf(tv_meal_cart_num.getText().toString()) + 1);
                }
                break;

            // 店铺选择规格“-”号监听
            case R.id.iv_meal_cart_sub:
                // 数量减
                int countSub = Integer.valueOf(tv_meal_cart_num.getText().toString());
                // The counter never goes below 1, and a decrement is also confirmed by the server
                // before it shows.
                if (countSub > 1) {
                    countSub--;
                    checkSsmGoods(countSub);
                }
                break;
            case R.id.tv_add:
                if (canAdd) {
                    // setMealAddCart is reached only when every rule group is met and the computed
                    // total is zero or more.
                    if (totalMoney < 0) {
                        Toast.makeText(this, "套餐总价不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 加入购物车请求接口并成功后关闭套餐选择页面
                    setMealAddCart();
                }
                break;
        }
    }

    /**
     * @param num 选择商品的数量
     * @Title: checkSsmGoods
     * @Description: 套餐选择商品、数量等改变之后要请求的接口
     */
    private void checkSsmGoods(int num) {
        mDialog.startProgressDialog(getString(R.string.loading_now));

        CheckSsmGoodsRequest checkSsmGoodsRequest = new CheckSsmGoodsRequest();
        // item_arrs reflects the selections as of the last changeMoneyAndBg, so the server checks
        // the current choice at the proposed quantity.
        checkSsmGoodsRequest.item_arr = item_arrs;
        checkSsmGoodsRequest.set_meal_goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        checkSsmGoodsRequest.set_meal_goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);
        checkSsmGoodsRequest.set_meal_num = num;

        restService.checkSsmGoods(sessionId, checkSsmGoodsRequest, new retrofit.Callback<CheckSsmGoodsResponose>() {
            @Override
            public void success(CheckSsmGoodsResponose checkSsmGoodsResponose, Response response) {
                mDialog.stopProgressDialog();
                // 处理响应
                if (checkSsmGoodsResponose.status == 1) {
                    // The counter is written before changeMoneyAndBg because that method reads the
                    // quantity back from this TextView to build the meal entry and totals; e.g.
                    // num 3 makes the total (money + base price) × 3.
                    tv_meal_cart_num.setText(num + "");
                    changeMoneyAndBg(); // 改变金额和加入购物车按钮的背景色
                } else {
                    Toast.makeText(mContext, checkSsmGoodsResponose.msg, Toast.LENGTH_SHORT).show();
                }
            }

            // 处理请求错误
            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @Title: setMealAddCart
     * @Description: 套餐的加入购物车接口
     */
    private void setMealAddCart() {
        mDialog.startProgressDialog(getString(R.string.loading_now));

        SetMealAddCartRequest setMealAddCartRequest = new SetMealAddCartRequest();
        // Scales every item entry by the counter in place, skipping index 0 because the meal entry
        // already carries the counter as its quantity; e.g. an item with per-meal qty 2 and
        // counter 3 is sent as 6.
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                datas.get(i).goods_qty = datas.get(i).goods_qty * Integer.valueOf(tv_meal_cart_num.getText().toString());
            }
        }
        setMealAddCartRequest.data = datas;
        setMealAddCartRequest.set_meal_flag = "0";
        setMealAddCartRequest.type = 0;
        setMealAddCartRequest.set_meal_goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        setMealAddCartRequest.set_meal_goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);

        restService.setMealAddCart(sessionId, setMealAddCartRequest, new retrofit.Callback<SetMealAddCartResponse>() {

            @Override
            public void success(SetMealAddCartResponse setMealAddCartResponse, Response response) {
                mDialog.stopProgressDialog();
                // 处理响应
                if (setMealAddCartResponse.status == 1) {
                    Toast.makeText(mContext, "加入成功", Toast.LENGTH_SHORT).show();
                    // Closing the screen means the scaled quantities left in datas are never
                    // reused.
                    finish();
                } else {
                    Toast.makeText(mContext, setMealAddCartResponse.msg, Toast.LENGTH_SHORT).show();
                    // Rebuilding datas from the current selections undoes the in-place scaling, so
                    // a retry does not multiply the quantities a second time.
                    changeMoneyAndBg(); // 恢复每份套餐的商品数量
                }
            }

            // 处理请求错误
            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                changeMoneyAndBg(); // 恢复每份套餐的商品数量
            }
        });
    }

    /**
     * @param goods_id 商品id
     * @Title: getSetMealGoodsList
     * @Description: 获取套餐列表的接口
     */
    private void getSetMealGoodsList(String goods_id) {
        mDialog.startProgressDialog(getString(R.string.loading_now));

        GetSetMealGoodsListRequest getSetMealGoodsListRequest = new GetSetMealGoodsListRequest();
        getSetMealGoodsListRequest.goods_id = goods_id;
        restService.getSetMealGoodsList(sessionId, getSetMealGoodsListRequest, new retrofit.Callback<GetSetMealGoodsListResponse>() {

            @Override
            public void success(GetSetMealGoodsListResponse getSetMealGoodsListResponse, Response response) {
                mDialog.stopProgressDialog();
                // 处理响应
                if (getSetMealGoodsListResponse.status == 1) {
                    processData(getSetMealGoodsListResponse);
                } else {
                    Toast.makeText(mContext, getSetMealGoodsListResponse.msg, Toast.LENGTH_SHORT).show();
                    // Without a valid list response there is nothing to configure, so both error
                    // paths close the screen.
                    finish();
                }
            }

            // 处理请求错误
            @Override
            public void failure(RetrofitError error) {
                mDialog.stopProgressDialog();
                Toast.makeText(mContext, getResources().getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 处理数据
     *
     * @param getSetMealGoodsListResponse
     */
    private void processData(GetSetMealGoodsListResponse getSetMealGoodsListResponse) {
        getSetMealGoodsListResponseTemp = getSetMealGoodsListResponse;
        set_meal_goodsTemp = getSetMealGoodsListResponse.set_meal_goods;
        // These fields are set first because firstIn and changeMoneyAndBg read them rather than
        // the parameter.
        listTemp = getSetMealGoodsListResponse.list;
        // 初始化或刷新数据
        if (mealSuperListAdapter == null) {
            // The adapter is created only on the first response; later calls reattach the existing
            // adapter.
            mealSuperListAdapter = new MealSuperListAdapter(mContext, listTemp, getSetMealGoodsListResponse.BaseCurr, this);
        }
        rv_meal_list.setAdapter(mealSuperListAdapter);
        // 初始化默认值
        firstIn();
        // Runs after firstIn because it reads the isdefault, chooseGoodsNum and isAccToRule values
        // that firstIn sets; it also fills the button label and price for the first display.
        changeMoneyAndBg();
    }

    /**
     * 初始化默认值
     */
    private void firstIn() {
        // 遍历规则集合
        for (int i = 0; i < listTemp.size(); i++) {
            // 获取套餐实体类
            GetSetMealGoodsListResponse.MealList mealList = listTemp.get(i);
            // 获取当前规则下的商品集合
            ArrayList<GetSetMealGoodsListResponse.SmRuleList> smRuleList = mealList.sm_rule_list;
            // 设置规则只能选一个
            if (("0".equals(mealList.select_min) && "1".equals(mealList.select_max))
                    || ("1".equals(mealList.select_min) && "1".equals(mealList.select_max))
                    || Integer.parseInt(mealList.select_min) >= 1 && mealList.sm_rule_list_count == 1) {
                // 设置默认选中
                if (Integer.parseInt(mealList.select_min) >= 1 && mealList.sm_rule_list_count == 1) {
                    //  至少选一个，sm_rule_list里的数据个数=1
                    mealList.sm_rule_list.get(0).isdefault = "1";
                    // The shape test above sends single-choice groups (min 0 or 1 with max 1) and
                    // any required group with one item into this chain. Every other group instead
                    // sums its items' isdefault quantities and is met once the sum reaches
                    // select_min; e.g. min 2 with "1", "0", "1" gives 2 and is met. This first
                    // branch takes any required group with exactly one item: that item is forced
                    // selected, so the count is 1 and the group is met whatever the server preset.
                    mealList.chooseGoodsNum = 1;
                    // 满足条件
                    mealList.isAccToRule = true;
                } else if ("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count == 1) {
                    // 只能选一个，sm_rule_list里的数据个数=1
                    mealList.sm_rule_list.get(0).isdefault = "1";
                    // 满足条件
                    mealList.isAccToRule = true;
                    // 设置当前规则选中总个数
                    mealList.chooseGoodsNum = 1;
                } else if ("0".equals(mealList.select_min) && "1".equals(mealList.select_max)) {
                    // 可选也可以不选

                    // 满足条件
                    mealList.isAccToRule = true;

                    // An optional single choice (min 0, max 1) is always met; chooseGoodsNum is 1
                    // if the server preselected an item with isdefault "1", else 0.
                    boolean isHave = false;
                    for (int j = 0; j < smRuleList.size(); j++) {
                        if ("1".equals(smRuleList.get(j).isdefault)) {
                            isHave = true;
                        }
                    }
                    if (isHave) {
                        // 设置当前规则选中总个数
                        mealList.chooseGoodsNum = 1;
                    } else {
                        // 设置当前规则选中总个数
                        mealList.chooseGoodsNum = 0;
                    }
                } else if ("1".equals(mealList.select_min) && "1".equals(mealList.select_max) && mealList.sm_rule_list_count > 1) {
                    // 至少选一个，但是只能选一个
                    boolean isHave = false;
                    // For exactly one required item among several, only a preselected item with
                    // isdefault "1" marks the group met; with none, isAccToRule is not set here
                    // and chooseGoodsNum becomes 0.
                    for (int j = 0; j < smRuleList.size(); j++) {
                        if ("1".equals(smRuleList.get(j).isdefault)) {
                            // 满足条件
                            mealList.isAccToRule = true;
                            isHave = true;
                        }
                    }
                    if (isHave) {
                        // 设置当前规则选中总个数
                        mealList.chooseGoodsNum = 1;
                    } else {
                        // 设置当前规则选中总个数
                        mealList.chooseGoodsNum = 0;
                    }
                }
            } else {
                // 设置默认选中商品并计算所有选中商品个数
                for (GetSetMealGoodsListResponse.SmRuleList smRule : smRuleList) {
                    // 计算当前规则下选中商品的总数
                    mealList.chooseGoodsNum += Integer.parseInt(smRule.isdefault);
                }

                // 判断当前规则是否符合条件
                if (mealList.chooseGoodsNum >= Integer.valueOf(mealList.select_min)) {
                    // 当前规则商品数量不小于最小值，满足条件
                    mealList.isAccToRule = true;
                } else {
                    // 当前套餐某一规则无法加购物车
                    mealList.isAccToRule = false;
                }
            }
        }
    }

    /**
     * 改变金额和加入购物车按钮的背景色
     */
    @Override
    public void changeMoneyAndBg() {
        // Both payload lists are rebuilt from scratch on every call, so they match the current
        // selections and counter.
        item_arrs.clear();
        datas.clear();
        Data datum = new Data();
        datum.goods_id = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_id);
        datum.goods_itemid = Integer.valueOf(getSetMealGoodsListResponseTemp.set_meal_goods.goods_itemid);
        // The meal entry's quantity is the counter shown on screen, which must hold an integer
        // string.
        datum.goods_qty = Integer.valueOf(tv_meal_cart_num.getText().toString());
        datum.is_set_meal = 1;
        datum.rule_yixuan = 0;
        datum.set_meal_rule_id = 0;
        datum.set_meal_rule_select_min = 0;
        datum.set_meal_rule_select_max = 0;
        datum.set_meal_rule_name = "";
        datum.set_meal_rule_itemid = 0;
        datum.promotion_itemid = getSetMealGoodsListResponseTemp.set_meal_goods.promotion_itemid;
        datas.add(datum);

        // canAdd and both totals start fresh and are derived only from the loop below; with a null
        // or empty group list the loop and all view updates are skipped, leaving canAdd true and
        // totalMoney 0.
        canAdd = true; // 每次改变前重置为可以加入购物车
        money = 0.00;
        totalMoney = 0.00;
        if (listTemp != null && listTemp.size() > 0) {
            for (int i = 0; i < listTemp.size(); i++) {
                // 获取套餐实体类
                GetSetMealGoodsListResponse.MealList mealList = listTemp.get(i);

                if (!mealList.isAccToRule) {
                    canAdd = false;
                }
                // 获取当前规则下的商品集合
                ArrayList<GetSetMealGoodsListResponse.SmRuleList> smRuleList = mealList.sm_rule_list;
                // 遍历当前规则下的商品集合，判断每一个商品的isdefault是否大于0，即选中
                for (int j = 0; j < smRuleList.size(); j++) {
                    // 获取每一个商品
                    GetSetMealGoodsListResponse.SmRuleList smRule = smRuleList.get(j);
                    // 判断当前规则的商品是否有选中的
                    if (Integer.valueOf(smRule.isdefault) > 0) {
                        // 存储选中规则商品的信息
                        try {
                            // isdefault holds the selected quantity, not only a flag; the same
                            // goods_id chosen in two groups is merged here, e.g. quantities 1 and
                            // 2 become one item_arrs entry with qty 3.
                            boolean flag = false;
                            for (int k = 0; k < item_arrs.size(); k++) {
                                if (item_arrs.get(k).goods_id == Integer.valueOf(smRule.goods_id)) {
                                    item_arrs.get(k).qty = item_arrs.get(k).qty + Integer.valueOf(smRule.isdefault);
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                Item_arr itemArr = new Item_arr();
                                itemArr.goods_id = Integer.valueOf(smRule.goods_id);
                                itemArr.goods_itemid = Integer.valueOf(smRule.goods_itemid);
                                itemArr.qty = Integer.valueOf(smRule.isdefault);
                                item_arrs.add(itemArr);
                            }
                        } catch (Exception e) {
                            Item_arr itemArr = new Item_arr();
                            itemArr.goods_id = Integer.valueOf(smRule.goods_id);
                            itemArr.goods_itemid = Integer.valueOf(smRule.goods_itemid);
                            itemArr.qty = Integer.valueOf(smRule.isdefault);
                            item_arrs.add(itemArr);
                        }

                        // Unlike item_arrs, datas keeps one entry per selected item per group,
                        // tagged with that group's rule id, limits and selected count.
                        Data data = new Data();
                        data.goods_id = Integer.valueOf(smRule.goods_id);
                        data.goods_itemid = Integer.valueOf(smRule.goods_itemid);
                        data.goods_qty = Integer.valueOf(smRule.isdefault);
                        data.is_set_meal = 0;
                        data.rule_yixuan = mealList.chooseGoodsNum;
                        data.set_meal_rule_id = Integer.valueOf(mealList.set_meal_rule_id);
                        data.set_meal_rule_select_min = Integer.valueOf(mealList.select_min);
                        data.set_meal_rule_select_max = Integer.valueOf(mealList.select_max);
                        data.set_meal_rule_name = mealList.set_meal_rule_name;
                        data.set_meal_rule_itemid = Integer.valueOf(smRule.set_meal_rule_itemid);
                        data.promotion_itemid = 0;
                        datas.add(data);
                    }
                    // 累加选中商品的金额（单价 × 选中数量）
                    money = money + (Double.valueOf(smRule.shop_price) * Integer.valueOf(smRule.isdefault));
                }
            }
            // The label shows (sum of item price × selected quantity + meal base price) × counter;
            // e.g. items worth 10, a base of 30 and a counter of 3 give "120.00" after BaseCurr.
            tv_add.setText("加入 " + getSetMealGoodsListResponseTemp.BaseCurr + doubleToString((money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString())));
            totalMoney = (money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString());
            if (canAdd) { // 所有规则都满足条件，加入购物车可用
                tv_add.setBackgroundResource(R.drawable.edittext_background4);
                iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add);
            } else { // 有规则不满足条件，加入购物车不可用
                // When any group is unmet the counter is forced back to 1 and the label is
                // recomputed for a single meal, e.g. (10 + 30) × 1 = 40.00, while the + button
                // switches to its not-pressed background.
                tv_meal_cart_num.setText("1");
                tv_add.setText(getResources().getString(R.string.join) + " " + getSetMealGoodsListResponseTemp.BaseCurr + doubleToString((money + Double.valueOf(set_meal_goodsTemp.shop_price)) * Integer.valueOf(tv_meal_cart_num.getText().toString())));
                tv_add.setBackgroundResource(R.drawable.meal_add_bg);
                iv_meal_cart_add.setBackgroundResource(R.drawable.meal_add_not_pressed);
            }
        }
    }

    /**
     * @param f 数值
     * @return 四舍五入保留两位小数后的数值
     * @Title: getFormatNumber
     * @Description: 获取保留两位小数的数值
     */
    public static double getFormatNumber(double f) {
        // new BigDecimal(double) takes the exact binary value and half-up rounding acts on that
        // value, so 2.675, stored just below 2.675, rounds to 2.67.
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param value
     * @return 返回保留两位小数的字符串
     * @Title: doubleToString
     * @Description: 美化数字以适合显示
     */
    public static String doubleToString(double value) {
        // The result always has two decimals after rounding, e.g. 12.5 becomes "12.50";
        // String.format uses the default locale, so the decimal separator follows the device
        // locale.
        return String.format("%.2f", getFormatNumber(value));
    }
}
