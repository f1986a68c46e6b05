/*
 * A user's voucher with money and discount values as doubles, plus UI flags for order submission
 * and for laying out the order list.
 */
package com.garrania.massemail.entity;

/**
 * @Description:用户代金券
 */
public class UserVoucher {
    public String sn;
    public double leftmoney;
    public int user_voucher_id;
    public String valid_end_date;
    public String goods_name;
    public double yw_deduct_minprc;
    public double yw_deduct_amt;
    public String enterdate;
    public double default_price;
    public int goods_itemid;
    public double default_discount;
    public String goods_name_attr;
    public String rmk;
    public boolean isSelect;//用于订单提交
    public boolean isColumn;//用于订单列表数据结构
    public int voucher_type;//代金券类型
    /**
     * Set while a change is being applied, so the remaining balance stays locked during the
     * update.
     */
    public boolean changeLock;//记录改变时，锁住余额
}
