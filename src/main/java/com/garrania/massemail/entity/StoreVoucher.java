/*
 * A store voucher entry holding money, validity, stock and goods fields, plus two UI flags used
 * while choosing vouchers.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;

/**
 * @Description:商家代金券
 */
public class StoreVoucher implements Serializable {
    public String sn;
    public double leftmoney;
    public int user_voucher_id;
    public String valid_end_date;
    public String goods_name;
    /**
     * Deduction and price amounts are kept as strings that default to "0", so callers must parse
     * them before doing arithmetic.
     */
    public String yw_deduct_minprc = "0";
    public String yw_deduct_amt = "0";
    public String enterdate;
    public int isstockcount;
    public int itemid;
    public int goods_id;
    public int goods_itemid;
    public int kucun;
    public int channel_id;
    /**
     * True for rows that only act as group headers in the selection list, not real vouchers.
     */
    public boolean isTitle;//用于voucher选择 分组
    public boolean isSelect;//用于voucher选择

    public String market_price = "0";
    public String shop_price = "0";
    public int voucher_type;//代金券类型
    public int giveNum = 0;//赠送数量
}
