/*
 * Request holding store, member and user ids and a voucher type.
 */
package com.garrania.massemail.entity;

public class GetUserVoucherListRequest {

    public int stores_id;
    public int memappid;
    public String userid;
    /**
     * voucher_type is 0 unless the caller changes it.
     */
    public int voucher_type=0;
}
