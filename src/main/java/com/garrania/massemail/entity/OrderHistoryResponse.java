/*
 * Response for an order history page: paging counters and a list of OrderBean entries. Each order
 * carries its money totals, payment and refund data, its items as OrderGoodsBean, its buyer as
 * MemberInfo, recharge card entries, a zftz_list and a TangShiOrderMsg block. Items can hold set
 * meal contents as InnerOrderGoodsBean, which extends InnerOrderGoodsBeanF and can nest a further
 * list of InnerOrderGoodsBeanF. Every nested type is static and Serializable; the outer class is
 * not.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderHistoryResponse {

    /**
     * count, firstRow and listRows describe the paging of list.
     */
    public int count;
    public int firstRow;
    public int listRows;
    public String msg;
    public int status;
    public ArrayList<OrderBean> list;

    /**
     * Serializable, so a whole order, with every nested list and object, can be written out at
     * once; each nested type it uses is Serializable as well.
     */
    public static class OrderBean implements Serializable {

        public int table_flag;
        public int storeorder_id;
        public int is_tuikuan;
        public int is_revoke_pay;
        public String cashier_username;//收银员
        /**
         * Amounts are doubles, while pay_service_charge below is a String.
         */
        public double order_discount;//优惠
        public double org_price;//原始金额
        public String pos_name;//桌号名字
        public String org_curr;
        public double total_price;
        public int memappid;
        public String enterdate;
        public double paytransactionfee;
        public int wait_num;   //候餐号
        public String underlinepay_enterdate;
        public double xrate;

        public String global_pay_json;
        /**
         * msg1 to msg7 are seven separate String fields, not an array.
         */
        public String msg1;
        public String msg2;
        public String msg3;
        public String msg4;
        public String msg5;
        public String msg6;
        public String msg7;

        public ArrayList<OrderGoodsBean> items;


        /**
         * createTime is a long, while enterdate and the other dates on the order are Strings.
         */
        public long createTime;
        public int order_status;
        public int pay_id;
        public String pay_name;

        public String parent_order_id;
        public String parent_order_sn;

        public String pay_status;
        public String pay_success_date;
        public String pay_success_mark;

        public String pay_service_charge;//充值费率
        public double pos_charge;    //充值费用  手续费
        public double card_discount;    //充值 优惠
        public double card_all_price;    //充值总额

        public double pos_give_change; //充值溢出

        public double round_price;
        public double service_charge_price; //服务费
        public ArrayList<CardInfo> card_info;  //充值卡信息

        public int pos_buyer_type;
        public int pos_cashier_userid;
        public double defect_cust_org_price;
        public String defect_store_approve_userid;
        public String defect_store_enterdate;
        public String order_type;
        public int store_id;

        public MemberInfo member_info;
        public int member_status;
        public int pos_id;

        public ArrayList<StoreVoucher> related_voucher_list;

        public String buyer_name;

        /**
         * Three String fields declared on one line.
         */
        public String is_revoke_pay_alert, is_tiaozheng_pay_alert, is_tuikuan_alert;

        public int pos_history_id;

        public String tuikuan_username;
        /**
         * Refund entries hold price as a String, unlike the double amounts on the order.
         */
        public ArrayList<RefundMethod> tk_pay_list;       //退款 payment list

        public ArrayList<ZFTZBean> zftz_list;
        public int pay_pos_type;

        /**
         * A single TangShiOrderMsg object, not a list, despite the _arr suffix.
         */
        public TangShiOrderMsg tangshi_arr;
    }

    public static class TangShiOrderMsg implements Serializable {

        public String table_name;
        public int type;
        public String table_flag_sn;
        public int people;
        public String meal_pick_up_time;
        public int status;
        public String meal_time;
        public int pay_type;   //支付方式
        public String old_table_flag_sn;

        public String phone;
        public String address;
        /**
         * The field name eamil is spelled this way, so any data for it must use that exact name.
         */
        public String eamil;
        public String user_name;
        public String remark;

    }

    public static class ZFTZBean implements Serializable {

        public int type;
        public String pay_name;
        public double price;
    }

    public static class StampBean implements Serializable {

        public String enterdate;
        public String goods_name;
        public String sn;
        public int user_voucher_id;
        public String valid_end_date;
    }

    public static class RefundMethod implements Serializable {

        public String price;
        public String pay_name;
    }

    public static class CardInfo implements Serializable {   //充值卡信息

        public String goods_name;
        public double base_price;
        public int user_voucher_id;
        public String sn;
        public double discount;
    }


    public static class OrderGoodsBean implements Serializable {

        public String attribute;
        public double base_price;
        public String caption_str;
        public int goods_id;
        public String goods_name;
        public double goods_price;
        public double goods_qty;
        public String goods_type_name;
        public int is_set_meal;
        public double set_meal_base_price;
        public double set_meal_total_price;
        public String goods_sn;

        public double total_price;
        public int cartstatus_id;

        public ArrayList<InnerOrderGoodsBean> set_meal_list;

        public int goods_item_id;

        public String storeorder_item_id;
        public String refundsMsg;

        /**
         * isFirst starts as true and isSelected as false for each new item.
         */
        public boolean isFirst = true;
        public String unitname;
        public String innerGoodsNameStr;
        public double tuihuo_qty;
        public int defect_num;
        public String sale_unit;
        public long set_meal_flag;
        public boolean isSelected;
        /**
         * Both are set to 0 explicitly, which is also the default for double fields.
         */
        public double weightqty=0, weightprc=0;
    }

    /**
     * Inherits every field of InnerOrderGoodsBeanF and adds a specification string and a
     * set_meal_list_gather list of the parent type. This allows one more level of nesting under a
     * set meal item.
     */
    public static class InnerOrderGoodsBean  extends InnerOrderGoodsBeanF implements Serializable{

        public String str_specification;
        public ArrayList<InnerOrderGoodsBeanF> set_meal_list_gather;

    }

    public static class InnerOrderGoodsBeanF implements Serializable{

        public double base_price;
        public int goods_id;
        public String goods_name;
        public double goods_price;
        public double goods_qty;
        /**
         * sale_unit is an int here but a String in OrderGoodsBean.
         */
        public int sale_unit;
        public double total_price;
        public String unitname;
        public int set_meal_rule_itemid;
    }

    /**
     * Buyer details attached to an order; it holds both mobilenum and def_mobilenum.
     */
    public static class MemberInfo implements Serializable {

        public int memappid;
        public String e_mail;
        public String firstname;
        public String surname;
        public String fullname;
        public String belongings_selfkeep;
        public String localIcon;
        public String birthday;
        public String gender;
        public String name;

        public String mobilenum;
        public String def_mobilenum;
    }
}
