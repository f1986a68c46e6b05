/*
 * Adds an int jifen and a list of UserVoucher to the BaseResponse fields.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class GetUserVoucherListResponse extends BaseResponse{

    public int jifen;
    public ArrayList<UserVoucher> voucher_list;


}
